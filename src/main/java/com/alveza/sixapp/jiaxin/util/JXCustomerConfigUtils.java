/*
 * Rebuilds the chat SDK's customer profile: it logs the chat session out and stops if no user is
 * logged in, otherwise it copies the account's contact, name, company and location fields into a
 * new config and registers it. A null account registers an empty config.
 */
package com.alveza.sixapp.jiaxin.util;

import com.quavenia.im.chat.common.entity.JXCustomerConfig;
import com.quavenia.im.chat.manager.JXImManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.entity.Account;

public class JXCustomerConfigUtils {
    public static void configureCustomer() {
        JXImManager.Login.getInstance().logout();
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        Account account = AccountManager.getInstance().getAccount();

        JXCustomerConfig config = new JXCustomerConfig();
        if (account != null) {
            config.setMobile(account.phone);
            // Gender 0 becomes 2, any other value 1.
            config.setGender(account.gender == 0 ? 2 : 1);
            config.setName(account.realName);

            config.setPhone(account.phone);
            config.setCompany(account.companyName);
            config.setCity(account.cityName);
            config.setProvince(account.provinceName);
            config.setCountry("中国");
        }
        JXImManager.Config.getInstance().setCustomerConfig(config);
    }
}
