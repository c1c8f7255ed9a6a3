/*
 * Reports analytics events for methods annotated with EventTrace. Around each such execution, the
 * advice reads annotated values from the target's declared fields and from the call's arguments,
 * decides which event id to use, whether to send it and which properties to attach, and passes
 * them to AnalyManager before the method body runs. An Exception raised while tracing is
 * swallowed, so the traced method still proceeds. The static entry points all go through dispatch
 * to the private traceMethod.
 */
package com.alveza.framework.helper.aspects;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.EventTraceSelector;
import com.alveza.framework.helper.annotation.EventTraceWhenFalse;
import com.alveza.framework.helper.annotation.EventTraceWhenTrue;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.analy.AnalyManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class EventTraceHelper {

    private static Throwable ajc$initFailureCause;

    public static EventTraceHelper instance;

    static {
        // Creates the single aspect instance; a failure is stored instead of failing class
        // loading, and getInstance later throws with it as the cause.
        try {
            ajc$postClinit();
        } catch (Throwable th) {
            ajc$initFailureCause = th;
        }
    }

    /**
     * Single route to the instance's private traceMethod; reflection exceptions propagate to the
     * caller.
     */
    public static void dispatch(EventTraceHelper eventTraceHelper, Method method,
                                Object target, Object[] args) throws Exception {
        eventTraceHelper.traceMethod(method, target, args);
    }

    // The woven join points reach dispatch under these names too.
    public static void trace(EventTraceHelper helper, Method method, Object target, Object[] args) throws Exception {
        dispatch(helper, method, target, args);
    }

    public static void invokeTrace(EventTraceHelper helper, Method method, Object target, Object[] args) throws Exception {
        dispatch(helper, method, target, args);
    }

    public static void traceEvent(EventTraceHelper helper, Method method, Object target, Object[] args) throws Exception {
        dispatch(helper, method, target, args);
    }

    public static void handleTrace(EventTraceHelper helper, Method method, Object target, Object[] args) throws Exception {
        dispatch(helper, method, target, args);
    }

    public static void dispatchTrace(EventTraceHelper helper, Method method, Object target, Object[] args) throws Exception {
        dispatch(helper, method, target, args);
    }

    public static void traceMethod(EventTraceHelper helper, Method method, Object target, Object[] args) throws Exception {
        dispatch(helper, method, target, args);
    }

    private static void ajc$postClinit() {
        instance = new EventTraceHelper();
    }

    public static EventTraceHelper getInstance() {
        EventTraceHelper eventTraceHelper = instance;
        if (eventTraceHelper != null) {
            return eventTraceHelper;
        }
        // Only reached when static initialisation failed and instance stayed null.
        throw new NoAspectBoundException("com.alveza.framework.helper.aspects.EventTraceHelper", ajc$initFailureCause);
    }

    /** The aspect instance, as the woven join points fetch it. */
    public static EventTraceHelper aspectOf() {
        return getInstance();
    }

    /**
     * Matches the execution of any method carrying EventTrace, whatever its class, return type or
     * parameters.
     */
    @Pointcut("execution(@com.alveza.framework.helper.annotation.EventTrace * *(..))")
    public void onEventTrace() {
    }

    public static boolean isBound() {
        return instance != null;
    }

    @Around("onEventTrace()")
    public Object aroundEventTrace(ProceedingJoinPoint joinPoint) throws Throwable {
        // A method execution join point carries a MethodSignature, so the cast holds; the
        // annotation check is a second guard before reflection.
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                // Tracing runs before proceed, so the event is recorded even if the method later
                // throws; a tracing Exception is dropped here.
                dispatch(this, method, joinPoint.getThis(), joinPoint.getArgs());
            } catch (Exception ignored) {
            }
        }
        return joinPoint.proceed();
    }

    private void traceMethod(Method method, Object target, Object[] args) throws Exception {
        EventTrace eventTrace = method.getAnnotation(EventTrace.class);
        String[] eventIds = eventTrace.value();
        // An empty id list records nothing.
        if (eventIds.length == 0) {
            return;
        }
        // One event per id in order; fields and arguments are re-read on each pass, so each
        // iteration starts from the same inputs.
        for (int index = 0; index < eventIds.length; index++) {
            String iD = eventIds[index];
            boolean isDirectSend = eventTrace.isDirectSend();
            // Field values come first and arguments second, so for a repeated key or condition the
            // argument processed last wins.
            List<Parameter> parameters = new ArrayList<>();
            parameters.addAll(collectFieldParameters(target));
            parameters.addAll(collectParameters(method, args));

            // Send by default; a false WhenTrue value or a true WhenFalse value suppresses it, and
            // non-Boolean values leave it unchanged.
            boolean boolWhenTrue = true;
            // Set whenever a selector parameter is present, even when its value selects nothing.
            boolean iDFilter = false;
            Map<String, String> params = new HashMap<>();
            for (Parameter parameter : parameters) {
                if (!(parameter == null || parameter.annotation == null)) {
                    Class<? extends Annotation> clazz = parameter.annotation.annotationType();
                    if (clazz.equals(EventTraceSelector.class)) {
                        Object value = parameter.value;
                        // An in-range index picks that id, e.g. ids {"a","b","c"} and value 2 give
                        // "c"; negative or too large values keep the loop's id.
                        if (value instanceof Integer) {
                            int intVal = ((Integer) value).intValue();
                            if (intVal > -1 && intVal < eventIds.length) {
                                iD = eventIds[intVal];
                            }
                        } else if ((value instanceof Boolean) && eventIds.length >= 2) {
                            int lastIndex;
                            if (((Boolean) value).booleanValue()) {
                                lastIndex = 0;
                            } else {
                                lastIndex = 1;
                            }
                            iD = eventIds[lastIndex];
                        }
                        // This flag ends the loop after its first pass, so only one event goes
                        // out.
                        iDFilter = true;
                    } else if (clazz.equals(EventTraceWhenTrue.class)) {
                        Object value2 = parameter.value;
                        if (value2 instanceof Boolean) {
                            // The last Boolean condition seen decides whether to send.
                            boolWhenTrue = ((Boolean) value2).booleanValue();
                        }
                    } else if (clazz.equals(EventTraceWhenFalse.class)) {
                        Object value3 = parameter.value;
                        if (value3 instanceof Boolean) {
                            // Inverted: a true value suppresses the event.
                            boolWhenTrue = !((Boolean) value3).booleanValue();
                        }
                    } else if (clazz.equals(EventTraceParam.class)) {
                        EventTraceParam param = (EventTraceParam) parameter.annotation;
                        Object value4 = parameter.value;
                        String[] selector = param.selector();
                        // A table of two or more entries maps Boolean or in-range Integer values
                        // to strings, e.g. selector {"off","on"} with value 1 gives "on"; shorter
                        // tables are ignored.
                        if (selector.length >= 2) {
                            if (value4 instanceof Boolean) {
                                value4 = selector[((Boolean) value4).booleanValue() ? 0 : 1];
                            } else if (value4 instanceof Integer) {
                                Integer valueOf = (Integer) value4;
                                if (valueOf.intValue() >= 0 && valueOf.intValue() < selector.length) {
                                    value4 = selector[valueOf.intValue()];
                                }
                            }

                        }
                        // Applies only when the value is still an Integer, i.e. not already mapped
                        // by the selector; index 0 is reported as "1".
                        if (param.isValueAutoPlusOne() && (value4 instanceof Integer)) {
                            value4 = Integer.valueOf(((Integer) value4).intValue() + 1);
                        }
                        // String.valueOf turns a null value into the text "null"; a later entry
                        // with the same key replaces this one.
                        params.put(((EventTraceParam) parameter.annotation).value(), String.valueOf(value4));
                    }
                }
            }
            // Fixed paramsK/paramsV pairs are added last, so they override same-named keys from
            // fields or arguments.
            params.putAll(buildTraceParams(eventTrace));
            // Even a suppressed event still ends the loop when a selector was present.
            if (boolWhenTrue) {
                AnalyManager.getInstance().recordEventWithParamsAndFlag(XRKApplicationLike.getInstance(), iD, params, isDirectSend);
            }
            // 选择器已选定事件时只上报一次
            if (iDFilter) {
                return;
            }
        }
    }

    /**
     * Null or empty args give an empty list; otherwise the i-th parameter's annotations are
     * matched with args[i].
     */
    private List<Parameter> collectParameters(Method method, Object[] args) {
        if (method == null || args == null || args.length == 0) {
            return Collections.emptyList();
        }
        List<Parameter> allVariables = new ArrayList<>();
        Annotation[][] annotations = method.getParameterAnnotations();
        Class<?>[] parameterTypes = method.getParameterTypes();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation.annotationType().equals(EventTraceParam.class)
                        || annotation.annotationType().equals(EventTraceWhenTrue.class)
                        || annotation.annotationType().equals(EventTraceWhenFalse.class)
                        || annotation.annotationType().equals(EventTraceSelector.class)) {
                    // A parameter with several recognised annotations yields one entry per
                    // annotation, each carrying the same argument.
                    allVariables.add(new Parameter(annotation, parameterTypes[i], args[i]));
                }
            }
        }
        return allVariables;
    }

    /**
     * A null target, as with static methods, contributes no fields.
     */
    private List<Parameter> collectFieldParameters(Object target) throws IllegalAccessException {
        if (target == null) {
            return Collections.emptyList();
        }
        List<Parameter> allVariables = new ArrayList<>();
        // Only fields declared directly on the runtime class are read, not inherited ones.
        for (Field field : target.getClass().getDeclaredFields()) {
            for (Annotation annotation : field.getDeclaredAnnotations()) {
                if (annotation.annotationType().equals(EventTraceParam.class)
                        || annotation.annotationType().equals(EventTraceWhenTrue.class)
                        || annotation.annotationType().equals(EventTraceWhenFalse.class)
                        || annotation.annotationType().equals(EventTraceSelector.class)) {
                    // Needed to read private fields; an IllegalAccessException propagates and is
                    // dropped by aroundEventTrace.
                    field.setAccessible(true);
                    allVariables.add(new Parameter(annotation, field.getType(), field.get(target)));
                }
            }
        }
        return allVariables;
    }

    /**
     * Pairs keys and values by index up to the shorter array, e.g. keys {a,b,c} and values {1,2}
     * give {a=1,b=2}; if either array is empty the map is empty.
     */
    private Map<String, String> buildTraceParams(EventTrace eventTrace) {
        Map<String, String> params = new HashMap<>();
        if (eventTrace == null) {
            return params;
        }
        String[] paramsK = eventTrace.paramsK();
        String[] paramsV = eventTrace.paramsV();
        if (paramsK.length == 0 || paramsV.length == 0) {
            return params;
        }
        // A repeated key keeps its last value.
        for (int i = 0, length = Math.min(paramsK.length, paramsV.length); i < length; i++) {
            params.put(paramsK[i], paramsV[i]);
        }
        return params;
    }

    /**
     * One recognised annotation together with the declared type and current value of the field or
     * argument it marks.
     */
    private static class Parameter {
        Annotation annotation;
        Class<?> type;
        Object value;

        Parameter(Annotation annotation, Class<?> type, Object value) {
            this.annotation = annotation;
            this.type = type;
            this.value = value;
        }
    }
}
