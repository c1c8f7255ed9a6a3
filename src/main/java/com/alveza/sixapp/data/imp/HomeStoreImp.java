/*
 * Gives the home screen its data over the network: each method builds a HomeService proxy with
 * API.create, runs the call synchronously with execute(), and passes the Retrofit response to the
 * getResponse helper inherited from Store, whose result is returned as the method's DTO type. The
 * class declares no fields, so its methods share no state here and may be called in any order.
 * Each call blocks its thread until the response arrives, and an IOException from execute()
 * reaches the caller unchanged.
 */
package com.alveza.sixapp.data.imp;

import com.alveza.sixapp.data.Store;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.HomeService;
import com.alveza.sixapp.data.net.dto.HomeActivityRedPacketDTO;
import com.alveza.sixapp.data.net.dto.HomeNewProdDTO;
import com.alveza.sixapp.data.net.dto.HomeOtherDialogValidDTO;
import com.alveza.sixapp.data.net.dto.HomeRecommendDTO;
import com.alveza.sixapp.data.net.dto.HomeSearchAllDTO;
import com.alveza.sixapp.data.net.dto.HomeSignAlertDTO;
import com.alveza.sixapp.data.net.dto.LicenseTrainDTO;
import com.alveza.sixapp.data.net.dto.PlanSearchHotDTO;
import com.alveza.sixapp.data.net.dto.PlanSearchProductDTO;
import com.alveza.sixapp.data.net.dto.PopupMessageDTO;
import com.alveza.sixapp.data.net.dto.SearchConfigDTO;
import com.alveza.sixapp.data.net.dto.UserUpgradeDTO;
import com.alveza.sixapp.domain.store.HomeStore;

import java.io.IOException;

public class HomeStoreImp extends Store implements HomeStore {

    @Override
    public HomeRecommendDTO getHomeRecommend(boolean ignoreCache) throws IOException {
        // When ignoreCache is true, the ternary skips the request entirely and getResponse
        // receives null as the response; when false, a new request is executed first. This is the
        // only method in the class that uses the five-argument getResponse, with the flags true
        // and false and the fixed key "home_recommend_cache".
        return getResponse(ignoreCache ? null : API.create(HomeService.class).getHomeRecommend().execute(), HomeRecommendDTO.class
                , true, false, "home_recommend_cache");
    }

    @Override
    public HomeNewProdDTO getHomeNewProd(boolean clearCache) throws IOException {
        return getResponse(API.create(HomeService.class).getHomeNewProd().execute());
    }

    @Override
    public HomeSearchAllDTO searchAll(int type, String key, String source) throws IOException {
        return getResponse(API.create(HomeService.class).searchAll(type, key, source).execute());
    }

    @Override
    public PlanSearchProductDTO getHomeSearchVPlan(int kind, String keyword, String serach_template) throws IOException {
        // The template argument is forwarded unchanged to HomeService.getVPlanSearch, a service
        // call whose name differs from this method's.
        return getResponse(API.create(HomeService.class).getVPlanSearch(kind, keyword, serach_template).execute());
    }

    @Override
    public PlanSearchHotDTO getPlanSearchHot(int count) throws IOException {
        return getResponse(API.create(HomeService.class).getPlanSearchHot(count).execute());
    }

    @Override
    public SearchConfigDTO getSearchHot(int source, int age) throws IOException {
        return getResponse(API.create(HomeService.class).getSearchHot(source, age).execute());
    }

    @Override
    public HomeSignAlertDTO fetchHomeSignAlert() throws IOException {
        return getResponse(API.create(HomeService.class).fetchHomeSignAlert().execute());
    }

    @Override
    public HomeOtherDialogValidDTO getHomeOtherDialogValid(String sceneCode) throws IOException {
        // sceneCode is forwarded as given, and no null or empty check is done here.
        return getResponse(API.create(HomeService.class).getHomeOtherDialogValid(sceneCode).execute());
    }

    @Override
    public HomeActivityRedPacketDTO fetchActivityRedPacket(String awardId) throws IOException {
        return getResponse(API.create(HomeService.class).fetchActivityRedPacket(awardId).execute());
    }

    @Override
    public PopupMessageDTO fetchPopupMessage(String key, int redPoint) throws IOException {
        return getResponse(API.create(HomeService.class).fetchPopupMessage(key, redPoint).execute());
    }

    @Override
    public LicenseTrainDTO fetchLicenseTrainDialog() throws IOException {
        return getResponse(API.create(HomeService.class).fetchLicenseTrainDialog().execute());
    }

    @Override
    public HomeActivityRedPacketDTO fetchRedEnvelopeRainData(String activityId) throws IOException {
        // Returns the same DTO type as fetchActivityRedPacket, but fills it from a separate
        // HomeService call keyed by activityId instead of awardId.
        return getResponse(API.create(HomeService.class).fetchRedEnvelopeRainData(activityId).execute());
    }

    @Override
    public UserUpgradeDTO fetchUserUpgradeDialog() throws IOException {
        return getResponse(API.create(HomeService.class).fetchUserUpgradeDialog().execute());
    }
}
