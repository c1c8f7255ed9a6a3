/*
 * Hosts the customer list screen: the layout's content_fragment container is filled with a
 * CustomerFragment in initial(), and the toolbar's right button opens the add-customer route.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.content.Context;
import android.view.View;

import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.ui.fragment.CustomerFragment;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class CustomActivity extends ToolBarCommonActivity {

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_view);
    }


    @Override
    protected void initial() {
        setTitle(R.string.title_my_customer);
        setRightButtonText(R.string.title_add_customer);
        // Create the CustomerFragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_fragment, new CustomerFragment()).commitAllowingStateLoss();
        // Hands the right button to the empty analyAppClick so the @SensorsTrace aspect can record
        // clicks on it.
        analyAppClick(this, getRightButtonView());
    }

    @Override
    protected void rightAction() {
        super.rightAction();
        // Calls super first, then navigates through Router to the "crm/add" URI built by
        // RouterConstants.
        Router.forUrl(CustomActivity.this, RouterConstants.buildUri("crm/add")).navigate();

    }

    @SensorsTrace(paramsK = "event_type", paramsV = "\u6309\u94ae\u70b9\u51fb", type = 5)
    protected void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view) {
        // Tracked through the @SensorsTrace aspect
    }

}
