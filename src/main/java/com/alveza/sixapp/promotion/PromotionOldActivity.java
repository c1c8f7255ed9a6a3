/*
 * Shows a four-tab promotion screen. It combines a pager of list fragments under a tab strip, an
 * XRecyclerView with an image header, and a toolbar button that opens a popup to toggle the
 * recommendation setting. initial wires these in order: the list and its header, the tabs, the tab
 * named by the launching intent, and then the popup. Each page change goes through analyTab, which
 * packs its arguments into a join point and hands it to traceTabAnalysis so EventTraceHelper can
 * record the annotated call. When the list asks to refresh, the request goes to the current
 * fragment if it is an IPromotionListView. Of the IRefreshView callbacks, only onRefreshComplete
 * and updateRefreshTime act, ending the list's refresh and setting its time.
 */
package com.alveza.sixapp.promotion;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.adapter.LearnQuestionAdapter;
import com.alveza.sixapp.ui.adapter.FragmentPageAdapter;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.MyViewPager;
import com.alveza.sixapp.ui.widget.PagerSlidingTabStrip;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Acts as the list's LoadingListener and as an IRefreshView, so fragments can report their refresh
 * state back to the shared list.
 */
public class PromotionOldActivity extends ToolBarCommonActivity implements IRefreshView, XRecyclerView.LoadingListener {
    private MyViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private FragmentPageAdapter pageAdapter;
    /**
     * Page index picked from the intent extra, 0 when none or unknown.
     */
    private int selectedTab = 0;
    /**
     * Null until initial has run, which showRecommendPopup checks for.
     */
    private PopupWindow settingPopup;

    private ImageView topImage;
    private XRecyclerView recyclerView;

    // AspectJ weaving of the @EventTrace method analyTab
    private static JoinPoint.StaticPart analyTabJoinPoint = null;

    static {
        // Builds the static join point once, when the class loads, so it exists before the first
        // analyTab call.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PromotionOldActivity.java", PromotionOldActivity.class);
        analyTabJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "analyTab", "com.alveza.sixapp.promotion.PromotionOldActivity",
                        "int:java.lang.String", "position:id", "", "void"), 162);
    }

    /**
     * Called from onPageSelected; position is boxed with Conversions.intObject and passed together
     * with id in a join point built on the static part.
     */
    @EventTrace("app_daily_top_tab")
    private void analyTab(
            @EventTraceParam(isValueAutoPlusOne = true, value = "position") int position,
            @EventTraceParam("id") String id) {
        JoinPoint joinPoint = Factory.makeJP(analyTabJoinPoint, this, this, Conversions.intObject(position), id);
        traceTabAnalysis(this, position, id, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Tracing runs only when the signature resolves to a method carrying EventTrace. Any Exception
     * from invokeTrace is caught, so it never reaches the page listener; onTabTraced then runs,
     * and null is returned.
     */
    private static final Object traceTabAnalysis(PromotionOldActivity promotionOldActivity, int position,
                                                 String id, JoinPoint joinPoint,
                                                 EventTraceHelper aspectOf, ProceedingJoinPoint joinPoint1) {
        MethodSignature methodSignature = (MethodSignature) joinPoint1.getSignature();
        Method method = methodSignature.getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                Object[] args = joinPoint1.getArgs();
                Object target = joinPoint1.getTarget();
                EventTraceHelper.invokeTrace(aspectOf, method, target, args);
            } catch (Exception e) {

            }
        }
        onTabTraced(promotionOldActivity, position, id, joinPoint1);
        return null;
    }


    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_promotion);
    }

    @Override
    protected void initial() {
        setTitle(R.string.promotion_everyday);
        setDividerVisible(false);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator_tabs);
        viewPager = (MyViewPager) findViewById(R.id.vp_posters);

        // The list is created here and must exist before the refresh callbacks below touch it.
        recyclerView = (XRecyclerView) findViewById(R.id.mHeaderXRcyv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        LearnQuestionAdapter adapter = new LearnQuestionAdapter(this, 4);
        recyclerView.setAdapter(adapter);
        // The list is used only for refreshing: load-more is off and no footer is shown when
        // nothing more is available.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setShowFooterWhenNoMore(false);
        recyclerView.setLoadingListener(this);
        viewPager.setHightLimit(getResources().getDimensionPixelSize(R.dimen.dp_35));
        topImage = new ImageView(this);
        // Full width and wrap-content height, so the header height comes from the drawable set as
        // its background.
        topImage.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        topImage.setBackgroundResource(R.drawable.pic_zhanye_top);
        // The image becomes a header row ahead of the adapter's items.
        recyclerView.addHeaderView(topImage);

        // Tabs are built first so the pager already has its pages when selectInitialTab picks one,
        // and the popup comes last.
        setupTabs();
        selectInitialTab();
        setupRecommendPopup();
    }

    private void setupRecommendPopup() {
        setRightButtonText(R.string.promotion_recommend_setting);
        View pView = LinearLayout.inflate(this, R.layout.view_promotion_recommend_button, null);
        // The fourth argument makes the popup focusable, with a width taken from the dp_100
        // dimension.
        settingPopup = new PopupWindow(pView, getResources().getDimensionPixelSize(R.dimen.dp_100),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        settingPopup.setTouchable(true);
        settingPopup.setOutsideTouchable(true);
        // The background is a BitmapDrawable built from a null bitmap.
        settingPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        final TextView text = (TextView) pView.findViewById(R.id.tv_button);
        // Shows recommend_on while the setting is off and recommend_off while it is on.
        text.setText(!PromotionGuidePresenter.isRecommendEnabled() ? R.string.recommend_on : R.string.recommend_off);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Flips the setting, relabels from the new state, reports the new label with the
                // screen title, closes the popup, and finally passes the click to the Sensors Data
                // tracker.
                PromotionGuidePresenter.setRecommendEnabled(!PromotionGuidePresenter.isRecommendEnabled());
                text.setText(!PromotionGuidePresenter.isRecommendEnabled() ? R.string.recommend_on : R.string.recommend_off);
                PromotionActivity.analyPromotionGuide("" + text.getText(), "" + getTitle());
                settingPopup.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void rightAction() {
        showRecommendPopup();
    }

    public void showRecommendPopup() {
        if (settingPopup != null) {
            // Anchors the popup below the right toolbar button, moved 24 px left and 10 px down.
            settingPopup.showAsDropDown(findViewById(R.id.btn_right), -24, 10);
        }
    }

    private void selectInitialTab() {
        // The index in this list is the page number: "poster" selects page 1, while an unknown
        // value gives -1 and falls back to 0. An empty or missing extra skips setCurrentItem
        // entirely.
        List<String> types = Arrays.asList(new String[]{"recommend", "poster", "topline", "product"});
        String selectedType = getIntent().getStringExtra("tab");
        if (!TextUtils.isEmpty(selectedType)) {
            selectedTab = types.indexOf(selectedType);
            if (selectedTab < 0) {
                selectedTab = 0;
            }
            viewPager.setCurrentItem(selectedTab);
        }
    }

    private void setupTabs() {
        // Four display titles, in the same order as the fragments built below.
        List<String> tabNames = Arrays.asList(new String[]{"推荐", "海报", "头条", "产品"});
        // Final so the page listener can read it; each index matches a page position.
        final String[] tabIds = {"recommend", "poster", "headline", "product"};
        List fragmentList = new ArrayList<>();
        // Builds one list fragment per id and passes the id in its arguments under "type".
        for (String id : tabIds) {
            PromotionListFragment plf = new PromotionListFragment();
            Bundle args = new Bundle();
            args.putString("type", id);
            plf.setArguments(args);
            fragmentList.add(plf);
        }

        pageAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragmentList, tabNames);
        viewPager.setAdapter(pageAdapter);
        tabStrip.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reports the page position together with the id from tabIds at that index.
                analyTab(position, tabIds[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private static final void onTabTraced(PromotionOldActivity promotionOldActivity, int position, String tab,
                                          JoinPoint joinPoint) {
    }

    @Override
    public void onRefresh() {
        // If the current fragment is missing or does not implement IPromotionListView, no refresh
        // is started here.
        if (pageAdapter.getCurrentFragment() instanceof IPromotionListView) {
            ((IPromotionListView) pageAdapter.getCurrentFragment()).refresh();
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void startRefresh(boolean bIsMainlyRefresh) {

    }

    @Override
    public void onRefreshComplete() {
        // Ends the list's refreshing state when a fragment reports completion.
        recyclerView.refreshComplete();
    }

    @Override
    public void onLoadMoreComplete() {

    }

    @Override
    public void onRefreshResult(boolean success) {

    }

    @Override
    public void onLoadMoreResult(boolean isLoadOK) {

    }

    @Override
    public void showHistory(boolean isHistory) {

    }

    @Override
    public void updateRefreshTime(long time) {
        recyclerView.setRefreshTime(time);
    }

    @Override
    public void setData(List list) {

    }

    @Override
    public void appendData(List list) {

    }

    @Override
    public List getData() {
        // Nothing is stored in this activity, so callers always get null.
        return null;
    }
}
