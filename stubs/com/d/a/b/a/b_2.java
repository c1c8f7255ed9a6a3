// Stand-in for the obfuscated name com.d.a.b.a.b_2, which the app's code uses as Universal Image
// Loader's FailReason; it wraps the served one.
package com.d.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b_2 {
    private final FailReason reason;

    public b_2(FailReason reason) {
        this.reason = reason;
    }

    public Throwable getCause() {
        return reason.getCause();
    }

    @Override
    public String toString() {
        return String.valueOf(reason.getType());
    }
}
