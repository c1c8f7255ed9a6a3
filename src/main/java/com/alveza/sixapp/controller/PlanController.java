/*
 * Starts a background ConfigStore request for the plan products of the company whose int id is
 * given. It returns a Bolts Task whose error holds any exception the store throws.
 */
package com.alveza.sixapp.controller;

import bolts.Task;

import com.alveza.sixapp.data.net.dto.PlanProductDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ConfigStore;

import java.util.concurrent.Callable;

public class PlanController extends BaseController {

    /**
     * 获取保险公司的产品
     */
    public static Task<PlanProductDTO> getPlanProducts(final int companyId) {
        return Task.callInBackground(new Callable<PlanProductDTO>() {
            @Override
            public PlanProductDTO call() throws Exception {
                return ServiceManager.fetchService(ConfigStore.class).getPlanProducts(companyId);
            }
        });
    }
}
