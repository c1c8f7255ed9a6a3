/*
 * Loads a subject's detail pages of posters, promotions and subject info from the poster store and
 * applies them to a MaterialSubjectDetailView on the UI thread. loadData picks the page and
 * subject id, and requestDetail fetches and applies it. Poster pages are cached by page number, so
 * getPoster and setPoster can address a poster by its overall position. getPoster also records
 * that position, and later loads of the page holding it push the poster back to the view. Visible
 * refreshes send a page-view event through the SensorsTraceHelper aspect.
 */
package com.alveza.sixapp.material.presenter;

import bolts.Task;

import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.data.net.dto.MaterialSubjectDetailDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.material.interfaces.MaterialSubjectDetailView;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.presenter.IXrkPresenter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class MaterialSubjectDetailPresenter implements IXrkPresenter {

    public static final int UNSET = -1;

    private final MaterialSubjectDetailView view;

    private final int channelId;
    private int subjectId = UNSET;
    /**
     * When not UNSET, this replaces subjectId in every request built by loadData.
     */
    private int overrideSubjectId = UNSET;

    private int sourceType = UNSET;
    private int tabType = UNSET;
    /**
     * Overall poster index last read through getPoster; it is reset to UNSET when loadData
     * restarts at page 1.
     */
    private int position = UNSET;

    /**
     * Poster lists keyed by 1-based page number. They are filled only on the
     * posters-without-promotions path, and cleared on a non-load-more poster response and in
     * onDestroy.
     */
    private final Map<Integer,List<PosterInfo>> posterMap = new HashMap<>();
    /**
     * Sent as the request page size; getPoster, setPoster and isIndexOnPage split positions with a
     * literal 18, so they match only while this stays 18.
     */
    private final int pageSize = 18;

    /**
     * Built once in the static block, so each tracking call can create its JoinPoint from it.
     */
    private static JoinPoint.StaticPart analyPageViewPoint = null;

    static {
        initJoinPoints();
    }

    public MaterialSubjectDetailPresenter(int channelId, int sourceType ,int subjectId, int tabType, MaterialSubjectDetailView view) {
        this.channelId = channelId;
        this.sourceType = sourceType;
        this.subjectId = subjectId;
        this.tabType = tabType;
        this.view = view;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        posterMap.clear();
    }

    /**
     * Last page the server answered successfully, starting at 1; it changes only in the success
     * branch of requestDetail.
     */
    private int page = 1;

    public void loadData(boolean isRefresh, boolean changeSubject, boolean isLoadMore){
        final int newPage;
        // A refresh or subject change restarts at page 1 and drops the tracked position. Otherwise
        // it asks for the page after the last successful one, so a failed load-more retries the
        // same number.
        if (isRefresh || changeSubject) {
            newPage = 1;
            position = UNSET;
        } else {
            newPage = page + 1;
        }

        int id = overrideSubjectId != -1 ? overrideSubjectId : subjectId;

        requestDetail(channelId, id , newPage,isRefresh, changeSubject, isLoadMore);
    }

    public void loadMore() {
        loadData(false,false, true);
    }

    private void requestDetail(final int channelId, final int subjectId, final int page, final boolean isRefresh,
            final boolean changeSubject, final boolean isLoadMore) {
        Task.callInBackground(() -> ServiceManager.fetchService(PosterStore.class).getMaterialSubjectDetail(channelId,subjectId,page,pageSize)).continueWith(task -> {
            if (view == null || view.isFinishing()){
                return null;
            }
            if(!isLoadMore){
                view.stopRefresh();
            }else {
                view.stopLoadMore();
            }

            MaterialSubjectDetailDTO dto = task.getResult();
            boolean showEmpty = true;
            // Only a non-null result from a task that did not fail counts as loaded.
            if (dto != null && !task.isFaulted()) {
                view.setRefreshTime(System.currentTimeMillis());

                boolean hasSubject = dto.data != null && dto.data.subjectInfo != null;
                boolean hasPosters = dto.data != null && dto.data.posterList != null && !dto.data.posterList.isEmpty();
                boolean hasPromotions = dto.data != null && dto.data.promotionList != null && !dto.data.promotionList.isEmpty();

                // Posters without promotions take the cached poster path. Any response with
                // promotions takes the promotion path, where posters are shown but not cached.
                if (hasPosters || hasPromotions){
                    if (hasPosters && !hasPromotions) {
                        if (view.isPosterEmptyShown()) {
                            view.hidePosterEmptyView();
                        }
                        if (isLoadMore) {
                            view.appendPosters(dto.data.posterList);
                        } else {
                            // A first or refreshed page replaces the whole list, so cached pages
                            // from the previous list are dropped first.
                            posterMap.clear();
                            view.setPosterTotal(dto.data.posterTotal);
                            view.replacePosters(dto.data.posterList);
                        }
                        posterMap.put(page,dto.data.posterList);
                        // If a poster position is being tracked, push it to the view when this
                        // page covers it.
                        if ( position != UNSET) {
                            refreshPosterAt(page, true);
                        }

                        // Page-view tracking fires only on a refresh that has subject info, while
                        // the fragment is visible.
                        if (hasSubject && isRefresh && view.isFragmentVisible()) {
                           analyPageView(getSourceTypeName(sourceType),dto.data.subjectInfo.title,dto.data.subjectInfo.materialSubjectId);
                        }



                    } else {
                        if (view.hasPromotionView()) {
                            view.clearPromotions();
                        }
                        if (isLoadMore) {
                            view.appendPromotions(dto.data.promotionList);
                        } else {
                            view.showPosters(hasPosters ? dto.data.posterList : null);
                            view.showPromotions(dto.data.promotionList);
                        }
                        if (hasSubject && isRefresh && view.isFragmentVisible()) {
                           analyPageView(getSourceTypeName(sourceType),dto.data.subjectInfo.title,dto.data.subjectInfo.materialSubjectId);
                        }
                    }
                    showEmpty = false;
                } else {
                    // With nothing to show, the empty state is set only for a first load or
                    // refresh, so an empty extra page keeps the current list.
                    showEmpty = !isLoadMore;
                }
                view.showSubjectInfo(hasSubject ? dto.data.subjectInfo : null);
                // The field advances only here; elsewhere in this callback the lambda's page
                // parameter shadows it.
                MaterialSubjectDetailPresenter.this.page = page;
                // && binds tighter than ||, so posters hide when both lists are empty, on the
                // promotion tab without promotions, or on the poster tab without posters; e.g. tab
                // 1 with only promotions hides them.
                boolean hidePosters = !hasPosters && !hasPromotions || isPromotionTab() && !hasPromotions || isPosterTab() && !hasPosters;
                boolean hideHeader = page == 1 && hidePosters;
                // hidePosters is checked first, so total is read only when data exists; e.g. total
                // 18 keeps paging open, while 17 marks no more data.
                boolean hasPage = !hidePosters && dto.data.total >= pageSize;
                view.setHasMorePosters(hasPage);
                view.setHeaderVisible(!hideHeader);
                view.setNoMoreData(!hasPage);


            } else if (position != UNSET){
                refreshPosterAt(page, false);
            }
            if (isRefresh) {
                LoadHelper.handleOptions(new LoadHelper.Options(task, view.getLoadController(), false));
            }

            if (!isLoadMore) {
                view.setShowEmpty(showEmpty);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    private boolean isPosterTab() {
        return tabType == 1;
    }

    private boolean isPromotionTab() {
        return tabType == 2;
    }

    /**
     * Updates the tracked poster only when the view exists, posters are visible and the given page
     * holds the position.
     */
    private void refreshPosterAt(int page, boolean changed) {
        if (view == null) {
            return;
        }
        if (!view.isPosterVisible()) {
            return;
        }
        if (!isIndexOnPage(page)) {
            return;
        }
        view.updatePosterAt(changed,position, getPoster(position));
    }

    private boolean isIndexOnPage(int page) {
        // Page p covers positions from (p-1)*18 up to but excluding p*18; e.g. page 3 holds 36
        // through 53.
        return (page - 1) * 18 <= position && position < page * 18;
    }

    public PosterInfo getPoster(int position) {
        // Reading a poster also makes its position the tracked one that later page loads refresh.
        this.position = position;
        // Position 40 maps to page 3 and index 4; a missing page or a short list returns null.
        int page = position / 18 + 1;
        int index = position % 18;
        List<PosterInfo> posters = posterMap.get(page);
        if (posters != null && posters.size() > index) {
            return posters.get(index);
        }
        return null;
    }

    public void setPoster(PosterInfo info, int position) {
        int page = position / 18 + 1;
        int index = position % 18;
        List<PosterInfo> posters = posterMap.get(page);
        // Ignored when the page isn't cached or the index is past its end; the tracked position is
        // not changed.
        if (posters != null && posters.size() > index) {
            posters.set(index, info);
            posterMap.put(page, posters);
        }
    }

    public void setOverrideSubjectId(int subjectId) {
        overrideSubjectId = subjectId;
    }

    /**
     * Describes analyPageView's signature to the AspectJ Factory, so the static join point exists
     * before any instance calls it.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MaterialSubjectDetailPresenter.java", MaterialSubjectDetailPresenter.class);
        analyPageViewPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyPageView",
                "com.alveza.sixapp.material.presenter.MaterialSubjectDetailPresenter",
                "java.lang.String:java.lang.String:java.lang.Integer", "type:objectName:objectId", "", "void"), 231);
    }

    @SensorsTrace(value = "page_view", paramsK = "title", paramsV = "专题详情")
    private void analyPageView(@SensorsTraceParam("type") String type, @SensorsTraceParam("object_name")String objectName,
            @SensorsTraceParam("object_id") Integer objectId) {
        JoinPoint joinPoint = Factory.makeJP(analyPageViewPoint, this, this, new Object[]{type, objectName, objectId});
        SensorsTraceHelper aspectOf = SensorsTraceHelper.aspectOf();
        traceSensorsPageView(this, type, objectName, objectId, joinPoint, aspectOf, (ProceedingJoinPoint) joinPoint);
    }

    private static final Object traceSensorsPageView(MaterialSubjectDetailPresenter _this, String type, String objectName, Integer objectId, JoinPoint joinPoint, SensorsTraceHelper aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        // Dispatch happens only if the reflected method carries @SensorsTrace, and exceptions from
        // dispatch are swallowed so they do not reach the load callback.
        MethodSignature joinPointMethodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method methodExInfo = joinPointMethodSignature.getMethod();
        if(methodExInfo != null && methodExInfo.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(aspectOf, methodExInfo, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            }catch (Exception e){
                //ignore
            }
        }
        recordPageView( _this,  type,  objectName,  objectId,  proceedingJoinPoint);
        return null;
    }

    private static final void recordPageView(MaterialSubjectDetailPresenter _this, String type, String objectName, Integer objectId, JoinPoint joinPoint) {

    }

    public static String getSourceTypeName(int sourceType){
        // Labels sourceType 1 to 4 for the tracking event; any other value, UNSET included, keeps
        // the unknown label.
        String name ="未知";
        switch (sourceType){
            case 1: name = "海报";
                break;
            case 2:name = "展业";
                break;
            case 3:name = "混合";
                break;
            case 4:name = "标签";
                break;

        }
        return name;
    }



}
