package com.alveza.sixapp.router.protocol;

import android.content.Context;

import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class XRKProtocolRouter {

    public static final String TAG = XRKProtocolRouter.class.getSimpleName();
    /**
     * Handlers must be public static methods taking (Context, XRKProtocol). getMethod finds only
     * public methods, and invoke uses a null receiver.
     */
    private static final Map<String, String> REX_PATTERNS;

    static {
        REX_PATTERNS = new HashMap<>();
        REX_PATTERNS.put("^remind/home$", "onRemindHome");
    }

    public static void route(Context context, XRKProtocol protocol) {
        String path = protocol.getPath();
        // URLs without the xrk prefix have a null path and are ignored.
        if (path == null) {
            return;
        }

        // Every pattern that matches runs its handler, not just the first, and HashMap iteration
        // order is unspecified. Patterns are compiled again on each call.
        for (String pattern : REX_PATTERNS.keySet()) {
            Pattern compile = Pattern.compile(pattern);
            Matcher matcher = compile.matcher(path);
            if (matcher.find()) {
                String methodName = REX_PATTERNS.get(pattern);
                // Reflection failures, including an exception thrown inside the handler, are
                // printed and not rethrown, so route never throws for them.
                try {
                    Method method = XRKProtocolRouter.class.getMethod(methodName, Context.class, XRKProtocol.class);
                    method.invoke(null, context, protocol);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * xrk://remind/home
     */
    public static void onRemindHome(Context context, XRKProtocol protocol) {
        // Opens the CRM index page through a URI built by RouterConstants.
        Router.forUrl(context, RouterConstants.buildUri("crm/index2")).navigate();
    }
}
