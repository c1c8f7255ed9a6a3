/*
 * Steps through four guide pictures in a single image view. Each tap on the image advances
 * currentIndex. A tap on the last picture, or on the tv_now button, calls finishGuide, which saves
 * a preference flag and closes the host activity. A touch listener turns touches that barely moved
 * into clicks.
 */
package com.alveza.sixapp.product.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class ProductGuideFragment extends BaseFragment implements View.OnClickListener {

    private FrescoImageView guideImage;
    private TextView startButton;
    /**
     * Index into guideImages; initViews shows index 0 first.
     */
    private int currentIndex = 0;
    private int[] guideImages = {R.drawable.pic_product_guide_1, R.drawable.pic_product_guide_2,
            R.drawable.pic_product_guide_3, R.drawable.pic_product_guide_4};

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_guide:
                // Ignores taps while the index is outside the array.
                if (currentIndex < 0 || currentIndex >= guideImages.length) {
                    break;
                }
                // With four images, index 3 is the last, so a tap there finishes the guide;
                // indices 0 to 2 move on by one.
                if (currentIndex == guideImages.length - 1) {
                    finishGuide();
                } else {
                    currentIndex++;
                    showGuide(currentIndex);
                }
                break;

            case R.id.tv_now:
                finishGuide();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_guide;
    }

    @Override
    protected void initView() {
        getArguments();
        initViews();
        bindListeners();
    }

    public void finishGuide() {
        // Stores true under pref_product_guide_showed before finishing, so getActivity must be
        // non-null here.
        PreferenceManager.setData("pref_product_guide_showed", Boolean.valueOf(true));
        getActivity().finish();
    }

    @SuppressLint({"ClickableViewAccessibility"})
    protected void bindListeners() {
        startButton.setOnClickListener(this);
        guideImage.setOnClickListener(this);
        // Treat a touch that barely moved between down and up as a click.
        guideImage.setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.downX = event.getX();
                        this.downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap counts as a click only if both axes moved under 50 px. For
                        // example, down at (100,200) and up at (130,240) clicks, but up at
                        // (160,200) does not.
                        if (Math.abs(event.getX() - this.downX) < 50.0f && Math.abs(event.getY() - this.downY) < 50.0f) {
                            v.performClick();
                            break;
                        }
                }
                // Returning true consumes every touch, so clicks on the image come only from
                // performClick above.
                return true;
            }
        });
    }

    public void showGuide(int i) {
        // The drawable is shown as Fresco's placeholder image; i must lie between 0 and 3.
        guideImage.setPlaceHolderImage(guideImages[i]);
    }

    protected void initViews() {
        guideImage = (FrescoImageView) getRootView().findViewById(R.id.iv_guide);
        startButton = (TextView) getRootView().findViewById(R.id.tv_now);
        showGuide(currentIndex);
    }
}
