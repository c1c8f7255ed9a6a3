/*
 * Shows a full-screen image prompt; tapping the image sends the user to an app-store page or to an
 * in-app route. showMigration displays it: it calls show first, so onCreate has found the image
 * view before the URL is loaded. It then stores the store id and route that the tap handler reads.
 * Tapping the image or the close button dismisses the dialog; touches outside do not.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class AppMigrationDialog extends Dialog implements View.OnClickListener{
    private FrescoImageView contentImage;
    private ImageView closeButton;
    private String marketId;
    private String routerUrl;

    public AppMigrationDialog(Context context) {
        this(context, R.style.Transparent80Dialog);
    }

    public void showMigration(String imageUrl, String marketId, String routerUrl) {
        show();
        contentImage.loadUrl(imageUrl);
        // These are stored after show(), so only a later tap on the image reads them.
        this.marketId = marketId;
        this.routerUrl = routerUrl;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private AppMigrationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.iv_close) {
            if (id == R.id.iv_content) {
                openTarget(marketId);
            }
        } else {
            closeDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_migration);
        // getWindow can return null, hence the check. -1 is MATCH_PARENT for both sizes, so the
        // window fills the screen.
        if (getWindow() != null) {
            getWindow().setLayout(-1, -1);
        }
        this.contentImage = (FrescoImageView) findViewById(R.id.iv_content);
        this.closeButton = (ImageView) findViewById(R.id.iv_close);
        this.contentImage.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    private void closeDialog() {
        dismiss();
    }

    private void openTarget(String marketId2) {
        try {
            if (!StringUtils.isEmpty(marketId)) {
                Uri uri = Uri.parse("market://details?id=" + marketId2);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.addFlags(268435456);
                getContext().startActivity(intent);
            } else if (StringUtils.isNotEmpty(routerUrl)) {
                Router.forUrl(getContext(), routerUrl).navigate();
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "您的手机没有安装Android应用市场", 0).show();
            if (StringUtils.isNotEmpty(routerUrl)) {
                Router.forUrl(getContext(), routerUrl).navigate();
            }
        }
        dismiss();
    }
}
