/*
 * Loads and caches the current user's own answers. loadMyAnswers fetches one 1-based page by
 * offset on a Bolts background thread, copies the user's avatar and name from the reply onto every
 * answer, and reports to the listener on the UI thread. getCachedMyAnswers and cacheMyAnswers read
 * and write the whole list as one JSON cache entry under a fixed key.
 */
package com.alveza.sixapp.wenba.presenter;

import bolts.Continuation;
import bolts.Task;

import com.google.gson.reflect.TypeToken;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.WenbaStore;
import com.alveza.sixapp.interfaces.ILoadDataListener;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.ui.widget.CommonRV.IViewData;
import com.alveza.sixapp.wenba.bean.WBMyAnswerData;
import com.alveza.sixapp.wenba.bean.WBMyAnswerDto;
import com.alveza.sixapp.wenba.bean.WBMyAnswerList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * D is the item type the listener sees; the WBMyAnswerData list is cast to List<D> unchecked.
 */
public class WenbaMyAnswerPresenter<D extends IViewData>{
    public static final int PAGE_SIZE = 10;
    /**
     * Pages start at 1 here, unlike the detail presenter's INITIAL_PAGE of 0.
     */
    public static final int FIRST_PAGE = 1;

    /**
     * 加载我的问吧回答
     */
    public void loadMyAnswers(final int page, final ILoadDataListener<List<D>> listener){
        Task.callInBackground(new Callable<WBMyAnswerDto>() {
            @Override
            public WBMyAnswerDto call() throws Exception {
                WenbaStore store = ServiceManager.fetchService(WenbaStore.class);
                // The page number becomes an offset: page 1 gives offset 0, and page 3 gives 20.
                return store.getMyAnswer((page - 1) * PAGE_SIZE, PAGE_SIZE);
            }
        }).continueWith(new Continuation<WBMyAnswerDto, Object>() {
            @Override
            public Object then(Task<WBMyAnswerDto> task) throws Exception {
                WBMyAnswerDto dto = task.getResult();
                if(dto != null && dto.isOk){
                    WBMyAnswerList data = dto.getData();
                    if(data != null){
                        List<WBMyAnswerData> answers = data.getAnswers();
                        boolean hasMore = false;
                        if(answers != null && !answers.isEmpty()){
                            // Avatar and name come once per reply, not per answer, so they are
                            // stamped onto each row for the list to render.
                            String avatar = data.getAvatar();
                            String realName = data.getRealName();
                            if(answers.size() == PAGE_SIZE){
                                hasMore = true;
                            }
                            for (WBMyAnswerData answerData : answers) {
                                answerData.setAvatar(avatar);
                                answerData.setRealName(realName);
                            }
                        }
                        // An ok reply without answers, or with no data at all, is delivered as an
                        // empty page with hasMore false rather than as a failure.
                        if(answers == null){
                            answers = new ArrayList<WBMyAnswerData>();
                        }
                        listener.onDataLoaded(page, (List<D>) answers, hasMore);
                    }else{
                        listener.onDataLoaded(page,new ArrayList<D>(), false);
                    }
                }else{
                    listener.onLoadFailed(page, dto != null ? dto.msg : null);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public List<WBMyAnswerData> getCachedMyAnswers(){
        String json = DatabaseManager.getInstance().getCacheDao().getCache("wenba_my_answer_cache");
        // Starts as an empty list so a missing entry or a parse error yields an empty list.
        List<WBMyAnswerData> items = new ArrayList<WBMyAnswerData>();
        try {
            if(!StringUtils.isEmpty(json)){
                items = GsonUtils.fromJson(json ,new TypeToken<List<WBMyAnswerData>>() {
                }.getType());
            }
        }catch (Exception ex){}
        return items;
    }

    public void cacheMyAnswers(List<WBMyAnswerData> datas){
        try {
            // Failures while saving are swallowed, so the cache is best effort.
            DatabaseManager.getInstance().getCacheDao().saveCache(datas ,"wenba_my_answer_cache");
        }catch (Exception e){}
    }
}
