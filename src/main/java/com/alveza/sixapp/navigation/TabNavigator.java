package com.alveza.sixapp.navigation;

import android.content.Context;

import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;

/**
 * Brings the main screen forward on one of its tabs (0 home, 1, 2, 3 as MainActivity numbers
 * them).
 */
public class TabNavigator {
    private static TabNavigator instance;

    public static synchronized TabNavigator getInstance() {
        if (instance == null) {
            instance = new TabNavigator();
        }
        return instance;
    }

    public void selectTab(Context context, int position) {
        Router.forUrl(context, RouterConstants.buildUri(RouterConstants.MAIN_INDEX + "?param_main_position=" + position))
                .navigate();
    }
}
