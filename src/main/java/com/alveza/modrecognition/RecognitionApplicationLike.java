/*
 * Component application hook that keeps the host Application in a static field when onCreate runs,
 * for later static access and SDK setup.
 */
package com.alveza.modrecognition;

import android.app.Application;

import com.chuanglan.sdk.CLBaseManager;
import com.alveza.base.BaseApplication;
import com.alveza.base.IComponentApplication;

public class RecognitionApplicationLike implements IComponentApplication {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    @Override
    public void onCreate(BaseApplication application) {
        this.application = application;
    }

    @Override
    public void onTerminate(BaseApplication application) {

    }

    @Override
    public String getApplicationId() {
        return null;
    }

    /**
     * Must run after onCreate, since it reads the static application; before that the field is
     * null and this throws NullPointerException. Debug output and deprecation warnings are turned
     * off before init.
     */
    public static void initSdk(String host) {
        CLBaseManager.setDebuggable(false);
        CLBaseManager.setWarnDeprecated(false);
        CLBaseManager.init(application.getApplicationContext(), host);
    }
}
