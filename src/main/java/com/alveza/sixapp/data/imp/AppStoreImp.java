/*
 * Wraps AppService endpoints with synchronous Retrofit calls. Most methods return the response
 * body or the result of the Store helper getResponse. getCompanies also builds a FetchCompanyEvent
 * and broadcasts it through Store.dispatch, whether the call succeeds or fails. getHomeToolList
 * either reads cached JSON under "home_tools_data" or fetches from the network, with getResponse
 * caching the result under that same key.
 */
package com.alveza.sixapp.data.imp;

import android.text.TextUtils;

import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.controller.event.FetchCompanyEvent;
import com.alveza.sixapp.data.Store;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.AppService;
import com.alveza.sixapp.data.net.dto.HomeToolDTO;
import com.alveza.sixapp.data.net.dto.PopupInfoDTO;
import com.alveza.sixapp.data.net.dto.XRKCertificateInfoDTO;
import com.alveza.sixapp.domain.store.AppStore;
import com.alveza.sixapp.entity.CheckNetworkResp;
import com.alveza.sixapp.entity.Companies;
import com.alveza.sixapp.store.DatabaseManager;

import java.io.IOException;

import retrofit2.Response;

public class AppStoreImp extends Store implements AppStore {

    @Override
    public CheckNetworkResp checkNetwork(String subIds, String sign, String rand) throws IOException {
        // Returns the raw body; under Retrofit this is null for a non-2xx response.
        return API.create(AppService.class).checkNetwork(subIds,sign,rand).execute().body();
    }

    @Override
    public  Companies getCompanies(int type) throws IOException{
        Companies companies = null;
        Response<Companies> response = null;
        FetchCompanyEvent fetchCompanyEvent = new FetchCompanyEvent();
        // Type 1 fetches hot companies (event type 1), and type 2 fetches all companies (event
        // type 0). Any other value makes no request: response stays null, and a failure event with
        // state 3 and an empty msg is still dispatched.
        if(1 == type)
        {
            response = API.create(AppService.class).getHotCompanies().execute();
            fetchCompanyEvent.type = 1;
        }

        if(2 == type)
        {
            response = API.create(AppService.class).getCompanies().execute();
            fetchCompanyEvent.type = 0;
        }

        if(response != null && response.isSuccessful())
        {
            companies = response.body();
        }

        fetchCompanyEvent.data = companies;
        // 3: failed, 1: succeeded
        fetchCompanyEvent.state = (companies==null?3:1);
        if(companies!=null)
        {
            fetchCompanyEvent.msg = companies.msg;
        }
        else
        {
            // With a response present but no usable body, the HTTP status message becomes the
            // event message.
            fetchCompanyEvent.msg = response == null ?"" : response.message();
        }
        // Dispatch happens before returning, so listeners see failures too, and the return value
        // is null in that case.
        Store.dispatch(fetchCompanyEvent);
        return companies;
    }

    @Override
    public boolean recordShare(String customerId, String sharedType, String is_suc) throws IOException{
        // Only the HTTP status matters; the response body is ignored.
        return API.create(AppService.class).recordShare(customerId, sharedType, is_suc).execute().isSuccessful();
    }

    @Override
    public PopupInfoDTO fetchQuestionnairesPopupInfo(int id) throws IOException {
        return getResponse(API.create(AppService.class).getQuestionnairesPopupInfo(id).execute());
    }

    @Override
    public XRKCertificateInfoDTO fetchSignInfo() throws IOException {
        return getResponse(API.create(AppService.class).fetchSignInfo().execute());
    }

    @Override
    public HomeToolDTO getHomeToolList(boolean fromCache) throws IOException {
        if(fromCache)
        {
            // The key must stay identical to the one passed to getResponse below, or cached reads
            // will never find the fetched data.
            String json = DatabaseManager.getInstance().getCacheDao().getCache("home_tools_data", true);
            if(!TextUtils.isEmpty(json))
            {
                return GsonUtils.fromJson(json, HomeToolDTO.class);
            }
            // A cache miss returns null and does not fall back to the network.
            return null;
        }
        return getResponse(API.create(AppService.class).getHomeToolList().execute(), HomeToolDTO.class, true, true, "home_tools_data");
    }
}
