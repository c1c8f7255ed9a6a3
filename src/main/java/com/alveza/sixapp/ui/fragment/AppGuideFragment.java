/*
 * Shows the app's guide pages in a ViewPager, with a row of dot indicators and a button on each
 * page that leaves the guide. initView reads the launch type from the arguments, then builds the
 * pages and dots, attaches the page listener and finally sets the adapter, in that order. The page
 * listener moves the selected dot as the user swipes. finishGuide records that the guide was
 * completed and updates the global skin state. It then opens either the skin opening screen or the
 * main screen and finishes the host activity.
 */
package com.alveza.sixapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.entity.AppConfig.AppSkinsDTO;
import com.alveza.sixapp.managers.ConfigManager;
import com.alveza.sixapp.ui.activity.MainActivity;
import com.alveza.sixapp.ui.activity.SkinOpenActivity;
import com.alveza.sixapp.ui.adapter.pagerAdapter.CommonPageAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

public class AppGuideFragment extends BaseFragment implements View.OnClickListener {
    /***
     * 首次启动
     */
    public static final int TYPE_FIRST_LAUNCH = 1;
    /**
     * With this type the button on every page is hidden. Only TYPE_FIRST_LAUNCH shows it.
     */
    public static final int TYPE_FROM_SETTINGS = 2;
    ViewPager viewPager;
    /**
     * One dot per guide image, at the same index as its page.
     */
    ImageView[] pointViews;
    private List<View> pageViews;
    private int type = TYPE_FIRST_LAUNCH;//默认是首次启动
    /**
     * Both ratios are applied to the real window height to get bottom margins. For a 2000 px
     * window, the page button gets (int)(2000 × 0.11994003) = 239 px and the dot row gets
     * (int)(2000 × 0.06746627) = 134 px.
     */
    private float itemBottomMarginRatio = 0.11994003f;
    private float indicatorBottomMarginRatio = 0.06746627f;

    /**
     * The number of pages and the number of dots both come from the length of this array.
     */
    private int[] guideImages = {R.drawable.pic_app_guide_1, R.drawable.pic_app_guide_2,
            R.drawable.pic_app_guide_3, R.drawable.pic_app_guide_4, R.drawable.pic_app_guide_5};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_guide;
    }

    /**
     * The body is empty. initViews calls it once per page with that page's button and zero-based
     * index.
     */
    @SensorsTrace(paramsK = "$title", paramsV = "引导页", type = 5)
    private void analyAppClick(@SensorsTraceContext Context context,
                               @SensorsTraceView View view,
                               @SensorsTraceParam(value = "position", isValueAutoPlusOne = true) int position) {
        //do nothing
    }

    protected void initViews() {
        viewPager = (ViewPager) getRootView().findViewById(R.id.vp_images);
        LinearLayout llRoot = (LinearLayout) getRootView().findViewById(R.id.view_group);
        pointViews = new ImageView[guideImages.length];
        pageViews = new ArrayList<>();
        View item;
        FrescoImageView ivImage;
        int padding10 = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_12);
        LinearLayout.LayoutParams params;
        for (int i = 0; i < guideImages.length; i++) {
            item = LayoutInflater.from(getContext()).inflate(R.layout.fragment_app_guide_item, null);
            ivImage = (FrescoImageView) item.findViewById(R.id.iv_guide);
            View nowView = item.findViewById(R.id.tv_now);
            ivImage.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            ivImage.setPlaceHolderDrawable(ContextCompat.getDrawable(getContext(), guideImages[i]),
                    ScalingUtils.ScaleType.CENTER_CROP);
            // type is read before initViews runs, so this visibility follows the fragment
            // arguments.
            nowView.setVisibility(type == TYPE_FIRST_LAUNCH ? View.VISIBLE : View.GONE);
            nowView.setOnClickListener((v) -> {
                //点击进入首页
                finishGuide();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            RelativeLayout.LayoutParams lpYch = (RelativeLayout.LayoutParams) nowView.getLayoutParams();
            lpYch.bottomMargin = (int) (AndroidUtils.getWindowRealHeight(getContext())
                    * itemBottomMarginRatio);
            analyAppClick(getContext(), nowView, i);
            pageViews.add(item);
            // The first dot starts selected and has no margin. Each later dot starts unselected,
            // with a dp_12 left margin to space the row.
            ImageView point = new ImageView(getActivity());
            point.setBackgroundResource(R.drawable.point_on);
            if (i != 0) {
                point.setBackgroundResource(R.drawable.point_normal);
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = padding10;
                point.setLayoutParams(params);
            }
            pointViews[i] = point;
            llRoot.addView(pointViews[i]);
        }
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) llRoot.getLayoutParams();
        params2.bottomMargin = (int) (AndroidUtils.getWindowRealHeight(getContext())
                * indicatorBottomMarginRatio);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destroy, viewPager is null, with its views and adapter already cleared.
        viewPager.removeAllViews();
        viewPager.setAdapter(null);
        viewPager = null;
        System.gc();
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        // If the bundle holds any key, type is replaced. getInt returns 0 when "type" is absent,
        // which matches neither constant, so the button is hidden on every page.
        if (bundle.size() > 0) {
            type = bundle.getInt("type");
        }
        // initViews creates viewPager and pageViews, which setupListeners and setupAdapter both
        // use, so it has to run first.
        initViews();
        setupListeners();
        setupAdapter();
    }

    public void finishGuide() {
        // Without an attached activity, nothing is saved and no screen is started.
        if (getActivity() == null) {
            return;
        }
        PreferenceManager.setData("pref_app_guide_complete",true);
        //如果有皮肤服务，则跳转吧
        AppSkinsDTO appSkins = ConfigManager.getInstance().getSkins();
        //1.皮肤不为空，且显示时间在规定时间段
        boolean authenticated = (appSkins != null) && (appSkins.home != null && appSkins.home.isTimeToShowForHome());
        //1.更新全局变量
        GlobalVariable.isAuthenticated = authenticated;
        // The global skin is kept only when the home skin exists and is inside its home display
        // time. Otherwise both globals are reset.
        GlobalVariable.appSkins = authenticated ? appSkins : null;
        //2.判断此皮肤是否是开机页
        boolean isSkinOpen = (appSkins != null) && (appSkins.home != null && appSkins.home.isTimeToShowForOpen());
        String ids = PreferenceManager.getStringData("skin_open_showed_ids");
        // -1 means there is no opening skin. The skinId > 0 test below then makes isShowedSkin
        // false.
        long skinId = isSkinOpen ? appSkins.home.id : -1;
        String skinIdStr = String.valueOf(skinId);
        // Commas are added around both sides so that only whole ids match. For example, stored ids
        // "12,3" with skinId 2 tests ",12,3," for ",2," and finds nothing, while skinId 3 matches.
        boolean isShowedSkin = StringUtils.isNotEmpty(ids) && skinId > 0 && ("," + ids + ",").contains("," + skinIdStr + ",");
        // An opening skin that has not been shown yet has its id appended to the stored list, and
        // the skin opening screen is started with the skin's picture. In every other case the main
        // screen opens.
        if (isSkinOpen && !isShowedSkin) {
            //没展示过，就存起来并跳转到开机页
            if (StringUtils.isEmpty(ids)) {
                PreferenceManager.setData("skin_open_showed_ids", skinIdStr);
            } else {
                PreferenceManager.setData("skin_open_showed_ids", ids + "," + skinIdStr);
            }
            Intent intent = new Intent(getActivity(), SkinOpenActivity.class);
            intent.putExtra("app_skin_open_url", appSkins.home.open_pic);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
        }
        // The host activity finishes in both branches, after the next screen has been started.
        getActivity().finish();
    }

    protected void setupAdapter() {
        // The adapter is given the page list built in initViews. No pages are created here.
        viewPager.setAdapter(new CommonPageAdapter(pageViews));
    }

    protected void setupListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /// 判断是否是最后一页
            private boolean isLastPage;
            /***
             * 在最后一页停下的次数，最多记一次
             */
            private int settleCount;

            {
                isLastPage = false;
                settleCount = 0;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @EventTrace("app-elunch-index")
            @SensorsTrace(paramsK = "title", paramsV = "引导页", value = "page_view")
            @Override
            public void onPageSelected(@EventTraceParam(value = "id", isValueAutoPlusOne = true)
                                       @SensorsTraceParam(value = "position", isValueAutoPlusOne = true) int position) {
                // With 5 pages, selecting position 4 sets isLastPage true, and any earlier
                // position sets it false.
                isLastPage = viewPager.getAdapter().getCount() == (position + 1);
                // The modulo keeps the index inside the dot array.
                position %= pointViews.length;
                //设置为选中
                pointViews[position].setBackgroundResource(R.drawable.point_on);
                for (int i = 0; i < pointViews.length; i++) {
                    if (position == i) {
                        continue;
                    }
                    pointViews[i].setBackgroundResource(R.drawable.point_normal);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (isLastPage && state == ViewPager.SCROLL_STATE_IDLE && settleCount > 0) {
                    return;
                }
                if (isLastPage && state == ViewPager.SCROLL_STATE_IDLE) {
                    settleCount++;
                }
            }
        });
    }

}
