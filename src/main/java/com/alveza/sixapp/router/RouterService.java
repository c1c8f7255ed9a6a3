/*
 * Holds the static route registry, which is filled by reflection over annotated constant fields.
 * Loading the class runs the static block, and that block registers the fields of RouterConstants.
 * ROUTES maps a route path to an activity class name, an event handler instance or a DirectRoute,
 * and limitedRoutes lists the paths that need login. RouterHelper reads both collections when it
 * resolves URLs.
 */
package com.alveza.sixapp.router;

import com.alveza.sixapp.router.annotations.Direct;
import com.alveza.sixapp.router.annotations.EventRoute;
import com.alveza.sixapp.router.annotations.Route;
import com.alveza.sixapp.router.impl.DirectRoute;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"unused", "SameParameterValue"})
public class RouterService {

    public static final String SCHEME_APP_IMBXR = "com.alveza.imbxr://";

    public static final String SCHEME_IMBXR = "imbxr://";

    public static final String SCHEME_SIXAPP = "com.alveza.sixapp://";

    // Matched as plain text anywhere in a non-app URL to mark it as needing login.
    public static final String PARAM_LIMIT = "xrk_limit=1";
    public static final String PARAM_URL = "url";
    public static final String PARAM_DIRECT = "direct";

    // Keys are looked up as authority plus path, without scheme or trailing slash.
    public static final HashMap<String, Object> ROUTES = new HashMap<String, Object>();
    public static final List<String> passThroughParams = new ArrayList<String>();
    /**
     * 需要登录才能进入的路由
     */
    public static final List<String> limitedRoutes = new ArrayList<>();

    static {
        passThroughParams.add("outer_channel");
        passThroughParams.add("f_source");
        registerDefaultRoutes();
    }

    // Each field carrying Route, EventRoute or Direct gives its String value as a path, and
    // field.get(null) needs the field to be static. If one field has several of these annotations,
    // the later one overwrites the ROUTES entry (Route, then EventRoute, then Direct), and the
    // path can be added to limitedRoutes more than once. A Direct with an empty value adds no
    // redirect but can still mark the path limited. Any exception ends the loop, and fields
    // already registered stay registered.
    public static void registerRoutes(Class<?> routerClass) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, InstantiationException {
        for (Field field : routerClass.getDeclaredFields()) {
            Route routeAnno = field.getAnnotation(Route.class);
            EventRoute eventRoutAnno = field.getAnnotation(EventRoute.class);
            Direct directAnno = field.getAnnotation(Direct.class);
            if (routeAnno == null && eventRoutAnno == null && directAnno == null) {
                continue;
            }
            String path = (String) field.get(null);
            if (routeAnno != null) {
                Route route = routeAnno;
                ROUTES.put(path, route.activity().getName());
                if (route.limit()) {
                    limitedRoutes.add(path);
                }
            }
            if (eventRoutAnno != null) {
                EventRoute eventRoute = eventRoutAnno;
                // getConstructor finds only a public constructor with no arguments. One instance
                // is created and shared for that path.
                Constructor<?> constructor = eventRoute.value().getConstructor();
                ROUTES.put(path, constructor.newInstance());
                if (eventRoute.limit()) {
                    limitedRoutes.add(path);
                }
            }
            if (directAnno != null) {
                Direct direct = directAnno;
                if (direct.value().length() > 0) {
                    ROUTES.put(path, new DirectRoute(direct.value()));
                }
                if (direct.limit()) {
                    limitedRoutes.add(path);
                }
            }
        }
    }

    public static void registerDefaultRoutes() {
        try {
            registerRoutes(RouterConstants.class);
        } catch (IllegalAccessException e) {
        } catch (NoSuchMethodException e) {
        } catch (InstantiationException e) {
        } catch (InvocationTargetException e) {
        }
    }

    // Returns the first path, in HashMap order, whose value equals the name. Only activity
    // class-name strings can match.
    public static String findUrl(String targetName) {
        if (targetName == null) {
            return null;
        }
        for (String url : ROUTES.keySet()) {
            Object dest = ROUTES.get(url);
            if (targetName.equals(dest)) {
                return SCHEME_APP_IMBXR + url;
            }
        }
        return null;
    }

}
