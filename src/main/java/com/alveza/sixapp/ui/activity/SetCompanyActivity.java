/*
 * Hosts CompanyListFragment in a toolbar screen. The fragment gets a type and the current company
 * name, both read from the launching intent's extras; the type defaults to TYPE_DEFAULT (0) and
 * the name may be null.
 */
package com.alveza.sixapp.ui.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.fragment.CompanyListFragment;

public class SetCompanyActivity extends ToolBarCommonActivity {

    public static final int TYPE_SELECT = 1;
    public static final String EXTRA_TYPE_KEY = "typeKey";
    public static final int TYPE_DEFAULT = 0;
    public static final String EXTRA_TYPE_COMPANY = "typeCompany";

    /**
     * Launches with no extras, so the fragment receives TYPE_DEFAULT and a null company name.
     */
    public static void startForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, SetCompanyActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void goBack() {
        super.goBack();
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_set_company);
    }

    @Override
    protected void initial() {
        int type = getIntent().getIntExtra(EXTRA_TYPE_KEY, TYPE_DEFAULT);
        String curCompanyName = getIntent().getStringExtra(EXTRA_TYPE_COMPANY);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, CompanyListFragment.newInstance(type, curCompanyName));
        // Commits even after the state has been saved, accepting that the addition may be lost on
        // restore instead of throwing.
        fragmentTransaction.commitAllowingStateLoss();
        // RESULT_OK is recorded right after the fragment is added, before any selection is made in
        // it.
        setResult(RESULT_OK);
    }

}
