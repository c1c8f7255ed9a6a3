/*
 * A module whose Config type is empty and whose getConfig always returns null.
 */
package com.alveza.sixapp.modules.notify;

import com.alveza.sixapp.modules.IModule;

public class Notify implements IModule<Notify.Config> {

    @Override
    public Config getConfig() {
        return null;
    }

    public class Config {

    }
}
