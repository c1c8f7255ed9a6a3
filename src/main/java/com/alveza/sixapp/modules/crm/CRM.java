/*
 * Loads the "customers" module config on demand. getConfig starts a background task that reads the
 * config from ConfigStore, parses its JSON string into Config and stores it in a shared volatile
 * field, which later getConfig calls return.
 */
package com.alveza.sixapp.modules.crm;

import bolts.Task;

import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ConfigStore;
import com.alveza.sixapp.entity.AppConfig.AppAlert;
import com.alveza.sixapp.entity.AppConfig.AppModule;
import com.alveza.sixapp.modules.IModule;

import java.util.concurrent.Callable;

public class CRM implements IModule<CRM.Config> {

    private volatile Config mConfig;

    public static class Config {

        public AppAlert alert;
    }


    private void fetchConfig() {
        Task.callInBackground(new Callable<AppModule>() {
            @Override
            public AppModule call() throws Exception {
                ConfigStore configStore = ServiceManager.fetchService(ConfigStore.class);
                AppModule config = configStore.fetchConfigOfModule("customers");
                if (config != null) {
                    String clz = config.config;
                    if (clz != null) {
                        mConfig = GsonUtils.fromJson(clz, Config.class);
                    }
                }
                return config;
            }
        });
    }


    @Override
    public Config getConfig() {
        // The fetch runs asynchronously, so this call returns the current value, which is usually
        // still null on the first call. Each call made while the value is null starts another
        // fetch.
        if (mConfig == null) {
            fetchConfig();
        }
        return mConfig;
    }
}
