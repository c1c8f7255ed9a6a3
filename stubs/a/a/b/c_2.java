// Stand-in for the obfuscated name a.a.b.c_2, which the app's code uses as greenrobot's EventBus
// (a() = getDefault, a(o) = register, c(o) = unregister a registered subscriber / post any other
// object, d(o) = post). It hands every call on to the served EventBus libraries: subscribers with
// onEvent* methods go to de.greenrobot.event.EventBus 2.4, subscribers with @Subscribe methods to
// org.greenrobot.eventbus.EventBus 3, and posts reach both.
package a.a.b;

import java.lang.reflect.Method;

public class c_2 {
    private static final c_2 DEFAULT = new c_2();

    public static c_2 a() {
        return DEFAULT;
    }

    /** register */
    public void a(Object subscriber) {
        if (hasOnEventMethods(subscriber) && !de.greenrobot.event.EventBus.getDefault().isRegistered(subscriber)) {
            de.greenrobot.event.EventBus.getDefault().register(subscriber);
        }
        if (hasSubscribeMethods(subscriber) && !org.greenrobot.eventbus.EventBus.getDefault().isRegistered(subscriber)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(subscriber);
        }
    }

    /** unregister when the object is a registered subscriber, otherwise post it */
    public void c(Object o) {
        boolean old = de.greenrobot.event.EventBus.getDefault().isRegistered(o);
        boolean neu = org.greenrobot.eventbus.EventBus.getDefault().isRegistered(o);
        if (old) de.greenrobot.event.EventBus.getDefault().unregister(o);
        if (neu) org.greenrobot.eventbus.EventBus.getDefault().unregister(o);
        if (!old && !neu) d(o);
    }

    /** post */
    public void d(Object event) {
        de.greenrobot.event.EventBus.getDefault().post(event);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    private static boolean hasOnEventMethods(Object o) {
        for (Class<?> c = o.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().startsWith("onEvent") && m.getParameterTypes().length == 1) return true;
            }
        }
        return false;
    }

    private static boolean hasSubscribeMethods(Object o) {
        for (Class<?> c = o.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(org.greenrobot.eventbus.Subscribe.class)) return true;
            }
        }
        return false;
    }
}
