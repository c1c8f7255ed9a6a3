/*
 * Drives the "me" tab: a pull-to-refresh list whose headers are a member summary view and a
 * load-state view, followed by menu rows built from server-supplied modules, with an optional
 * activity, license or banner row and a floating ticket view. initView builds the list and then
 * creates the presenter. That runs a first pass with hitDb and force set, then a second pass
 * without them. loadData starts the menu, ad, ticket and activity fetches on background executors,
 * waits for all of them, and assembles the rows on the UI thread. EventBus handlers and lifecycle
 * callbacks update the header, badges and list afterwards, and skipNextResume keeps the first
 * onResume from loading a third time.
 */
package com.alveza.sixapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.InfoUpdateEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeAccumulatedEvent;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeNewFeatureEvent;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeNewVersionEvent;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeUneffectiveEvent;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeWithdrawEvent;
import com.alveza.sixapp.controller.event.UserProfitEvent;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.data.net.dto.AuthenticatedDTO;
import com.alveza.sixapp.data.net.dto.InfoBanner;
import com.alveza.sixapp.data.net.dto.InfoModulesDTO;
import com.alveza.sixapp.data.net.dto.MeActiveDTO;
import com.alveza.sixapp.data.net.dto.MemberStatisticsDTO;
import com.alveza.sixapp.data.net.dto.NewRegisterTicketDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ConfigStore;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.entity.AppConfig.AppSkinsDTO;
import com.alveza.sixapp.entity.InfoDoubleMenus;
import com.alveza.sixapp.entity.InfoGridMenus;
import com.alveza.sixapp.entity.InfoMenu;
import com.alveza.sixapp.entity.InfoModule;
import com.alveza.sixapp.interfaces.IMainTabPage;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.loadControll.DefaultLoadController;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.presenter.MainPresenter;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.activity.MainActivity;
import com.alveza.sixapp.ui.activity.SettingActivity;
import com.alveza.sixapp.ui.adapter.MeMenuAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.interfaces.INewRegisterTicketPresenter;
import com.alveza.sixapp.ui.interfaces.INewRegisterTicketView;
import com.alveza.sixapp.ui.presenter.NewRegisterTicketPresenter;
import com.alveza.sixapp.ui.widget.Biz.InfoHeadView;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.TicketView.TicketFloatView;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.StatusbarUtils;
import com.alveza.sixapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the list's pull-refresh listener, as a main tab page, and as the view side of the
 * new-register-ticket presenter, which receives this fragment in its constructor.
 */
public class InfoFragment extends BaseFragment implements XRecyclerView.LoadingListener, IMainTabPage, INewRegisterTicketView {

    private XRecyclerView     recyclerView;
    private MeMenuAdapter     menuAdapter;
    private TextView          settingText;
    private ImageView         newSettingIcon;
    private InfoHeadView      headView;
    private FrescoImageView   titleBarBackground;
    private ImageView         leftButton;
    /**
     * Created once by initLoadController, which returns early when it already exists. Its view
     * becomes the list's second header, after headView.
     */
    private DefaultLoadController loadController;

    private INewRegisterTicketPresenter registerTicketPresenter;
    private TicketFloatView             ticketFloatView;

    /**
     * Starts true because initPresenter already loads everything during initView. Only the first
     * onResume is skipped; the flag stays false afterwards, so every later resume reloads.
     */
    private boolean skipNextResume = true;
    private FastScrollLinearLayoutManager layoutManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info;
    }

    @Override
    protected void initView() {
        // Must run before bindListeners and initPresenter, which use recyclerView, settingText and
        // menuAdapter created here.
        initRecyclerView();
        findTopViews();
        bindListeners();
        initPresenter();
        // Applies the skin 100 ms later on the UI thread. applyTopBarSkin checks the activity
        // again, since it may be finishing by then.
        TaskExecutor.scheduleTaskOnUiThread(100L, this::applyTopBarSkin);
    }

    @Override
    public boolean isTabEnabled() {
        return true;
    }

    @Override
    public void selectTab(int page) {

    }

    /**
     * Groups modules into adapter rows. Modules with code "member" or "money" are merged into one
     * InfoDoubleMenus, and "service" modules go into one InfoGridMenus. Menus of every other
     * module are flattened, in module order, after those two. Example: [member(2 menus),
     * service(3), wallet(1)] becomes [InfoDoubleMenus with 2, InfoGridMenus with 3, wallet's
     * InfoMenu]. A null or empty input returns an empty list. Null modules and modules with no
     * menus are skipped.
     */
    public static List buildMenuItems(List<InfoModule> modules) {
        List list = new ArrayList();
        if (modules == null || modules.isEmpty()) {
            return list;
        }

        InfoDoubleMenus topMenus = new InfoDoubleMenus();
        InfoGridMenus gridMenus = new InfoGridMenus();

        List menus = new ArrayList();
        List otherMenus = new ArrayList();

        for (InfoModule infoModule : modules) {
            if (infoModule == null || infoModule.menus == null || infoModule.menus.isEmpty()) {
                continue;
            }

            if ("member".equals(infoModule.code)) {
                // addAll keeps any null entries inside member and money lists. extractMenus and
                // extractMenuTitles drop them later.
                topMenus.menus.addAll(infoModule.menus);
            } else if ("money".equals(infoModule.code)) {
                topMenus.menus.addAll(infoModule.menus);
            } else if ("service".equals(infoModule.code)) {
                gridMenus.menus.addAll(infoModule.menus);
            } else {
                for (InfoMenu infoMenu : infoModule.menus) {
                    if (infoMenu == null) {
                        continue;
                    }
                    // Writes into the caller's InfoMenu objects. loadData calls this method twice
                    // on the same modules, which just stamps the same code and title again.
                    infoMenu.moduleCode = infoModule.code;
                    infoMenu.moduleTitle = infoModule.title;
                    otherMenus.add(infoMenu);
                }
            }


        }

        if (!topMenus.menus.isEmpty()) {
            list.add(topMenus);
        }

        if (!gridMenus.menus.isEmpty()) {
            list.add(gridMenus);
        }

        if (!menus.isEmpty()) {
            list.add("");
            list.addAll(menus);
        }

        if (!otherMenus.isEmpty()) {
            list.addAll(otherMenus);
        }

        return list;
    }

    /**
     * Creates the presenter only once. Two loads follow: refreshAll with force and hitDb set, then
     * a plain network pass that also passes checkNewFeature = true to the adapter's web reload
     * flag.
     */
    protected void initPresenter() {
        if (registerTicketPresenter == null) {
            registerTicketPresenter = new NewRegisterTicketPresenter(this);
            registerTicketPresenter.onCreate();
        }
        menuAdapter.setPresenter(registerTicketPresenter);

        NoticeManager.refreshNotices("new_version", "big_day");

        refreshAll();

        loadMemberStatistics(false);
        loadData(false, true);
    }

    /**
     * Notices are refreshed even when logged out. The statistics fetch runs only when logged in
     * and the header exists, and force both selects the executor and is passed to getMemberStatis.
     */
    public void loadMemberStatistics(boolean force) {
        NoticeManager.refreshNotices("wallet_uneffective", "wallet_withdraw", "wallet_accumulated");

        if (!AccountManager.getInstance().isLoggedIn() || headView == null) {
            return;
        }

        //获取会员统计数据
        Task.call(() -> {
                    return ServiceManager.fetchService(UserStore.class).getMemberStatis(force);
                }, TaskExecutor.getBGThreadPoolExecutor(force))
                .continueWith((task) -> {
                    if (headView == null) { // fault tolerance
                        return null;
                    }

                    // In bolts, a faulted task also counts as completed and returns a null result,
                    // so a failed fetch reaches the else branch and clears the header data, just
                    // as a cancelled one does.
                    MemberStatisticsDTO memberStatisticsDTO = task.getResult();
                    if (task.isCancelled()) {
                        headView.setData(null);
                    } else if (task.isCompleted()) {
                        boolean memberReady = memberStatisticsDTO != null && memberStatisticsDTO.data != null;
                        headView.setData(memberReady ? memberStatisticsDTO.data : null);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    protected void initRecyclerView() {
        settingText = (TextView) getRootView().findViewById(R.id.tv_setting);
        newSettingIcon = (ImageView) getRootView().findViewById(R.id.iv_new_setting);

        // headView is added as the first header; the load-state view is added second in
        // initLoadController, so it sits between the member summary and the menu rows.
        headView = new InfoHeadView(getActivity());
        ticketFloatView = (TicketFloatView) getRootView().findViewById(R.id.v_ticket_float);
        ticketFloatView.setAspectRatio(6.25f);
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        recyclerView.addHeaderView(headView);
        recyclerView.setPullRefreshEnabled(true);
        // Only pull-to-refresh is used. setNoMore(true) in loadData also keeps the footer from
        // offering more pages.
        recyclerView.setLoadingMoreEnabled(false);

        layoutManager = new FastScrollLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFooterWithText("");
        recyclerView.setFootViewHeight(getResources().getDimensionPixelOffset(R.dimen.dp_25));

        initLoadController();

        menuAdapter = new MeMenuAdapter(getActivity());
        recyclerView.setAdapter(menuAdapter);
        View placeHolder = getRootView().findViewById(R.id.view_placeholder);
        // The placeholder takes the status bar's height so the top bar content starts below it.
        ViewUtils.setHeight(placeHolder, StatusbarUtils.getStatusBarHeight((Context) getActivity()));
    }

    /**
     * Sizes the load-state header so it can either collapse to zero height or fill the screen
     * below the header area while progress or error content is shown.
     */
    private void initLoadController() {
        if (loadController != null) {
            return;
        }

        loadController = new DefaultLoadController(getContext(), true);

        ViewGroup.LayoutParams lp = loadController.getView().getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        loadController.getView().setLayoutParams(lp);
        recyclerView.addHeaderView(loadController.getView());

        // Height left under the header area. Example: window 2000 px, dp_240 = 720 px, status bar
        // 72 px on KitKat and later, giving 2000 − 720 − 72 = 1208 px. Before KitKat the status
        // bar is not subtracted.
        int topBarHeight = AndroidUtils.getWindowHeight(getContext()) - getResources().getDimensionPixelSize(R.dimen.dp_240) - (AndroidUtils.hasKitKat() ? StatusbarUtils.getStatusBarHeight((Context) getActivity()) : 0);

        // State 0 collapses the view. State 1 collapses it only when the adapter already has rows;
        // with no rows it keeps full height so the progress stays visible. Any other state uses
        // full height.
        loadController.setStateChangeListener((state, o) -> {
            if (state == 0) {
                ViewUtils.setHeight(loadController.getView(), 0);
            } else if (state == 1) {
                boolean hasData = !menuAdapter.isEmpty();
                ViewUtils.setHeight(loadController.getView(), hasData ? 0 : topBarHeight);
                if (hasData) {
                    loadController.setDisplayed(false);
                }

                // A state-1 change with a null payload starts a full refresh. loadData sets state
                // 1 with a non-null string payload instead.
                if (o == null) {
                    onRefresh();
                }
            } else {
                ViewUtils.setHeight(loadController.getView(), topBarHeight);
            }
        });
    }

    private void findTopViews() {
        titleBarBackground = (FrescoImageView) getRootView().findViewById(R.id.title_bar_bg);
        leftButton = (ImageView) getRootView().findViewById(R.id.btn_left);
        settingText = (TextView) getRootView().findViewById(R.id.tv_setting);
    }

    /**
     * The skin background is shown only when the user is authenticated and appSkins, its home
     * entry and the cached top image are all present. Otherwise the background URL is null, and
     * the message icon and setting text use their dark variants. White variants need both a ready
     * skin and isTopIconWhite.
     */
    private void applyTopBarSkin() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        final AppSkinsDTO appSkinsDTO = GlobalVariable.appSkins;
        boolean isSkinReady = GlobalVariable.isAuthenticated
                && appSkinsDTO != null
                && appSkinsDTO.home != null
                && appSkinsDTO.isTopBgCached();
        boolean isWhiteIcon = isSkinReady && appSkinsDTO.isTopIconWhite();
        titleBarBackground.loadUrl(isSkinReady ? appSkinsDTO.home.top_pic : null);
        leftButton.setImageResource(isWhiteIcon ? R.drawable.nav_icon_message_white : R.drawable.nav_icon_message);
        settingText.setTextColor(ContextCompat.getColor(getActivity(), isWhiteIcon ? R.color.white : R.color.text_low_black));
    }

    private void bindListeners() {
        settingText.setOnClickListener(this);
        recyclerView.setLoadingListener(this);

        // Pauses Fresco image loading while a fling settles and resumes it once the list is idle.
        // Dragging leaves the pipeline in whatever state it was in.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Fresco.getImagePipeline().resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Fresco.getImagePipeline().pause();
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @EventTrace("app-owner-set")
    public void openSetting() {
        getContext().startActivity(new Intent(getContext(), SettingActivity.class));
    }

    /**
     * Flattens adapter rows into the InfoMenu items they hold, keeping order and duplicates. It
     * accepts raw Lists, single InfoMenu rows, InfoDoubleMenus and InfoGridMenus. Any other row
     * type, such as the banner, activity or license rows, is ignored, as are null menus and menus
     * with an empty title. Elements of a nested List are cast to InfoMenu, so such lists may hold
     * only InfoMenu or null.
     */
    public static List<InfoMenu> extractMenus(List list) {
        List<InfoMenu> menuList = new ArrayList();
        for (Object item : list) {
            if (item instanceof List) {
                List moduleItems = (List) item;
                if (moduleItems.size() > 0) {
                    for (InfoMenu infoMenu : (List<InfoMenu>) moduleItems) {
                        if (infoMenu != null && !StringUtils.isEmpty(infoMenu.title)) {
                            menuList.add(infoMenu);
                        }
                    }
                }
            } else if (item instanceof InfoMenu) {
                if (StringUtils.isEmpty(((InfoMenu) item).title)) {
                    continue;
                }
                menuList.add((InfoMenu) item);
            } else if (item instanceof InfoDoubleMenus) {
                InfoDoubleMenus model = (InfoDoubleMenus) item;
                if (model.menus != null && !model.menus.isEmpty()) {
                    for (InfoMenu infoMenu : model.menus) {
                        if (infoMenu == null || StringUtils.isEmpty(infoMenu.title)) {
                            continue;
                        }
                        menuList.add(infoMenu);
                    }
                }
            } else if (item instanceof InfoGridMenus) {
                InfoGridMenus model = (InfoGridMenus) item;
                if (model.menus != null && !model.menus.isEmpty()) {
                    for (InfoMenu infoMenu : model.menus) {
                        if (infoMenu == null || StringUtils.isEmpty(infoMenu.title)) {
                            continue;
                        }
                        menuList.add(infoMenu);
                    }
                }
            }
        }
        return menuList;
    }

    /**
     * Walks rows exactly like extractMenus but collects the titles. NoticeManager.loadMeMenus
     * receives this list both after a load and on a new-feature notice.
     */
    public static List<String> extractMenuTitles(List list) {
        List<String> entities = new ArrayList();
        for (Object item : list) {
            if (item instanceof List) {
                List moduleItems = (List) item;
                if (moduleItems.size() > 0) {
                    for (InfoMenu infoMenu : (List<InfoMenu>) moduleItems) {
                        if (infoMenu != null && !StringUtils.isEmpty(infoMenu.title)) {
                            entities.add(infoMenu.title);
                        }
                    }
                }
            } else if (item instanceof InfoMenu) {
                if (StringUtils.isEmpty(((InfoMenu) item).title)) {
                    continue;
                }
                entities.add(((InfoMenu) item).title);
            } else if (item instanceof InfoDoubleMenus) {
                InfoDoubleMenus module = (InfoDoubleMenus) item;
                if (module.menus != null && !module.menus.isEmpty()) {
                    for (InfoMenu infoMenu : module.menus) {
                        if (infoMenu == null || StringUtils.isEmpty(infoMenu.title)) {
                            continue;
                        }
                        entities.add(infoMenu.title);
                    }
                }
            } else if (item instanceof InfoGridMenus) {
                InfoGridMenus infoGridMenus = (InfoGridMenus) item;
                if (infoGridMenus.menus != null && !infoGridMenus.menus.isEmpty()) {
                    for (InfoMenu infoMenu : infoGridMenus.menus) {
                        if (infoMenu == null || StringUtils.isEmpty(infoMenu.title)) {
                            continue;
                        }
                        entities.add(infoMenu.title);
                    }
                }
            }
        }
        return entities;
    }

    /**
     * hitDb is passed to the menu and ad fetches and also selects the executor. When hitDb is
     * false, the ticket result is the one allowed to change the ticket UI. checkNewFeature only
     * sets the adapter's web reload flag when an activity row is shown.
     */
    public void loadData(boolean hitDb, boolean checkNewFeature) {
        boolean delayLoadTicket = false;
        loadController.setStateAndData(1, "just_show_progress");

        Task<InfoModulesDTO> taskMenus = Task.<InfoModulesDTO>call(() -> {
            return ServiceManager.fetchService(ConfigStore.class).fetchDynamicMeMenu(hitDb);
        }, TaskExecutor.getBGThreadPoolExecutor(hitDb));

        Task<AdvDto> taskAdv = Task.<AdvDto>call(() -> {
            return ServiceManager.fetchService(ConfigStore.class).fetchInfoAdv(hitDb);
        }, TaskExecutor.getBGThreadPoolExecutor(hitDb));

        // The deleted-ticket flag and the close time are stored per account ssoid. The ticket
        // fetch is skipped once the flag is set or when the float was closed earlier the same day.
        String ticketStatusKey = "request_ticket_delete_status_" + AccountManager.getInstance().getAccount().ssoid;
        Task<NewRegisterTicketDTO> registerTicketDtoTask = null;
        if (AccountManager.getInstance().isLoggedIn() && !PreferenceManager.getBooleanData(ticketStatusKey, false)) {
            long showTime = PreferenceManager.getLongData("me_ticket_close_time_" + AccountManager.getInstance().getAccount().ssoid);
            if (!DateUtils.isSameDay(System.currentTimeMillis(), showTime)) {
                registerTicketDtoTask = Task.<NewRegisterTicketDTO>call(() -> {
                    return ServiceManager.fetchService(UserStore.class).fetchNewRegisterTicket("me");
                }, TaskExecutor.getBGThreadPoolExecutor(hitDb));
                // The ticket task also runs on a hitDb pass, but willLoadTicket is then false, so
                // its result is ignored on that pass.
                delayLoadTicket = !hitDb;
            }
        }

        // Null when logged out, in which case it is left out of whenAll and activeReady stays
        // false.
        Task<MeActiveDTO> activeTask =
                AccountManager.getInstance().isLoggedIn() ? Task.<MeActiveDTO>call(() -> {
                    return ServiceManager.fetchService(UserStore.class).fetchMeActive();
                }, TaskExecutor.getBGThreadPoolExecutor(hitDb)) : null;

        List tasks = new ArrayList();
        tasks.add(taskMenus);
        tasks.add(taskAdv);
        if (registerTicketDtoTask != null) {
            tasks.add(registerTicketDtoTask);
        }
        if (activeTask != null) {
            tasks.add(activeTask);
        }

        final Task<NewRegisterTicketDTO> finalTicketTask = registerTicketDtoTask;
        final boolean willLoadTicket = delayLoadTicket;
        final Task<MeActiveDTO> finalActiveTask = activeTask;
        // The menu, adv, ticket and activity tasks are all awaited here before the rows are built.
        Task.whenAll(tasks).continueWith((task) -> {

            if (getRootView() == null) { // fault tolerance
                return null;
            }

            recyclerView.refreshComplete();
            // Gives the empty view whatever height remains under the member header.
            recyclerView.setEmptyViewHeight(getRootView().getHeight() - headView.getHeight());
            MeActiveDTO activeDto = null;
            if (finalActiveTask != null && !finalActiveTask.isCancelled() && finalActiveTask.isCompleted()) {
                activeDto = finalActiveTask.getResult();
            }
            boolean activeReady = activeDto != null && activeDto.data != null
                    && StringUtils.isNotEmpty(activeDto.data.active_url);

            boolean showTicketInfoCard = false;
            boolean showTicketTipCard = false;
            NewRegisterTicketDTO registerTicketDTO =
                    finalTicketTask != null ? finalTicketTask.getResult() : null;
            // The activity row takes precedence over ticket cards. Tickets are evaluated only when
            // no usable activity exists and this is a pass with hitDb false. popupInfo.type 1 puts
            // the ticket into the in-list banner, and type 2 shows the floating view.
            if (!activeReady && willLoadTicket) {
                boolean isTicketLoaded = finalTicketTask != null
                        && !finalTicketTask.isCancelled()
                        && registerTicketDTO != null
                        && registerTicketDTO.data != null;

                boolean isTicketNoExist = isTicketLoaded && registerTicketDTO.data.deleteStatus == 1;
                //新手券
                showTicketInfoCard = isTicketLoaded && registerTicketDTO.data.popupInfo != null
                        && registerTicketDTO.data.popupInfo.type == 1;
                //悬浮窗
                showTicketTipCard = isTicketLoaded && registerTicketDTO.data.popupInfo != null
                        && registerTicketDTO.data.popupInfo.type == 2;
                // When this block runs, the float is hidden unless type is 2. When the block is
                // skipped, the float keeps its previous visibility.
                showTicketStatus(showTicketTipCard ? View.VISIBLE : View.GONE);

                //新手券不存在
                if (isTicketNoExist) {
                    // Remembers that the ticket no longer exists, so the check at the start of
                    // loadData skips the fetch from then on for this ssoid.
                    PreferenceManager.setData(ticketStatusKey, true);
                }

                if (showTicketTipCard) {
                    showTicketDetail(registerTicketDTO.data.popupInfo);
                }
            }

            // Rows are rebuilt only when the menu task was not cancelled. A failed ad task yields
            // a null result, which makes hasAdv false.
            if (!taskMenus.isCancelled() && taskMenus.isCompleted()) {
                InfoModulesDTO modules = taskMenus.getResult();
                AdvDto advs = taskAdv.getResult();

                boolean hasMenu =
                        modules != null && modules.modules != null && !modules.modules.isEmpty();
                boolean hasAdv =
                        !taskAdv.isCancelled() && advs != null && advs.data != null && !advs.data.isEmpty();

                // Passes a visibility constant; showTicketCount treats it as a flag, not a number.
                showTicketCount(showTicketInfoCard ? View.VISIBLE : View.GONE);
                // When there are no menus, ads, ticket card or activity, the adapter keeps its
                // previous rows.
                if (hasMenu || hasAdv || showTicketInfoCard || activeReady) {
                    String ssoid = AccountManager.getInstance().getAccount().ssoid;
                    recyclerView.setNoMore(true);
                    recyclerView.setRefreshTime(System.currentTimeMillis());
                    List infoModules = null;
                    if (hasMenu) {
                        NoticeManager.getNoticeManager()
                                .loadMeMenus(extractMenuTitles(buildMenuItems(modules.modules)));
                        NoticeManager.refreshNotices("me_new_feature");
                        infoModules = buildMenuItems(modules.modules);
                    }

                    // gridInfoPos is the index of the grid row, or 0 if there is none. Example:
                    // [Double, Grid, menu] gives 1. A license row inserted at 1 moves the grid to
                    // 2 and gridInfoPos to 2, so insertPos becomes 3, just after the grid. For an
                    // empty list, insertPos is min(1, 0) = 0.
                    int gridInfoPos = 0;
                    if (infoModules == null) {
                        infoModules = new ArrayList<>();
                    }

                    for (int i = 0; i < infoModules.size(); i++) {
                        if (infoModules.get(i) instanceof InfoGridMenus) {
                            gridInfoPos = i;
                            break;
                        }
                    }

                    if (AccountManager.getInstance().isLoggedIn()) {
                        AuthenticatedDTO.Data data = GlobalVariable.authenticatedData;
                        // A license row is shown when authenticatedData exists and either of two
                        // cases holds. In the first, hasOrder is 1, the per-ssoid close preference
                        // is 0, and the has-order popup count is missing or 0. In the second,
                        // hasOrder is 0 and the other popup count is missing or 0.
                        boolean isLicenseBusiness = data != null && (
                                //状态隐藏或者可以显示未在冷却期
                                (data.xrkCertificate.hasOrder == 1 && PreferenceManager.getIntData("IS_CLOSE_LICENSE_TIP_PREFIX_" + ssoid) == 0
                                        && (GlobalVariable.popupLimitCounts.get("IS_CLOSE_LICENSE_TIP_HAS_ORDER_LEFT_PREFIX_" + ssoid) == null
                                        || GlobalVariable.popupLimitCounts.get("IS_CLOSE_LICENSE_TIP_HAS_ORDER_LEFT_PREFIX_" + ssoid) == 0))
                                        || (GlobalVariable.authenticatedData.xrkCertificate.hasOrder == 0 &&
                                        (GlobalVariable.popupLimitCounts.get("IS_CLOSE_LICENSE_TIP_PREFIX_" + ssoid) == null
                                                || GlobalVariable.popupLimitCounts.get("IS_CLOSE_LICENSE_TIP_PREFIX_" + ssoid) == 0)));

                        if (isLicenseBusiness) {
                            // Inserted before the grid row. gridInfoPos is advanced so the grid
                            // index stays correct for the banner position.
                            infoModules.add(gridInfoPos, GlobalVariable.authenticatedData);
                            gridInfoPos++;
                        }
                    }

                    // 插入位置不超过列表长度
                    int insertPos = Math.min(gridInfoPos + 1, infoModules.size());

                    //有活动时显示活动
                    if (activeReady) {
                        infoModules.add(insertPos, activeDto.data);
                        menuAdapter.setWebNeedReload(checkNewFeature);
                    }
                    //无活动时显示广告或新手券横幅
                    else if (hasAdv || showTicketInfoCard) {
                        // Combines the ad list and the type-1 ticket info into one banner row. The
                        // row is added only if the banner reports it is not empty.
                        InfoBanner infoBanner = new InfoBanner();
                        if (hasAdv) {
                            infoBanner.advDto = advs;
                        }

                        if (showTicketInfoCard) {
                            infoBanner.ticketInfo = registerTicketDTO.data.popupInfo;
                        }

                        if (!infoBanner.isEmpty()) {
                            infoModules.add(insertPos, infoBanner);
                        }
                    }

                    menuAdapter.replaceItems(infoModules);
                    // Red-dot exposure is reported only for network results, not for the hitDb
                    // pass.
                    if (!hitDb) {
                        showNoticeRedDots();
                    }
                }
            } else if (menuAdapter.isEmpty()) {
                // The menu task failed and nothing was shown before, so the adapter is given null
                // to show its empty state.
                menuAdapter.replaceItems(null);
            }

            if (hitDb && menuAdapter.isEmpty()) { // 若第一次加载时数据库不存在数据，即使点击刷新按钮，也要等待接口返回数据再隐藏状态控制View
                // do nothing
            } else {
                // The load-state view's final state comes from the menu task's outcome and from
                // whether the adapter is still empty. The ad, ticket and activity tasks do not
                // affect it.
                LoadHelper.handleTask(taskMenus, loadController, menuAdapter.isEmpty());
            }

            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void showTicketInfo(NewRegisterTicketDTO.NewRegisterTicketInfo registerTicketInfo) {

    }

    /**
     * popupType "1" is a claimable ticket: tapping starts a claim with saleTaskIds and shows a
     * loading toast, which showTicketMessage or hideTicketLoading dismiss. Any other popupType
     * navigates to info.url, but click tracking is set only for "1" and "2". Tapping does nothing
     * when the needed id or URL is empty. Closing asks the presenter to load the "me" ticket again
     * and hides the float.
     */
    @Override
    public void showTicketDetail(NewRegisterTicketDTO.NewRegisterTicketInfo info) {
        if (info == null || ticketFloatView == null) {
            return;
        }
        ticketFloatView.setData(info.image);
        if ("1".equals(info.popupType)) {
            ticketFloatView.trackClicks("新手券悬浮窗", "我", info.saleTaskIds, "新手券", null);
        } else if ("2".equals(info.popupType)) {
            ticketFloatView.trackClicks("认证引导悬浮窗", "我", null, "悬浮窗", info.url);
        }
        ticketFloatView.setOnCloseListener(v -> {
            if (registerTicketPresenter != null) {
                registerTicketPresenter.loadTicket("me");
            }
            showTicketStatus(View.GONE);
        });
        ticketFloatView.setOnImageListener(v -> {
            if ("1".equals(info.popupType)) {
                if (StringUtils.isEmpty(info.saleTaskIds)) {
                    return;
                }
                if (registerTicketPresenter == null) {
                    return;
                }
                ToastUtil.showLoading(getContext(), "正在领取...");
                registerTicketPresenter.catchNewRegisterTicket(info.saleTaskIds, 12);
            } else {
                if (StringUtils.isEmpty(info.url)) {
                    return;
                }
                Router.forUrl(getContext(), info.url).navigate();
            }
        });
    }

    /**
     * status is a View visibility constant such as VISIBLE or GONE.
     */
    @Override
    public void showTicketStatus(int status) {
        if (ticketFloatView != null) {
            ticketFloatView.setVisibility(status);
        }
    }

    /**
     * Only View.VISIBLE makes the adapter's ticket entry visible; any other value hides it.
     */
    @Override
    public void showTicketCount(int count) {
        if (menuAdapter != null) {
            menuAdapter.setTicketVisible(count == View.VISIBLE);
        }
    }

    /**
     * The message is used as a route URL, after the claim's loading toast is hidden.
     */
    @Override
    public void showTicketMessage(String msg) {
        ToastUtil.hideLoading();
        Router.forUrl(getActivity(), msg).navigate();
    }

    @Override
    public void hideTicketLoading() {
        ToastUtil.hideLoading();
        ToastUtils.toastMessage(getContext(), "领券失败，请稍后重试");
    }

    @Override
    public void onRegisterTicketDismissed() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_setting:
                openSetting();
                break;

            default:
                break;
        }
    }

    /**
     * The title is set before the superclass handles the change, and only when the tab becomes
     * visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            setPageTitle(R.string.tab_me);
        }
        super.onHiddenChanged(hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInfoUpdateEvent(InfoUpdateEvent event) {
        if (headView == null) {
            return;
        }
        headView.updateMemberLevel();
    }

    /**
     * Refreshes profit and statistics but not the menu list, then scrolls to the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        if (AccountManager.getInstance().isLoggedIn()) {
            UserController.getUserProfit();
        }

        this.loadMemberStatistics(false);

        scrollToTop();
    }

    /**
     * Only state 1 reloads the header level and the menu list, with checkNewFeature off. Every
     * state scrolls to the top while the header exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        if (headView == null) {
            return;
        }

        if (event.state == 1) {
            headView.updateMemberLevel();
            loadData(false, false);
        }
        scrollToTop();
    }

    /**
     * Passes the accumulated-wallet notices to the header. Notices are requested by
     * loadMemberStatistics.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeAccumulatedEvent(NoticeAccumulatedEvent event) {
        headView.setAccumulatedNotice(event.accumulatedList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeNewFeatureEvent(NoticeNewFeatureEvent event) {
        if (getRootView() == null) {
            return;
        }

        // Re-registers the titles currently shown and redraws every row so new-feature badges
        // appear.
        if (event.state == 1 && menuAdapter != null) {
            NoticeManager.getNoticeManager().loadMeMenus(extractMenuTitles(menuAdapter.getItems()));
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeNewVersionEvent(NoticeNewVersionEvent event) {
        // INVISIBLE keeps the icon's space, so the setting text does not shift when the badge
        // toggles.
        newSettingIcon.setVisibility(event.count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeUneffectiveEvent(NoticeUneffectiveEvent event) {
        headView.setUneffectiveNotice(event.uneffectiveList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeWithdrawEvent(NoticeWithdrawEvent event) {
        headView.setWithdrawNotice(event.withdrawList);
    }

    /**
     * Runs on pull-to-refresh and when the load-state view enters state 1 with a null payload. It
     * reloads statistics and the list with checkNewFeature on, then posts a request for the
     * license tip status.
     */
    @Override
    public void onRefresh() {
        if (AccountManager.getInstance().isLoggedIn()) {
            UserController.getUserProfit();
        }
        this.loadMemberStatistics(false);
        loadData(false, true);
        EventBus.getDefault().post(new ViewDealEvent(3, "msg_request_license_tips_status"));
    }

    @Override
    public void onResume() {
        super.onResume();

        // fault tolerance
        if (getActivity() != null && isAdded()) {
            ((MainActivity) getActivity()).setTabPageVisible(true);
        }
        // Reports a message red-dot exposure on each resume while MainPresenter has unread
        // messages, including the skipped first resume.
        if (MainPresenter.hasUnread) {
            SensorAnalyUtils.analySensorExposure(false, null, null, null, null, "消息", "我", "红点");
        }

        // need to skip first
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }

        // Later resumes reload everything while logged in, with checkNewFeature off. When logged
        // out, they only report red-dot exposure for the rows already shown.
        if (AccountManager.getInstance().isLoggedIn()) {
            UserController.getUserProfit();
            this.loadMemberStatistics(false);
            loadData(false, false);
        } else {
            showNoticeRedDots();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setPageTitle(R.string.tab_me);
        // The title and page-view event are sent on every start, not only the first.
        analyPageView("我");
    }

    /**
     * State 1 copies the profit data into the account before refreshing the header level. State 3
     * only refreshes the level, and other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserProfitEvent(UserProfitEvent event) {
        if (headView == null) {
            return;
        }

        switch (event.state) {
            case 1: {
                if (event.data != null && event.data.data != null) {
                    AccountManager.getInstance().updateFromProfit(event.data.data);
                    headView.updateMemberLevel();
                }
                break;
            }
            case 3: {
                headView.updateMemberLevel();
                break;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible clears the adapter's web view through refreshAdapter.
            refreshAdapter();
        }
    }

    public void refreshAdapter() {
        menuAdapter.destroyWebView();
    }


    /**
     * Shows the license placeholder at 34 dp or collapses it to 0. The exposure call receives
     * !show as its first argument.
     */
    public void updateLicensePlaceholder(boolean show) {
        if (getRootView() == null) {
            return;
        }

        ViewUtils.setHeight(getRootView().findViewById(R.id.v_license_place_holder),
                show ? getResources().getDimensionPixelSize(R.dimen.dp_34) : 0);

        SensorAnalyUtils.analySensorExposure(!show, null, null, null, null, "产品首页", null, "提示");
    }

    /**
     * The forced, hitDb pass used once from initPresenter, before the plain network pass.
     */
    private void refreshAll() {
        this.loadMemberStatistics(true);
        this.loadData(true, false);
    }

    //红点曝光统计
    private void showNoticeRedDots() {
        // Each title from NoticeManager is reported once, even when several menus share it. A
        // title with no matching menu is not reported.
        if (menuAdapter == null) {
            return;
        }

        List<String> titles = NoticeManager.getNoticeManager().getMeMenuTitles();
        List<InfoMenu> infoMenus = extractMenus(menuAdapter.getItems());
        List<String> itemShowed = new ArrayList<>();
        if (titles == null || titles.isEmpty()) {
            return;
        }

        for (String title : titles) {
            for (InfoMenu menu : infoMenus) {
                if (menu != null && menu.title != null && menu.title.equals(title) && !itemShowed.contains(menu.title)) {
                    itemShowed.add(menu.title);
                    SensorAnalyUtils.analySensorExposure(false, null, menu.descr, null, null, menu.title, "我", "红点");
                }
            }
        }
    }

    /**
     * The body is empty; the SensorsTrace annotations name the page_view event and map the title
     * argument to its parameter.
     */
    @SensorsTrace("page_view")
    private void analyPageView(@SensorsTraceParam("title") String title) {

    }
}
