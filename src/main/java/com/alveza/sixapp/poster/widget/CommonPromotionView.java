/*
 * Compound view that shows a promotion banner with up to three clickable text areas, and swaps in
 * a placeholder when there is nothing to show. At construction it inflates its layout into itself
 * and picks banner or placeholder from the login state. Each later setData call replaces that
 * choice according to whether the promotion data passes its dataLegal check. Each text area is
 * clickable only when its URL is non-empty; a click opens the URL through Router and reports the
 * click to the analytics helper.
 */
package com.alveza.sixapp.poster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.PromotionInfoDTO;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class CommonPromotionView extends RelativeLayout {
    private RelativeLayout container;
    private View placeholderView;
    private FrescoImageView backgroundImage;
    private TextView leftText;
    private TextView middleText;
    private RelativeLayout rightContainer;
    private TextView rightText;
    private ImageView rightArrow;
    private TextView descriptionText;

    public CommonPromotionView(Context context) {
        super(context);
        initViews();
    }

    public CommonPromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonPromotionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Called from every constructor. Inflating with attachToRoot true makes the layout's views
     * children of this view, so the findViewById calls below resolve them. The login-based
     * visibility lasts only until the first setData.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_common_promotion, this, true);
        container = findViewById(R.id.rl_container);
        placeholderView = findViewById(R.id.view_placeholder);
        backgroundImage = findViewById(R.id.fiv_bg);
        leftText = findViewById(R.id.tv_left);
        middleText = findViewById(R.id.tv_middle);
        rightContainer = findViewById(R.id.rl_right);
        rightText = findViewById(R.id.tv_right);
        rightArrow = findViewById(R.id.iv_right_arrow);
        descriptionText = findViewById(R.id.tv_desc);

        if(!AccountManager.getInstance().isLoggedIn()) {
            container.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
        }
    }

    public void setData(PromotionInfoDTO.PromotionInfo promotionInfo) {
        // A null promotion, or one failing dataLegal, hides the banner and shows the placeholder
        // regardless of login state.
        boolean hasData = promotionInfo != null && promotionInfo.dataLegal();
        container.setVisibility(hasData ? View.VISIBLE : View.GONE);
        placeholderView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        if (!hasData) {
            return;
        }

        backgroundImage.loadUrl(promotionInfo.background, R.color.transparent);
        leftText.setText(promotionInfo.getLeftContent());
        middleText.setText(promotionInfo.getMiddleContent());
        rightText.setText(promotionInfo.getRightContent());
        descriptionText.setText(promotionInfo.description);

        final String leftUrl = promotionInfo.getLeftUrl();
        final String middleUrl = promotionInfo.getMiddleUrl();
        final String rightUrl = promotionInfo.getRightUrl();
        boolean hasLeftEvent = StringUtils.isNotEmpty(leftUrl);
        boolean hasMiddleEvent = StringUtils.isNotEmpty(middleUrl);
        boolean hasRightEvent = StringUtils.isNotEmpty(rightUrl);
        // The arrow appears only when the right area has a link, so it is shown only on a tappable
        // area.
        rightArrow.setVisibility(hasRightEvent ? VISIBLE : GONE);
        // Passing null removes a listener left by an earlier setData call, so a reused view does
        // not keep a previous promotion's link.
        leftText.setOnClickListener(!hasLeftEvent ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(leftUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        middleText.setOnClickListener(!hasMiddleEvent ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(middleUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The click target on the right is the container holding both the text and the arrow, not
        // the text alone.
        rightContainer.setOnClickListener(!hasRightEvent ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(rightUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Routes the URL through Router with this view's context; an empty URL does nothing.
     */
    private void openUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Router.forUrl(getContext(), url).navigate();
    }
}
