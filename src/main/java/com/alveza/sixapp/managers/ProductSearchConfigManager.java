/*
 * Holds one search configuration in memory for the process: a caller stores it with setConfig, and
 * later readers get that same object back, or null until it is set.
 */
package com.alveza.sixapp.managers;

import com.alveza.sixapp.product.bean.ZdbSearchConfigData;

public class ProductSearchConfigManager {

    private ZdbSearchConfigData config;

    private static ProductSearchConfigManager instance;

    private ProductSearchConfigManager() {
    }

    public static ProductSearchConfigManager getInstance() {
        if (instance == null) {
            instance = new ProductSearchConfigManager();
        }
        return instance;
    }

    public void setConfig(ZdbSearchConfigData config) {
        this.config = config;
    }

    public ZdbSearchConfigData getConfig() {
        return config;
    }
}
