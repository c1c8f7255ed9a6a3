// Stand-in for the obfuscated name com.c.a.c.c_2, which the app's code uses as xUtils'
// HttpException (the failure handed to a request callback).
package com.c.a.c;

public class c_2 extends Exception {
    private final int code;

    public c_2(int code, String message) {
        super(message);
        this.code = code;
    }

    public c_2(Throwable cause) {
        super(cause);
        this.code = 0;
    }

    public int getExceptionCode() {
        return code;
    }
}
