/*
 * Shows four guide images one at a time. Tapping the image moves to the next one, and the host
 * activity finishes after the last image or when tv_now is tapped. A touch listener turns short
 * taps into clicks and consumes every other touch. Finishing stores a preference flag that marks
 * the guide as shown.
 */
package com.alveza.sixapp.product;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

/**
 * 产品教育欢迎页面
 */

public class ProductGuideFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Index into guideImages of the page currently shown, from 0 to 3.
     */
    private int currentPage = 0;
    private TextView nowButton;
    private FrescoImageView guideImage;
    private int[] guideImages = {R.drawable.pic_product_guide_1,
            R.drawable.pic_product_guide_2,
            R.drawable.pic_product_guide_3,
            R.drawable.pic_product_guide_4};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_guide;
    }

    @Override
    protected void initialize() {
        getArguments();
        initViews();
        setListeners();
    }

    /**
     * 初始化界面控件
     */
    protected void initViews() {
        guideImage = (FrescoImageView) getRootView().findViewById(R.id.iv_guide);
        nowButton = (TextView) getRootView().findViewById(R.id.tv_now);
        showPage(currentPage);
    }


    /**
     * Touch-down position, compared on ACTION_UP to tell a tap from a swipe.
     */
    float downX;
    float downY;
    @SuppressLint("ClickableViewAccessibility")
    /**
     * 设置监听器
     */
    protected void setListeners() {
        nowButton.setOnClickListener(this);
        guideImage.setOnClickListener(this);
        guideImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        float disX = Math.abs(motionEvent.getX() - downX);
                        float disY = Math.abs(motionEvent.getY() - downY);
                        // Both axes must move less than 50 pixels. A down at (100, 200) and an up
                        // at (130, 240) counts as a tap; an up at (160, 200) does not, and the
                        // page stays.
                        if (disX < 50 && disY < 50) {
                            view.performClick();
                        }
                        break;
                }
                // Returning true consumes each event, so the normal touch click path is bypassed
                // and only performClick above reaches onClick from touches.
                return true;
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_guide:
                // An index outside the array ignores the tap. At page 3 of 0 to 3 the tap finishes
                // the guide instead of advancing.
                if (currentPage < 0 || currentPage >= guideImages.length) break;
                if (currentPage == guideImages.length - 1) {
                    finishGuide();
                } else {
                    currentPage++;
                    showPage(currentPage);
                }
                break;
            case R.id.tv_now:
                finishGuide();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    public void finishGuide() {
        // The flag is stored before the host activity is finished.
        PreferenceManager.setData("pref_product_guide_showed", true);
        getActivity().finish();
    }

    /**
     * 显示对应页的引导图
     *
     * @param position 页面位置
     */
    public void showPage(int position) {
        // Sets the page drawable as the view's placeholder image; position must lie between 0 and
        // 3.
        guideImage.setPlaceHolderImage(guideImages[position]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
