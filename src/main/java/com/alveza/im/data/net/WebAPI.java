/*
 * Builds and sends HTTP requests for service interfaces through a JDK dynamic proxy. Each proxy
 * call reaches invoke, which reads the @Body, @Query and @Path annotations on the parameters into
 * this object's fields. Those fields, with the method, headers and URL fixed at construction, then
 * make an OkHttp Request. execute sends the request synchronously or asynchronously with the
 * shared WebAPIClient. State collected by one call stays on the instance for later calls.
 */
package com.alveza.im.data.net;

import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.annotation.Body;
import com.alveza.im.domain.net.annotation.Path;
import com.alveza.im.domain.net.annotation.Query;
import com.alveza.im.utils.ModelConverter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One instance serves as both the protocol object that proxy calls return and the proxy's
 * InvocationHandler.
 */
public class WebAPI implements WebAPIProtocol, InvocationHandler {

    private static final String TAG = "WebAPI";
    private static final String MEDIA_TYPE = "application/json";
    private static final String CHARSET = "utf-8";
    private static int REQ_COUNT = 0;//请求的次数

    //请求的url
    private String url;

    /**
     * Prepended to url in getUrl; a null baseUrl adds nothing.
     */
    private String baseUrl;

    //http 请求的headers
    private final Headers headers;

    //请求的方式
    private final String method;

    //请求的body
    private Object data;

    //可变化的Url
    private Map<String, String> query = new HashMap<>();

    //可变化的path
    private Map<String, String> path = new HashMap<>();

    /**
     * Taken from the static counter, so each instance gets the next number in order; it is
     * attached to the request as its OkHttp tag.
     */
    private final int tag;

    /**
     * 初始化请求的数据
     */
    public WebAPI(String method, Headers headers, String url) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.tag = REQ_COUNT++;
    }

    private Object getData() {
        return this.data;
    }

    private Headers getHeaders() {
        return this.headers;
    }

    private String getMethod() {
        return this.method;
    }

    private int getTag() {
        return this.tag;
    }

    private String getUrl() {
        String fullUrl = this.url;
        //替换path
        for (String key : path.keySet()) {
            fullUrl = fullUrl.replace("{" + key + "}", path.get(key));
        }

        String replaceUrl = "";
        for (String key : query.keySet()) {
            replaceUrl += ("&" + key + "=" + query.get(key));
        }
        String base = baseUrl == null ? "" : baseUrl;
        return base + fullUrl + "?" + replaceUrl;
    }

    //保存参数数据
    private void readAnnotations(Annotation[] annotations, Object o, java.lang.reflect.Type genericType)
            throws Throwable {
        // One parameter may carry several annotations, and each matching one is applied. Later
        // values overwrite earlier ones with the same name, and map entries are kept after the
        // request is built.
        for (Annotation annotation : annotations) {
            if (annotation instanceof Body) {
                this.data = o;
            }
            if (annotation instanceof Query) {
                // The value goes through String.valueOf, so a null argument becomes the text
                // "null".
                this.query.put(((Query) annotation).value(), String.valueOf(o));
            }
            if (annotation instanceof Path) {
                this.path.put(((Path) annotation).value(), String.valueOf(o));
            }
        }
    }

    /**
     * 根据保存的属性构建请求
     */
    public final Request buildRequest() {
        // A request has a body only after a @Body argument or data() has set one.
        RequestBody body = this.getData() == null ? null : getBody(this.getData());
        Request req = new Request.Builder().url(this.getUrl()).headers(this.getHeaders()).method(this.getMethod(), body)
                .tag(this.getTag()).build();
        return req;
    }

    public void data(Object data) {
        this.data = data;
    }

    //将body 转成json
    public final RequestBody getBody(Object data) {
        MediaType jsonType = MediaType.parse(MEDIA_TYPE);
        jsonType.charset(Charset.forName(CHARSET));
        RequestBody body = RequestBody.create(jsonType, ModelConverter.toJson(data));
        return body;
    }

    //拦截动态代理的invoke，处理请求类型等属性
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Methods such as toString, equals and hashCode run on the handler itself, so they are not
        // read as request parameters.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        // Every other interface method returns this WebAPI, so those methods need a return type
        // that WebAPI satisfies, such as WebAPIProtocol.
        return moreAction(method, args);
    }

    //根据注解初始化请求的属性
    public WebAPI moreAction(Method method, Object... args) throws Throwable {
        Annotation[][] annotationsList = method.getParameterAnnotations();
        java.lang.reflect.Type[] genericList = method.getGenericParameterTypes();
        if (annotationsList != null) {
            for (int i = 0; i < annotationsList.length; i++) {
                // Skips parameters that have no annotations, and any index past the end of the
                // argument or type arrays.
                if (annotationsList[i].length != 0 && args.length > i && genericList.length > i) {
                    this.readAnnotations(annotationsList[i], args[i], genericList[i]);
                }
            }
        } else {
            throw new Throwable("No annotation found.");
        }
        return this;
    }

    @Override
    public WebAPI baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    @Override
    public void execute(final Callback callback) {
        // Runs the call on OkHttp's dispatcher threads and passes the outcome to the callback
        // through WebAPICallback.
        WebAPIClient.getClient().newCall(this.buildRequest()).enqueue(new WebAPICallback(callback));
    }

    @Override
    public WebAPIResponse execute() {
        // Stays null if the call throws IOException, so callers get null rather than an exception.
        WebAPIResponse res = null;
        try {
            Response resp = WebAPIClient.getClient().newCall(this.buildRequest()).execute();
            res = new WebAPIResponse(resp.code(), resp.message());
            if (resp.isSuccessful()) {
                // The body is read only for successful statuses; otherwise the response carries
                // only the code and message.
                res.setData(resp.body().string());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

}
