/*
 * Header view for a column detail page. The constructor inflates the layout, caches the child
 * views and pushes the cover image below the navigation bar and the status bar. setData fills in
 * titles, counts, the date and images, using empty text or hidden views when the detail is null.
 * setSubscribeData switches the subscription button between its two states. Clicks on the
 * subscription button and on the anchor name go to the onActionClickListener passed to the
 * constructor.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.LearnColumnDetail;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.StatusbarUtils;

/**
 * 专辑详情头部数据
 */
public class ColumnDetailHeadView extends LinearLayout implements View.OnClickListener {

    /**
     * May be null, in which case clicks are only reported to SensorsData.
     */
    private onActionClickListener actionListener;
    private FrescoImageView bgImage;
    private FrescoImageView forceImage;
    private TextView columnNameText;
    private TextView anchorNameText;
    private TextView createAtText;
    private TextView briefText;
    private TextView playNumText;
    private TextView likeNumText;
    private TextView courseTotalText;
    private LinearLayout subscriptionButton;
    private TextView subscriptionText;
    private LearnColumnDetail detail;
    private ImageView subscriptionIcon;

    public ColumnDetailHeadView(Context context, onActionClickListener actionListener) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_column_detail_head_view, this);
        this.actionListener = actionListener;
        initViews();
    }





    private void initViews() {
        columnNameText = findViewById(R.id.tv_column_name);
        anchorNameText = findViewById(R.id.tv_anchor_name);
        createAtText = findViewById(R.id.tv_create_at);
        briefText = findViewById(R.id.tv_brief);
        playNumText = findViewById(R.id.tv_play_num);
        likeNumText = findViewById(R.id.tv_like_num);
        bgImage = findViewById(R.id.img_bg);
        forceImage = findViewById(R.id.img_force);
        courseTotalText = findViewById(R.id.tv_course_total);
        subscriptionButton = findViewById(R.id.btn_subscription);
        subscriptionText = findViewById(R.id.tv_subscription);
        subscriptionIcon = findViewById(R.id.img_subscription);
        findViewById(R.id.btn_subscription).setOnClickListener(this);
        anchorNameText.setOnClickListener(this);

        // The cover's top margin is the navigation bar dimension plus the status bar height: for
        // example, 132 px plus 72 px gives 204.
        int navHeight = getResources().getDimensionPixelOffset(R.dimen.dp_44);
        int statusBarHeight = StatusbarUtils.getStatusBarHeight(getContext());
        navHeight = navHeight + statusBarHeight;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) forceImage.getLayoutParams();
        // The margin is written into the existing params object without setLayoutParams; it takes
        // effect because the view has just been inflated and has not been laid out yet.
        layoutParams.topMargin = navHeight;
    }

    public LearnColumnDetail getLearnColumnDetail() {
        return detail;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Any other id falls through and is only tracked.
        switch (view.getId()) {
            case R.id.btn_subscription:
                if (actionListener != null) {
                    actionListener.onSubscribeClick();
                }
                break;
            case R.id.tv_anchor_name:
                if (actionListener != null) {
                    actionListener.onAnchorClick();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 设置数据
     *
     * @param columnDetail
     */
    public void setData(LearnColumnDetail columnDetail) {
        // Keeps the detail for getLearnColumnDetail. A null detail clears the texts and hides the
        // anchor name, brief, play and like row and the subscription button.
        this.detail = columnDetail;
        columnNameText.setText(columnDetail == null || !StringUtils.isNotEmpty(columnDetail.title) ? "" : columnDetail.title);
        anchorNameText.setText(columnDetail == null || !StringUtils.isNotEmpty(columnDetail.lecturerName) ? "" : "主播：" + columnDetail.lecturerName);
        createAtText.setText(columnDetail == null ? "" : "创建时间：" + DateUtils.formatyymmdd(columnDetail.createAt));
        briefText.setText(columnDetail == null || !StringUtils.isNotEmpty(columnDetail.brief) ? "" : columnDetail.brief);
        // Counts above 9999 are shown in units of ten thousand with one decimal, so 12345 becomes
        // "1.2万", while 9999 stays "9999".
        playNumText.setText(columnDetail == null ? "" : columnDetail.totalPlay > 9999 ? String.format("%.1f", columnDetail.totalPlay / 10000.0) + "万" : columnDetail.totalPlay + "");
        likeNumText.setText(columnDetail == null ? "" : columnDetail.totalLike > 9999 ? String.format("%.1f", columnDetail.totalLike / 10000.0) + "万" : columnDetail.totalLike + "");
        forceImage.loadUrl(columnDetail == null ? "" : columnDetail.coverImg, R.drawable.pic_main);
        // The course count shows 0 when there is no detail.
        courseTotalText.setText(String.format(getContext().getString(R.string.learn_course_list_num), columnDetail == null ? 0 : columnDetail.courseNum));

        anchorNameText.setVisibility(columnDetail == null ? View.GONE : VISIBLE);
        briefText.setVisibility(columnDetail == null || StringUtils.isEmpty(columnDetail.brief) ? View.GONE : VISIBLE);
        findViewById(R.id.ll_play_and_like).setVisibility(columnDetail == null ? View.GONE : VISIBLE);
        subscriptionButton.setVisibility(columnDetail == null ? View.GONE : VISIBLE);
        setSubscribeData(columnDetail);
        // A new blur post-processor, with one iteration of radius 60, is set before each load so
        // that the background shows the cover blurred.
        bgImage.setPostProcessor(new IterativeBoxBlurPostProcessor(blurIterations, blurRadius));
        bgImage.loadUrl(columnDetail != null ? columnDetail.coverImg : "", R.drawable.pic_main);
    }

    private final int blurIterations = 1;
    private final int blurRadius = 60;

    /**
     * 设置订阅状态
     */
    public void setSubscribeData(LearnColumnDetail columnDetail) {
        // With no detail the button keeps its previous look, but setData hides it in that case.
        if (columnDetail == null) {
            return;
        }
        // A subscribed column gets the cancel background and text and hides the icon; an
        // unsubscribed one gets the subscribe background and text and shows the icon.
        subscriptionButton.setBackgroundResource(columnDetail.isSubscription() ? R.drawable.selector_button_subscription_cancle : R.drawable.selector_button_subscription);
        subscriptionIcon.setVisibility(columnDetail.isSubscription() ? View.GONE : VISIBLE);
        subscriptionText.setText(columnDetail.isSubscription() ? getContext().getString(R.string.subscription_cancle) : getContext().getString(R.string.subscription));
    }

    /**
     * Implemented by the page that hosts this header, to act on the two clickable areas.
     */
    public interface onActionClickListener {
        /**
         * 订阅按钮点击时候回调
         */
        void onSubscribeClick();

        /**
         * 主播姓名/讲师姓名点击事件回调
         */
        void onAnchorClick();
    }

}
