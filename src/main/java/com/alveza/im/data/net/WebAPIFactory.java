/*
 * Turns annotated service interfaces into working proxies. For each interface it reads the @Req
 * URL and method and the @Heads header lines, then adds a fixed set of default headers. From these
 * it builds a WebAPI, sets the host as its base URL, and wraps it in a JDK dynamic proxy. It
 * stores the proxy in a static map under the interface's simple name.
 */
package com.alveza.im.data.net;

import com.alveza.im.DefaultClient;
import com.alveza.im.config.Constants;
import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.annotation.Heads;
import com.alveza.im.domain.net.annotation.Req;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class WebAPIFactory implements WebAPIProtocol.Factory {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static WebAPIFactory instance = new WebAPIFactory();
    private static Map<String,Object> cached = new HashMap<>();

    private WebAPIFactory() {
    }

    public static WebAPIFactory getInstance() {
        return instance;
    }

    @Override
    //将自定义的WebAPI service 转变成实现类
    public <T> T create(Class<T> clazz) {
        // Uses the IM base URL from Constants as the host when none is given.
        return create(clazz, Constants.getBaseUrlOfIM());
    }

    private static Headers.Builder addDefaultHeaders(Headers.Builder builder){
        // Added after any @Heads entries, so these headers come last. The token is read each time
        // a proxy is created, so a proxy keeps the token from that moment.
        return builder.add("X-APP-VERSION", Constants.APP_VERSION) //App版本号
                .add("X-API-VERSION", "1.0") //接口版本号
                .add("X-APP-NAME", Constants.APP_NAME)
                .add("X-CLIENT-TYPE", "android")//平台标识
                .add("X-APP-TOKEN", DefaultClient.getToken());
    }
    @Override
    public <T> T create(Class<T> clazz, String host) {
        //获取实现类
        if(cached.get(clazz) != null){
            return (T)cached.get(clazz.getSimpleName());
        }
       String url = "" ;
        String method = "GET" ;
        Headers headers = null;
        // Without @Req the proxy uses an empty URL, the GET method and null headers.
        if (clazz.isAnnotationPresent(Req.class)) {
            //获取请求的请求链接
            Headers.Builder builder = new Headers.Builder();
            if (clazz.isAnnotationPresent(Heads.class)) {
                //获取请求头部
                String[] strHeaders = clazz.getAnnotation(Heads.class).value();
                if (strHeaders != null) {
                    for (String str : strHeaders) {
                        // Each entry is one "Name: value" line, which Headers.Builder.add parses
                        // into a name and a value.
                        builder.add(str);
                    }
                }
            }
            Req Req = clazz.getAnnotation(Req.class);
            url = Req.url();
            method = Req.method();
            headers = addDefaultHeaders(builder).build();
        }

        WebAPI api = new WebAPI(method,headers, url);
        api.baseUrl(host);
        // The proxy implements only clazz, and every call on it is passed to this single WebAPI
        // instance.
        Object proxy = Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, api);
        cached.put(clazz.getSimpleName(),proxy) ;
        return (T) proxy;
    }
}
