/*
 * Screen with two ways to add a customer: the import row opens InputCustomActivity and the manual
 * row opens EditOrAddCustomActivity, each after logging an analytics event. It closes itself when
 * a CloseActivityEvent arrives or when an UploadContactStateEvent reports state 1.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.view.View;

import com.alveza.sixapp.R;
import com.alveza.sixapp.analytics.Analytics;
import com.alveza.sixapp.controller.event.CloseActivityEvent;
import com.alveza.sixapp.controller.event.UploadContactStateEvent;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;

/**
 * @类描述：添加客户界面
 */
public class AddCustomActivity extends CustomToolBarActivity {

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_add_custom);
        setTitle(getString(R.string.add_custom));
    }

    @Override
    protected void initViews() {}

    @Override
    protected void bindListeners() {
        findViewById(R.id.layout_import).setOnClickListener(this);
        findViewById(R.id.layout_addByHand).setOnClickListener(this);
    }

    @Override
    protected void initData() {}

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Other view ids fall through with no action beyond super.onClick.
        switch (v.getId()) {
            case R.id.layout_import:
                Analytics.getInstance().onEvent(this, "page07_addnew_address");
                startActivity(new Intent(AddCustomActivity.this, InputCustomActivity.class));
                break;
            case R.id.layout_addByHand:
                Analytics.getInstance().onEvent(this, "page07_addnew_manual");
                openManualAdd();
                break;
        }

    }

    private void openManualAdd() {
        Intent intent = new Intent(this, EditOrAddCustomActivity.class);
        // Id 0 is put as a long, so the receiver must read it with getLongExtra; it travels
        // together with edit set to true.
        intent.putExtra("customid", 0L);
        intent.putExtra("edit", true);
        startActivity(intent);
    }

    @Override
    public void onPostCreate() {}

    /**
     * 关闭页面
     */
    @SuppressWarnings({ "UnusedDeclaration" })
    public void onEventMainThread(CloseActivityEvent e) {
        finish();
    }

    public void onEventMainThread(UploadContactStateEvent event) {
        // Only state 1 closes the screen; every other state is ignored.
        switch (event.state) {
            case 1:
                finish();
                break;
        }
    }

}
