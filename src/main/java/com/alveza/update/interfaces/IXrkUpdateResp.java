/*
 * Callback for an update check, receiving either an error number with a message, or the result
 * info with a mandatory flag.
 */
package com.alveza.update.interfaces;

import com.alveza.update.bean.XrkUpdateInfo;

public interface IXrkUpdateResp {
    void onError(int errorNum, String message);

    void onResponse(boolean isMandatory, XrkUpdateInfo info);
}
