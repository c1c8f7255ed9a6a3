// Stand-in for the obfuscated name com.c.a.c.b_2, which the app's code uses as xUtils'
// DbException (a failure of the local store com.c.a.f_2).
package com.c.a.c;

public class b_2 extends Exception {
    public b_2(Throwable cause) {
        super(cause);
    }

    public b_2(String message) {
        super(message);
    }
}
