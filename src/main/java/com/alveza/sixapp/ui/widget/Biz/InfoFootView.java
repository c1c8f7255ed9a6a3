/*
 * Builds the bottom section of the personal page with three rows (site, favorites, settings), each
 * opening its own screen when tapped. Badge dots for site and favorites come from NoticeManager,
 * keyed by the localized row title, and refreshBadges updates them. Tapping a row whose dot is
 * showing hides the dot and clears the matching notice. The settings dot is driven only by the
 * count given to setSettingBadgeCount. Each goto method logs the same pair of analytics events,
 * tagged with the row title, before navigating.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.activity.SettingActivity;

import java.util.HashMap;

/**
 * 我的底部tab View
 */
public class InfoFootView extends LinearLayout implements View.OnClickListener {
    /**
     * Badge dots use INVISIBLE rather than GONE when off, so each row keeps its layout space
     * either way.
     */
    private ImageView siteNewBadge, favNewBadge, settingNewBadge;

    /**
     * Only a Context constructor is declared, so the view is built in code. The layout must be
     * inflated before the badge lookups and listener setup that follow.
     */
    public InfoFootView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_info_foot_view, this);
        findBadgeViews();
        setClickListeners();
    }

    private void findBadgeViews() {
        siteNewBadge = (ImageView) findViewById(R.id.iv_me_site_new);
        favNewBadge = (ImageView) findViewById(R.id.iv_me_fav_new);
        settingNewBadge = (ImageView) findViewById(R.id.iv_me_setting_new);
    }

    private void setClickListeners() {
        findViewById(R.id.rl_site).setOnClickListener(this);
        findViewById(R.id.rl_fav).setOnClickListener(this);
        findViewById(R.id.rl_setting).setOnClickListener(this);
    }

    public void refreshBadges() {
        // The notice key is the displayed title string, so onClick must pass the same string to
        // clearNotice for the dot to stay cleared.
        siteNewBadge.setVisibility(NoticeManager.getInstance().hasNotice(getContext().getString(R.string.me_mysite_title)) ? VISIBLE : INVISIBLE);
        favNewBadge.setVisibility(NoticeManager.getInstance().hasNotice(getContext().getString(R.string.me_collect_title)) ? VISIBLE : INVISIBLE);
    }

    public void setSettingBadgeCount(int count) {
        settingNewBadge.setVisibility(count > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before the row is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.rl_site:
                gotoSite();
                // isShown is true only if the dot and all its ancestors are visible, so the notice
                // is cleared only when the user could see the dot.
                if (siteNewBadge.isShown()) {
                    siteNewBadge.setVisibility(INVISIBLE);
                    NoticeManager.getInstance().clearNotice(getContext().getString(R.string.me_mysite_title));
                }
                break;
            case R.id.rl_fav:
                gotoFavorites();
                if (favNewBadge.isShown()) {
                    favNewBadge.setVisibility(INVISIBLE);
                    NoticeManager.getInstance().clearNotice(getContext().getString(R.string.me_collect_title));
                }
                break;
            case R.id.rl_setting:
                gotoSettings();
                break;
        }
    }

    public void gotoSite() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getContext().getString(R.string.me_mysite_title));
        // Two events are sent with one map whose id is the row title, so both record the same row.
        AnalyManager.getInstance().onEvent(getContext(), "app_owner_list", map);
        AnalyManager.getInstance().trackEvent(getContext(), "app-owner-list", map);

        Router.build(getContext(),RouterConstants.getUrl("me/site")).navigate();
        // The login check runs after navigation is requested. When logged out, an extra gologin
        // event is recorded with the site title as its label.
        if (!AccountManager.getInstance().isLogin()) {
            AnalyManager.getInstance().onEventWithLabel(getContext(), "gologin", getContext().getString(R.string.me_mysite_title));
        }
    }

    public void gotoFavorites() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getContext().getString(R.string.me_collect_title));
        AnalyManager.getInstance().onEvent(getContext(), "app_owner_list", map);
        AnalyManager.getInstance().trackEvent(getContext(), "app-owner-list", map);

        Router.build(getContext(),RouterConstants.getUrl("me/collection")).navigate();
        // Same as the site row: when logged out, a gologin event labelled with the favorites title
        // follows navigation.
        if (!AccountManager.getInstance().isLogin()) {
            AnalyManager.getInstance().onEventWithLabel(getContext(), "gologin", getContext().getString(R.string.me_collect_title));
        }
    }

    public void gotoSettings() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getContext().getString(R.string.me_settings_title));
        AnalyManager.getInstance().onEvent(getContext(), "app_owner_list", map);
        AnalyManager.getInstance().trackEvent(getContext(), "app-owner-list", map);

        // Settings opens through a plain Intent to SettingActivity instead of the router, and it
        // has no login check.
        getContext().startActivity(new Intent(getContext(), SettingActivity.class));
    }
}
