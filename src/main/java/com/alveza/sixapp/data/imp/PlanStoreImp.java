/*
 * Loads plan data, the company list and the toolbar entries, through PlanService and the
 * getResponse helper inherited from Store.
 */
package com.alveza.sixapp.data.imp;

import com.alveza.sixapp.data.Store;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.PlanService;
import com.alveza.sixapp.data.net.dto.PlanToolbarDTO;
import com.alveza.sixapp.domain.store.PlanStore;
import com.alveza.sixapp.plan.model.CompaniesDTO;

import java.io.IOException;

public class PlanStoreImp extends Store implements PlanStore {

    @Override
    public CompaniesDTO getCompanies() throws IOException {
        // Both methods use the five-argument getResponse with the flags true and false and the
        // DTO's simple class name as key, e.g. "CompaniesDTO", so renaming either class changes
        // that key.
        return getResponse(API.create(PlanService.class).getCompanies().execute(), CompaniesDTO.class, true, false, CompaniesDTO.class.getSimpleName());
    }

    @Override
    public PlanToolbarDTO getToolbars(int isShowAdv, String channelType) throws IOException {
        return getResponse(API.create(PlanService.class).getToolbars(isShowAdv, channelType).execute(), PlanToolbarDTO.class, true, false, PlanToolbarDTO.class.getSimpleName());
    }
}
