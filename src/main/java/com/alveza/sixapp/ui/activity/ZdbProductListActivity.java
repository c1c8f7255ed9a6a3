/*
 * Shows the insurance product list fragment with a toggle row offered only to logged-in users. The
 * toggle's checked state is restored from ZdbCacheManager.isFeeHidden on each resume, and each
 * change is passed to ZdbProductListFragment.onTgbShowCheck. A one-time tip anchored under the
 * toggle row is tried whenever the window gains focus, guarded by the zdb_product_show_tip
 * preference and login state, and is dismissed on pause or when the toggle changes. Login events
 * recompute the row's visibility.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.iview.IViewBridge;
import com.alveza.sixapp.managers.ZdbCacheManager;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.widget.Biz.TipWindow;
import com.alveza.sixapp.ui.widget.ToggleButton;
import com.alveza.sixapp.zdb.fragment.ZdbProductListFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * describe 产品列表
 */
public class ZdbProductListActivity extends BaseActivity implements IViewBridge{
    private ZdbProductListFragment productFragment;
    private ToggleButton showToggle;
    private RelativeLayout showLayout;
    /**
     * Built on first need in showTip and reused after that.
     */
    TipWindow tipWindow;
    public static void start(Context context){
        context.startActivity(new Intent(context,ZdbProductListActivity.class));
    }


    /**
     * The Custom object travels as the "custom" extra; this activity does not read it itself.
     */
    public static void startWithCustom(Context context, Custom custom){
        Intent intent = new Intent(context,ZdbProductListActivity.class);
        intent.putExtra("custom",custom);
        context.startActivity(intent);
    }


    @Override
    protected void setupViews() {
        this.setContentView(R.layout.activity_zdb_list_view);
        this.setTitle(R.string.insurance_product);
    }

    @Override
    protected void initial() {
        initViews();
        setListeners();
        addProductFragment();
    }
    private void initViews() {
        showToggle = (ToggleButton)findViewById(R.id.tgb_show);
        showLayout = (RelativeLayout)findViewById(R.id.rl_show);
       // Hidden for guests; onLoginSuccessEvent recomputes this after a login.
       showLayout.setVisibility(AccountManager.getInstance().isLogin()?View.VISIBLE:View.GONE);
        this.showToggle.setIconColor(1);
        this.findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
    }

    private void setListeners(){
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        showLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Tapping anywhere in the row flips the toggle, which in turn fires the
                // checked-change listener below.
                showToggle.setChecked(!showToggle.isChecked());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.showToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Until addProductFragment has run the fragment is null, and the change is neither
                // forwarded nor the tip dismissed.
                if (productFragment!=null){
                    productFragment.onTgbShowCheck(isChecked);
                    dismissTip();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    private void addProductFragment(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        productFragment = new ZdbProductListFragment();
        transaction.add(R.id.content_fragment, productFragment);
        transaction.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        showLayout.setVisibility(AccountManager.getInstance().isLogin()?View.VISIBLE:View.GONE);
    }

    @Override
    public void showTip() {
        // Shown only while the preference reads false and a user is logged in; the same key is
        // handed to TipWindow through setPrefKey.
        if (!PreferenceManager.getBooleanData("zdb_product_show_tip")) {
          if (AccountManager.getInstance().isLogin()){
              if (tipWindow == null) {
                  tipWindow = new TipWindow(this).setPrefKey("zdb_product_show_tip").setTipText(R.string.tip_zdb_show_button).setRightPadding(R.dimen.dp_5).setImageCorner(60);
              }
              // Anchored below the toggle row that the tip refers to.
              tipWindow.showAsDropDown(showLayout);
         }
        }
    }

    private void dismissTip(){
        if (tipWindow!=null&&tipWindow.isShowing()){
            tipWindow.dismiss();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (showToggle != null) {
            // Restores the toggle from the cached setting each time the screen comes back to the
            // front.
            showToggle.setChecked(ZdbCacheManager.getInstance().isFeeHidden());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Tried on each focus gain, once the window is shown and showLayout can serve as an
        // anchor, so the tip is retried until the preference reads true.
        if (hasFocus){
            showTip();
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        // Closing the tip on pause keeps it from staying up while another screen covers this one.
        dismissTip();
    }
}
