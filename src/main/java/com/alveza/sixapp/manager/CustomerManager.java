package com.alveza.sixapp.manager;

import com.alveza.sixapp.entity.Custom;

/**
 * Customer changes made on the customer type screens, kept by CustomManager.
 */
public class CustomerManager {
    private static CustomerManager instance;

    public static synchronized CustomerManager getInstance() {
        if (instance == null) {
            instance = new CustomerManager();
        }
        return instance;
    }

    public void updateCustom(Custom custom) {
        CustomManager.getInstance().updateCustom(custom);
    }
}
