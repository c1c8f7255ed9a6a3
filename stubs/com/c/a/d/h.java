// Stand-in for the obfuscated name com.c.a.d.h, which the app's code uses as xUtils'
// ResponseInfo<T> (a = the result, statusCode = the HTTP status).
package com.c.a.d;

public class h<T> {
    public final T a;
    public final int statusCode;

    public h(int statusCode, T result) {
        this.statusCode = statusCode;
        this.a = result;
    }
}
