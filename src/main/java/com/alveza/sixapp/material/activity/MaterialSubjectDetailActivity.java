/*
 * Hosts the subject detail screen. It reads the subject and category ids from the launching intent
 * and hands them, with the outer channel, to a detail fragment. When no usable subject id arrives,
 * it shows a toast and closes. The toolbar's right button opens a dropdown menu whose two active
 * entries route to the visiting-card and video settings pages and then dismiss the menu.
 */
package com.alveza.sixapp.material.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.material.fragment.MaterialSubjectDetailHomeFragment;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

/**
 * 专题详情页
 */

public class MaterialSubjectDetailActivity extends ToolBarCommonActivity implements View.OnClickListener {
    private PopupWindow morePopup;
    private String outerChannel;

    private View popupBg;
    private View moreView;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_material_subject_detail);
    }

    @Override
    protected void initial() {
        outerChannel = getIntent().getStringExtra("outer_channel");

        setTitle(R.string.title_subject_detail);
        setRightButtonText(R.string.more);

        initFragment();
        initMoreView();
    }

    /**
     * 初始化专题详情页的fragment
     */
    private void initFragment() {
        // Each id defaults to -1, which means absent. For every extra the string form is parsed
        // first, and the int form is read when that string is empty, so both string and int extras
        // are accepted.
        int subjectId = -1;
        int subjectType = -1;
        int customerCategoryId = -1;
        int subCustomerCategoryId = -1;
        Intent data = getIntent();
        try {
            if (data != null) {
                if (data.hasExtra("subject_id")) {
                    String id = data.getStringExtra("subject_id");
                    if (StringUtils.isNotEmpty(id)) {
                        subjectId = Integer.parseInt(id);
                    } else {
                        subjectId = data.getIntExtra("subject_id", -1);
                    }
                }
                if (data.hasExtra("subject_type")) {
                    String type = data.getStringExtra("subject_type");
                    if (StringUtils.isNotEmpty(type)) {
                        subjectType = Integer.parseInt(type);
                    } else {
                        subjectType = data.getIntExtra("subject_type", -1);
                    }
                }
                if (data.hasExtra("cid")) {
                    String type = data.getStringExtra("cid");
                    if (StringUtils.isNotEmpty(type)) {
                        customerCategoryId = Integer.parseInt(type);
                    } else {
                        customerCategoryId = data.getIntExtra("cid", -1);
                    }
                }
                if (data.hasExtra("scid")) {
                    String type = data.getStringExtra("scid");
                    if (StringUtils.isNotEmpty(type)) {
                        subCustomerCategoryId = Integer.parseInt(type);
                    } else {
                        subCustomerCategoryId = data.getIntExtra("scid", -1);
                    }
                }
            }

        } catch (Exception e) {
            subCustomerCategoryId = -1;
        }

        // Only subjectId is required. A missing or unparsable subject id ends the activity before
        // any fragment is added, while the other ids pass through as -1.
        if (subjectId == -1) {
            ToastUtils.toastMessage(this, "专题详情页面参数异常");
            finish();
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new MaterialSubjectDetailHomeFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("subject_id", subjectId);
        bundle.putInt("subject_type", subjectType);
        bundle.putString("outer_channel", outerChannel);
        bundle.putInt("cid", customerCategoryId);
        bundle.putInt("scid", subCustomerCategoryId);
        fragment.setArguments(bundle);
        transaction.add(R.id.fl_container, fragment);
        // commitAllowingStateLoss avoids an IllegalStateException when the state has already been
        // saved, but the transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }


    private void initMoreView() {
        // This dimmed background is shown while the popup is open and hidden again by the popup's
        // dismiss listener.
        popupBg = findViewById(R.id.v_popup_bg);
        // The menu view is inflated once and reused by every popup. Two entries get this activity
        // as their click listener and three others are hidden.
        moreView = View.inflate(this, R.layout.view_promotion_more, null);
        moreView.findViewById(R.id.ll_visiting_card).setOnClickListener(this);
        moreView.findViewById(R.id.ll_video_setting).setOnClickListener(this);
        moreView.findViewById(R.id.ll_subscribe).setVisibility(View.GONE);
        moreView.findViewById(R.id.ll_recommend_workmate).setVisibility(View.GONE);
        moreView.findViewById(R.id.ll_feedback).setVisibility(View.GONE);
    }

    /**
     * 显示更多弹框
     */
    private void showMorePopup() {
        int marginRight = getResources().getDimensionPixelOffset(R.dimen.dp_12);

        // A view can have only one parent, so the menu is detached from the previous popup's
        // container before a new PopupWindow wraps it.
        if (moreView != null && moreView.getParent() instanceof ViewGroup) {
            ((ViewGroup) moreView.getParent()).removeView(moreView);
        }
        morePopup = new PopupWindow(moreView, getResources().getDimensionPixelOffset(R.dimen.dp_140), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopup.setTouchable(true);
        morePopup.setOutsideTouchable(true);
        // The empty bitmap background leaves the area behind the menu transparent and gives
        // PopupWindow the background it needs to dismiss on outside touches.
        morePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        morePopup.setOnDismissListener(() -> popupBg.setVisibility(View.GONE));
        // The x offset right-aligns the popup with the button and then shifts it left by
        // marginRight. For example, a 420 px popup, a 150 px button and a 36 px margin give -420 +
        // 150 - 36 = -306. The popup sits 10 px below the button.
        morePopup.showAsDropDown(getRightButtonView(), -morePopup.getWidth() + getRightButtonView().getWidth() - marginRight, 10);
        popupBg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void rightAction() {
        showMorePopup();
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, and then the menu entries are matched by id.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.ll_visiting_card) {
            Router.forUrl(this, RouterConstants.buildUri("promotion/visitingSetting")).navigate();
            // morePopup stays null until the right button has been tapped once.
            if (morePopup != null) {
                morePopup.dismiss();
            }

        } else if (i == R.id.ll_video_setting) {
            Router.forUrl(this, RouterConstants.buildUri("promotion/videoSetting")).navigate();
            if (morePopup != null) {
                morePopup.dismiss();
            }

        }
    }
}
