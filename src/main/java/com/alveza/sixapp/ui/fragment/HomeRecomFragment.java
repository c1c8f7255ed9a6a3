/*
 * Builds the home recommendation list from five sources (ad banners, tool modules, activities,
 * recommended feeds and the paged feed) and rebuilds it only after every network load of a refresh
 * has answered. refreshFeeds and reloadAll set pendingLoads to the number of awaited answers and
 * start the loads. Each EventBus handler, or loadAdverts itself when there is no advert list, then
 * calls onLoadFinished, which rebuilds the adapter when the count reaches zero. The rebuild
 * snapshots the lists on the main thread, turns them into items on a worker thread and posts them
 * back. Load-more pages skip the rebuild and append straight to the adapter, deduplicated by feed
 * id, while rect events from other views drive a two-step guide overlay shown only once.
 */
package com.alveza.sixapp.ui.fragment;

import android.graphics.Rect;
import android.view.Gravity;

import com.lorvonor.Guide;
import com.lorvonor.bean.MarginInfo;
import com.lorvonor.listener.OnDismissListener;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.controller.AdvController;
import com.alveza.sixapp.controller.HomeController;
import com.alveza.sixapp.controller.event.ActivityInfoEvent;
import com.alveza.sixapp.controller.event.ActivityListEvent;
import com.alveza.sixapp.controller.event.AnonymousEvent;
import com.alveza.sixapp.controller.event.AppModuleUpdateEvent;
import com.alveza.sixapp.controller.event.GetAdvEvent;
import com.alveza.sixapp.controller.event.HomeFeedEvent;
import com.alveza.sixapp.controller.event.HomeFeedRecommendEvent;
import com.alveza.sixapp.controller.event.LocalEvent.HomeBtnZdbRectEvent;
import com.alveza.sixapp.controller.event.LocalEvent.HomeRecomTopEvent;
import com.alveza.sixapp.controller.event.LocalEvent.HomeToolReaderRectEvent;
import com.alveza.sixapp.controller.event.LocalEvent.HomeToolRectEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.data.net.dto.HomeFeedDTO;
import com.alveza.sixapp.entity.ActivityInfo;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.HomeFeed;
import com.alveza.sixapp.entity.HomeToolBean;
import com.alveza.sixapp.entity.Item.HomeRecomItem;
import com.alveza.sixapp.managers.ConfigManager;
import com.alveza.sixapp.managers.GuideManager;
import com.alveza.sixapp.managers.LocalPushActInfoManager;
import com.alveza.sixapp.modules.adv.Adv;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.HomeRecomAdapter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.SharePreferenceUtil.PreferenceManager;
import com.alveza.sixapp.util.StringUtils;
import com.alveza.sixapp.util.Task.TaskExecutor;
import com.alveza.sixapp.util.ToastUtils;
import com.alveza.base.util.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推荐界面，今日推荐，工具、文章等
 */
public class HomeRecomFragment extends NetControlFragment implements HomeRecomAdapter.onActionClickListener
{

    XRecyclerView recyclerView;
    HomeRecomAdapter adapter;
    /**
     * The five data lists are replaced by loads and event handlers on the main thread;
     * refreshAdapter snapshots them, so only the values present when the counter reaches zero go
     * into the list.
     */
    public List<Advertisement> adverts;
    public List<HomeToolBean> homeTools;
    public List<ActivityInfo> activities;
    public List<HomeFeed> recommendFeeds;
    public List<HomeFeed> feeds;
    /**
     * Offset of the feed page last requested: 0 means the answer replaces feeds and the cache, any
     * other value means it is appended as a load-more page.
     */
    int feedOffset = 0;
    /**
     * Count of answers still awaited in the current refresh: 3 covers adverts, activities and
     * feeds, and 4 adds recommended feeds. Load-more answers also decrement it, so it can drop
     * below zero, and the rebuild fires only on exactly zero.
     */
    int pendingLoads;
    /**
     * Screen rects of the bottom button, the tool area and the reader tool, each delivered by its
     * own event; showGuide needs zdbRect plus one of the other two, depending on reader mode.
     */
    private Rect zdbRect;
    private Rect toolRect;
    private Rect readerRect;
    private Guide topGuide;
    Guide bottomGuide;
    /**
     * Set on the first onResume, so later resumes and visibility changes know the fragment has
     * already been shown once.
     */
    boolean resumed;
    /**
     * Set when the user opens an activity, so the next onResume reloads the activity list.
     */
    boolean activityClicked;
    /**
     * Lets the anonymous-user event fire at most once per fragment instance.
     */
    boolean anonymousEventSent;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_home_recom_layout;
    }

    @Override
    protected void initView()
    {
        // initLoadingListener dereferences recyclerView, so initRecyclerView has to run first.
        initRecyclerView();
        initLoadingListener();
        super.initView();
    }

    protected void initRecyclerView()
    {
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new FastScrollLinearLayoutManager(getActivity()));
        adapter = new HomeRecomAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
        // Load-more starts enabled; HomeFeedEvent turns it off through setNoMore when a page comes
        // back with a size other than 20.
        recyclerView.setLoadingMoreEnabled(true);
    }

    protected void initLoadingListener()
    {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull-to-refresh goes through the same delayed full refresh used for first
                // display and after login.
                refreshFeeds();
            }

            @Override
            public void onLoadMore()
            {
                loadMoreFeeds();
            }
        });
    }

    public void refreshFeeds()
    {
        // The whole refresh runs 500 ms later on the main thread, and pendingLoads and feedOffset
        // are reset inside the runnable rather than at call time.
        TaskExecutor.postToMainDelayed(500, new Runnable()
        {
            @Override
            public void run()
            {
                pendingLoads = 3;
                feedOffset = 0;
                // Recommended feeds are requested only within one hour (60 * 60 * 1000 = 3,600,000
                // ms) of the stored first-recommend time. For example, 20 minutes after it
                // pendingLoads becomes 4 and recommendations load; at 61 minutes the flag is set
                // to done and the held recommendations are cleared, so the next rebuild leaves
                // them out.
                if (!ConfigManager.getInstance().isFeedRecommendDone())
                {
                    long time = System.currentTimeMillis() - PreferenceManager.getLong("home_feed_first_recommend_time");
                    if (time < 60 * 60 * 1000)
                    {
                        pendingLoads = 4;
                        loadFeedRecommends();
                    } else
                    {
                        ConfigManager.getInstance().setFeedRecommendDone(true);
                        if (recommendFeeds != null)
                        {
                            recommendFeeds.clear();
                        }
                    }
                }
                // loadHomeTools reads config synchronously and produces no answer event, which is
                // why it is not counted in pendingLoads.
                loadAdverts();
                loadHomeTools();
                loadActivities();
                loadFeeds();
            }
        });
    }

    /**
     * Immediate refresh used when the data is stale. Unlike refreshFeeds it has no delay and never
     * requests recommended feeds, so the counter is always 3 and any recommendFeeds already held
     * stay in the list.
     */
    public void reloadAll()
    {
        pendingLoads = 3;
        feedOffset = 0;
        loadAdverts();
        loadHomeTools();
        loadActivities();
        loadFeeds();
    }

    public void loadMoreFeeds()
    {
        // The next page starts after the feeds held so far: with 40 feeds loaded this requests 20
        // items from offset 40. A null or empty list restarts at 0, so the answer replaces the
        // list.
        if (feeds != null && !feeds.isEmpty())
        {
            feedOffset = feeds.size();
        } else
        {
            feedOffset = 0;
        }
        HomeController.getFeeds(20, feedOffset);
    }

    @Override
    protected void onVisibleLoad()
    {
        refreshFeeds();
    }

    public void loadAdverts()
    {
        // Cached adverts are set at once, so the rebuild still has advert data if the network
        // answer carries none.
        adverts = AdvDto.getAdvtisementsByCache("home_adv_cache");
        // With no home advert list, the advert slot of pendingLoads is released here instead of in
        // the GetAdvEvent handler.
        if (AdvController.getZYHomeAdvList() == null)
        {
            onLoadFinished();
        }
    }

    public void loadHomeTools()
    {
        homeTools = ConfigManager.getInstance().getModuleConfig().getHometool_list();
    }

    public void loadActivities()
    {
        HomeController.getActivites();
    }

    public void loadFeeds()
    {
        // The cached first page stands until the network page replaces it; feedOffset is 0 here
        // because both callers reset it first.
        feeds = HomeFeedDTO.getHomeFeedByCache();
        HomeController.getFeeds(20, feedOffset);
    }

    public void loadFeedRecommends()
    {
        HomeController.getFeedRecommends();
    }

    public void onEventMainThread(GetAdvEvent event)
    {
        // Only answers for the home advert token count; events for other advert slots neither
        // change adverts nor release the counter.
        if (event.data != null && event.data.token.equals(Adv.getInstance().getConfig().ZYHomeAdv))
        {
            switch (event.state)
            {
                // State 1 stores and caches the new adverts, and state 3 keeps the cached ones,
                // but both release one pending load.
                case 1:
                    adverts = event.data.data;
                    DatabaseManager.getInstance().getCacheDao().saveCache(event.data, "home_adv_cache");
                    break;
                case 3:
                    break;
            }
            onLoadFinished();
        }
    }

    public void onEventMainThread(AppModuleUpdateEvent event)
    {
        // Tool-module changes skip the counter and rebuild the list at once from the stored lists.
        if (event.appModuleName.equals("toolbars") || event.appModuleName.equals("all"))
        {
            loadHomeTools();
            refreshAdapter();
        }
    }

    public void onEventMainThread(ActivityListEvent event)
    {
        switch (event.state)
        {
            case 1:
                if (event.data != null && event.data.data != null)
                {
                    activities = event.data.data;

                    LocalPushActInfoManager.setActivityListsCache(getActivity(), event.data.data);

                    //获取activity的具体内容
                    for (ActivityInfo info : activities)
                    {
                        HomeController.getActivityInfo(info);
                    }
                }
                break;
            case 3:
                break;
        }
        // Called for every state, so a failed activity request still lets the refresh finish.
        onLoadFinished();
    }

    public void onEventMainThread(ActivityInfoEvent event)
    {
        switch (event.state)
        {
            case 1:
                if (event.data != null)
                {
                    //遍历已经加载的活动，用具体内容替换
                    for (int i = 0; i < activities.size(); i++)
                    {
                        // Entries are matched by link, and only the first match is replaced by the
                        // detailed info.
                        if (activities.get(i).link.equals(event.data.link))
                        {
                            activities.set(i, event.data);
                            LocalPushActInfoManager.saveAndPushActivityInfo(getActivity(), event.data);
                            break;
                        }
                    }
                    // While the refresh is still pending, the replaced entry reaches the screen
                    // through the coming rebuild. After that, only this one item is updated in the
                    // adapter, offset by the header count.
                    if (pendingLoads <= 0)
                    {
                        adapter.updateActivity(event.data, recyclerView.getHeadViewCount());
                    }
                }
                break;
            case 3:
                break;
        }
    }

    public void onEventMainThread(HomeFeedEvent event)
    {
        switch (event.state)
        {
            case 1:
                if (event.data != null && event.data.data != null)
                {
                    // A first page replaces the whole list and is cached under home_feed_cache.
                    if (feedOffset == 0)
                    {
                        feeds = event.data.data;
                        DatabaseManager.getInstance().getCacheDao().saveCache(event.data, "home_feed_cache");
                    } else
                    {
                        List<HomeFeed> newFeedList = new ArrayList<>();
                        newFeedList.addAll(event.data.data);
                        // Drop feeds that are already loaded
                        for (int i = newFeedList.size() - 1; i >= 0; i--)
                        {
                            for (HomeFeed feed : feeds)
                            {
                                if (feed.id.equals(newFeedList.get(i).id))
                                {
                                    newFeedList.remove(i);
                                    break;
                                }
                            }
                        }
                        feeds.addAll(newFeedList);
                        adapter.appendItems(HomeRecomItem.createHomeFeedItem(newFeedList));
                    }
                    // Uses the raw page size from before dedup: 20 items keep load-more on, while
                    // 13 turn it off.
                    recyclerView.setNoMore(event.data.data.size() != 20);
                }
                break;
            case 3:
                // Only a failed load-more shows a toast; a failed first page stays silent.
                if (feedOffset != 0)
                {
                    ToastUtils.showToastRes(getActivity(), R.string.load_fail);
                }
                break;
        }
        // Always ends the load-more spinner and releases one pending load, load-more pages
        // included.
        recyclerView.loadMoreComplete();
        onLoadFinished();
    }

    public void onEventMainThread(HomeFeedRecommendEvent event)
    {
        switch (event.state)
        {
            case 1:
                if (event.data != null && event.data.data != null)
                {
                    // State 3 keeps the previous recommendFeeds; both states release the slot
                    // added when pendingLoads was set to 4.
                    recommendFeeds = event.data.data;
                }
                break;
            case 3:
                break;
        }
        onLoadFinished();
    }

    @Override
    public void onEventMainThread(LoginSuccessEvent event)
    {
        refreshFeeds();
    }

    private void onLoadFinished()
    {
        // The rebuild fires only when the counter reaches exactly zero; further decrements below
        // zero do nothing.
        pendingLoads--;
        if (pendingLoads == 0)
        {
            refreshAdapter();
        }
    }

    private void refreshAdapter()
    {
        // The error view shows only when adverts, tools and feeds are all null. Activities and
        // recommendations alone do not prevent it, and empty lists count as data.
        if (homeTools == null && adverts == null && feeds == null)
        {
            showErrorView();
        } else
        {
            // Snapshots are taken on the main thread, so handlers that later replace or extend the
            // fields (such as feeds.addAll during load-more) cannot change the lists while the
            // worker builds items.
            final List<Advertisement> advertsCopy = copyOf(adverts);
            final List<HomeToolBean> homeToolsCopy = copyOf(homeTools);
            final List<ActivityInfo> activitiesCopy = copyOf(activities);
            final List<HomeFeed> recommendFeedsCopy = copyOf(recommendFeeds);
            final List<HomeFeed> feedsCopy = copyOf(feeds);
            TaskExecutor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // Item order is ad banners, tools, activity plan items, recommended feeds,
                    // then regular feeds.
                    final List dataList = new ArrayList<>();
                    dataList.addAll(HomeRecomItem.createAdImageItem(advertsCopy));
                    dataList.addAll(HomeRecomItem.createHomeToolItem(homeToolsCopy));
                    dataList.addAll(HomeRecomItem.createPlanItems(activitiesCopy));
                    dataList.addAll(HomeRecomItem.createHomeFeedItem(recommendFeedsCopy));
                    dataList.addAll(HomeRecomItem.createHomeFeedItem(feedsCopy));
                    TaskExecutor.postToMain(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            adapter.setItems(dataList);
                            recyclerView.refreshComplete();
                            recyclerView.setRefreshTime(System.currentTimeMillis());
                            showContentView();
                            // Two seconds after the first content display, AnonymousEvent is
                            // posted if the user is not logged in; the flag keeps this from
                            // repeating on later rebuilds.
                            if (!anonymousEventSent)
                            {
                                anonymousEventSent = true;
                                TaskExecutor.postToMainDelayed(2000, new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (!AccountManager.getInstance().isLogin())
                                        {
                                            EventBus.getDefault().post(new AnonymousEvent());
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    private static <T> List<T> copyOf(List<T> list)
    {
        // Shallow copy: the list is new but its elements are shared, and null stays null.
        return list == null ? null : new ArrayList<>(list);
    }

    public void onEventMainThread(HomeRecomTopEvent event)
    {
        if (recyclerView != null)
        {
            // Scrolls to the first adapter item, which sits right after the header views.
            recyclerView.smoothScrollToPosition(recyclerView.getHeadViewCount());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Ignored before the first onResume; after that, becoming visible tries the guide and
        // reloads if the data is more than ten minutes old.
        if (isVisibleToUser && resumed)
        {
            showGuide();
            refreshIfStale();
        }
        // The adapter is redrawn on every visibility change, whether the fragment becomes visible
        // or hidden.
        GuideManager.getInstance().setHomeVisible(isVisibleToUser);
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The first resume only records itself; later resumes either reload stale data or refresh
        // what the user may have changed elsewhere.
        if (!resumed)
        {
            resumed = true;
        } else // Refresh status
        {
            // When the fragment is visible and stale, reloadAll has already run and nothing else
            // is needed. Otherwise the activity list is reloaded only if an activity was opened,
            // and the adapter is redrawn. refreshIfStale is not called at all while hidden.
            if (getUserVisibleHint() && refreshIfStale())
            {
            } else
            {
                if (activityClicked)
                {
                    activityClicked = false;
                    loadActivities();
                }
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private boolean refreshIfStale()
    {
        boolean refresh = false;
        // Ten minutes is 600,000 ms: a list last refreshed 11 minutes ago is reloaded, while one
        // refreshed 9 minutes ago is kept.
        long staleTime = 10 * 60 * 1000;
        if (recyclerView != null && (System.currentTimeMillis() - recyclerView.getRefreshTime() > staleTime))
        {
            reloadAll();
            refresh = true;
        }
        return refresh;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Guides are dismissed on every stop; dismissGuide decides which rects survive.
        dismissGuide();
    }

    public void onEventMainThread(HomeBtnZdbRectEvent event)
    {
        zdbRect = event.rect;
        showGuide();
    }

    public void onEventMainThread(HomeToolRectEvent event)
    {
        // Tool rects are ignored while there are no adverts, so in normal mode the guide cannot
        // appear until adverts exist.
        if(adverts == null || adverts.isEmpty())
        {
            return;
        }
        toolRect = event.rect;
        showGuide();
    }

    public void onEventMainThread(HomeToolReaderRectEvent event)
    {
        readerRect = event.rect;
        showGuide();
    }

    private void showGuide()
    {
        // Every condition must hold: the guide is not yet marked shown, the fragment is visible
        // with a live activity, the bottom rect is known, and the rect for the current mode
        // (reader or tool) is known. Each rect event retries, so the guide appears once the last
        // needed rect arrives.
        boolean show = true;
        if (PreferenceManager.getBoolean("home_guide"))
        {
            show = false;
        }

        if (!getUserVisibleHint() || getActivity() == null || getActivity().isFinishing())
        {
            show = false;
        }

        if (zdbRect == null)
        {
            show = false;
        }

        if (AccountManager.getInstance().isReaderMode() && readerRect == null)
        {
            show = false;
        }

        if (!AccountManager.getInstance().isReaderMode() && toolRect == null)
        {
            show = false;
        }

        if (show)
        {
            if (AccountManager.getInstance().isReaderMode())
            {
                // In reader mode the top hint sits 30 dp above the reader rect and is indented by
                // half its width; a rect 200 px wide gives a 100 px left margin.
                topGuide = new Guide(getActivity())
                        .addHighLight(readerRect, R.layout.guide_home_top2, new MarginInfo(Gravity.TOP | Gravity.LEFT,
                                readerRect.top - ViewUtils.dp2px(getActivity(), 30), readerRect.width() / 2))
                        .setTouchMode(1);
            } else
            {
                // In normal mode the hint sits 90 dp above the tool rect, with a fixed 60 dp left
                // margin.
                topGuide = new Guide(getActivity())
                        .addHighLight(toolRect, R.layout.guide_home_top1, new MarginInfo(Gravity.TOP | Gravity.LEFT,
                                toolRect.top - ViewUtils.dp2px(getActivity(), 90), ViewUtils.dp2px(getActivity(), 60)))
                        .setTouchMode(0);
            }

            if (AccountManager.getInstance().isReaderMode())
            {
                bottomGuide = new Guide(getActivity())
                        .addHighLight(zdbRect, R.layout.guide_home_bottom2, new MarginInfo(Gravity.BOTTOM | Gravity.LEFT, ViewUtils.dp2px(getActivity(), 40),
                                ViewUtils.dp2px(getActivity(), 65)))
                        .setTouchMode(1);
            } else
            {
                bottomGuide = new Guide(getActivity())
                        .addHighLight(zdbRect, R.layout.guide_home_bottom1, new MarginInfo(Gravity.BOTTOM | Gravity.LEFT, ViewUtils.dp2px(getActivity(), 40),
                                ViewUtils.dp2px(getActivity(), 65)))
                        .setTouchMode(1);
            }

            // The bottom guide appears only after the top one is dismissed, and only if
            // bottomGuide has not been cleared in the meantime.
            topGuide.setOnDismissListener(new OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    if (bottomGuide != null)
                    {
                        bottomGuide.show();
                    }
                }
            });
            // Marked as shown before display, so the guide does not repeat even if it is dismissed
            // early.
            PreferenceManager.put("home_guide", true);
            topGuide.show();
        }
    }

    private void dismissGuide()
    {
        // 存在提示
        if (topGuide != null && topGuide.isShowing())
        {
            // bottomGuide is cleared before the dismiss, so the dismiss listener does not open the
            // bottom guide; the rects are kept in this branch.
            bottomGuide = null;
            topGuide.dismiss();
            topGuide = null;
        } else
        {
            if (bottomGuide != null && bottomGuide.isShowing())
            {
                bottomGuide.dismiss();
                bottomGuide = null;
            }

            // Rects are cleared, so any new guide needs fresh rect events.
            zdbRect = null;
            toolRect = null;
            readerRect = null;
        }
    }

    @Override
    public void onActivityClick(ActivityInfo info)
    {
        // Makes the next onResume reload the activity list.
        activityClicked = true;
        Router.getInstance().open(getActivity(), info.link);

        HashMap<String, String> map = new HashMap<>();
        map.put("id", "1"); //活动封面id
        AnalyManager.getInstance().onEvent(getActivity(), "app-index_21days", map);
    }

    @Override
    public void onActivityFlagClick(ActivityInfo info)
    {
        activityClicked = true;
        HashMap<String, String> map = new HashMap<>();
        // A non-blank link in the activity's data opens that page and is logged with id 2;
        // otherwise the cover link opens and is logged with id 1, as in onActivityClick.
        if (info.data != null && !StringUtils.isBlank(info.data.link))
        {
            Router.getInstance().open(getActivity(), info.data.link);
            map.put("id", "2"); //活动小标签id
        } else
        {
            Router.getInstance().open(getActivity(), info.link);
            map.put("id", "1"); //活动封面id
        }

        AnalyManager.getInstance().onEvent(getActivity(), "app-index_21days", map);
    }
}
