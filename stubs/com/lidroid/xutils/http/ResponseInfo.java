// Stand-in for xUtils 2's ResponseInfo<T> (result, statusCode = the HTTP status), which no registry
// serves.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
