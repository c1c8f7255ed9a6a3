// Stand-in for ShanYan one-tap sign-in's com.chuanglan.shanyan_sdk.OneKeyLoginManager, which no
// registry serves. Sign-in answers not signed in: no carrier sign-in screen is ever opened, so a
// login click does nothing and there is no screen to close; the check box state is kept.
package com.chuanglan.shanyan_sdk;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private boolean checkBoxValue;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setCheckBoxValue(boolean checked) {
        checkBoxValue = checked;
    }

    public boolean getCheckBoxValue() {
        return checkBoxValue;
    }

    public void performLoginClick() {
    }

    public void finishAuthActivity() {
    }
}
