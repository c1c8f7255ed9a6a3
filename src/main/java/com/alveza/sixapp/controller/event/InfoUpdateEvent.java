/*
 * Constructing the event reads the current account and, when its mallLevel is non-empty, passes
 * that level to a SensorsTrace-annotated method with an empty body.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.entity.Account;

public class InfoUpdateEvent extends DataEvent {
    public InfoUpdateEvent() {
        Account account = AccountManager.getInstance().getAccount();
        // With no account there is no level to report, but the event is still built.
        if (account == null) return;
        if (StringUtils.isNotEmpty(account.mallLevel)) {
            analyCommon(account.mallLevel);
        }
    }

    @SensorsTrace(type = 1)

    private void analyCommon(@SensorsTraceParam("user_level") String user_level) {
        // 上报由 SensorsTrace 切面完成
    }
}
