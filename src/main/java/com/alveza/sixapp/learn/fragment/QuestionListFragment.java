/*
 * Shows one category of questions in an XRecyclerView and reads the category code from the
 * fragment's arguments in onAttach. Each load runs the category's list request on a background
 * pool. Page 1 of category 3 also fetches pinned questions, and page 1 of category 8 also fetches
 * advertisements. When every request finishes, the results are merged into one list off the main
 * thread and handed to LearnQuestionAdapter on the UI thread. currentPage records the last page
 * that loaded without fault and drives onLoadMore. SubscribeChangeEvent reloads category 3, and a
 * home module config update refreshes the top advertisement view when one exists.
 */
package com.alveza.sixapp.learn.fragment;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.common.BusinessException;
import com.alveza.sixapp.controller.event.UpdateModuleConfigEvent;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.AdvStore;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.LearnConfig;
import com.alveza.sixapp.learn.adapter.LearnQuestionAdapter;
import com.alveza.sixapp.learn.bean.dto.QuestionListDTO;
import com.alveza.sixapp.learn.event.SubscribeChangeEvent;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.WebView.MyAdvWebView;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionListFragment extends NetControlFragment implements XRecyclerView.LoadingListener {
    /**
     * Static part for the traced openLink, set once in initJoinPoints.
     */
    private static JoinPoint.StaticPart openLinkJoinPoint = null;
    private XRecyclerView recyclerView;
    private LearnQuestionAdapter questionAdapter;
    /**
     * Category code from the arguments; 0, 3 and 8 each pick their own list request, and any other
     * value is passed to getAllQuestionList.
     */
    private int category;
    /**
     * Last page that loaded without fault; onLoadMore asks for the page after it. It is written
     * only in the UI-thread callback of loadQuestions.
     */
    private int currentPage;
    /**
     * True only for category 3; every call on the advertisement view checks it together with
     * advWebView.
     */
    private boolean hasTopAd;
    private MyAdvWebView advWebView;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("QuestionListFragment.java", QuestionListFragment.class);
        // The advice finds openLink from this name and its single String parameter, so both must
        // match the method.
        openLinkJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "openLink", "com.alveza.sixapp.learn.fragment.QuestionListFragment",
                "java.lang.String", "url", "", "void"), 388);
    }

    /**
     * Must run after onAttach has set category, because hasTopAd and the adapter both depend on
     * it. Load-more starts disabled; a successful load turns it on only when a full page came
     * back.
     */
    private void setupRecyclerView() {
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        recyclerView.setLoadingListener(this);
        hasTopAd = category == 3;

        FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingMoreEnabled(false);

        LearnEmptyView emptyView = new LearnEmptyView(getActivity());
        emptyView.setEmptyContent((String) getText(R.string.question_empty_content));
        recyclerView.setEmptyView(emptyView);
        questionAdapter = new LearnQuestionAdapter(getActivity(), category);
        recyclerView.setAdapter(questionAdapter);
        recyclerView.setShowFooterWhenNoMore(true);
        recyclerView.setEmptyViewHeight(getResources().getDimensionPixelOffset(R.dimen.dp_250));
    }


    /**
     * Pushes the current LearnConfig into the advertisement view; it is skipped for categories
     * other than 3 and while no view exists.
     */
    private void refreshAdvData() {
        if (hasTopAd && advWebView != null) {
            advWebView.setAdvData(LearnConfig.getLearnConfig());
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_recyclerview_layout;
    }

    private void refreshIfLastCategory() {
        // Only category 3 reloads; every other category ignores the event that calls this.
        if (3 == category) {
            onRefresh();
        }
    }

    private static final Object openLinkAdvice(QuestionListFragment fragment, String link, JoinPoint joinPoint,
            EventTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.trace(helper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                // 埋点异常忽略
            }
        }
        openLinkBody(fragment, link, proceedingJoinPoint);
        return null;
    }

    @EventTrace("app-study_wenda_ad")
    private void openLink(@EventTraceParam(value = "to") String link) {
        // The JoinPoint carries the link as its single argument, matching the static part's one
        // String parameter.
        JoinPoint joinPoint = Factory.makeJP(openLinkJoinPoint, this, this, link);
        openLinkAdvice(this, link, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void openLinkBody(QuestionListFragment fragment, String link, JoinPoint joinPoint) {
    }

    @Override
    protected void loadData() {
        setupRecyclerView();
    }

    @Override
    protected void onLoadStart() {
        // The isFlush load reads advertisements from cache (see loadAdvertisements) and does not
        // report to the load controller if it leaves the adapter empty; onRefresh then issues a
        // normal first-page load.
        loadQuestions(category, 1, true);
        onRefresh();
    }

    @Override
    public void onLoadMore() {

        // Asks for the page after the last one that loaded. currentPage moves only when that
        // request succeeds, so a failed load-more retries the same page.
        loadQuestions(category, currentPage + 1, false);
    }

    private void openAdLink(String url) {
        openLink(url);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments must be non-null here; the container's adapter sets the bundle before the
        // fragment is attached.
        category = getArguments().getInt("learn_question_category");
    }

    @Override
    public void onDestroy() {
        // Releases the advertisement view before the base class's onDestroy runs.
        if (advWebView != null){
            advWebView.destroyWebView();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Refreshes the top advertisement, then reloads page 1 without isFlush; a page-1 result
        // replaces the adapter contents.
        refreshAdvData();
        loadQuestions(category, 1, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeChange(SubscribeChangeEvent event) {
        refreshIfLastCategory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateModuleConfigEvent(UpdateModuleConfigEvent event) {
        // Only the home module's config update triggers a refresh.
        if (event.module.name.equals("home") && advWebView != null) {
            refreshAdvData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tells the advertisement page it is on screen each time this tab becomes visible, for
        // category 3 only.
        if (isVisibleToUser && hasTopAd && advWebView != null) {
            advWebView.callJsOnShow();
        }
    }

    /**
     * 按广告位 token 逐个加载广告，结果下标与 token 下标对应
     */
    public List<Advertisement>[] loadAdvertisements(String[] advTokens, boolean isExpert, boolean isFlush) {
        // Returns null for a null or empty token array; otherwise the result has one slot per
        // token.
        if (advTokens == null || advTokens.length == 0) return null;
        List<Advertisement>[] data = (ArrayList<Advertisement>[]) new ArrayList[advTokens.length];
        for (int i = 0; i < advTokens.length; i++) {
            String advToken = advTokens[i];
            // An empty token leaves its slot null instead of shrinking the array, so indexes stay
            // aligned with the tokens.
            if (TextUtils.isEmpty(advToken)) {
                continue;
            }
            try {
                List<Advertisement> advertisements;
                // The key joins category and slot index: category 8 and slot 0 give QustionsAd80.
                final String CACHEKEY = "QustionsAd" + category + i;
                // With isFlush the list comes from AdvDto's cache under this key; otherwise
                // AdvStore fetches it by token, with the same key.
                if (isFlush) {
                    advertisements = AdvDto.getAdvtisementsByCache(CACHEKEY, false);
                } else {
                    AdvStore advService = ServiceManager.fetchService(AdvStore.class);
                    AdvDto advs = advService.getAdvList(advToken, CACHEKEY);
                    advertisements = advs != null && advs.data != null ? advs.data : null;
                }
                // A null or empty result leaves the slot null, which the merge treats as no
                // advertisement.
                if (advertisements != null && !advertisements.isEmpty()) {
                    data[i] = advertisements;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Starts up to three Bolts tasks on the background pool chosen by isFlush and collects them in
     * list, so whenAll waits for every one.
     */
    private void loadQuestions(final int category, final int page, final boolean isFlush) {
        final List list = new ArrayList();
        final Task learnTask = Task.call(new Callable<QuestionListDTO>() {
            @Override
            public QuestionListDTO call() throws Exception {
                QuestionListDTO dto;
                // Every request asks for 20 items, the same count the UI callback uses to decide
                // whether more pages exist.
                switch (category) {
                    case 0:
                        dto = ServiceManager.fetchService(LearnStore.class).getNiceQuestionList(page,
                                20,
                                LearnQuestionAdapter.QuestionViewWrapper.getListMode(),
                                LearnQuestionAdapter.QuestionViewWrapper.getDimenSize(),
                                isFlush);
                        break;
                    case 3:
                        dto = ServiceManager.fetchService(LearnStore.class).getLastQuestionList(page,
                                20,
                                LearnQuestionAdapter.QuestionViewWrapper.getListMode(),
                                LearnQuestionAdapter.QuestionViewWrapper.getDimenSize(),
                                isFlush);
                        break;
                    case 8:
                        dto = ServiceManager.fetchService(LearnStore.class).getExpertQuestionList(page,
                                20,
                                LearnQuestionAdapter.QuestionViewWrapper.getListMode(),
                                LearnQuestionAdapter.QuestionViewWrapper.getDimenSize(),
                                isFlush);
                        break;
                    default:
                        dto = ServiceManager.fetchService(LearnStore.class).getAllQuestionList(category, page,
                                20,
                                LearnQuestionAdapter.QuestionViewWrapper.getListMode(),
                                LearnQuestionAdapter.QuestionViewWrapper.getDimenSize(), isFlush);
                        break;
                }
                return dto;
            }
        }, TaskExecutor.getBGThreadPoolExecutor(isFlush));

        list.add(learnTask);
        // 加载顶置帖
        Task topTask = null;
        // Pinned questions are fetched only for page 1 of category 3, so they appear once, at the
        // top.
        if (page == 1) {
            if (category == 3) {
                topTask = Task.call(new Callable<QuestionListDTO>() {
                    @Override
                    public QuestionListDTO call() throws Exception {
                        QuestionListDTO dto = ServiceManager.fetchService(LearnStore.class).getTopQuestionList(
                                LearnQuestionAdapter.QuestionViewWrapper.getListMode(),
                                LearnQuestionAdapter.QuestionViewWrapper.getDimenSize(), isFlush);
                        return dto;
                    }
                }, TaskExecutor.getBGThreadPoolExecutor(isFlush));
                list.add(topTask);
            }
        }
        // 加载广告数据
        Task advTask = null;
        // Advertisements are fetched only for page 1 of category 8, with tokens from
        // learn_expert_adv in LearnConfig.
        if (page == 1) {
            if (category == 8) {
                LearnConfig learnConfig = LearnConfig.getLearnConfig();
                boolean isNotNull = learnConfig != null && learnConfig.adv_tokens != null;
                final String[] advTokens = isNotNull && (category == 3) ? learnConfig.adv_tokens.learn_flow_adv :
                        (isNotNull && category == 8) ? learnConfig.adv_tokens.learn_expert_adv :
                                null;
                // No task is added when there are no tokens, so whenAll then waits only for the
                // list request.
                if (advTokens != null && advTokens.length > 0) {
                    advTask = Task.call(new Callable<List<Advertisement>[]>() {
                        @Override
                        public List<Advertisement>[] call() throws Exception {
                            return loadAdvertisements(advTokens, category == 8, isFlush);
                        }
                    }, TaskExecutor.getBGThreadPoolExecutor(isFlush));
                    list.add(advTask);
                }
            }
        }
        // Final copies let the continuation tell which result came from which task; each is null
        // when its task was not started.
        final Task finalTopTask = topTask;
        final Task finalAdvTask = advTask;
        Task.whenAll(list).continueWithTask(new Continuation<Void, Task<List>>() {
            @Override
            public Task<List> then(Task<Void> task) throws Exception {
                QuestionListDTO listDTO = null;
                QuestionListDTO listTopDTO = null;
                List[] list1 = null;
                int len = list.size();
                // Results are matched to tasks by identity, not by their position in list.
                for (int i = 0; i < len; i++) {
                    Task task1 = (Task) list.get(i);
                    Object object = task1.getResult();
                    if (task1 == learnTask && object instanceof QuestionListDTO) {
                        listDTO = (QuestionListDTO) object;
                    } else if (task1 == finalTopTask && object instanceof QuestionListDTO) {
                        listTopDTO = (QuestionListDTO) object;
                    } else if (task1 == finalAdvTask && object instanceof List[]) {
                        list1 = (List[]) object;
                    }
                    // Any faulted task aborts the merge by throwing a BusinessException whose code
                    // comes from LoadHelper.resolveCode; the continuation's task then faults, and
                    // the UI callback skips the adapter update.
                    if (task1.isFaulted()) {
                        BusinessException throwable = new BusinessException("task:" + task1 + " faulted");
                        throwable.code = LoadHelper.resolveCode(task1);
                        throw throwable;
                    }
                }
                final List list2 = new ArrayList();
                // Nothing is shown unless the main list has questions; pinned questions go before
                // them, and ads are merged only on page 1.
                if (listDTO != null && listDTO.data != null && listDTO.data.questions != null) {
                    if (listTopDTO != null && listTopDTO.data != null && listTopDTO.data.questions != null) {
                        list2.addAll(listTopDTO.data.questions);
                    }
                    list2.addAll(listDTO.data.questions);
                    if (list1 != null && list1.length > 0 && page == 1) {
                        if (category == 3) {
                            int count = list1.length;
                            if (count > 0) {
                                // Ad slot k (counted from 1) goes in at index k*5, working from
                                // the last slot down so that each insert leaves smaller indexes in
                                // place; a slot is skipped when the list is not longer than its
                                // index. Example: three slots and 12 questions give index 15
                                // (skipped), then 10, then 5.
                                while (count > 0) {
                                    int position = count * 5;
                                    if (list1[count - 1] != null && list2.size() > position) {
                                        list2.add(position, list1[count - 1]);
                                        list1[count - 1] = null;
                                    }
                                    count--;
                                }
                            }
                        } else if (category == 8) {
                            // For category 8 only the first slot is used, placed above all
                            // questions.
                            if (list1[0] != null) {
                                list2.add(0, list1[0]);
                            }
                        }
                    }
                }

                // Wraps the merged list in a task for the next continuation.
                return Task.call(new Callable<List>() {
                    @Override
                    public List call() throws Exception {
                        return list2;
                    }
                });
            }
        }, TaskExecutor.getBGThreadPoolExecutor(isFlush)).continueWith(new Continuation<List, Void>() {
            @Override
            public Void then(Task<List> task) throws Exception {
                // Drops the result when the view is gone, since the fragment may have been torn
                // down while the requests ran.
                if (getRootView() == null) return null;
                // Both loading indicators stop whether the load succeeded or failed.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                final List data = task.getResult();
                if (!task.isFaulted()) {
                    // Page 1 replaces the contents and stamps the refresh time; later pages
                    // append.
                    currentPage = page;
                    if (page == 1) {
                        questionAdapter.replaceItems(data);
                        recyclerView.setRefreshTime(System.currentTimeMillis());
                    } else {
                        questionAdapter.addAll(data);
                    }
                    // A page with fewer than 20 entries, or none, ends paging; pinned questions
                    // and ads count toward the 20, so a first page can reach it with fewer than 20
                    // questions.
                    final boolean hasMore = (data != null && data.size() >= 20);
                    recyclerView.setLoadingMoreEnabled(hasMore);
                    recyclerView.setNoMore(!hasMore);
                }
                // An isFlush load that leaves the adapter empty is not reported to the load
                // controller; every other outcome is, together with whether the adapter is empty.
                if (!isFlush || !questionAdapter.isEmpty2()) {
                    LoadHelper.handleTask(task, getLoadController(), questionAdapter.isEmpty2());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

}
