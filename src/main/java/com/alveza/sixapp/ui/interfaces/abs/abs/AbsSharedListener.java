package com.alveza.sixapp.ui.interfaces.abs.abs;

import com.alveza.base.util.SharePlatForm;
import com.alveza.sixapp.ui.interfaces.SharedListener;

/**
 * A share listener that also learns which platform the share goes to. ShareProxy sets the
 * platform just before onStart, so getPlatform is known inside the callbacks.
 */
public abstract class AbsSharedListener implements SharedListener {

    private SharePlatForm platform;

    public void setPlatform(SharePlatForm platform) {
        this.platform = platform;
    }

    /**
     * The platform's label ("weixin", "qq", ...), or null before a share has started.
     */
    public String getPlatform() {
        return platform == null ? null : platform.toString();
    }
}
