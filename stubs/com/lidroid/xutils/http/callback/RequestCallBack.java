// Stand-in for xUtils 2's RequestCallBack<T>, which no registry serves, called by
// com.lidroid.xutils.HttpUtils on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException httpException, String message);
}
