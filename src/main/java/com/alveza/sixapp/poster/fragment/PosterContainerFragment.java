/*
 * Hosts the poster category screen: a pull-to-refresh list whose header holds a tab strip and a
 * seven-page pager of category lists, built from cached categories first and rebuilt when the
 * presenter delivers them from the network. loadData reads the launch extras and wires the views;
 * onLoadStart then asks the presenter for templates, hot searches, dialogs and promotions. Results
 * come back through the view callbacks, and bus events either end the refresh spinners or queue a
 * web dialog that onResume shows once. On a network result the pager jumps to the category named
 * by the launch cid, or opens a sub-list screen when that category lies past the sixth tab.
 */
package com.alveza.sixapp.poster.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.data.net.dto.PosterOrMaterialPopupDTO;
import com.alveza.sixapp.interfaces.DialogLevelCallBack;
import com.alveza.sixapp.learn.view.CollapsedHeightRelativeLayout;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.managers.PlanManager;
import com.alveza.sixapp.managers.PosterCacheManager;
import com.alveza.sixapp.poster.bean.PosterTemplate;
import com.alveza.sixapp.poster.event.PosterLoadEvent;
import com.alveza.sixapp.poster.interfaces.IPosterHomeFragmentView;
import com.alveza.sixapp.poster.interfaces.IPosterListActivityView;
import com.alveza.sixapp.poster.interfaces.PosterHomeDialogView;
import com.alveza.sixapp.poster.presenter.PosterHomePresenter;
import com.alveza.sixapp.poster.widget.PosterContainerHeaderView;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.FragmentStatePageAdapter;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerNotAnimAdapter;
import com.alveza.sixapp.ui.dialog.ImageTypeDialog;
import com.alveza.sixapp.ui.dialog.WebDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.MyViewPager;
import com.alveza.sixapp.ui.widget.PagerSlidingTabStrip;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 海报分类列表
 */
public class PosterContainerFragment extends NetControlFragment implements IPosterHomeFragmentView, PosterHomeDialogView, XRecyclerView.LoadingListener {


    /**
     * Load phases a caller can pass; nothing in this class reads them.
     */
    public interface LoadType{
        int LOAD_INIT = 0;
        int LOAD_REFRESH = 1;
        int LOAD_MORE = 2;
        int LOAD_RETRY = 3;
    }

    /**
     * Source of a category list; TYPE_NETWORK alone enables the jump to the launch category in
     * setupPager.
     */
    public interface DataType{
        int TYPE_CACHE = 1;
        int TYPE_PRELOAD = 2;
        int TYPE_NETWORK = 3;
    }

    private PosterHomePresenter presenter;
    /**
     * Index of the template matching cid; stays 0 when no template matches.
     */
    private int currentIndex = 0;
    private IPosterListActivityView activityView;
    private int posterType = DataType.TYPE_PRELOAD;
    private XRecyclerView recyclerView;
    private PosterContainerHeaderView headerView;
    private MyViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private int cid;
    private int scid;
    private String subListTitle;
    private int categoryCode;
    private List<PosterTemplate> templates;
    private FragmentStatePageAdapter pageAdapter;
    private String outerChannel;
    /**
     * Set by a dialog event and consumed by the next onResume, so the dialog appears once, when
     * the screen is visible.
     */
    private boolean showDialogOnResume = false;
    private String dialogUrl = null;

    /**
     * Six category tabs plus one "more" tab; also divides the window width for tab sizing.
     */
    private final int pageCount = 7;
    boolean firstLoad = true;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_poster_home;
    }

    private void updateHeader(List<PosterTemplate> templates){
        if(headerView != null) {
            headerView.setData(templates);
        }
    }

    @Override
    protected void loadData() {
        // Extras come from the host activity's intent, while the outer channel comes from the
        // fragment arguments.
        String cidString = null, scidString = null, typeString = null;
        if (getActivity() != null && getActivity().getIntent() != null) {
            cidString = getActivity().getIntent().getStringExtra("cid");
            scidString = getActivity().getIntent().getStringExtra("scid");
            typeString = getActivity().getIntent().getStringExtra("type");
        }
        if (getArguments() != null) {
            outerChannel = getArguments().getString("outer_channel");
        }
        // Only the exact string "1" selects network data; a missing or other value falls back to
        // preload.
        if (StringUtils.isEmpty(typeString) || !typeString.equals("1")) {
            posterType = DataType.TYPE_PRELOAD;
        } else {
            posterType = DataType.TYPE_NETWORK;
        }

        // A malformed number leaves cid or scid at its previous value instead of failing the load.
        try {
            if (StringUtils.isNotEmpty(cidString)) {
                cid = Integer.parseInt(cidString);
            }

            if (StringUtils.isNotEmpty(scidString)) {
                scid = Integer.parseInt(scidString);
            }
        } catch (Exception e) {
        }

        recyclerView = getRootView().findViewById(R.id.mHeaderXRcyv);
        viewPager = getRootView().findViewById(R.id.vp_posters);
        tabStrip = (PagerSlidingTabStrip) getRootView().findViewById(R.id.indicator_tabs);

        CollapsedHeightRelativeLayout headerLayout = getRootView().findViewById(R.id.collapsed_height_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new MyBaseRecyclerNotAnimAdapter());
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setShowFooterWhenNoMore(false);
        recyclerView.setLoadingListener(this);
        recyclerView.setPullRefreshEnabled(true);

        headerView = new PosterContainerHeaderView(getContext());
        recyclerView.addHeaderView(headerView);

        // The presenter keeps the activity view given here, so setActivityView must be called
        // before this runs.
        presenter = new PosterHomePresenter(this, activityView, 2);
        presenter.setPosterType(posterType);

        // Cached categories fill the pager at once; if the cache is empty, setupPager returns and
        // the pager stays empty until the network result.
        templates = PosterCacheManager.getInstance().loadCategories(posterType);
        setupPager(templates, DataType.TYPE_CACHE);

        // The same 35dp limit serves as the collapsing header offset and the pager height limit,
        // so both collapse to the same tab-strip height.
        int collapsedHeight = ViewUtils.dip2px(getContext(), 35.0F);
        headerLayout.setOffset(collapsedHeight);
        viewPager.setHightLimit(collapsedHeight);

        // A width of 0 or less falls back to the list width, which may still be 0 before layout.
        // For example, 1080px wide gives a tab max width of 1080 / 7 = 154px.
        int width = AndroidUtils.getWindowWidth(getContext());
        if (width <= 0) {
            width = recyclerView.getWidth();
        }

        tabStrip.setTabMaxWidth(width / pageCount);

    }

    @Override
    protected void onLoadStart() {
        presenter.loadSearchHot(PlanManager.getPlanManager().getCompany().id);
        presenter.loadTemplates();
        presenter.showHomeDialog();
        // Ends by refreshing the visible page and the promotions, as a pull-to-refresh does.
        onRefresh();
    }

    /**
     * Clears the launch category so later pager rebuilds don't jump again and new pages get scid
     * -1.
     */
    public void resetIndexes(){
        cid = -1;
        scid = -1;
    }

    @Override
    public void showTemplates(List<PosterTemplate> templates) {
        // Network templates are cached before rebuilding, so the next launch or a later load error
        // can show them.
        showContent2();
        PosterCacheManager.getInstance().saveCategories(posterType, templates);
        this.templates = templates;
        setupPager(templates, DataType.TYPE_NETWORK);
        updateHeader(templates);
    }

    @Override
    public void showLoadError(String msg) {
        // On failure the cached categories are shown if any exist; otherwise the load controller
        // shows the error message.
        templates = PosterCacheManager.getInstance().loadCategories(posterType);
        if(templates != null && !templates.isEmpty()) {
            showContent2();
            setupPager(templates, DataType.TYPE_CACHE);
            updateHeader(templates);
        }else{
            LoadHelper.handleOptions(new LoadHelper.Options(msg, getLoadController(), true).setUseEmptyState(false));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pageAdapter != null) {
            // The adapter's child fragments belong to the view, so they are released with it; the
            // presenter lives until onDestroy.
            pageAdapter.releaseFragments();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadEvent(PosterLoadEvent event) {
        switch (event.type) {
            case PosterLoadEvent.TYPE_COMPLETE:
                // One completion event stops both the pull-refresh and load-more indicators.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                break;
            case PosterLoadEvent.TYPE_REFRESH_TIME:
                recyclerView.setRefreshTime(event.refreshTime);
                break;
            case PosterLoadEvent.TYPE_DIALOG:
                presenter.loadPromotion();  //去加载是否有弹出窗
                // With code 1 the URL is held until onResume rather than shown at once.
                if(event.code==1){    //有展示的
                    showDialogOnResume=true;
                    dialogUrl=event.message;
                }
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        presenter.loadPromotion();  //去加载是否有弹出窗
        presenter.loadCustomRemind();
    }


    @Override
    public void onRefresh() {
        // Forwards the pull to the visible category page when that page handles refreshes itself.
        if (pageAdapter != null && pageAdapter.getCurrentFragment() instanceof  XRecyclerView.LoadingListener) {
            ((XRecyclerView.LoadingListener)pageAdapter.getCurrentFragment()).onRefresh();
        }
        presenter.loadPromotion();  //去加载是否有弹出窗
        presenter.loadCustomRemind();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(showDialogOnResume){
            showDialogOnResume=false;
            if(StringUtils.isNotEmpty(dialogUrl)){
                WebDialog.launch(getContext(), dialogUrl, "海报列表", "打卡提示弹窗"); //接受参数是url
                dialogUrl=null;
            }
        }
        if (presenter != null) {
            presenter.nextInputWord();
        }
    }

    public void setActivityView(IPosterListActivityView activityView) {
        this.activityView = activityView;
    }

    /**
     * Builds a new adapter on every call, discarding page fragments from the previous list.
     */
    public void setupPager(List<PosterTemplate> templates, int dataType){
        if(templates == null || templates.isEmpty()) {
            return;
        }

        // When several templates share the code, the last match wins.
        if (dataType == DataType.TYPE_NETWORK) {
            for (PosterTemplate template : templates) {
                if (template.code == cid) {
                    categoryCode = template.parentCode;
                    currentIndex = templates.indexOf(template);
                    subListTitle = template.title;
                }
            }
        }
        pageAdapter = new FragmentStatePageAdapter(getChildFragmentManager()) {
            @Override
            @NonNull
            public Fragment getItem(int position) {
                if (position < 6) {//前6页列表页，最后一页：更多
                    PosterTemplate template = templates.get(position);
                    return PosterFragment.newInstance(dataType, template.title, template.parentCode, template.code, outerChannel,1, scid);
                } else {
                    // The more page lists every template from index 6 onward; it is empty when
                    // exactly six templates are present.
                    return PosterMoreFragment.newInstance("更多", templates.subList(6, templates.size()), outerChannel);
                }

            }

            @Override
            public int getCount() {
                return pageCount;
            }
        };
        // Keeps one neighbouring page alive on each side of the current one.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pageAdapter);
        tabStrip.setViewPager(viewPager);
        headerView.setViewPager(viewPager);
        if(dataType == DataType.TYPE_NETWORK) {
            // Half a second after any page change the launch indexes are cleared, so the first
            // selection keeps them long enough for that page to be created.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    TaskExecutor.scheduleTask(500L, () -> {
                        resetIndexes();
                    });
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });


            // Indexes 0 to 5 are ordinary tabs; index 6 or more, e.g. a match at index 8, opens
            // the sub-list screen for that category instead of selecting a tab.
            if (currentIndex < pageCount-1) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(Math.max(currentIndex, 0));
                }
            } else {
                Router.forUrl(getActivity(), RouterConstants.buildUri("post/subList"))
                        .withString("outer_channel", outerChannel)
                        .withInt("category_code", categoryCode)
                        .withInt("sub_category_code", cid)
                        .withInt("scid", scid)
                        .withString("sub_list_title", subListTitle)
                        .navigate();
            }
        }
    }

    @Override
    public void showPopup(PosterOrMaterialPopupDTO.PosterOrMaterialPopup popupDTO, DialogLevelCallBack dialogLevelCallBack) {
        if(popupDTO == null) {
            return;
        }
        switch (popupDTO.type) {
            //图片
            case "img":
                // An image popup without an image URL returns here and so skips the exposure
                // report below.
                if(StringUtils.isEmpty(popupDTO.imgUrl)) {
                    return;
                }

                ImageTypeDialog imageDialog = new ImageTypeDialog(getActivity());
                imageDialog.setOnDismissListener(dialog -> {
                    if(dialogLevelCallBack != null)
                        dialogLevelCallBack.onDialogDismiss();
                });
                imageDialog.setType(4);
                imageDialog.show(popupDTO.id, popupDTO.title, popupDTO.imgUrl, URLUtil.appendParam(popupDTO.linkUrl, "outer_channel", "1001001007", false));
                break;
            case "web":
                // The request code identifies this dialog's result when it returns to the host
                // activity.
                WebDialog.launchForResult(getActivity(), URLUtil.appendParam(popupDTO.linkUrl, "outer_channel", "1001001007", false), "海报列表", "活动弹窗", 31415926);
                break;
        }
        // Also runs for a type that matches neither case, which shows no dialog.
        SensorAnalyUtils.analySensorExposureWithSource(false, popupDTO.id, null, null, popupDTO.linkUrl, null, null, "海报列表", "活动弹窗", popupDTO.title);
    }

    @Override
    public void showPopupUrl(String url) {
        WebDialog.launch(getContext(), url, "海报列表", "问卷调查");
        // The display time is saved after launching, so the presenter can space out later survey
        // popups.
        presenter.saveLastDisplayTime();
    }

    public void onDialogDismissed() {

    }

}
