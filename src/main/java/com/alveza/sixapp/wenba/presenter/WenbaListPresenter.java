/*
 * Supplies the question-list tabs and the announcement banner. Each tab's questions are cached in
 * the database under the tab type as a string, and announcements are cached as JSON in
 * preferences. Network loads run on a Bolts background thread and deliver results on the UI
 * thread. loadPage tags each question with its tab type so setItems files it under the same key
 * that getItems reads back.
 */
package com.alveza.sixapp.wenba.presenter;

import bolts.Continuation;
import bolts.Task;

import com.google.gson.reflect.TypeToken;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.WenbaStore;
import com.alveza.sixapp.interfaces.ILoadDataListener;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.wenba.IWBQuestionListBridge;
import com.alveza.sixapp.wenba.IWBTabFragmentBridge;
import com.alveza.sixapp.wenba.bean.WBAnnounceDto;
import com.alveza.sixapp.wenba.bean.WBQuestionListDto;
import com.alveza.sixapp.wenba.bean.WenbaAnnouncement;
import com.alveza.sixapp.wenba.bean.WenbaQuestion;

import java.util.List;
import java.util.concurrent.Callable;

public class WenbaListPresenter implements IWBTabFragmentBridge<WenbaQuestion>, IWBQuestionListBridge {
  public static final int NEW_TYPE = 0; //最新问吧
  public static final int PAGE_SIZE = 10;
  /**
   * Guards only loadAnnouncements so at most one announcement request runs at a time; it is reset
   * on the UI thread when the reply arrives, whatever the outcome.
   */
  private boolean loading;

  @Override
  public List<WenbaQuestion> getItems(int type) {
    return DatabaseManager.getInstance().getWenbaQuestionDao().findByCacheType(String.valueOf(type));
  }

  @Override public void setItems(int type, List<WenbaQuestion> datas) {
    DatabaseManager.getInstance().getWenbaQuestionDao().replaceByCacheType(String.valueOf(type), datas);
  }

  @Override public List<WenbaAnnouncement> getAnnouncements() {
    // Missing or unparsable JSON returns null rather than an empty list, so callers must handle
    // null.
    try {
      String json = PreferenceManager.getStringData("wenba_announcement");
      if (!StringUtils.isEmpty(json)) {
        return GsonUtils.fromJson(json, new TypeToken<List<WenbaAnnouncement>>() {
        }.getType());
      }
    } catch (Exception ex) {
    }
    return null;
  }

  @Override public void loadAnnouncements(final ILoadDataListener<List<WenbaAnnouncement>> listener) {
    // A call made while a request is pending returns without notifying its listener.
    if (loading) return;
    loading = true;
    Task.callInBackground(new Callable<WBAnnounceDto>() {
      @Override public WBAnnounceDto call() throws Exception {
        return ServiceManager.fetchService(WenbaStore.class).getAnnouncement();
      }
    }).continueWith(new Continuation<WBAnnounceDto, Object>() {
      @Override public Object then(Task<WBAnnounceDto> task) throws Exception {
        loading = false;
        WBAnnounceDto dto = task.getResult();
        if (dto != null && dto.isOk) {
          // Announcements are a single unpaged load, so page 1 and hasMore false are always
          // reported.
          listener.onDataLoaded(1, dto.getData(), false);
        } else {
          listener.onLoadFailed(1, dto != null ? dto.msg : null);
        }
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  @Override public void setAnnouncements(List<WenbaAnnouncement> datas) {
    PreferenceManager.setData("wenba_announcement", GsonUtils.toJson(datas));
  }

  @Override public void loadPage(final int type, final int page, final ILoadDataListener<List<WenbaQuestion>> listener) {
    Task.callInBackground(new Callable<WBQuestionListDto>() {
      @Override public WBQuestionListDto call() throws Exception {
        WenbaStore store = ServiceManager.fetchService(WenbaStore.class);
        // NEW_TYPE (0) loads the newest questions; every other type value loads hot questions.
        if (type == NEW_TYPE) {
          return store.getNewQuestion(PAGE_SIZE, page);
        } else {
          return store.getHotQuestion(PAGE_SIZE, page);
        }
      }
    }).continueWith(new Continuation<WBQuestionListDto, Object>() {
      @Override public Object then(Task<WBQuestionListDto> task) throws Exception {
        WBQuestionListDto dto = task.getResult();
        if (dto != null && dto.isOk) {
          List<WenbaQuestion> questions = dto.getData();
          if(questions != null && !questions.isEmpty()){
            for(WenbaQuestion question : questions){
              question.setFormatedTs(DateUtils.formatyyyymmddhhmm(question.getTs()));
              // The tab type, e.g. "0" for the newest tab, is stored so replaceByCacheType files
              // these rows under the tab they came from.
              question.setCacheType(String.valueOf(type));
            }
          }
          // hasMore is true only for a full page of PAGE_SIZE; a null question list is passed
          // through as null.
          listener.onDataLoaded(page, questions, (questions != null && questions.size() == PAGE_SIZE));
        } else {
          listener.onLoadFailed(page, dto != null ? dto.msg : null);
        }
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }
}
