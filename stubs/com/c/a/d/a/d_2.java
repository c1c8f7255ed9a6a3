// Stand-in for the obfuscated name com.c.a.d.a.d_2, which the app's code uses as xUtils'
// RequestCallBack<T>, called by com.c.a.e_2 on the main thread.
package com.c.a.d.a;

import com.c.a.c.c_2;
import com.c.a.d.h;

public abstract class d_2<T> {
    public abstract void onSuccess(h<T> responseInfo);

    public abstract void onFailure(c_2 httpException, String message);
}
