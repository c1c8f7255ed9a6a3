/*
 * Supplies the React Native host and the initial props for an activity's React root.
 * getLaunchOptions delegates to buildLaunchOptions, which gathers request headers, the signed-in
 * user, the ad token, the current company and the entry url into one Bundle. The same props are
 * reused by XRKReactComponentDelegate when it starts its own root views. Every value is read at
 * call time from the account, plan and ad singletons, so props reflect the state at launch, not
 * later changes.
 */
package com.alveza.sixapp.react;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.managers.PlanManager;
import com.alveza.sixapp.modules.adv.Adv;

public class XRKReactActivityDelegate extends ReactActivityDelegate {

    private final Activity activity;

    public XRKReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        super(activity, mainComponentName);
        this.activity = activity;
    }

    public Activity getActivity() {
        return this.activity;
    }


    @Override
    public ReactNativeHost getReactNativeHost() {
        // Uses the shared host keyed on the application, so all activities on this delegate share
        // one React instance manager.
        return XRKReactNativeHost.getInstance(this.getActivity().getApplication());
    }

    @Override
    @Nullable
    protected Bundle getLaunchOptions() {
        // Rebuilt on every call, so each start sees the current login and company.
        return buildLaunchOptions();
    }

    protected Bundle buildLaunchOptions() {
        Bundle initProps = new Bundle();
        Bundle env = new Bundle();
        // The key is always present: a signed-out user gets an empty string rather than a missing
        // entry.
        env.putString("X-APP-TOKEN", AccountManager.getInstance().isLogin()?AccountManager.getInstance().getAccount().token:"");
        env.putString("X-CLIENT-TYPE", "android");
        env.putString("X-APP-VERSION", AndroidUtils.getAppVersionName(getActivity().getApplication()));
        initProps.putBoolean("dev_mode", false);
        initProps.putBundle("env", env);

        Bundle user = buildUserBundle();
        initProps.putBundle("user", user);

        Adv.Config advConfig = Adv.getInstance().getConfig();
        // Null when the ad module has no config yet, so the JS side must handle a null ad_token.
        initProps.putString("ad_token", advConfig == null?null:advConfig.VPlanHomeAdv002);

        initProps.putBundle("company", buildCompanyBundle());
        // Null when the launching intent lacks the extra; the null then passes through unchanged
        // as the url prop.
        String url = this.getActivity().getIntent().getStringExtra("original_url");
        // Prefix the app scheme unless the url already carries one
        if (url != null && !url.contains("com.example.imbxr://") && !url.contains("imbxr://")){
            url = "com.example.imbxr://"+ url;
        }
        initProps.putString("url", url);
        return initProps;
    }

    private Bundle buildCompanyBundle() {
        // Only the company's id and name are passed to JS.
        PlanManager.Company company = PlanManager.getPlanManager().getCompany();
        Bundle companyBundle = new Bundle();
        companyBundle.putInt("id", company.id);
        companyBundle.putString("name", company.name);
        return companyBundle;
    }

    /**
     * Uses the same keys as XRKReactNativeContext.getUserInfo; a signed-out user yields an empty
     * bundle.
     */
    private Bundle buildUserBundle() {
        Bundle user = new Bundle();
        if (AccountManager.getInstance().isLogin()) {
            Account account = AccountManager.getInstance().getAccount();
            int cityId = 0;
            try {
                // cityId is held as a string; a null or non-numeric value such as "abc" throws
                // here and city_id falls back to 0.
                cityId = Integer.valueOf(account.cityId);
            } catch (NumberFormatException ignore) {}

            user.putString("phone", account.phone);
            user.putString("ssoid", account.ssoid);
            user.putString("name", account.realName);
            user.putInt("gender", account.gender);
            user.putInt("city_id", cityId);
            user.putString("city_name", account.cityName);
            user.putInt("company_id", account.companyId);
            user.putString("company_name", account.companyName);
        }
        return user;
    }
}
