/*
 * Shows a toolbar screen that hosts a PromotionListFragment in landing-page mode, filtered by the
 * "ids" extra and titled from the "title" extra. The "has_more" extra decides whether the right
 * toolbar button is shown. That button opens the dailyshow/index route on its "topline" tab.
 * initial() sets up the toolbar first and then adds the fragment.
 */
package com.alveza.sixapp.promotion.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.promotion.fragment.PromotionListFragment;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class PromotionDetailActivity extends ToolBarCommonActivity {

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    /**
     * Returns null when the intent has no "ids" extra, and that null is passed into the fragment's
     * arguments unchanged.
     */
    private String getIds() {
        return getIntent().getStringExtra("ids");
    }


    private void addPromotionFragment() {
        Fragment fragment = new PromotionListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type","Landing_page");
        bundle.putString("ids", getIds());
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_container, fragment, PromotionListFragment.class.getName());
        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved, at the cost of the add not being kept if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    private void initTitleAndMore(){
        String title = getIntent().getStringExtra("title");
        // Only the exact string "0" turns the button off, so a missing extra (null) or "1" both
        // give hasMore = true.
        boolean hasMore = "0".equals(getIntent().getStringExtra("has_more")) ? false : true;
        // A null or empty title falls back to the promotion_detail string resource.
        title = StringUtils.isNotEmpty(title) ? title : getString(R.string.promotion_detail);
        setTitle(title);
        // Without more, the button gets empty text and is disabled, so onClick never receives it.
        setRightButtonText(hasMore ? getString(R.string.promotion_more) : "");
        setRightButtonEnabled(hasMore);
        if (hasMore) {
            // The method body is empty; the SensorsTrace aspect reports this call, once during
            // setup and only when the button is shown.
            analyAppClick(this, getRightButtonView(),"按钮点击");
        }
    }

    // reported by the SensorsTrace aspect
    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
            @SensorsTraceParam("event_type") String eventType) {
    }

    @Override
    protected void initial() {
        initTitleAndMore();
        addPromotionFragment();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Apart from the call to super, only the right toolbar button is handled.
        if (v.getId() == R.id.btn_right) {
            Router.forUrl(this, RouterConstants.buildUri("dailyshow/index")).withString("tab", "topline").navigate();
        }
    }
}
