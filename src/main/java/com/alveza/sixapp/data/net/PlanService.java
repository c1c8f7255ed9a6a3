/*
 * Retrofit endpoints for the plan area: one fetches toolbar entries filtered by a company id and
 * name sent as query values, the other lists companies.
 */
package com.alveza.sixapp.data.net;

import com.alveza.sixapp.data.net.dto.PlanToolbarDTO;
import com.alveza.sixapp.plan.model.CompaniesDTO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PlanService {
    @GET("/bxr/vplan/toolbars")
    Call<PlanToolbarDTO> getToolbars(@Query("company_id") int companyId, @Query("company_name") String companyName);

    @GET("/bxr/vplan/companies")
    Call<CompaniesDTO> getCompanies();
}
