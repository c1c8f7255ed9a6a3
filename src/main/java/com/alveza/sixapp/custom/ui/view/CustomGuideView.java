/*
 * A placeholder view that inflates a guide layout into itself and wires its login button. A tap
 * records the event name in a global field and starts LoginByWXActivity with the view's context.
 */
package com.alveza.sixapp.custom.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.ui.activity.LoginByWXActivity;

public class CustomGuideView extends RelativeLayout {
    Context context;

    public CustomGuideView(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.fragment_customer_guide_layut, this);
        setupLoginButton();
    }

    private void setupLoginButton() {
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @EventTrace("app-customer_login")
            @Override
            public void onClick(View v) {
                doStartLogin(v);
            }

            private void doStartLogin(View v) {
                // The global is written before the activity starts, so code that reads it during
                // the login flow sees this event name.
                GlobalVariable.lastPopupMessage = "app-customer_login";
                Intent intent = new Intent(context, LoginByWXActivity.class);
                context.startActivity(intent);
            }
        });
    }
}
