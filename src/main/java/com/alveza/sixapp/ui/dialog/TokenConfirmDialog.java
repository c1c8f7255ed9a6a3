/*
 * Shows a confirmation dialog for a link recognized from a token. showUrlTips stores the cleaned
 * target URL and a limit flag and fills the tip text. The open button later routes to that URL and
 * closes the dialog, and the close button only dismisses. showUrlTips must run first, since
 * onClick reads the state it sets.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;

public class TokenConfirmDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView tipsText;

    private String targetUrl;
    private boolean limited;

    /**
     * Only this constructor inflates the layout and binds the views. The themed constructor only
     * passes the theme to Dialog, so context and tipsText stay null there.
     */
    public TokenConfirmDialog(@NonNull Context context) {
        this(context, R.style.dialog_token_confirm);
        this.context = context;
        setContentView(R.layout.dialog_token_confirm);
        initViews();
    }

    public TokenConfirmDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    private void initViews() {
        tipsText = (TextView) findViewById(R.id.tv_tips);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_open).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_open:
                if (!StringUtils.isEmpty(targetUrl)) {
                    // A limited link for a signed-out user goes through Router.openUrl. Every
                    // other case builds a route with Router.forUrl and navigates.
                    if(limited && !AccountManager.getInstance().isLoggedIn()) {
                        Router.openUrl(context, targetUrl);
                    } else {
                        Router.forUrl(context, targetUrl).navigate();
                    }
                    // The dialog is dismissed only when a URL was set, so with an empty targetUrl
                    // the open button leaves it on screen.
                    dismiss();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void showUrlTips(String url, String token) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(token)) {
            return;
        }

        // The limit flag is read from the raw url, before removeParam turns it into targetUrl.
        limited = url.contains("xrk_limit=1");

        targetUrl = URLUtil.removeParam(url);

        tipsText.setText(String.format(context.getString(R.string.open_page_tips_format), token));
    }


}
