package com.alveza.sixapp.ui.dialog;

import com.alveza.base.util.SharePlatForm;

/**
 * The share sheet's click callbacks, as ShareProxy hands them on (PhotoEditDialog listens to
 * them to record which platform was picked).
 */
public class XrkShareDialog2 {

    public interface IShareDialogClick {
        /** WeChat was picked. */
        void onWechatClick(SharePlatForm sharePlatForm);

        /** Any platform was picked, WeChat included. */
        void onPlatformClick(SharePlatForm sharePlatForm);
    }
}
