package com.alveza.modvideo;

import com.alveza.base.BaseApplication;
import com.alveza.base.IComponentApplication;
import com.liulishuo.okdownload.OkDownload;

/**
 * Module start of the video module: sets up the OkDownload instance that the video downloads
 * use, with the application as its context.
 */
public class AppContext implements IComponentApplication {
    @Override
    public void onCreate(BaseApplication application) {
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(application).build());
        } catch (IllegalArgumentException e) {
            // Already set up (by its content provider or an earlier start): that instance stays.
        }
    }

    @Override
    public void onTerminate(BaseApplication application) {
    }

    @Override
    public String getApplicationId() {
        return null;
    }
}
