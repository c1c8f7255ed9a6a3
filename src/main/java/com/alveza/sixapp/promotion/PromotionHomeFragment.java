/*
 * Hosts the promotion home screen: a tabbed pager with one list page per category, plus the user's
 * visiting-card dialog and the recommend-workmate popup. initialize reads the arguments and
 * creates the home and visiting-card presenters. loadData asks the home presenter to load, and it
 * calls back into showCategories, showRecommendWorkmate and showError on the UI thread.
 * Visiting-card results are re-broadcast as a sticky VisitingCardEvent so list pages pick them up,
 * and page switches are reported to analytics through analy$AppClick. The visiting-card dialog
 * field is shared state: it is replaced on every open and checked before each refresh or dismiss.
 */
package com.alveza.sixapp.promotion;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.entity.RecommendWorkmateInfo;
import com.alveza.sixapp.entity.VisitingCard;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.promotion.bean.PromotionCategoriesDTO;
import com.alveza.sixapp.promotion.event.PromotionLoadEvent;
import com.alveza.sixapp.promotion.event.VisitingCardEvent;
import com.alveza.sixapp.promotion.widget.SetVisitingCartDialog;
import com.alveza.sixapp.ui.adapter.FragmentPageAdapter;
import com.alveza.sixapp.ui.dialog.RecommendWorkmateDialog;
import com.alveza.sixapp.ui.dialog.WebDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.MyViewPager;
import com.alveza.sixapp.ui.widget.PagerSlidingTabStrip;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PromotionHomeFragment extends NetControlFragment implements IPromotionHomeView,IPromotionVisitingCardView,SetVisitingCartDialog.VisitingClickListener, XRecyclerView.LoadingListener {
    private MyViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private IPromotionHomePresenter homePresenter;
    private IPromotionVisitingCardPresenter visitingCardPresenter;
    /**
     * Passed unchanged to the home presenter and into every list page's arguments.
     */
    private String type;
    /**
     * Chooses the page selected first; when it matches no valid category, the pager stays on page
     * 0.
     */
    private String categoryId;
    private FragmentPageAdapter pageAdapter;
    private SetVisitingCartDialog visitingCardDialog;
    /**
     * Kept so setupPager can unregister the previous analytics listener before it registers a new
     * one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    protected int getLayoutId() {
        return R.layout.promotion_home_layout;
    }

    @Override
    protected void initialize() {
        // Arguments must be set; "type" and "category_id" may be absent, which leaves those fields
        // null.
        type = getArguments().getString("type");
        categoryId = getArguments().getString("category_id");
        initViews();
        homePresenter = new PromotionHomePresenter(this, type);
        homePresenter.onCreate();
        // onResume, onRefresh and onLoginSuccess use visitingCardPresenter without a null check,
        // so it must be created here.
        visitingCardPresenter = new PromotionVisitingCardPresenter(this);
    }

    @Override
    protected void loadData() {
        // Starts the category, recommend-workmate and questionnaire loads; categories come back
        // through showCategories.
        homePresenter.loadCategories();
    }

    private void initViews() {
        tabStrip = (PagerSlidingTabStrip) getContentView().findViewById(R.id.indicator_tabs);
        viewPager = (MyViewPager) getContentView().findViewById(R.id.vp_posters);
    }

    @Override
    public void showCategories(List<PromotionCategoriesDTO.Category> categories) {
        setupPager(categories);
    }

    @Override
    public void onRefresh() {
        // Forwards pull-to-refresh to the visible page when that page is a LoadingListener, as
        // PromotionListFragment is, then reloads the visiting card.
        if(pageAdapter != null && pageAdapter.getCurrentFragment() instanceof XRecyclerView.LoadingListener){
            XRecyclerView.LoadingListener listener = (XRecyclerView.LoadingListener) pageAdapter.getCurrentFragment();
            listener.onRefresh();
        }

        visitingCardPresenter.loadVisitingCard();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Rebuilds the pager from scratch on each call. Categories that are null or lack an id or
     * title are skipped, and setupTabs applies the same filter so tab-mark indices line up with
     * pages. Example: [A, null, B] with categoryId equal to B's id gives two pages titled [A, B]
     * and defaultPosition 1.
     */
    private void setupPager(List<PromotionCategoriesDTO.Category> categories){
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        int defaultPosition = 0;
        for (int i = 0; i < categories.size(); i++) {
            PromotionCategoriesDTO.Category category = categories.get(i);
            if(category == null || StringUtils.isEmpty(category.id) || StringUtils.isEmpty(category.title)) continue;
            titles.add(category.title);
            PromotionListFragment fragment = new PromotionListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type",type);
            bundle.putString("category_id",category.id);
            bundle.putString("category_name",category.title);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            if(StringUtils.isNotEmpty(categoryId) && categoryId.equals(category.id)){
                // This is the index of the page just added, not of the category in the input list.
                defaultPosition = fragments.size() - 1;
            }
        }
        // Without this, each call would stack another listener and report every page switch more
        // than once.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageAdapter = new FragmentPageAdapter(getChildFragmentManager(),fragments,titles);
        viewPager.setAdapter(pageAdapter);
        tabStrip.setViewPager(viewPager);
        // This is set before the analytics listener is registered, so the jump to the default page
        // is not reported as a click.
        viewPager.setCurrentItem(defaultPosition);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Titles come from the adapter, so the position maps to the filtered list; an
                // empty title sends nothing.
                CharSequence title = pageAdapter.getPageTitle(position);
                if(!TextUtils.isEmpty(title)){
                    analy$AppClick("朋友圈展业",title.toString());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        setupTabs(categories);
    }

    private void setupTabs(List<PromotionCategoriesDTO.Category> categories) {
        // Clears marks left by a previous list before tabs are numbered from 0 again.
        tabStrip.resetTabMarks();
        int position = 0;
        for (int i = 0; i < categories.size(); i++) {
            PromotionCategoriesDTO.Category category = categories.get(i);
            if(category == null || StringUtils.isEmpty(category.id) || StringUtils.isEmpty(category.title)) continue;
            // position advances only for kept categories, which matches the page index assigned in
            // setupPager.
            tabStrip.setTabMark(position++,category.tag);
        }
    }


    @Override
    public void showRecommendWorkmate(RecommendWorkmateInfo info) {
        // The host must be a PromotionActivity, or the cast fails. The workmate entry is shown
        // only when info was loaded, and only while the activity is not finishing.
        WeakReference<PromotionActivity> weakReference = new WeakReference<>((PromotionActivity) getActivity());
        if(weakReference.get() != null && !weakReference.get().isFinishing()){
            weakReference.get().setWorkmateVisible(info != null);
        }
    }

    @Override
    public void showVisitingCard(VisitingCard card) {
        // The event is sticky, so list pages created later still receive the latest card in their
        // initialize.
        EventBus.getDefault().postSticky(new VisitingCardEvent(card));
        if (visitingCardDialog != null && visitingCardDialog.isShowing()) {
            // An open dialog is refreshed from the presenter's stored card, not from the
            // parameter.
            visitingCardDialog.bindCard(visitingCardPresenter.getVisitingCard());
        }
    }

    /**
     * Reports a visiting-card save. Either outcome shows a toast; on success the card is reloaded
     * and an open dialog is closed.
     */
    @Override
    public void showProgress(boolean result) {
        if (!result) {
            ToastUtils.toastMessageMiddle(getContext(), R.string.promotion_visiting_save_fail);
        } else {
            ToastUtils.toastMessageMiddle(getContext(), R.string.save_success);
        }

        if (result && !getActivity().isFinishing()) {
            // The reload happens only if this fragment has created the dialog at some point.
            if (visitingCardDialog != null) {
                visitingCardPresenter.loadVisitingCard();
                if (visitingCardDialog != null && visitingCardDialog.isShowing())
                    visitingCardDialog.dismiss();
            }
        }
    }

    @Override
    public void showError(String message) {
        // The home presenter passes the questionnaire popup URL here, so this opens that URL in a
        // web dialog with two fixed strings.
        WebDialog.show(getContext(),message,"朋友圈展业","问卷调查");
    }

    /**
     * Only one card dialog is kept: an open one is dismissed and replaced. Nothing happens before
     * initialize has created the presenter.
     */
    public void showVisitingCardDialog() {
        if (visitingCardPresenter != null) {
            if (visitingCardDialog != null && visitingCardDialog.isShowing()) {
                visitingCardDialog.dismiss();
            }
            visitingCardDialog = new SetVisitingCartDialog(getContext());
            visitingCardDialog.bindCard(visitingCardPresenter.getVisitingCard());
            visitingCardDialog.setListener(this);
            visitingCardDialog.show();
        }
    }

    public void onRecommendWorkmateClick() {
        showRecommendWorkmateDialog();
    }

    /**
     * Hands the dialog's edited height, avatar index and mark to the presenter.
     */
    @Override
    public void onSave(int height, int avatarIndex, String mark) {
        if (visitingCardPresenter != null) {
            visitingCardPresenter.updateVisitingCard(height, avatarIndex, mark);
        }
    }

    @Override
    public void onDismiss() {
        // Hides the soft keyboard when the card dialog closes.
        AndroidUtils.hideSoftKeyBoard(getActivity().getWindow());
    }

    private void showRecommendWorkmateDialog(){
        if(!getActivity().isFinishing()){
            // Opens only after fetchRecommendWorkmate has stored info. It is reached from
            // onRecommendWorkmateClick and from a matching ViewDealEvent.
            if(homePresenter != null && homePresenter.getRecommendWorkmate() != null){
                RecommendWorkmateDialog workmateDialog = new RecommendWorkmateDialog(getContext());
                workmateDialog.setSourceTag("app-zhanye_recommend_popup").bindInfo(homePresenter.getRecommendWorkmate()).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The card is reloaded on every resume, as well as on refresh and on login.
        visitingCardPresenter.loadVisitingCard();
    }

    private boolean isHeadline(){
        return "headline".equals(type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event){
        visitingCardPresenter.loadVisitingCard();
        if(visitingCardDialog != null){
            // Lets a dialog that already exists update for the new login state.
            visitingCardDialog.refreshLoginState();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewDealEvent(ViewDealEvent event) {
        if (event == null) return;
        // Reacts only to code 1 with this exact message string; any other event is ignored.
        if (1 == event.code) {
            if ("msg_show_promotion_recommend_workmate_dialog".equals(event.message)) {
                showRecommendWorkmateDialog();
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadEvent(PromotionLoadEvent event){
    }

    // AspectJ-woven tracking for analy$AppClick
    private static JoinPoint.StaticPart appClickJoinPoint = null;

    /**
     * The annotations name the analytics event and its parameters. The body builds a join point
     * and passes it to traceAppClick, which reads those annotations off this method.
     */
    @SensorsTrace(paramsK = "event_type", paramsV = "按钮点击", value = "$AppClick")
    private void analy$AppClick(
            @SensorsTraceParam(value = "$title") String title,
            @SensorsTraceParam(value = "$element_content") String element_content) {
        JoinPoint joinPoint =
                Factory.makeJP(appClickJoinPoint, this, this, title, element_content);
        SensorsTraceHelper h = SensorsTraceHelper.aspectOf();
        // The same join point is passed both as a JoinPoint and as a ProceedingJoinPoint; the cast
        // relies on makeJP returning a ProceedingJoinPoint.
        PromotionHomeFragment.traceAppClick(this, title, element_content, joinPoint, h, (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Describes analy$AppClick by name, declaring class, parameter types and names, and return
     * type, so the signature can resolve the Method at run time. It runs from the static block,
     * before any instance exists.
     */
    private static void initJoinPoints() {
        Factory factory =
                new Factory("PromotionHomeFragment.java", PromotionHomeFragment.class);
        appClickJoinPoint = factory
                .makeSJP("method-execution",
                        factory.makeMethodSig("2", "analy$AppClick", "com.alveza.sixapp.promotion.PromotionHomeFragment", "java.lang.String:java.lang.String", "$title:elementContent", "", "void"), 257);
    }

    private static final void traceAppClickBody(PromotionHomeFragment home, String title, String elementContent, JoinPoint thisJoinPoint) {
    }

    private static final Object traceAppClick(PromotionHomeFragment home, String title, String elementContent, JoinPoint thisJoinPoint, SensorsTraceHelper traceH, ProceedingJoinPoint aroundJoinPoint) {
        Signature signature = aroundJoinPoint.getSignature();
        Method method = ((MethodSignature) signature).getMethod();
        // Tracing runs only when the resolved method carries @SensorsTrace. Any exception from
        // tracing is swallowed, so a reporting failure never blocks the page change.
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                // trace target method
                SensorsTraceHelper.trace(traceH, method, aroundJoinPoint.getTarget(), aroundJoinPoint.getArgs());
            } catch (Exception ignored) {
            }
        }
        traceAppClickBody(home, title, elementContent, aroundJoinPoint);
        Object result = null;
        return result;
    }

    static {
        // Fills appClickJoinPoint once at class load, before analy$AppClick can run.
        initJoinPoints();
    }
}
