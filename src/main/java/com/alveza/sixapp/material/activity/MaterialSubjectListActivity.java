/*
 * Shows the list of all subjects by adding a list fragment that receives the page type and outer
 * channel from the launching intent. When no page type is given, it shows a toast and finishes.
 */
package com.alveza.sixapp.material.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.sixapp.R;
import com.alveza.sixapp.material.fragment.MaterialSubjectListFragment;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

/**
 * 素材专题列表页
 */

public class MaterialSubjectListActivity extends ToolBarCommonActivity {

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        setTitle(getString(R.string.title_all_subject));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new MaterialSubjectListFragment();
        Bundle bundle = new Bundle();
        int subjectPageType = getIntent().getIntExtra("subject_page_type", -1);
        String outerChannel = getIntent().getStringExtra("outer_channel");
        // -1 is the default for a missing extra. In that case the transaction started above is
        // abandoned without being committed.
        if (subjectPageType == -1) {
            ToastUtils.toastMessage(this, "页面参数异常");
            finish();
            return;
        }
        bundle.putInt("subject_page_type", subjectPageType);
        bundle.putString("outer_channel", outerChannel);
        fragment.setArguments(bundle);
        transaction.add(R.id.fl_container, fragment);
        transaction.commitAllowingStateLoss();

        // This call is reached only after a valid page type, so pages that close early are not
        // counted as views.
        analyPageView();
    }

    // Page view is tracked by the SensorsTrace aspect woven around this method
    @SensorsTrace(value = "page_view", paramsK = "title", paramsV = "全部专题")
    private void analyPageView() {
    }

}
