/*
 * Invite screen with two buttons: one launches an in-app web invite plugin, the other opens a
 * share dialog. The first share tap only asks CommonController to fetch share data. The reply
 * comes back as a ShareCountEvent on the main thread, which picks a URL by the event state,
 * appends a gasource parameter and shows the dialog. Once sharedCount is set, later taps go
 * straight to share with the cached URL.
 */
package com.alveza.sixapp.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.plugin.Plugin;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.controller.CommonController;
import com.alveza.sixapp.controller.event.ShareCountEvent;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.SharedCount;
import com.alveza.sixapp.plugin.InnerWebPluginManager;
import com.alveza.sixapp.plugin.SimplePluginManager;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import java.text.MessageFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 邀请
 */

public class InviteActivity extends ToolBarCommonActivity {
    private String tag = InviteActivity.class.getName();
    private Account account;
    private Dialog shareDialog;
    private SharedCount sharedCount;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_share);
        setTitle(getString(R.string.me_invite_title));
    }

    @Override
    protected void initial() {
        // Views must be found before listeners are attached; the account loaded last is read later
        // by share and the event handler.
        initViews();
        bindClickListeners();
        loadAccount();
    }

    protected void initViews() {
        shareFaceView = findViewById(R.id.invite_share_face);
        shareFriendView = findViewById(R.id.invite_share_firend);

        TextView versionView = (TextView) findViewById(R.id.tv_version);
        // Fills the version string template with the app's version name.
        versionView.setText(String.format(getString(R.string.version), AndroidUtils.getAppVersionName(this)));
    }

    protected void bindClickListeners() {
        // The activity itself handles both clicks and dispatches by view id in onClick.
        shareFaceView.setOnClickListener(InviteActivity.this);
        shareFriendView.setOnClickListener(InviteActivity.this);
    }

    protected void loadAccount() {
        account = AccountManager.getInstance().getAccount();
    }

    private View shareFaceView;

    private View shareFriendView;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.invite_share_face:
                openInvitePage();
                break;
            case R.id.invite_share_firend:
                startDialog();
                break;
        }
    }

    @EventTrace("app-owner-invite_friend-scan")
    private void openInvitePage (){
        Plugin plugin = InnerWebPluginManager.createInvitePlugin(this);
        SimplePluginManager.getInstance().launchPlugin(this,plugin);
    }

    @EventTrace(value = "app-share_click", paramsK = "from", paramsV = "app-owner-invite_friend-share")
    private void share (String url){
        // The dialog is built once and reused, so the link and title fixed on the first call stay
        // in place for later calls with other URLs.
        if(shareDialog==null) {
            shareDialog = new ShareDialog.Builder()
                    .setLink(url)
                    .setFrom("app-owner-invite_friend-share")
                    .setContent(getString(R.string.app_share_content))
                    .setTitle(String.format(getString(R.string.app_share_title), account.realName))
                    .setShareType(ShareProxy.ShareType.COMMON)
                    .build(InviteActivity.this);
        }
        shareDialog.show();
    }

    @EventTrace("app-owner-invite_friend-share")
    private void startDialog(){
        // Without cached data, only the fetch starts; the dialog opens later from
        // onShareCountEvent.
        if(sharedCount==null){
            CommonController.getShareCountCount();
        }else{
            // With cached data, an account without an ssoid gets the fixed download link and any
            // other gets the cached shared_url; this path appends no gasource parameter.
            share(TextUtils.isEmpty(account.ssoid) ? "http://app.invite.example/download.html" : sharedCount.shared_url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareCountEvent(ShareCountEvent event) {
        // The event can arrive after the screen is closing, when showing a dialog is no longer
        // appropriate.
        if (isFinishing()) {
            return;
        }
        // Fixed link used for any state other than 1 or 3, and for state 3 when the account has no
        // ssoid.
        String url = "http://app.invite.example/download.html";
        switch (event.state) {
            case 1:
                // State 1 caches the data, so the next tap skips the fetch and calls share
                // directly.
                sharedCount = event.data;
                url = sharedCount.shared_url;
                break;

            case 3:
                if (!TextUtils.isEmpty(account.ssoid)) {
                    // State 3 with an ssoid puts that id into the link as its sso_id query
                    // parameter.
                    url = MessageFormat.format("http://app.invite.example/app/shared/download.html?sso_id={0}", account.ssoid);
                }
                break;
        }

        LogUtil.d(tag, String.valueOf(TextUtils.isEmpty(account.ssoid)));
        LogUtil.d(tag, url);
        // 没有查询参数时用 ? 开始查询串
        url += (url != null && url.contains("?") ? "&" : "?") + "gasource=app_invite";
        share(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so that the share SDK can finish the share
        // flows it started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
