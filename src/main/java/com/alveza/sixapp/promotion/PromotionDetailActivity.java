/*
 * Shows a landing-page promotion list. The intent's "title", "has_more" and "ids" extras set the
 * toolbar and the arguments of a PromotionListFragment added to fl_container; initial runs
 * initViews before addListFragment. When shown, the right button opens the daily show index on the
 * topline tab.
 */
package com.alveza.sixapp.promotion;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class PromotionDetailActivity extends ToolBarCommonActivity {

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        initViews();
        addListFragment();
    }

    private void initViews() {
        String title = getIntent().getStringExtra("title");
        // Visible unless the extra is exactly "0": a missing extra (null) or "1" shows the button,
        // "0" hides it.
        boolean visible = !"0".equals(getIntent().getStringExtra("has_more"));

        // When StringUtils.isNotEmpty rejects the title, the promotion_detail string resource is
        // used.
        if (!StringUtils.isNotEmpty(title)) {
            title = getString(R.string.promotion_detail);
        }
        setTitle(title);
        setRightText(visible ? getString(R.string.promotion_more) : "");
        setRightButtonVisible(visible);
        // Tracking is registered only when the button is shown.
        if(visible){
            analyAppClick(this, getRightButton(), "按钮点击");
        }
    }

    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("event_type") String eventType) {
        // 埋点由 @SensorsTrace 切面处理
    }

    private String getIds(){
        return  getIntent().getStringExtra("ids");
    }

    private void addListFragment() {
        PromotionListFragment f = new PromotionListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("type", IPromotionPresenter.typeLandingPage);
        // "ids" may be null when the intent has no such extra; it is passed on unchanged.
        bundle.putString("ids",getIds());
        f.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The class-name tag lets the fragment be found by tag later; a plain commit, unlike the
        // other activities, throws if it runs after the state has been saved.
        ft.add(R.id.fl_container, f, PromotionListFragment.class.getName());
        ft.commit();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_right:
                // The tab value typeTopline is the external name that PromotionActivity.mapTabType
                // turns into the headline type.
                Router.build(this, RouterConstants.getUrl("dailyshow/index"))
                        .with("tab", PromotionActivity.typeTopline)
                        .navigate();
                break;
        }
    }
}
