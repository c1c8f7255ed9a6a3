/*
 * Shows a sign-up guide screen that hosts SignGuideFragment under a fixed title. Both title-bar
 * buttons open the same confirmation dialog instead of leaving directly. The dialog's right button
 * closes the screen, and its left button opens the URL last passed to setUrl through Router, or
 * does nothing while that URL is unset or empty. setupViews must run before initial, because
 * initial writes to the title view that setupViews looks up.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.sixapp.ui.extend.CommonActivity;
import com.alveza.sixapp.ui.fragment.SignGuideFragment;

/**
 * 签约指南界面
 */

public class SignGuideActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Stays null until setUrl is called; the dialog's left button reads it at click time, so a
     * value set after the dialog opens is still used.
     */
    private String url = null;
    private TextView titleText;

    /**
     * 埋点方法，实际上报由 SensorsTrace 切面完成
     */
    @SensorsTrace(paramsK = "event_type", paramsV = "按钮点击", type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
            @SensorsTraceParam("$element_content") String elementContent) {
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_sign_guide);
        titleText = (TextView) findViewById(R.id.tv_title_bar_title);
        View btnLeft = findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        analyAppClick(this,btnLeft,"关闭");
    }

    @Override
    protected void initial() {
        titleText.setText(R.string.title_sign_guide);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new SignGuideFragment();
        ft.add(R.id.fl_container, fragment);
        // commitAllowingStateLoss lets the add go through even if the activity's state was already
        // saved, at the cost of the fragment possibly not being restored.
        ft.commitAllowingStateLoss();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Left and right buttons share one path, so neither closes the screen until the user
        // confirms in the dialog.
        if (id == R.id.btn_left||id==R.id.btn_right) {
            TipsDialog.Builder builder = new TipsDialog.Builder(this);
            TipsDialog dialog = builder.setType(2)
                    .setTitle("是否放弃领红包？")
                    .setLeftText("我要领取")
                    .setRightText("放弃领取")
                    .setListener(new TipsDialog.DoubleListener() {
                        @Override
                        public void onLeftClick() {
                            if (StringUtils.isEmpty(url)) {
                                return;
                            }
                            Router.forUrl(SignGuideActivity.this, url).navigate();
                        }

                        @Override
                        public void onRightClick() {
                            finish();
                        }
                    }).build();
            dialog.show();
        }
    }
}
