/*
 * Drives a product home list whose item lists the presenter pushes into showList, which fills a
 * header-aware XRecyclerView, while a DropDownMenu filter bar sits under an optional toolbar and
 * works with a PinnedLayout. Adapter positions and RecyclerView positions differ by
 * recyclerView.getHeadViewCount(), and each lookup here converts between the two. Several
 * callbacks rewrite the position field of a trailing ZdbNoMoreVD so that footer fills the space
 * below the list; most of them run deferred through postDelayed. initView must run before showList
 * or any listener fires, since it creates layoutManager and adapter, and setToolBarManager must be
 * called before initView for the toolbar to be wired.
 */
package com.alveza.sixapp.zdb.fragment;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FixedTabIndicator;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.ZdbDataEvent;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.iview.ZdbHomeView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.managers.ToolBarManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.activity.ZdbCommonListActivity;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.CommonRV.IViewData;
import com.alveza.sixapp.ui.widget.XRecyclerView.HeaderHeightListener;
import com.alveza.sixapp.ui.widget.XRecyclerView.PinnedLayout;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.StatusbarUtils;
import com.alveza.sixapp.zdb.ZdbDropMenuController;
import com.alveza.sixapp.zdb.adapter.ZdbHomeAdapter;
import com.alveza.sixapp.zdb.bean.ZdbActivityVD;
import com.alveza.sixapp.zdb.bean.ZdbAdvVD;
import com.alveza.sixapp.zdb.bean.ZdbCommonProductVD;
import com.alveza.sixapp.zdb.bean.ZdbHotProductVD;
import com.alveza.sixapp.zdb.bean.ZdbNoMoreVD;
import com.alveza.sixapp.zdb.presenter.ZdbHomePresenter;

import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("unchecked")
public class ZdbNewFragment<VD extends IViewData> extends NetControlFragment implements ZdbHomeView<VD>, XRecyclerView.LoadingListener {
    private PinnedLayout pinnedLayout ;//顶部固定布局
    private DropDownMenu dropDownMenu ;
    private XRecyclerView recyclerView ;
    private LinearLayoutManager layoutManager ;
    /**
     * Built with this fragment as its view at construction time; onDestroy nulls it, and the
     * deferred footer runnable checks for that before using it.
     */
    private ZdbHomePresenter presenter = new ZdbHomePresenter(this);
    /**
     * Holds item data without header views, so its indexes are RecyclerView positions minus the
     * header count.
     */
    private ZdbHomeAdapter<VD> adapter ;
    private ToolBarManager toolBarManager ;
    /**
     * Turns filter-menu choices into presenter filter calls and reloads menu data on
     * pull-to-refresh.
     */
    private ZdbDropMenuController dropMenuController ;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zdb_new;
    }

    @Override
    protected void initView() {
        pinnedLayout = (PinnedLayout) getContentView().findViewById(R.id.pinned_container);
        pinnedLayout.setPinnedListener(new PinnedLayout.IPinnedListener(){

            @Override
            public void onPinnedChanged(boolean isAttached) {
                // Only the attach transition does anything; detaching leaves the footer as it is.
                if(isAttached){
                    // Maps the last visible RecyclerView row to an adapter index by removing the
                    // header rows.
                    int pos = layoutManager.findLastVisibleItemPosition() - recyclerView.getHeadViewCount() ;
                    if(pos < adapter.getItemCount()){
                        VD item = (VD) adapter.getItem(pos);
                        // Only a ZdbNoMoreVD footer that is not in state 2 is resized here; state
                        // 2 is sized in updateFooterHeight instead.
                        if(! (item instanceof ZdbNoMoreVD) || ((ZdbNoMoreVD) item).state == 2){
                            return ;
                        }

                        View view = layoutManager.findViewByPosition(
                                layoutManager.findLastVisibleItemPosition());
                        // The margin is the visible space from the footer's top to the list
                        // bottom; for example a 1600 px tall list with the footer top at 1000 px
                        // gives 600, and at density 2 the footer position becomes 1600 - 600 =
                        // 1000 px.
                        int margin = recyclerView.getHeight() - view.getTop();
                        // In state 1 the margin is never taken below 60dp, which caps the footer
                        // position at 800dp - 60dp.
                        if(((ZdbNoMoreVD) item).state == 1 && margin < UIUtil.dp(getContext(), 60)){
                            margin = UIUtil.dp(getContext(), 60) ;
                        }
                        ((ZdbNoMoreVD) item).position = UIUtil.dp(getActivity(), 800) - margin ;
                        adapter.updateItem(pos, item);
                    }else{
                        return ;
                    }
                }

            }
        });

        dropDownMenu = (DropDownMenu) getContentView().findViewById(R.id.id_xrk_pinned_view);
        recyclerView = (XRecyclerView) getContentView().findViewById(R.id.id_xrk_pinned_recycleview) ;

        // The first top margin matches getHeaderOffset(true): 44dp plus, on KitKat and later, the
        // status bar height.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dropDownMenu.getLayoutParams();
        int offset  = getResources().getDimensionPixelSize(R.dimen.dp_44);

        if(AndroidUtils.hasKitKat()){
            offset += StatusbarUtils.getStatusBarHeight((Context) getActivity());
        }

        layoutParams.topMargin = offset ;
        dropDownMenu.setLayoutParams(layoutParams);
        dropMenuController = new ZdbDropMenuController();
        // A completed filter passes the period to setFilterValue first and then the age, company
        // and message values to setFilter.
        dropMenuController.attachMenu(dropDownMenu, new ZdbDropMenuController.OnFilterLstener() {
            @Override
            public void onFilterDone(int period, String periodText, String age, String ageText, String companyId, String msg) {
                presenter.setFilterValue(period, periodText);
                presenter.setFilter(ageText, companyId, age, msg);
            }
        });

        // Starts hidden; the only other visibility change in this file is the switch to INVISIBLE
        // in the header-height listener.
        dropDownMenu.setVisibility(View.GONE);
        dropDownMenu.setOnExtClickListener(new FixedTabIndicator.ExtClickListener() {
            @Override
            public void onExtClick(View view) {
                // The extra tab opens the common list only for a logged-in account; otherwise
                // Router.openDefault is opened instead.
                if (AccountManager.getInstance().isLogin()) {
                    openCommonList();
                } else {
                    Router.openDefault(getContext());
                }
            }
        });

        dropDownMenu.setOpenMenuListener(new DropDownMenu.IOpenMenuListener() {
            @Override
            public void onMenuOpenChanged(boolean open,int tab) {
                // Opening or closing a menu scrolls the hot item to sit just below the header
                // offset, which depends on whether the toolbar is shown.
                layoutManager.scrollToPositionWithOffset(presenter.findHotIndex() + recyclerView.getHeadViewCount(), getHeaderOffset(toolBarManager != null && toolBarManager.isShown()));
                if (toolBarManager != null) {
                    toolBarManager.updateTitleBarAlpha(1.0f);//打开下滑菜单，则时刻漏出页头
                }
            }
        });

        // layoutManager is first assigned here; the listeners set above only read it when they
        // fire later.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(getActivity()));
        ((XRecyclerView)recyclerView).setLoadingListener(this);
        // The adapter starts with no data until showList supplies a list.
        recyclerView.setAdapter(adapter = new ZdbHomeAdapter<>(getActivity(), null));

        // Started only after the adapter and layout manager exist, so any view callback it
        // triggers can find them.
        presenter.onStart();

        // The toolbar is hooked to the list only if setToolBarManager was called before initView.
        if(toolBarManager!=null){
            toolBarManager.setRecyclerView(((XRecyclerView)recyclerView));
            toolBarManager.init();
        }
        super.initView();
    }

    public void setToolBarManager(ToolBarManager toolBarManager) {
        this.toolBarManager = toolBarManager;
    }

    /**
     * Puts a last-visible footer that is in state 1 back to state 0 and redraws the whole list.
     */
    private void resetNoMoreState(){
        if(!isAdded() || recyclerView == null){
            return ;
        }

        int pos = layoutManager.findLastVisibleItemPosition() - recyclerView.getHeadViewCount() ;
        // The range check covers a negative index when only header rows are visible and an index
        // past the data.
        if(pos < 0 || pos >= adapter.getItemCount()){
            return ;
        }

        VD item = (VD) adapter.getItem(pos);

        if(item instanceof ZdbNoMoreVD){
            if(((ZdbNoMoreVD) item).state == 1){
                ((ZdbNoMoreVD) item).state = 0 ;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void loadData() {
        // Both kinds of presenter request are issued on first load, the true one first.
        presenter.requestData(true);
        presenter.requestData(false);
    }

    @Override
    public void showList(List<VD> list, boolean hasNext) {
        // The toolbar state is settled first because it moves the menu and pinned layout before
        // the new items are laid out.
        updateToolBarState(list);
        // Products are numbered before setData so the adapter binds items whose index is already
        // set.
        assignProductIndex(list);

        adapter.setData(list);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
        // Load-more stays enabled only while the presenter reports another page.
        recyclerView.setLoadingMoreEnabled(hasNext);

        // With no further page, the trailing footer is resized to fill the space left below the
        // list.
        if(!hasNext) // no load more
            updateFooterHeight();

        //首次加载数据时，同步位
        if(pinnedLayout != null && presenter != null && recyclerView != null){
            // The pinned position is set only once, from the first list, to the hot item's
            // RecyclerView position; later lists keep it.
            if(pinnedLayout.getPinnedPosition() == -1){
                pinnedLayout.setPinnedPosition(presenter.findHotIndex() + recyclerView.getHeadViewCount());
            }
        }

        //一旦设置数据，就重置 NoMore到全局状态
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Run through a zero-delay post so the reset reads the last visible position on a
                // later main-thread turn instead of inside showList.
                resetNoMoreState();
            }
        }, 0);
    }

    /**
     * Shows the toolbar when the list starts with an advert or activity item and moves the menu
     * and pinned layout only when that shown state changes.
     */
    private void updateToolBarState(List<VD> list) {
        if(toolBarManager!=null) {

            boolean old = toolBarManager.isShown();

            // An empty or null list, or any other first item type, hides the toolbar.
            if(list != null && !list.isEmpty() && (list.get(0) instanceof ZdbAdvVD || list.get(0) instanceof ZdbActivityVD)) {
                toolBarManager.setShown(true);
            } else {
                toolBarManager.setShown(false);
            }

            if(old!= toolBarManager.isShown()) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dropDownMenu.getLayoutParams();
                // The menu gets the full header offset when the toolbar is shown and 0 when it is
                // hidden.
                layoutParams.topMargin = getHeaderOffset(toolBarManager.isShown());
                dropDownMenu.setLayoutParams(layoutParams);

                pinnedLayout.setTopY(layoutParams.topMargin);

                RelativeLayout.LayoutParams frameLayoutParams = (RelativeLayout.LayoutParams) pinnedLayout.getLayoutParams();
                // The pinned layout takes the opposite offset, so with the toolbar shown its
                // margin is 0 and with it hidden it gets the full header height.
                frameLayoutParams.topMargin = getHeaderOffset(!toolBarManager.isShown());
                pinnedLayout.setLayoutParams(frameLayoutParams);

                // Each change of shown state installs a new listener, replacing the one set
                // before.
                toolBarManager.setHeaderHeightListener(new HeaderHeightListener() {
                    @Override
                    public void onHeaderHeightChanged(int height) {
                        if (!toolBarManager.isShown() && height > 0) {
                            dropDownMenu.setVisibility(View.INVISIBLE);//等高度初始化后显示，避免出现dropdownmenu跑到页头
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns 0 when the toolbar is hidden; otherwise 44dp plus the status bar on KitKat and
     * later, for example 132 px plus a 72 px bar gives 204 px.
     */
    private int getHeaderOffset(boolean isToolBarVisible){
        int offset = 0 ;
        if(isToolBarVisible){
            offset = getResources().getDimensionPixelSize(R.dimen.dp_44) ;
            if(AndroidUtils.hasKitKat()){
                offset += StatusbarUtils.getStatusBarHeight((Context) getActivity());
            }
        }

        return offset ;
    }

    /**
     * Waits 100 ms so the list has laid out the new data, then sets the footer's position from the
     * visible rows.
     */
    private void updateFooterHeight(){
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the work if the fragment has lost its activity or been destroyed while the
                // post was pending.
                if(getActivity() == null || presenter == null){
                    return ;
                }

                int offsetHeight = recyclerView.getHeight() ;
                int offsetEndPosition = layoutManager.findLastVisibleItemPosition() ;
                int offsetStartPosition = layoutManager.findFirstVisibleItemPosition() ;
                View v = layoutManager.findViewByPosition(offsetEndPosition);

                // A first visible row that is still a header is treated as adapter index 0.
                int pos = offsetStartPosition - recyclerView.getHeadViewCount();
                if(pos < 0){
                    pos = 0 ;
                }

                if(pos >= adapter.getItemCount()){
                    return;
                }

                // partHidden is true when the top visible item has view type 2 or lies past the
                // hot index, meaning the list has scrolled into its lower part.
                boolean partHidden = adapter.getItem(pos).getViewType() == 2
                        || pos > presenter.findHotIndex() ;

                pos = offsetEndPosition - recyclerView.getHeadViewCount() ;
                // Returns if the last visible row is a header or lies outside the data.
                if(pos < 0 || adapter.getItemCount() <= pos){
                    return ;
                }

                VD item = (VD) adapter.getItem(offsetEndPosition - recyclerView.getHeadViewCount());
                if(item instanceof ZdbNoMoreVD){
                    // A state-2 footer ignores partHidden and takes 800dp minus the list height
                    // plus the tab indicator height.
                    if(((ZdbNoMoreVD) item).state == 2){
                        ((ZdbNoMoreVD) item).position = UIUtil.dp(getActivity(),800) - offsetHeight +
                                dropDownMenu.fixedTabIndicator.getHeight();
                        adapter.updateItem(offsetEndPosition - recyclerView.getHeadViewCount(), item);
                    }else{
                        if(partHidden){
                            // As in the pinned callback, the visible space below the footer's top
                            // is used with a floor of 60dp, giving a position of at most 800dp -
                            // 60dp.
                            int margin = offsetHeight - v.getTop() ;
                            if(margin <= UIUtil.dp(getActivity(), 60)){
                                margin =  UIUtil.dp(getActivity(), 60) ;
                            }
                            ((ZdbNoMoreVD) item).position = UIUtil.dp(getActivity(),800) - margin ;
                            adapter.updateItem(offsetEndPosition - recyclerView.getHeadViewCount(), item);
                        }
                    }
                }else{
                    // When the footer is not on screen, the last adapter item gets a fixed 740dp
                    // position, but only if it is a footer and partHidden holds.
                    item = (VD) adapter.getItem(adapter.getItemCount() - 1);
                    if(partHidden && (item instanceof ZdbNoMoreVD)){
                        ((ZdbNoMoreVD) item).position = UIUtil.dp(getActivity(),740);
                        adapter.updateItem(adapter.getItemCount() - 1, item);
                    }
                }
            }
        }, 100);
    }

    @Override
    public void scrollToPosition(int type, int position) {
        // The caller passes an adapter position, so the header count is added before scrolling
        // that row to the very top.
        position += recyclerView.getHeadViewCount();
        layoutManager.scrollToPositionWithOffset(position,0);
        // The menu tab indicator is switched to the given type so it matches the scrolled section.
        dropDownMenu.fixedTabIndicator.setCurrentPosition(type);
    }

    @Override
    public void showLoadError(int errcode) {
        // The error code is not used; every failure shows the same toast.
        ToastUtils.toastMessage(getContext(),R.string.load_fail);
    }

    @Override
    public void updateRefreshTime() {
        recyclerView.setRefreshTime(System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        // The presenter is stopped and dropped before the base class tears down.
        if (presenter != null) {
            presenter.onDestroy() ;
            presenter = null ;
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats only the false request, not the true one issued by loadData, and
        // reloads the filter menu data.
        presenter.requestData(false);
        dropMenuController.loadMenuData(false);
    }

    @Override
    public void onLoadMore() {
        // Paging is left to the presenter, which answers through showList with its hasNext flag.
        presenter.loadNextPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZdbDataEvent(ZdbDataEvent event){
        // A state-0 event is ignored while isFirstEvent is still true; any other state clears the
        // flag, after which state 0 shows the load error without a retry and state 1 shows
        // content.
        if(event.state != 0 || !isFirstEvent){
            if(event.state == 0){
                LoadHelper.Options options = new LoadHelper.Options(event.code, getLoadController(), true);
                options.setRetryEnabled(false);
                LoadHelper.handleOptions(options) ;
            }else if(event.state == 1){
                showContent() ;
            }

            isFirstEvent = false ;
        }
    }

    // static part of the woven EventTrace join point for openCommonList
    private static JoinPoint.StaticPart openCommonListPointcut = null;

    static {
        // The static join point is built once when the class loads, before any openCommonList
        // call.
        initStaticParts();
    }

    private static void initStaticParts() {
        // Describes openCommonList as a method-execution join point; the values passed are used as
        // they stand.
        Factory factory = new Factory("ZdbNewFragment.java", ZdbNewFragment.class);
        openCommonListPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "openCommonList", "com.alveza.sixapp.zdb.fragment.ZdbNewFragment", "", "", "",
                "void"), 164);
    }

    @EventTrace(value="app-super_common_index", paramsK="type", paramsV="main")
    private void openCommonList(){
        // Each call builds a join point for this instance and hands it to aroundOpenCommonList,
        // which does the tracing and then the real work.
        JoinPoint v = Factory.makeJP(openCommonListPointcut, this, this);
        aroundOpenCommonList(this, v, EventTraceHelper.aspectOf(), (ProceedingJoinPoint)v) ;
    }

    private static final Object aroundOpenCommonList(ZdbNewFragment fragment, JoinPoint v,
                                                     EventTraceHelper aspect, ProceedingJoinPoint join) {
        //EventTrace
        MethodSignature signature = (MethodSignature) join.getSignature();
        Method method = signature.getMethod();
        // The EventTrace event is recorded only when the reflected method carries the annotation,
        // and the trace call sits inside a try block.
        if(method != null && method.isAnnotationPresent(EventTrace.class)){
            try {
                EventTraceHelper.traceEvent(aspect, method, join.getTarget(), join.getArgs());
            }catch(Exception e){
                // tracing errors are ignored
            }
        }

        // The list activity is started whether or not tracing ran or failed, and the around step
        // always returns null.
        startCommonListActivity(fragment, join) ;
        return null;
    }

    private static final void startCommonListActivity(ZdbNewFragment fragment, JoinPoint v){
        ZdbCommonListActivity.start(fragment.getActivity());
    }

    /**
     * Stays true until the first event with a non-zero state arrives; see onZdbDataEvent.
     */
    boolean isFirstEvent = true ;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter is null until initView, so a visibility hint before then is ignored; only
        // becoming visible notifies it.
        if(adapter != null){
            if(isVisibleToUser) {
                adapter.notifyVisible(1);
            }
        }
    }

    /**
     * Numbers hot and common products in list order starting at 1; for example [advert, hot,
     * common, footer, common] gets indexes 1, 2 and 3, and nulls, other types and items without a
     * product use no number.
     */
    private void assignProductIndex(List list) {
        if ((list != null) && (!list.isEmpty())) {
            int id = 1;
            for (Object data:list) {
                if (data == null) {
                    continue;
                }

                if (data instanceof ZdbHotProductVD) {
                    ZdbProduct product = ((ZdbHotProductVD) data).getProduct();
                    if (product != null) {
                        product.index = id++;
                    }
                } else if (data instanceof ZdbCommonProductVD) {
                    ZdbProduct product =((ZdbCommonProductVD) data).getProduct();
                    if (product != null) {
                        product.index = id++;
                    }
                }
            }
        }
    }
}
