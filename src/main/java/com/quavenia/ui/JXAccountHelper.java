package com.quavenia.ui;

import com.quavenia.ui.utils.JxSpUtils;

/**
 * The host app's customer id (cid) for customer service, kept in the SDK's preferences.
 */
public class JXAccountHelper {
    private static final String KEY_CID = "jx_account_cid";

    public static String getCid() {
        String cid = JxSpUtils.getInstance().getString(KEY_CID, null);
        return cid == null || cid.isEmpty() ? null : cid;
    }

    public static void setCid(String cid) {
        JxSpUtils.getInstance().putString(KEY_CID, cid == null ? "" : cid);
    }
}
