/*
 * A confirmation dialog with yes and no buttons, built in the constructor. Yes launches the site
 * plugin for the current user's domain. Either button dismisses, and every dismissal finishes the
 * hosting ActivateThemeActivity with its result, so the context passed in must be that activity.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.plugin.Plugin;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.plugin.InnerWebPluginManager;
import com.alveza.sixapp.plugin.SimplePluginManager;
import com.alveza.sixapp.ui.activity.ActivateThemeActivity;

public class ThemeSuccDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private View noButton, yesButton;

    public ThemeSuccDialog(Context context) {
        super(context, R.style.TransparentDialog);
        this.context = context;
        // Views are set up in the constructor, so the dialog is ready before show. initViews must
        // come before bindClickListeners because it assigns the buttons.
        initViews();
        bindClickListeners();
    }

    public void initViews() {
        this.setContentView(R.layout.dialog_theme_activate_success);
        this.noButton = this.findViewById(R.id.bt_no);
        this.yesButton = findViewById(R.id.bt_yes);
    }

    public void bindClickListeners() {
        this.noButton.setOnClickListener(this);
        this.yesButton.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_yes:
                // Needs a current user from AccountManager. The plugin is built for that user's
                // domain and launched before the dialog closes.
                Plugin plugin = InnerWebPluginManager.createSitePlugin(context, null, AccountManager.getInstance().getUser().domain);
                SimplePluginManager.getInstance().launchPlugin(context, plugin);
                break;
        }

        // Reached for any click, so the no button only dismisses.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void dismiss() {
        // Every dismissal, whatever triggers it, also finishes the activity through the cast
        // context, which only works if the context is an ActivateThemeActivity.
        super.dismiss();
        ((ActivateThemeActivity) this.context).finishWithResult();
    }
}
