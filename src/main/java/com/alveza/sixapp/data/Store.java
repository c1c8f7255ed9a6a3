/*
 * Turns retrofit responses into dispatched DataEvent objects or checked results, with an optional
 * fallback to a database cache keyed by request URL. Events go through the Dispatcher from
 * ServiceManager and are built by EventFactory with state 1 for success or 3 for failure, the HTTP
 * code as error and the status message as msg. getResponse instead throws IOException or
 * BusinessException, so callers can handle network, HTTP and API errors in one place. getHttpState
 * only stamps status fields onto a response object. A retCode starting with "2" counts as API
 * success and decides whether a body is cached or replaced from the cache.
 */
package com.alveza.sixapp.data;

import android.text.TextUtils;

import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.common.BusinessException;
import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.domain.Dispatcher;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.store.DatabaseManager;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit2.Response;

public abstract class Store {
    public static void dispatch(Object event) {
        // The dispatcher is fetched on every call rather than kept in a field.
        Dispatcher dispatcher = ServiceManager.fetchService(Dispatcher.class);
        dispatcher.dispatch(event);
    }

    public static <T extends DataEvent> void dispatch(Class<T> type, int state, int error, Object msg, Object data) {
        Dispatcher dispatcher = ServiceManager.fetchService(Dispatcher.class);
        // The ints are boxed and passed in EventFactory's positional order: state, error, msg,
        // data.
        T e = EventFactory.create(type, state, error, msg, data);
        dispatcher.dispatch(e);
    }

    public static <T extends DataEvent> void fail(Class<T> type, int error, Object msg) {
        // State 3 marks failure and 1 marks success throughout this class.
        dispatch(type, 3, error, msg, null);
    }

    public static <T extends DataEvent> void fail(Class<T> type) {
        // Error 0 with "io error", the same values used when no response arrived at all.
        dispatch(type, 3, 0, "io error", null);
    }

    public static <T extends DataEvent> void success(Class<T> type, Object data) {
        dispatch(type, 1, 0, "OK", data);
    }

    /**
     * 获取并设置httpState
     * 多数情况下，只需要知道是否请求成功，无需判断其它详细信息,这里对请求失败的返回值进行预处理。
     *
     * @param response
     * @param defaultObj
     * @param <E>
     * @return
     */
    public static <E extends BaseResponse> E getHttpState(Response<E> response, E defaultObj) {
        // On success the body replaces defaultObj, so the returned object differs from the one
        // passed in; on failure defaultObj itself is stamped, so it must not be null.
        if (response != null && response.isSuccessful() && response.body() != null) {
            defaultObj = response.body();
            defaultObj.isOk = true;
            defaultObj.statusCode = response.code();
            defaultObj.statusMsg = response.message();
            defaultObj.errorBody = null;
        } else {
            defaultObj.isOk = false;
            // No response gives status -1 and an empty message; an HTTP error keeps its code,
            // message and error body text.
            defaultObj.statusCode = response != null ? response.code() : -1;
            defaultObj.statusMsg = response != null ? response.message() : "";
            try {
                // If reading the error body throws IOException, errorBody keeps whatever
                // defaultObj already held.
                defaultObj.errorBody = response != null && response.errorBody() != null ? response.errorBody().string() : "";
            } catch (IOException e) {
                // 仅保存，不处理，所以不需要抛出异常
                e.printStackTrace();
            }
        }

        return defaultObj;
    }

    public static <T, E extends DataEvent> T parseDataAndDispatchEvents(Response<T> response, E sample) {
        // needCache is false, so the cache is never read or written and the data is the raw body
        // or null.
        return parseDataAndDispatchEvents(response, sample, null, false, false,null);
    }

    public static <T, D, E extends DataEvent> D parseDataAndDispatchEvents(Response<T> response, E sample, DataAdapter<T, D> adapter) {
        D data = null;

        int state = 3;
        int code = 0;
        String msg = "io error";
        // adapter is called only when the response succeeds with a body, and then it must not be
        // null.
        if (response != null && response.isSuccessful() && response.body() != null) {
            data = adapter.getData(response.body());
            state = 1;
        }

        // Code and message come from the response even on failure; for example a 404 dispatches
        // state 3, error 404 and the HTTP message, while no response gives 0 and "io error".
        code = response == null ? 0 : response.code();

        msg = response == null ? "io error" : response.message();

        if (sample != null) {
            DataEvent e = EventFactory.create(sample, state, code, msg, data);
            dispatch(e);
        }

        return data;
    }

    public <T extends BaseResponse> T getResponse(Response<T> response) throws IOException {
        // No caching, so the response is only checked and may throw.
        return getResponse(response,null,false,false,null);
    }
    /**
     * 获取请求的结果
     * 这里网络错误、HTTP协议错误、API错误（如果baseResponse不为空）三种情况
     * 都抛出异常进行处理。这样调用方可以在一个地方进行这三种错误的合并处理。
     *
     * @param response 请求返回值
     * @return 请求结果
     * @throws BusinessException        当API返回错误代码或者HTTP协议错误时抛出，调用有可以调用{@link BusinessException#baseResponse}重新获取返回值
     * @throws IOException              网络错误时抛出
     */
    public <T extends BaseResponse> T getResponse(Response<T> response, Class clazz, boolean needCache, boolean needCheckExpire, String requestUrl) throws IOException {
        // The cache is used only when it is requested and a URL is given.
        boolean getFormCache = needCache && !TextUtils.isEmpty(requestUrl);
        // 是否需要从缓存中读取
        boolean readFromCache = false;

        T baseResponse = null;
        if (response != null && response.isSuccessful() && response.body() != null) {
            baseResponse = response.body();

            // Successful bodies whose retCode starts with "2" or is absent are saved under the
            // URL; any other retCode triggers a cache read instead.
            if(getFormCache && baseResponse.retCode!=null && baseResponse.retCode.startsWith("2")){
                DatabaseManager.getInstance().getCacheDao().saveCache(baseResponse,requestUrl, needCheckExpire);
            }else if(getFormCache && baseResponse.retCode==null){
                DatabaseManager.getInstance().getCacheDao().saveCache(baseResponse,requestUrl, needCheckExpire);
            }else if(getFormCache && !baseResponse.retCode.startsWith("2")){
                readFromCache = true;
            }

        } else if (getFormCache) {
            // A failed HTTP call or a missing body also falls back to the cache.
            readFromCache = true;
        }

        if (readFromCache) {
            String cacheJson = DatabaseManager.getInstance().getCacheDao().getCache(requestUrl, needCheckExpire);
            if (!TextUtils.isEmpty(cacheJson)) {
                // clazz must be given when caching is on; an empty cache leaves baseResponse as it
                // was, which after an API error is still the failed body and so leads to the throw
                // below.
                baseResponse = (T) GsonUtils.fromJson(cacheJson, clazz);
            }
        }


        //处理逻辑错误
        if (baseResponse == null) {
            // A successful response with a null body and no cached copy throws nothing here, and
            // null is returned.
            if (response == null) {//网络不好
                throw new IOException();
            }
            if (!response.isSuccessful()) {
                throw new BusinessException(response);//HTTP协议错误
            }
        } else {
            // A null retCode counts as success; the exception carries the body so the caller can
            // still read it.
            if (baseResponse.retCode != null && !baseResponse.retCode.startsWith("2")) {//业务数据错误或者后台逻辑过程
                BusinessException businessException = new BusinessException(response, baseResponse.retCode);
                businessException.baseResponse = baseResponse;
                throw businessException;
            }
        }

        // statusCode is set to the live HTTP code even when the body came from the cache.
        if (baseResponse != null && response != null) baseResponse.statusCode = response.code();
        return baseResponse;
    }

    /**
     * Same event flow as the adapter overload, plus caching: successful bodies are saved, and on
     * failure any cached JSON is parsed into clazz and dispatched as a success.
     */
    public static <T,E extends DataEvent> T parseDataAndDispatchEvents(Response<T> response, E sample, Class clazz, boolean needCache,boolean overwrite,String requestUrl) {
        T data = null;

        int state = 3;
        int code = 0;
        String msg = "io error";
        if (response != null && response.isSuccessful() && response.body() != null) {
            data = response.body();

            if(needCache && !TextUtils.isEmpty(requestUrl) && data!=null){
                boolean cache = true;

                if(data instanceof BaseResponse){
                    BaseResponse baseResponse = (BaseResponse)data;
                    // Unlike getResponse, a null retCode stops the body from being cached here.
                    cache = baseResponse.retCode!=null &&baseResponse.retCode.startsWith("2");
                }

                if(cache){
                    DatabaseManager.getInstance().getCacheDao().saveCache(data,requestUrl,overwrite);
                }

            }

            state = 1;
        }

        code = response == null ? 0 : response.code();

        msg = response == null ? "io error" : response.message();

        // Only a failed request reads the cache; a body carrying an API error still counts as
        // state 1 and is not replaced.
        if(needCache && (state == 3)){
            String json = DatabaseManager.getInstance().getCacheDao().getCache(requestUrl, overwrite);
            if(!TextUtils.isEmpty(json)){
                data = (T)GsonUtils.fromJson(json,clazz);
                // Example: a 500 response with a cached copy dispatches state 1 and error 200, but
                // keeps the 500's message.
                code = HttpURLConnection.HTTP_OK;
                state = 1;
            }
        }

        if (sample != null) {
            DataEvent e = EventFactory.create(sample, state, code, msg, data);
            dispatch(e);
        }

        return data;
    }


    /**
     * Maps a successful body T to the value D that is both returned and placed in the event.
     */
    public interface DataAdapter<T, D> {
        D getData(T data);
    }
}
