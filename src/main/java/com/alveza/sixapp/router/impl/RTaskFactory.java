package com.alveza.sixapp.router.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.QueryKey;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.router.RouterOptions;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the task for a ROUTES entry: an activity class name opens that activity, a DirectRoute
 * follows its target route, and any other object is an event whose fields are filled from the
 * url's query and posted.
 */
public class RTaskFactory {

    public static RTask create(Object route, int[] flags) {
        if (route instanceof String) {
            return new ActivityTask((String) route, flags);
        }
        if (route instanceof DirectRoute) {
            return new DirectTask((DirectRoute) route, flags);
        }
        return new EventTask(route.getClass());
    }

    /**
     * Starts the activity with the query params and extras as intent extras, and each nested
     * bundle under its name. A request code other than Router.DEFAULT_REQUEST_CODE starts it for
     * a result, which needs an Activity context.
     */
    static class ActivityTask implements RTask {
        private final String className;
        private final int[] flags;

        ActivityTask(String className, int[] flags) {
            this.className = className;
            this.flags = flags;
        }

        @Override
        public void execute(RouterOptions options) {
            Context context = options.getContext();
            Intent intent = new Intent();
            if (context == null) {
                context = XRKApplicationLike.getInstance();
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setClassName(context.getPackageName(), className);
            if (flags != null) {
                for (int flag : flags) {
                    intent.addFlags(flag);
                }
            }
            if (options.getQueryParams() != null) {
                intent.putExtras(options.getQueryParams());
            }
            if (options.getExtras() != null) {
                intent.putExtras(options.getExtras());
            }
            for (Map.Entry<String, Bundle> entry : options.getBundles().entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            if (options.getFlags() != Router.DEFAULT_REQUEST_CODE && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, options.getFlags());
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Navigates to the target route with the caller's query params added, keeping the request
     * code, extras, nested bundles and flags.
     */
    static class DirectTask implements RTask {
        private final DirectRoute route;
        private final int[] flags;

        DirectTask(DirectRoute route, int[] flags) {
            this.route = route;
            this.flags = flags;
        }

        @Override
        public void execute(RouterOptions options) {
            Map<String, String> params = new HashMap<String, String>();
            Bundle query = options.getQueryParams();
            Bundle objects = query == null ? new Bundle() : new Bundle(query);
            if (query != null) {
                for (String key : query.keySet()) {
                    Object value = query.get(key);
                    if (value instanceof String) {
                        params.put(key, (String) value);
                        objects.remove(key);
                    }
                }
            }
            String url = URLUtil.appendParam(RouterConstants.buildUri(route.to), params);
            Router router = Router.forUrlWithRequest(options.getContext(), url, options.getFlags());
            router.appendBundle(objects);
            if (options.getExtras() != null) {
                router.setBundle(options.getExtras());
            }
            for (Map.Entry<String, Bundle> entry : options.getBundles().entrySet()) {
                router.withNestedBundle(entry.getKey(), entry.getValue());
            }
            if (flags != null) {
                router.setFlags(flags);
            }
            router.navigate();
        }
    }

    /**
     * Makes a new event of the registered class, sets each @QueryKey String field from the query
     * param of that name, and posts it.
     */
    static class EventTask implements RTask {
        private final Class<?> eventClass;

        EventTask(Class<?> eventClass) {
            this.eventClass = eventClass;
        }

        @Override
        public void execute(RouterOptions options) {
            Object event;
            try {
                event = eventClass.getConstructor().newInstance();
            } catch (Exception e) {
                return;
            }
            Bundle query = options.getQueryParams();
            for (Class<?> c = eventClass; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    QueryKey key = field.getAnnotation(QueryKey.class);
                    if (key == null || query == null || field.getType() != String.class) {
                        continue;
                    }
                    try {
                        field.setAccessible(true);
                        field.set(event, query.getString(key.value()));
                    } catch (IllegalAccessException ignored) {
                    }
                }
            }
            EventBus.getDefault().post(event);
        }
    }
}
