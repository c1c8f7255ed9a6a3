/*
 * Fetches advertisement lists over the network in four variants that differ only in endpoint URL
 * and extra query arguments, and reports ad exposures. Each list variant sends the account token
 * when logged in (an empty string otherwise), runs the request synchronously with execute(), and
 * passes the raw body to handlerAdvResponse. That method normalises the scene-keyed JSON, parses
 * one of two response shapes, copies isShowed flags from the cached copy under cacheKey, and then
 * writes the new result back to that cache key. postAdvExposure goes through the getResponse
 * helper inherited from Store.
 */
package com.alveza.sixapp.data.imp;

import android.text.TextUtils;

import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.bean.ApiConstants;
import com.alveza.sixapp.data.Store;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.AdService;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.data.net.dto.AdvWithNextDayDto;
import com.alveza.sixapp.domain.store.AdvStore;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.store.DatabaseManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class AdvStoreImp extends Store implements AdvStore {

    @Override
    public AdvDto getAdvList(String scenes, String cacheKey) throws IOException {
        // Anonymous users still get a request, with an empty token.
        String token = "";
        if(AccountManager.getInstance().isLoggedIn()){
            token = AccountManager.getInstance().getAccount().token;
        }
        // Synchronous call, so network failures surface as IOException to the caller; useCache is
        // always passed as true by every list variant.
        Response<ResponseBody> execute = API.create(AdService.class).getAdv(ApiConstants.advUrl,scenes,token).execute();
        return handlerAdvResponse(scenes,cacheKey,execute,true);
    }

    @Override
    public AdvDto getAdvListWithCondition(String scenes, String cacheKey, int condition_id) throws IOException {
        String token = "";
        if(AccountManager.getInstance().isLoggedIn()){
            token = AccountManager.getInstance().getAccount().token;
        }
        Response<ResponseBody> execute = API.create(AdService.class).getAdv(ApiConstants.advByConditionsUrl,scenes,token,condition_id).execute();
        return handlerAdvResponse(scenes,cacheKey,execute,true);
    }

    @Override
    public AdvDto getAdvListByTime(String scenes, long main_filter_begin, long main_filter_end, String cacheKey) throws IOException {
        String token = "";
        if(AccountManager.getInstance().isLoggedIn()){
            token = AccountManager.getInstance().getAccount().token;
        }
        Response<ResponseBody> execute = API.create(AdService.class).getAdv(ApiConstants.advByTimeUrl,scenes,token,main_filter_begin,main_filter_end).execute();
        return handlerAdvResponse(scenes,cacheKey,execute,true);
    }

    @Override
    public AdvDto getAdvListWithNextDay(String multi_scene, String cacheKey) throws IOException {
        String token = "";
        if(AccountManager.getInstance().isLoggedIn()){
            token = AccountManager.getInstance().getAccount().token;
        }
        Response<ResponseBody> execute = API.create(AdService.class).getAdv(ApiConstants.advWithNextDayUrl,multi_scene,token).execute();
        return handlerAdvResponse(multi_scene,cacheKey,execute,true);
    }

    @Override
    public BaseResponse postAdvExposure(long advId) throws IOException {
        return getResponse(API.create(AdService.class).postAdvExposure(ApiConstants.addExpoUrl,advId).execute());
    }

    /**
     * When the body is null or empty, this returns a new AdvDto with no data, and nothing is read
     * from or written to the cache.
     */
    private static AdvDto handlerAdvResponse(String scenes,String cacheKey,Response<ResponseBody> response,boolean useCache) throws IOException {
        AdvDto dto = new AdvDto();
        if(response.body() != null){
            // OkHttp's string() consumes the body stream, so the body is read exactly once here
            // and reused as text.
            String body = response.body().string();
            if(StringUtils.isNotEmpty(body)){
                // If the scene name never appears in the body, dto stays empty, but the token,
                // isShowed merge and cache write below still run.
                if(body.contains(scenes)){
                    // the response keys its list by the scene name; map it onto "data"
                    String afterSub = body.replaceAll("\"" + Pattern.quote(scenes) + "\"\\s*:","\"data\":");
                    // The presence of a today or tomorrow key selects the next-day shape;
                    // otherwise the text is parsed as a flat AdvDto.
                    if(afterSub.contains("\"today\":") || afterSub.contains("\"tomorrow\":")){
                        AdvWithNextDayDto advWithNextDayDto = GsonUtils.fromJson(afterSub,AdvWithNextDayDto.class);
                        List<Advertisement> toadyList = null;
                        List<Advertisement> nextDayList = null;
                        // When the parse fails or both lists are null or empty, the empty dto is
                        // cached (if a key exists) and returned early, skipping the isShowed merge
                        // below.
                        if(advWithNextDayDto == null || advWithNextDayDto.data == null || ((advWithNextDayDto.data.today == null || advWithNextDayDto.data.today.isEmpty()) && (advWithNextDayDto.data.tomorrow == null || advWithNextDayDto.data.tomorrow.isEmpty()))){
                            if(!TextUtils.isEmpty(cacheKey)){
                                dto.token = scenes;
                                DatabaseManager.getInstance().getCacheDao().saveCache(dto,cacheKey,useCache);
                            }
                            return dto;
                        }else{
                            dto.data = new ArrayList<>();
                            if(advWithNextDayDto.data.today != null && !advWithNextDayDto.data.today.isEmpty()){
                                toadyList = advWithNextDayDto.data.today;
                            }
                            if(advWithNextDayDto.data.tomorrow != null && !advWithNextDayDto.data.tomorrow.isEmpty()){
                                nextDayList = advWithNextDayDto.data.tomorrow;
                            }
                            // Today's ads come first, then tomorrow's ads whose id is not already
                            // in today's list; for example, today ids [1,2] and tomorrow [2,3]
                            // give [1,2,3]. Duplicates within tomorrow's list itself are not
                            // removed.
                            if(toadyList != null && nextDayList != null){
                                dto.data.addAll(toadyList);
                                for(Advertisement adv : nextDayList){
                                    boolean isAdd = false;
                                    for(Advertisement adv2:toadyList){
                                        if(adv2.id == adv.id){
                                            isAdd = true;
                                        }
                                    }
                                    if(!isAdd){
                                        dto.data.add(adv);
                                    }
                                }
                            }else{
                                if(toadyList != null){
                                    dto.data.addAll(toadyList);
                                } else if(nextDayList != null){
                                    dto.data.addAll(nextDayList);
                                }
                            }
                        }
                    }else{
                        dto = GsonUtils.fromJson(afterSub,AdvDto.class);
                    }
                }
                dto.token = scenes;
                // The previous cached copy must be read before the save at the end overwrites it,
                // or the isShowed flags would be lost.
                List<Advertisement> showedList = AdvDto.getAdvtisementsByCache(cacheKey,useCache);
                if(showedList != null && !showedList.isEmpty() && dto.data != null && !dto.data.isEmpty()){
                    for(Advertisement adv:dto.data){
                        for(Advertisement adv2:showedList){
                            // Matching is by advertisementsPlanId, not id; if several cached ads
                            // share a plan id, the last one in showedList wins.
                            if(adv.advertisementsPlanId == adv2.advertisementsPlanId){
                                adv.isShowed = adv2.isShowed;
                            }
                        }
                    }
                }
                // An empty cacheKey disables saving, though the cache was still consulted above.
                if(!TextUtils.isEmpty(cacheKey)){
                    DatabaseManager.getInstance().getCacheDao().saveCache(dto,cacheKey,useCache);
                }
            }
        }
        return dto;
    }

}
