/*
 * Standalone event; constructing it logs the logged-in account's ssoid into the Sensors analytics
 * SDK, and this is skipped when nobody is logged in.
 */
package com.alveza.sixapp.controller.event;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.alveza.sixapp.AccountManager;

public class LoginSuccessEvent {

    public static final int REGISTER = 1000;
    public int id;

    public LoginSuccessEvent() {

        if (AccountManager.getInstance().isLoggedIn()) {
            SensorsDataAPI.sharedInstance().login(AccountManager.getInstance().getAccount().ssoid);
        }
    }
}
