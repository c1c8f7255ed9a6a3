package com.alveza.sixapp;

/**
 * Account keys under the names the request listeners use.
 */
public final class PrefKey {
    public static final AccountManager.NameKey TOKEN = AccountManager.NameKey.TOKEN;

    private PrefKey() {
    }
}
