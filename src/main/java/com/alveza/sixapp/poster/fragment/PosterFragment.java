/*
 * Shows a paged grid of poster templates for one category and subject, with an optional tag bar, a
 * scrolling date tip and a share dialog opened on tap. loadData builds the grid and
 * PosterPresenter; onLoadStart asks for tags, and showTags picks a tag and fills page 1 from
 * PosterCacheManager, from the network, or both, depending on loadMode. Results arrive in
 * updatePosterItem, which rebuilds or extends the adapter and files each page's posters in
 * postersByPage so the share dialog can step through posters by absolute position. onDestroy
 * writes the adapter's items back to the cache under the same key showTags reads. Taps and logins
 * are reported through annotated tracking methods that call into the EventTrace and SensorsTrace
 * helpers via AspectJ join points.
 */
package com.alveza.sixapp.poster.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alveza.base.util.DateUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.EventTraceSelector;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.entity.AllPosterInfo;
import com.alveza.sixapp.entity.MaterialSubject;
import com.alveza.sixapp.entity.PosterListSubject;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.managers.PosterCacheManager;
import com.alveza.sixapp.poster.adapter.PosterAdapter;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.bean.PosterTagDTO;
import com.alveza.sixapp.poster.event.PosterLoadEvent;
import com.alveza.sixapp.poster.interfaces.IPosterListFragmentTipsView;
import com.alveza.sixapp.poster.interfaces.IPosterListFragmentView;
import com.alveza.sixapp.poster.interfaces.IPosterLoadMore;
import com.alveza.sixapp.poster.presenter.PosterListScrollTipsPresenter;
import com.alveza.sixapp.poster.presenter.PosterPresenter;
import com.alveza.sixapp.poster.widget.PosterTagView;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.interfaces.IHeaderScrollingFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own presenter view, tag listener, adapter click listener, pull and load-more
 * listener, and the load-more source handed to each SharePosterDialog it opens.
 */
public class PosterFragment extends NetControlFragment implements IPosterListFragmentView, IPosterLoadMore, XRecyclerView.LoadingListener, PosterAdapter.PosterListener, IHeaderScrollingFragment, PosterTagView.OnTagChangeListener, IPosterListFragmentTipsView {

    public static final int CATEGORY_POSTER = 1;
    public static final int CATEGORY_JINJU = 3;

    /**
     * MODE_PULL_REFRESH is compared against both loadMode and listMode; as a listMode it also
     * enables pull-to-refresh and swaps the left and right titles.
     */
    public static final int MODE_PULL_REFRESH = 2;
    public static final int MODE_SUBJECT = 2;

    /**
     * Static join point descriptions built once in initAspectPoints and used by the three tracking
     * methods.
     */
    private static JoinPoint.StaticPart analyListClickPoint;
    private static JoinPoint.StaticPart analyseWhenLogoutPoint;
    private static JoinPoint.StaticPart analyseWhenLoginPoint;

    /**
     * Created only for the all-subjects list (subjectType -1); every use checks it for null.
     */
    private PosterListScrollTipsPresenter scrollTipsPresenter = null;
    private int category;
    private int subjectType;
    private PosterPresenter posterPresenter;
    private PosterTagView tagView;
    private XRecyclerView posterRecyclerView;
    private PosterAdapter posterAdapter;
    private SharePosterDialog sharePosterDialog;
    private TextView scrollTipsView;
    private TextView updateTipsView;
    /**
     * hasTags sets the first item's divider width; hasAdvData and hasClockData record which header
     * items precede the posters so onPosterClick can turn an adapter position into a poster index.
     */
    private boolean hasTags, hasAdvData, hasClockData;
    private String outerChannel;
    private String title = "";
    private StaggeredGridLayoutManager layoutManager;
    // Loaded posters, keyed by page number (18 posters per page)
    private final Map<Integer, List<PosterInfo>> postersByPage = new HashMap<>();
    /**
     * Server total for the list, or the cached list's size when shown from cache; passed to the
     * share dialog as its size.
     */
    private int totalCount;
    private int loadMode = 0;
    /**
     * tagId -1 means no tag is selected; page is the last page passed to updatePosterItem, from
     * which loadNextPage counts forward.
     */
    private int tagId = -1, page = 1;
    private String tagName = null;
    /**
     * Set just before cached posters are shown, read by updatePosterItem to split them into pages
     * and by updateNoMoreState to hide the footer, then cleared in that delayed callback.
     */
    private boolean fromCache = false;
    private int spanCount = 3;
    private int listMode = 1;
    /**
     * Lets onResume skip the first resume, whose load onLoadStart already starts.
     */
    private boolean firstResume = true;
    /**
     * Tag index passed to the presenter when tags are first requested; set back to -1 once tags
     * are shown so it applies only to the first load.
     */
    private int pendingLoadPosition = -1;
    /**
     * When 1, the first poster of the next page 1 opens the share dialog on its own, and the value
     * drops to 0 so it happens once.
     */
    private int autoOpenPosition = 0;

    public static PosterFragment newInstance(int loadMode, String title, int category, int status, String tempChannel, int listMode, int posterPosition) {
        PosterFragment fragment = new PosterFragment();
        fragment.setLoadMode(loadMode);
        fragment.setTitle(title);
        fragment.setCategory(category);
        fragment.setSubjectType(status);
        fragment.setOuterChannel(tempChannel);
        fragment.setListMode(listMode);
        fragment.setPendingLoadPosition(posterPosition);
        return fragment;
    }

    private void setListMode(int mode) {
        this.listMode = mode;
    }

    private boolean isPositionInPage(int page) {
        // True when currentPosition falls on the given 1-based page; with 18 per page, page 2
        // covers positions 18 to 35.
        return (page - 1) * 18 <= currentPosition && currentPosition < page * 18;
    }

    private void setPendingLoadPosition(int position) {
        this.pendingLoadPosition = position;
    }

    private void resetPendingLoadPosition() {
        this.pendingLoadPosition = -1;
    }

    public void setLoadMode(int fromType) {
        this.loadMode = fromType;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    public void setOuterChannel(String outerChannel) {
        this.outerChannel = outerChannel;
    }

    public void setAutoOpenPosition(int position) {
        autoOpenPosition = position;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_poster_list;
    }

    @Override
    protected void onLoadStart() {
        // posterPresenter is created in loadData, so this relies on loadData having run first.
        posterPresenter.loadPosterTags(pendingLoadPosition);
    }

    @Override
    protected void loadData() {
        // The presenter gets this fragment as its view plus the category and subject type, which
        // fix what it loads.
        posterPresenter = new PosterPresenter(this, category, subjectType);
        tagView = getRootView().findViewById(R.id.tag_view);
        posterRecyclerView = getRootView().findViewById(R.id.gv_posters);
        scrollTipsView = getRootView().findViewById(R.id.tv_scroll_tips);
        updateTipsView = getRootView().findViewById(R.id.tv_update_tips);

        // Two columns for the jinju category or the all-subjects list, three otherwise; the scroll
        // listener sizes its array from the same value.
        spanCount = category == CATEGORY_JINJU || isAllSubjects() ? 2 : 3;

        layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps items in their columns rather than letting the layout shift them
        // to fill gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        posterRecyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh is enabled only in MODE_PULL_REFRESH; loading more is always on and
        // calls back through this fragment.
        posterRecyclerView.setPullRefreshEnabled(listMode == MODE_PULL_REFRESH);
        posterRecyclerView.setLoadingMoreEnabled(true);
        posterRecyclerView.setLoadingListener(this);
        posterRecyclerView.setShowFooterWhenNoMore(false);

        posterAdapter = new PosterAdapter(getActivity(), spanCount);
        posterAdapter.setPosterListener(this);
        posterAdapter.setNotifyPerItem(true);
        posterAdapter.setSource(getLeftTitle(), getRightTitle());
        posterRecyclerView.setAdapter(posterAdapter);

        if (null != getContext()) {
            // Two transparent 12dp divider decorations are added, one built with argument 0 and
            // one with 1, both only when a Context is available.
            posterRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0)
                    .setDividerColor(Color.TRANSPARENT)
                    .setDividerSize(ViewUtils.dip2px(getContext(), 12)));

            DividerItemDecoration decoration = new DividerItemDecoration(getContext(), 1)
                    .setDividerColor(Color.TRANSPARENT)
                    .setDividerSize(ViewUtils.dip2px(getContext(), 12))
                    .setItemWidthListener((itemPosition, size) -> {
                        // The item at position 0 gets width 0 when tags exist and 12dp when not;
                        // every later item keeps the size it is given.
                        return itemPosition < 1 ? (hasTags ? 0 : ViewUtils.dip2px(getContext(), 12)) : size;
                    });
            posterRecyclerView.addItemDecoration(decoration);
            posterRecyclerView.setPadding(ViewUtils.dip2px(getContext(), 17), 0, ViewUtils.dip2px(getContext(), 5), 0);
        }

        tagView.setOnTagChangeListener(this);

        // Only the all-subjects list gets date tips while scrolling.
        if (isAllSubjects()) {
            initScrollListener();
        }
    }

    private void initScrollListener() {
        scrollTipsPresenter = new PosterListScrollTipsPresenter(this);
        posterRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each span reports its own first visible position, so the array holds spanCount
                // entries, for example [4, 5] with two columns.
                int[] firstVisibleItems = new int[spanCount];
                layoutManager.findFirstVisibleItemPositions(firstVisibleItems);
                int firstItem = Integer.MAX_VALUE, lastItem = Integer.MIN_VALUE;

                for (int index : firstVisibleItems) {
                    if (index < firstItem) {
                        firstItem = index;
                    }
                    if (index > lastItem) {
                        lastItem = index;
                    }
                }
                // Scrolling down uses the largest of those positions and scrolling up the
                // smallest; with [4, 5] and dy > 0 the position is 5. When dy is 0 the position is
                // 0 and no tip is shown.
                int position = dy > 0 ? lastItem : (dy < 0 ? firstItem : 0);

                if (position <= 0) {
                    return;
                }

                // Reads the item one before the chosen position; for position 5 that is adapter
                // item 4.
                showDateTipsAt(position - 1);
            }
        });
    }

    private void showDateTipsAt(int index) {
        Object item = posterAdapter.getItem(index);
        // Header items such as adverts or subjects are not PosterInfo and show no tip, nor does a
        // poster whose publishTime is 0.
        if (!(item instanceof PosterInfo)) {
            return;
        }

        PosterInfo first = (PosterInfo) item;
        long postTime = first.publishTime;
        if (postTime == 0) {
            return;
        }

        String date = DateUtils.dealWithDateInPosterList(getContext(), postTime);
        if (scrollTipsPresenter != null) {
            scrollTipsPresenter.showScrollTip(date);
        }
    }

    private boolean isAllSubjects() {
        return subjectType == -1;
    }

    @Override
    public void refreshPosterItem(int page) {
        // Reloads one page for the current tag; the result comes back through updatePosterItem or
        // showCategoryInfo.
        posterPresenter.loadPosters(tagId, page);
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void updateNoMoreState(boolean noMore) {
        // Runs 100ms later so the list has laid out the new items before its height and scroll
        // range are compared.
        posterRecyclerView.postDelayed(() -> {
            int height = posterRecyclerView.getHeight();
            // The footer shows only when the content is taller than the view and the data did not
            // come from cache; fromCache is cleared here, after this check.
            posterRecyclerView.setShowFooterWhenNoMore(posterRecyclerView.computeVerticalScrollRange() > height && !fromCache);
            posterRecyclerView.setNoMore(noMore);
            fromCache = false;
        }, 100);
    }

    @Override
    public void scrollToTop() {
        if (null != posterRecyclerView) {
            posterRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void setUpdateTip(final String tip) {
        updateTipsView.setText(tip);
    }

    @Override
    public void setScrollTip(final String tip) {
        scrollTipsView.setText(tip);
    }

    @Override
    public void setUpdateTipVisible(boolean visible) {
        updateTipsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setScrollTipVisible(boolean visible) {
        scrollTipsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTodayNewCount(int count) {
        if (scrollTipsPresenter != null) {
            // Used only when the scroll tip presenter exists, so outside the all-subjects list the
            // count is dropped.
            String tip = String.format("今天上新%s条海报", Integer.valueOf(count));
            scrollTipsPresenter.showUpdateTip(tip);
        }
    }

    public void loadNextPage() {
        // Uses the next page from postersByPage when it is already stored, delivering it again
        // with noMore true; only a missing page is requested from the presenter.
        int searchPage = page + 1;
        List<PosterInfo> posterInfos = postersByPage.get(searchPage);
        if (null != posterInfos) {
            updatePosterItem(searchPage, new AllPosterInfo(posterInfos, totalCount), true);
        } else {
            posterPresenter.loadPosters(tagId, searchPage);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1, which clears postersByPage and the adapter in
        // updatePosterItem.
        posterPresenter.loadPosters(tagId, 1);
        if (scrollTipsPresenter != null) {
            scrollTipsPresenter.clearLastTip();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the adapter's items and total under category, subjectType, tagId and title, the
        // same key showTags reads from in loadMode 1 and 3; an empty adapter saves nothing.
        if (null != posterAdapter && posterAdapter.getItemCount() > 0) {
            AllPosterInfo info = new AllPosterInfo(posterAdapter.getItems(), totalCount);
            PosterCacheManager.getInstance().savePosterInfo(category, subjectType, tagId, title, info);
        }
        if (scrollTipsPresenter != null) {
            scrollTipsPresenter.clearLastTip();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        onRefresh();
    }

    public int getAutoOpenPosition() {
        return autoOpenPosition;
    }

    @Override
    public void onTagSelected(PosterTagDTO.PosterTag tag) {
        // A null tag is ignored; any other tag replaces tagId and tagName and reloads from page 1.
        if (tag == null) {
            return;
        }
        tagId = tag.tagId;
        tagName = tag.tagName;
        if (null != posterAdapter) {
            posterAdapter.setSourceTag(tagName);
        }
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            return;
        }
        // On later resumes only the all-subjects list reloads.
        if (isAllSubjects()) {
            onRefresh();
        }
    }

    @Override
    public String getPageName() {
        return title;
    }

    @Override
    public void showCategoryInfo(int fromType, String errorCode, String errorMsg) {
        // Failure path: ends both loading indicators, as updatePosterItem does on success.
        posterRecyclerView.refreshComplete();
        posterRecyclerView.loadMoreComplete();
        if (listMode == 1) {
            EventBus.getDefault().post(new PosterLoadEvent(0));
        }
        boolean showFail = false;
        // The failure page is shown only for a first-page load (fromType 1) while the adapter is
        // empty; later-page failures keep the loaded posters.
        if (fromType == 1) {
            showFail = null == posterAdapter || posterAdapter.getItemCount() == 0;
        }
        LoadHelper.handleCode(errorCode, getLoadController(), showFail, errorMsg);
        refreshSharePosterDialog(fromType, false);
    }

    @Override
    public PosterInfo getPoster(int position) {
        // A negative position returns null and leaves currentPosition as it was; any other
        // position is recorded so refreshSharePosterDialog knows which poster the dialog shows.
        if (position < 0) {
            return null;
        }
        currentPosition = position;
        return getPosterAt(position);
    }

    @Override
    public void updatePoster(PosterInfo info, int currentPosition) {
        replacePoster(info, currentPosition);
    }

    @Override
    public void showTags(List<PosterTagDTO.PosterTag> tags, int selectPosition) {
        // tagId is reset first, so without tags the cache key and requests use -1.
        tagId = -1;
        hasTags = !(tags == null || tags.isEmpty());
        tagView.setTagVisible(hasTags);
        if (hasTags) {
            // An in-range selectPosition picks that tag, anything else picks the first; with 4
            // tags, selectPosition 7 selects tag 0.
            if (selectPosition >= 0 && selectPosition < tags.size()) {
                tagId = tags.get(selectPosition).tagId;
                tagName = tags.get(selectPosition).tagName;
            } else {
                tagId = tags.get(0).tagId;
                tagName = tags.get(0).tagName;
            }
            if (null != posterAdapter) {
                posterAdapter.setSourceTag(tagName);
            }
            tagView.setAnalyParams(getLeftTitle(), getRightTitle());
            tagView.setTags(tags, selectPosition);
            resetPendingLoadPosition();
        }

        // loadMode 1 shows only cached posters, loadMode 3 shows cached posters then also requests
        // page 1, and MODE_PULL_REFRESH only requests page 1; other modes load nothing here.
        if (loadMode == 1 || loadMode == 3) {
            AllPosterInfo info = PosterCacheManager.getInstance().loadPosterInfo(category, subjectType, tagId, title);
            if (null == info) {
                info = AllPosterInfo.EMPTYSET;
            }
            fromCache = true;
            // Cached posters count as the full list, so the total equals their size and noMore is
            // passed as true.
            info.total = info.posters.size();
            updatePosterItem(1, info, true);
            if (loadMode == 3) {
                posterPresenter.loadPosters(tagId, 1);
            }
        } else if (loadMode == MODE_PULL_REFRESH) {
            posterPresenter.loadPosters(tagId, 1);
        }
    }

    private String getLeftTitle() {
        // The two titles swap with listMode: for title "A", MODE_PULL_REFRESH gives left "A" and
        // right "海报列表", other modes the reverse.
        return listMode == MODE_PULL_REFRESH ? title : "海报列表";
    }

    private String getRightTitle() {
        return listMode == MODE_PULL_REFRESH ? "海报列表" : title;
    }

    private PosterInfo getPosterAt(int position) {
        // Maps an absolute poster position to a 1-based page and an index in it; position 40 is
        // page 3, index 4. A missing page or short list returns null.
        int thisPage = position / 18 + 1;
        int index = position % 18;
        List<PosterInfo> posterInfos = postersByPage.get(thisPage);

        if (posterInfos != null && position >= 0 && posterInfos.size() > index) {
            return posterInfos.get(index);
        }

        return null;
    }

    private void replacePoster(PosterInfo info, int currentPosition) {
        // Same page and index split as getPosterAt; a position outside the stored pages is
        // ignored. When the page is a subList from splitPostersIntoPages, set writes through to
        // the cached list.
        int thisPage = currentPosition / 18 + 1;
        int index = currentPosition % 18;
        List<PosterInfo> posterInfos = postersByPage.get(thisPage);

        if (posterInfos != null && posterInfos.size() > index) {
            posterInfos.set(index, info);
            postersByPage.put(thisPage, posterInfos);
        }
    }


    @Override
    public void updatePosterItem(int fromPage, AllPosterInfo allPosters, boolean noMore) {
        posterRecyclerView.refreshComplete();
        posterRecyclerView.loadMoreComplete();
        if (listMode == 1) {
            EventBus.getDefault().post(new PosterLoadEvent(0));
        }
        // Any delivered result, even an empty one, switches the fragment to its content view.
        showContent2();

        page = fromPage;

        boolean hasPosters = null != allPosters && null != allPosters.posters && !allPosters.posters.isEmpty();

        // Raw list because it mixes PosterInfo with header objects such as advert, clock and
        // subject data.
        List parcelables = new ArrayList<>();

        if (hasPosters) {
            parcelables.addAll(allPosters.posters);
        }

        // Page 1 replaces everything: it posts a PosterLoadEvent(1) with the refresh time, clears
        // postersByPage and the adapter, and shows the no-poster or no-jinju view only when the
        // result is empty.
        if (page == 1) {
            posterRecyclerView.setRefreshTime(System.currentTimeMillis());
            PosterLoadEvent event = new PosterLoadEvent(1);
            event.refreshTime = System.currentTimeMillis();
            EventBus.getDefault().post(event);
            postersByPage.clear();
            posterAdapter.clearItems();
            if (null == allPosters || null == allPosters.posters || allPosters.posters.isEmpty()) {
                if (category == CATEGORY_POSTER) {
                    getRootView().findViewById(R.id.tv_no_poster).setVisibility(View.VISIBLE);
                } else if (category == CATEGORY_JINJU) {
                    getRootView().findViewById(R.id.tv_no_jinju).setVisibility(View.VISIBLE);
                }
            } else {
                if (category == CATEGORY_POSTER) {
                    getRootView().findViewById(R.id.tv_no_poster).setVisibility(View.GONE);
                } else if (category == CATEGORY_JINJU) {
                    getRootView().findViewById(R.id.tv_no_jinju).setVisibility(View.GONE);
                }
            }
            totalCount = null != allPosters ? allPosters.total : 0;

            if (hasPosters) {
                hasAdvData = null != allPosters.advData && !allPosters.advData.isEmpty();
                boolean hasSubjData = null != allPosters.subjectData && !allPosters.subjectData.isEmpty();
                // True when subject data exists and isNeedAddDefault is false; then the subject
                // data goes in as is, otherwise a PosterListSubject is built from any subjects
                // plus a "本周精选专题" entry at the end.
                boolean needDefaultSubject = null != allPosters.subjectData && !allPosters.subjectData.isNeedAddDefault();
                hasClockData = null != allPosters.clockData;
                // Headers are inserted in front of the posters in this order: advert, clock,
                // subject; with both advert and clock the subject lands at index 2, with advert
                // only at 1, and with neither at 0, after which a clock alone moves to index 1
                // behind the subject.
                if (isAllSubjects()) {
                    int index = 0;
                    if (hasAdvData) {
                        parcelables.add(0, allPosters.advData);
                        index = hasClockData ? 2 : 1;
                    }
                    if (hasAdvData && hasClockData) {
                        parcelables.add(1, allPosters.clockData);
                    }
                    if (needDefaultSubject) {
                        parcelables.add(index, allPosters.subjectData);
                    } else {
                        List<MaterialSubject> posterListSubjects = new ArrayList<>();
                        MaterialSubject materialSubject = new MaterialSubject(true, "本周精选专题");
                        if (hasSubjData) {
                            posterListSubjects.addAll(allPosters.subjectData.subjects);
                        }
                        posterListSubjects.add(materialSubject);
                        parcelables.add(index, new PosterListSubject(posterListSubjects));
                    }
                    if (!hasAdvData && hasClockData) {
                        parcelables.add(1, allPosters.clockData);
                    }
                }
            }
        }

        if (hasPosters) {
            // Cached data can hold many pages and is split into 18-poster pages; a network result
            // is one page stored under its page number.
            if (fromCache) {
                splitPostersIntoPages(allPosters);
            } else {
                postersByPage.put(page, allPosters.posters);
            }
            posterAdapter.addAll(parcelables);
            refreshSharePosterDialog(fromPage, true);
            // The auto-open check runs only for page 1 with posters.
            if (fromPage == 1 && !allPosters.posters.isEmpty()) {
                if (autoOpenPosition == 1) {
                    autoOpenPosition = 0;
                    onPosterClick(0, allPosters.posters.get(0));
                }
            }
        } else {
            refreshSharePosterDialog(fromPage, false);
        }

        updateNoMoreState(noMore);
    }

    private void splitPostersIntoPages(AllPosterInfo allPosterInfo) {
        List<PosterInfo> posters = allPosterInfo.posters;
        int size = posters.size();
        // Rounds up: 40 posters give 3 pages, 36 give 2.
        int pageNum = 1;
        if (size % 18 == 0) {
            pageNum = size / 18;
        } else {
            pageNum = size / 18 + 1;
        }
        for (int i = 0; i < pageNum; i++) {
            int toIndex = (i + 1) * 18;
            List<PosterInfo> result = null;
            // The last page may be short; for 40 posters the pages are 0 to 18, 18 to 36 and 36 to
            // 40. subList returns views backed by the cached list rather than copies.
            if (toIndex - 1 > size - 1) {
                result = posters.subList(18 * i, size);
            } else {
                result = posters.subList(18 * i, (i + 1) * 18);
            }
            postersByPage.put(i + 1, result);
        }
    }

    /**
     * Absolute poster position of the poster the share dialog last asked for; -1 until getPoster
     * is called.
     */
    int currentPosition = -1;
    @Override
    public void onPosterClick(int position, PosterInfo info) {
        // Skip the header items placed before the posters
        if (isAllSubjects()) {
            if (hasAdvData) {
                // With advert and clock there are three header items before the first poster, with
                // just one of them two, and with neither one, so adapter position 3 becomes poster
                // 0 when both are present.
                position -= hasClockData ? 3 : 2;
            } else {
                position -= hasClockData ? 2 : 1;
            }
        }
        sharePosterDialog = new SharePosterDialog();
        sharePosterDialog.setActivity(getActivity());
        sharePosterDialog.setLoadMoreListener(PosterFragment.this);
        // The dialog gets the poster index and the total so it can page through posters using
        // getPoster and loadNextPage on this fragment.
        sharePosterDialog.setSize(position, totalCount);
        sharePosterDialog.setIndex(category);
        sharePosterDialog.setStatus(subjectType);
        sharePosterDialog.setPosterId(title);
        sharePosterDialog.setTemplateName(outerChannel);
        if (category == CATEGORY_JINJU) {
            sharePosterDialog.setSubTitle("app_reader_quotelist");
        }
        // commitAllowingStateLoss lets the dialog be added even after the fragment's state has
        // been saved.
        getChildFragmentManager().beginTransaction().add(sharePosterDialog, "").commitAllowingStateLoss();
        if (AccountManager.getInstance().isLoggedIn()) {
            // Logged-in taps are traced with 0 for the poster category and 1 otherwise; logged-out
            // taps pass a from string chosen by category.
            analyseWhenLogin(position, String.valueOf(info.id), category == CATEGORY_POSTER ? 0 : 1);
        } else {
            analyseWhenLogout(position, String.valueOf(info.id), category == CATEGORY_POSTER ? "app-poster_product" : "app-poster_information");
        }
        analyListClick(getLeftTitle(), getRightTitle(), info.id + "", info.name, SharePosterFragment.getPosterTypeName(category, info.type, info.subType), outerChannel, tagName, position);
    }

    private void refreshSharePosterDialog(int page, boolean hasData) {
        // Only an open dialog whose current poster falls on the delivered page is updated: with
        // data it gets the poster at currentPosition, without data applyStatus is called instead.
        if (null != sharePosterDialog && null != sharePosterDialog.getDialog()
                && sharePosterDialog.getDialog().isShowing()
                && isPositionInPage(page)) {
            if (hasData) {
                sharePosterDialog.updatePoster(currentPosition, getPosterAt(currentPosition), false);
            } else {
                sharePosterDialog.applyStatus(currentPosition);
            }
        }
    }

    /**
     * Each SensorsTraceParam names the event field for the argument in that place; the body hands
     * all arguments to aroundAnalyListClick through a join point.
     */
    @SensorsTrace("list_click")
    private void analyListClick(@SensorsTraceParam("title") String title,
                                @SensorsTraceParam("type") String type,
                                @SensorsTraceParam("object_id") String objectId,
                                @SensorsTraceParam("object_name") String objectName,
                                @SensorsTraceParam("object_type") String objectType,
                                @SensorsTraceParam("outer_channel") String outchannel,
                                @SensorsTraceParam("module") String module,
                                @SensorsTraceParam(value = "position", isValueAutoPlusOne = true) int position) {
        // Conversions.intObject boxes the int position so it fits the Object[] of arguments the
        // helper reads.
        JoinPoint joinPoint = Factory.makeJP(analyListClickPoint, this, this, new Object[]{title, type, objectId, objectName, objectType, outchannel, module, Conversions.intObject(position)});
        aroundAnalyListClick(this, title, type, objectId, objectName, objectType, outchannel, module, position, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * The selector lists three from codes and categoryCodePosition is annotated as the selector;
     * onPosterClick passes only 0 or 1.
     */
    @EventTrace({"app-poster_modelclick", "app-poster_modelclick", "app-reader-quotelist"})
    private void analyseWhenLogin(@EventTraceParam(value = "position", isValueAutoPlusOne = true) int position, @EventTraceParam(value = "id") String templeteId, @EventTraceParam(selector = {"app-poster_product", "app-poster_information", "app_quotes_read"}, value = "from") @EventTraceSelector int categoryCodePosition) {
        JoinPoint joinPoint = Factory.makeJP(analyseWhenLoginPoint, this, this, new Object[]{Conversions.intObject(position), templeteId, Conversions.intObject(categoryCodePosition)});
        aroundAnalyseWhenLogin(this, position, templeteId, categoryCodePosition, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void recordLoginChannel(PosterFragment _this, int position, String templeteId, String from, JoinPoint joinPoint) {
        // Stores the from value of a logged-out tap, such as "app-poster_product", in
        // GlobalVariable.lastPopupMessage; it runs after the logout event is dispatched.
        GlobalVariable.lastPopupMessage = from;
    }

    @EventTrace("app-poster_login")
    private void analyseWhenLogout(@EventTraceParam(value = "position", isValueAutoPlusOne = true) int position, @EventTraceParam(value = "id") String templeteId, @EventTraceParam(value = "from") String category) {
        JoinPoint joinPoint = Factory.makeJP(analyseWhenLogoutPoint, this, this, new Object[]{Conversions.intObject(position), templeteId, category});
        aroundAnalyseWhenLogout(this, position, templeteId, category, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void traceAnalyseWhenLogin(PosterFragment _this, int position, String templeteId, int categoryCodePosition, JoinPoint joinPoint) {
    }

    private static final void traceAnalyListClick(PosterFragment _this, String title, String type, String objectId, String objectName, String objectType, String outChannel, String module, int position, JoinPoint joinPoint) {
    }

    // Reports the traced call through the helper, then runs the original method body
    private static final Object aroundAnalyseWhenLogin(PosterFragment _this, int position, String templeteId, int categoryCodePosition, JoinPoint joinPoint, EventTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        // The helper is called only when the reflected method carries EventTrace; an exception it
        // throws is caught so the tap continues either way.
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.dispatch(helper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }

        traceAnalyseWhenLogin(_this, position, templeteId, categoryCodePosition, proceedingJoinPoint);
        return null;
    }

    /**
     * Same dispatch as the login variant, followed by recordLoginChannel with the from value.
     */
    private static final Object aroundAnalyseWhenLogout(PosterFragment _this, int position, String templeteId, String from, JoinPoint joinPoint, EventTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.dispatch(helper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }

        recordLoginChannel(_this, position, templeteId, from, proceedingJoinPoint);
        return null;
    }

    /**
     * Dispatches through SensorsTraceHelper when the method carries SensorsTrace, catching any
     * exception, then calls traceAnalyListClick.
     */
    private static final Object aroundAnalyListClick(PosterFragment _this, String title, String type, String objectId, String objectName, String objectType, String outChannel, String module, int position, JoinPoint joinPoint, SensorsTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(helper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }

        traceAnalyListClick(_this, title, type, objectId, objectName, objectType, outChannel, module, position, proceedingJoinPoint);
        return null;
    }

    /**
     * Builds one static part per tracking method; each signature string lists that method's
     * parameter types in order, and the modifier value "2" is java.lang.reflect.Modifier.PRIVATE.
     */
    private static void initAspectPoints() {
        Factory factory = new Factory("PosterFragment.java", PosterFragment.class);
        analyListClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyListClick", "com.alveza.sixapp.poster.fragment.PosterFragment", "java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:int", "title:type:objectId:objectName:objectType:outerChannel:tagName:position", "", "void"), 638);
        analyseWhenLogoutPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyseWhenLogout", "com.alveza.sixapp.poster.fragment.PosterFragment", "int:java.lang.String:java.lang.String", "position:templateId:from", "", "void"), 645);
        analyseWhenLoginPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyseWhenLogin", "com.alveza.sixapp.poster.fragment.PosterFragment", "int:java.lang.String:int", "position:templateId:categoryCodePosition", "", "void"), 656);
    }

    static {
        // Runs when the class loads, so the static parts exist before any tracking method builds a
        // join point.
        initAspectPoints();
    }
}
