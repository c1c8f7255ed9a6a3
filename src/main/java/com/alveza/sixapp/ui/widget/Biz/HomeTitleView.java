/*
 * Draws a home section header whose icon, title and links are chosen by setType. A tap on "more"
 * routes by section type, and a tap on the company link opens the plan filter. updateCompany
 * stores the company id that the plan link passes to tracking and shows the company name. When the
 * window becomes visible, only the plan section logs an exposure.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.ExposureHelper;

public class HomeTitleView extends RelativeLayout implements View.OnClickListener {
    public static final int TYPE_MATERIAL = 1;
    public static final int TYPE_VPLAN = 2;
    public static final int TYPE_RECOMMEND = 3;
    public static final int TYPE_NEW_PROD = 4;
    private FrescoImageView backgroundImage;
    private ImageView icon;
    private TextView titleText;
    private TextView moreText;
    private TextView chooseCompanyText;
    /**
     * Zero until setType is called, which matches no constant, so "more" taps do nothing and no
     * exposure is logged.
     */
    private int viewType;
    private int companyId;
    private String outerChannel;

    public HomeTitleView(Context context) {
        this(context, null);
    }

    public HomeTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_home_title, this);
        backgroundImage = findViewById(R.id.fiv_bg);
        icon = findViewById(R.id.iv_icon);
        titleText = findViewById(R.id.tv_title);
        moreText = findViewById(R.id.tv_more);
        chooseCompanyText = findViewById(R.id.tv_choice_company);
        moreText.setOnClickListener(this);
        chooseCompanyText.setOnClickListener(this);
        // Shows a white placeholder until setThemeData supplies an image url.
        backgroundImage.loadUrl(null, R.color.white);
    }

    /**
     * The material and new-product cases do not touch moreText, so it keeps its current
     * visibility.
     */
    private void updateTypeView() {
        switch (viewType) {
            case TYPE_MATERIAL:
                icon.setImageResource(R.drawable.icon_home_poster);
                titleText.setText(R.string.title_material);
                chooseCompanyText.setVisibility(GONE);
                break;
            case TYPE_VPLAN:
                icon.setImageResource(R.drawable.icon_home_plan);
                titleText.setText(R.string.title_vplan);
                moreText.setVisibility(GONE);
                chooseCompanyText.setVisibility(VISIBLE);
                break;
            case TYPE_RECOMMEND:
                icon.setImageResource(R.drawable.icon_home_recommend);
                titleText.setText(R.string.title_recommend);
                moreText.setVisibility(GONE);
                chooseCompanyText.setVisibility(GONE);
                break;
            case TYPE_NEW_PROD:
                icon.setImageResource(R.drawable.ico_home_new_prod);
                titleText.setText(R.string.title_new_prod);
                chooseCompanyText.setVisibility(GONE);
                break;
        }
    }

    @SensorsTrace(value = "button_click",
            paramsK = {"title", "object_name", "type"}, paramsV = {"首页", "更多", "首页展业素材"})
    private void openMaterial() {
        Router.forUrl(getContext(), RouterConstants.buildUri("post/list")).withString("outer_channel", outerChannel).navigate();
    }

    @SensorsTrace(value = "button_click",
            paramsK = {"title", "object_name", "type"}, paramsV = {"首页", "更多", "首页新品速递"})
    private void openNewProd() {
        Router.forUrl(getContext(), RouterConstants.buildUri("zdb/main")).navigate();
    }

    /**
     * companyId is not used in the body; it exists only as the annotated tracking parameter.
     */
    @EventTrace(value = "app-vplanlist-click", paramsK = "outer_channel", paramsV = "1001001213")
    @SensorsTrace(value = "button_click",
            paramsK = {"title", "object_name", "type"}, paramsV = {"首页", "更多", "首页计划书"})
    private void openVplan(@EventTraceParam("company_id") String companyId) {
        // The outer channel is fixed in the uri rather than taken from the outerChannel field.
        Router.forUrl(getContext(), RouterConstants.buildUri("plan/index?outer_channel=1001001213")).navigate();
    }

    private void openPlanFilter() {
        // Adds event_from=app_main as a query parameter to the filter route.
        String url = URLUtil.appendParam(RouterConstants.buildUri("plan/filter"), "event_from", "app_main");
        Router.forUrl(getContext(), url).navigate();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                // TYPE_RECOMMEND and unset types fall to default and navigate nowhere.
                switch (viewType) {
                    case TYPE_MATERIAL:
                        openMaterial();
                        break;
                    case TYPE_VPLAN:
                        // Sends 0 if updateCompany has not been called yet.
                        openVplan(String.valueOf(companyId));
                        break;
                    case TYPE_NEW_PROD:
                        openNewProd();
                        break;
                    default:
                }
                break;
            case R.id.tv_choice_company:
                openPlanFilter();
                break;
            default:
        }
        // Runs for every click on this listener, including clicks that navigate nowhere.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOuterChannel(String outerChannel) {
        this.outerChannel = outerChannel;
    }

    public void setThemeData(String url) {
        backgroundImage.loadUrl(url);
    }

    public void setType(int type) {
        viewType = type;
        updateTypeView();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
            default:
                break;
            case View.VISIBLE:
                switch (viewType) {
                    case TYPE_VPLAN:
                        ExposureHelper.getInstance().addExposure(new ExposureHelper.Exposure(null, null, null, null, null, null, "首页", "计划书区"));
                        break;
                    default:
                }
                break;
        }
    }

    /**
     * Stores the id for later "more" taps on the plan section and shows the name on the
     * choose-company text.
     */
    public void updateCompany(int companyId, String companyName) {
        this.companyId = companyId;
        chooseCompanyText.setText(companyName);
    }
}
