/*
 * Application base that starts feature modules listed in ModuleConfig by reflection. Each listed
 * class that exists and implements IComponentApplication is created with its no-arg constructor
 * and called with the shared BaseApplication. The static instance is set before that happens,
 * because modules receive it through getInstance. The last module in list order that returns a
 * non-null application id sets mainApplicationId.
 */
package com.alveza.base;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

public class BaseApplication extends MultiDexApplication {

    private static BaseApplication instance;
    private static String mainApplicationId = null;

    public static synchronized BaseApplication getInstance() {
        return instance;
    }

    public static synchronized String getMainApplicationId() {
        return mainApplicationId;
    }

    /**
     * Under a start whose Application is not a BaseApplication (the Tinker shell), creates one on
     * that application's context and runs the modules with it.
     */
    public static synchronized void startModules(Context application) {
        BaseApplication base = new BaseApplication();
        base.attachBaseContext(application);
        instance = base;
        base.modulesApplicationInit();
    }

    private void modulesApplicationInit() {
        for (String moduleApplicatiouName : ModuleConfig.MODULESLIST) {
            try {
                Class clazz = Class.forName(moduleApplicatiouName);
                // Classes that are absent or cannot be instantiated are skipped silently. Any
                // exception other than the three caught, whether thrown by a constructor or by
                // onCreate, propagates and ends the loop.
                Object moduleApplication = clazz.newInstance();
                if (moduleApplication instanceof IComponentApplication) {
                    ((IComponentApplication) moduleApplication).onCreate(getInstance());

                    String applicationId = ((IComponentApplication) moduleApplication).getApplicationId();
                    if (applicationId != null) {
                        mainApplicationId = applicationId;
                    }
                }
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            } catch (InstantiationException e) {
            }

        }
    }

    private void modulesApplicationTerminate() {

        for (String moduleApplicatiouName : ModuleConfig.MODULESLIST) {
            try {
                Class clazz = Class.forName(moduleApplicatiouName);
                // A fresh object is created here rather than reusing the one whose onCreate ran,
                // so a module cannot keep per-instance state between onCreate and onTerminate.
                Object moduleApplication = clazz.newInstance();
                if (moduleApplication instanceof IComponentApplication) {
                    ((IComponentApplication) moduleApplication).onTerminate(getInstance());
                }
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            } catch (InstantiationException e) {
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        modulesApplicationInit();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        modulesApplicationTerminate();
    }

}
