/*
 * Collects analytics events for methods marked @SensorsTrace by running as AspectJ around-advice:
 * traceAround intercepts each annotated method, hands it to dispatchTrace, and then lets the
 * method run. traceMethod gathers values from annotated fields of the target object (fieldParams)
 * and from annotated arguments (methodParams). It turns them into a property map and adds fixed
 * key/value pairs from the annotation (paramsFromTrace). It then sends the result through
 * SensorsDataAPI in the way selected by the annotation's type. A single aspect instance is built
 * in the static initializer and handed out by aspectOf, and every static forwarding method leads
 * to the same private traceMethod.
 */
package com.alveza.framework.helper.aspects;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceSelector;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.annotation.SensorsTraceWhenFalse;
import com.alveza.framework.helper.annotation.SensorsTraceWhenTrue;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动神策埋点
 */
@Aspect
public class SensorsTraceHelper {
    /**
     * The single aspect instance; it stays null only when the static initializer failed, and
     * aspectOf and hasAspect both read it.
     */
    public static SensorsTraceHelper instance = null;

    /**
     * Holds what init threw, so aspectOf can report it as the cause of NoAspectBoundException.
     */
    private static Throwable initError;

    /**
     * Static entry point that runs the collection logic of the given aspect instance. traceAround
     * calls it with itself as the aspect, and the static variants below forward to it unchanged.
     */
    public static void dispatchTrace(SensorsTraceHelper aspect, Method method, Object thisObj, Object[] args) throws Exception {
        aspect.traceMethod(method, thisObj, args);
    }

    // The woven join points reach dispatchTrace under these names too.
    public static void trace(SensorsTraceHelper aspect, Method method, Object thisObj, Object[] args) throws Exception {
        dispatchTrace(aspect, method, thisObj, args);
    }

    public static void invokeTrace(SensorsTraceHelper aspect, Method method, Object thisObj, Object[] args) throws Exception {
        dispatchTrace(aspect, method, thisObj, args);
    }

    public static void dispatch(SensorsTraceHelper aspect, Method method, Object thisObj, Object[] args) throws Exception {
        dispatchTrace(aspect, method, thisObj, args);
    }

    public static void traceEvent(SensorsTraceHelper aspect, Method method, Object thisObj, Object[] args) throws Exception {
        dispatchTrace(aspect, method, thisObj, args);
    }

    public static void trackMethod(SensorsTraceHelper aspect, Method method, Object thisObj, Object[] args) throws Exception {
        dispatchTrace(aspect, method, thisObj, args);
    }

    public static void traceAnnotatedMethod(SensorsTraceHelper aspect, Method method, Object thisObj, Object[] args) throws Exception {
        dispatchTrace(aspect, method, thisObj, args);
    }

    public static void traceMethod(SensorsTraceHelper aspect, Method method, Object thisObj, Object[] args) throws Exception {
        dispatchTrace(aspect, method, thisObj, args);
    }

    /** Same as aspectOf. */
    public static SensorsTraceHelper getInstance() {
        return aspectOf();
    }

    private static void init() {
        // Runs from the static block, so the instance exists before any woven join point asks for
        // it.
        instance = new SensorsTraceHelper();
    }

    static {
        try {
            init();
        } catch (Throwable e) {
            initError = e;
        }
    }

    /**
     * AspectJ 方式生成的aspects实例
     *
     * @return aspects实例
     */
    public static SensorsTraceHelper aspectOf() {
        // Reached only when construction in the static block threw; the stored initError travels
        // along as the cause.
        if (instance == null) {
            throw new NoAspectBoundException("com.alveza.framework.helper.aspects.SensorsTraceHelper", initError);
        }
        return instance;
    }

    /**
     * @return 是否存在 aspects实例
     */
    public static boolean hasAspect() {
        // True exactly when the static initializer built the instance.
        return instance != null;
    }


    /**
     * 匹配注解Filter并采集
     */
    @Around("onSensorsTrace()")
    public Object traceAround(ProceedingJoinPoint joinPoint) throws Throwable {
        // The signature of an execution join point on a method is a MethodSignature, so the cast
        // gives the intercepted Method with its annotations.
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            // Tracing runs before proceed, so it sees argument and field values as they are on
            // entry. Any Exception is swallowed here so a tracing failure never stops the
            // intercepted method from running.
            try {
                dispatchTrace(this, method, joinPoint.getThis(), joinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        // The original method's result is returned unchanged.
        return joinPoint.proceed();
    }

    /**
     * 切点指定所有注解了@SensorsTrace的方法
     */
    @Pointcut("execution(@com.alveza.framework.helper.annotation.SensorsTrace * *(..))")
    public void onSensorsTrace() {
    }


    /**
     * 真正的采集逻辑
     */
    private void traceMethod(Method method, Object thisObj, Object[] args) throws Exception {
        SensorsTrace sensorsTrace = method.getAnnotation(SensorsTrace.class);
        String[] eventIds = sensorsTrace.value();
        // Stays "" when there are no event ids, which is the id passed on the single forced pass
        // for types 1, 2 and 5.
        String eventId = "";
        int type = sensorsTrace.type();

        // With skip set, nothing is sent for any event id.
        if (sensorsTrace.skip()) {
            return;
        }

        // types 1, 2 and 5 run once even without event ids
        boolean eventIdNeedOffset = (type == 1 ||
                type == 2 ||
                type == 5);


        // Runs once per event id; with no ids it still runs once for types 1, 2 and 5. Example:
        // value {"a","b"} with type 0 and no selector tracks "a", then "b".
        for (int index = 0; index < eventIds.length || (index == 0 && eventIdNeedOffset); index++) {

            if (index < eventIds.length) {
                eventId = eventIds[index];
            }
            // Rebuilt on every pass, so field values are read again each time. Fields come first
            // and arguments second, so an argument's value wins where both write the same thing.
            List<Parameter> parameters = new ArrayList<>();
            parameters.addAll(fieldParams(thisObj));
            parameters.addAll(methodParams(method, args));

            Map<String, Object> params = new HashMap<>();
            Context context = null;
            View view = null;
            boolean eventIdHasOffset = false;
            boolean sendTrace = true;
            // Entries are applied in list order, and later entries overwrite earlier ones.
            for (Parameter parameter : parameters) {
                if (parameter != null && parameter.annotation != null) {
                    Class<? extends Annotation> annoType = parameter.annotation.annotationType();

                    //根据参数判断是否需要skip
                    if (annoType.equals(SensorsTraceWhenTrue.class)) {
                        // A non-Boolean value leaves the current send decision unchanged.
                        Object value = parameter.value;
                        if (value instanceof Boolean) {
                            sendTrace = (Boolean) value;
                        }
                    } else if (annoType.equals(SensorsTraceWhenFalse.class)) {
                        Object value = parameter.value;
                        if (value instanceof Boolean) {
                            sendTrace = !(Boolean) value;
                        }
                    }
                    //根据参数来动态改变eventId
                    else if (annoType.equals(SensorsTraceSelector.class)) {
                        Object value = parameter.value;
                        // An index outside 0..length-1 keeps the current event id. Example: ids
                        // {"a","b"} with selector 1 gives "b".
                        if (value instanceof Integer) {
                            if (((Integer) value) > -1 && ((Integer) value) < eventIds.length) {
                                eventId = eventIds[((Integer) value)];
                            }
                        } else if (value instanceof Boolean) {
                            // With at least two ids, true picks ids[0] and false picks ids[1].
                            if (eventIds.length >= 2) {
                                eventId = ((Boolean) value) ? eventIds[0] : eventIds[1];
                            }
                        }
                        // Set even if the value matched nothing, so the loop ends after this pass
                        // and only one event is sent.
                        eventIdHasOffset = true;
                    } else if (annoType.equals(SensorsTraceView.class)) {
                        Object value = parameter.value;
                        if (value instanceof View) {
                            view = (View) value;
                        }
                    } else if (annoType.equals(SensorsTraceContext.class)) {
                        Object value = parameter.value;
                        if (value instanceof Context) {
                            context = (Context) value;
                        }
                    } else if (annoType.equals(SensorsTraceParam.class)) {
                        SensorsTraceParam param = (SensorsTraceParam) parameter.annotation;
                        Object value = parameter.value;
                        String[] tempSelectors = param.selectorStr();
                        String[] labels = param.selectorStr();
                        // Maps the raw value to a label. Example: selectorStr {"off","on"} with
                        // value 1 gives "on", and true gives "off". An out-of-range Integer stays
                        // an Integer.
                        if (tempSelectors.length >= 2) {
                            if (value instanceof Boolean) {
                                value = ((Boolean) value) ? tempSelectors[0] : tempSelectors[1];
                            } else if (value instanceof Integer) {
                                if (((Integer) value) > -1 && ((Integer) value) < tempSelectors.length) {
                                    value = tempSelectors[((Integer) value)];
                                }
                            }
                        } else if (labels.length >= 2) {
                            if (value instanceof Boolean) {
                                value = ((Boolean) value) ? labels[0] : labels[1];
                            } else if (value instanceof Integer) {
                                if (((Integer) value) < labels.length) {
                                    value = labels[((Integer) value)];
                                }
                            }
                        }
                        // Applies only when the value is still an Integer after label mapping.
                        // Example: 0 becomes 1, and an unmapped 2 becomes 3.
                        if (param.isValueAutoPlusOne() && value instanceof Integer) {
                            value = (Integer) value + 1;
                        }
                        // The annotation's value is the property key; a repeated key keeps the
                        // last value put.
                        params.put(((SensorsTraceParam) parameter.annotation).value(), value);
                    }

                }
            }
            if (sendTrace) {
                // Fixed pairs from the annotation are added last, so they override same-named keys
                // collected from fields or arguments.
                params.putAll(paramsFromTrace(sensorsTrace));
                try {
                    // Gson turns the map into a JSON string, which is parsed into the JSONObject
                    // form the SDK methods take.
                    String gsonString = new Gson().toJson(params);
                    if (TextUtils.isEmpty(gsonString)) {
                        continue;
                    }
                    JSONObject properties = new JSONObject(gsonString);
                    // Any type other than 0 to 5 sends nothing.
                    switch (type) {
                        case 0: // track
                            SensorsDataAPI.sharedInstance().track(eventId, properties);
                            break;
                        case 3: // timer start
                            SensorsDataAPI.sharedInstance().trackTimerStart(eventId);
                            break;
                        case 4: // timer end
                            // The properties variant is used when at least one annotated field or
                            // argument was found, even if none of them added a property.
                            if (parameters.isEmpty()) {
                                SensorsDataAPI.sharedInstance().trackTimerEnd(eventId);
                            } else {
                                SensorsDataAPI.sharedInstance().trackTimerEnd(eventId, properties);
                            }
                            break;
                        case 1: // register super properties
                            // eventId plays no part here; the whole property map is registered.
                            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
                            break;
                        case 2: // unregister super property
                            SensorsDataAPI.sharedInstance().unregisterSuperProperty(eventId);
                            break;
                        case 5: // view properties
                            // Needs both a Context and a View taken from annotated fields or
                            // arguments; without them this pass sends nothing.
                            if (parameters.isEmpty() || context == null || view == null) {
                                continue;
                            } else {
                                SensorsDataAPI.sharedInstance(context).setViewProperties(view, properties);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    // Only JSON parsing failures are caught here; other exceptions go up to
                    // traceAround, which swallows them.
                    e.printStackTrace();
                }
            }

            // Once a selector has chosen the event id, the remaining ids are not iterated.
            if (eventIdHasOffset) {
                return;
            }
        }


    }


    /***
     *  找到方法中使用了 SensorsTrace 相关注解的参数
     *
     * @param method
     * @param args
     * @return
     */
    private List<Parameter> methodParams(Method method, Object[] args) {
        // Without arguments there is nothing to match, so the method's parameter annotations are
        // not read.
        if (method == null || args == null || args.length == 0) {
            return Collections.emptyList();
        } else {
            List<Parameter> parameters = new ArrayList<>();

            Annotation[][] annotations = method.getParameterAnnotations();
            Class<?>[] types = method.getParameterTypes();

            // Walks parameters by index and pairs each with the argument at the same position. A
            // parameter carrying two recognised annotations yields two entries.
            for (int i = 0; i < annotations.length; i++) {
                for (Annotation annotation : annotations[i]) {
                    if (annotation.annotationType().equals(SensorsTraceParam.class) ||
                            annotation.annotationType().equals(SensorsTraceWhenTrue.class) ||
                            annotation.annotationType().equals(SensorsTraceWhenFalse.class)||
                            annotation.annotationType().equals(SensorsTraceSelector.class) ||
                            annotation.annotationType().equals(SensorsTraceContext.class) ||
                            annotation.annotationType().equals(SensorsTraceView.class)) {
                        parameters.add(new Parameter(annotation, types[i], args[i]));
                    }
                }
            }
            return parameters;
        }
    }

    /***
     * 找到类中被 SensorsTrace 相关注解标记的 field
     * @param thisObj
     * @return
     */
    private List<Parameter> fieldParams(Object thisObj) throws IllegalAccessException {
        // A null target, as with a static method, contributes no field values.
        if (thisObj == null) {
            return Collections.emptyList();
        } else {
            List<Parameter> parameters = new ArrayList<>();

            Class cls = thisObj.getClass();
            // getDeclaredFields covers only the runtime class itself, so annotated fields declared
            // in superclasses are not read.
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                Annotation[] annotations = field.getDeclaredAnnotations();
                for (Annotation annotation : annotations) {
                    if (annotation.annotationType().equals(SensorsTraceParam.class) ||
                            annotation.annotationType().equals(SensorsTraceWhenTrue.class) ||
                            annotation.annotationType().equals(SensorsTraceWhenFalse.class) ||
                            annotation.annotationType().equals(SensorsTraceSelector.class) ||
                            annotation.annotationType().equals(SensorsTraceContext.class) ||
                            annotation.annotationType().equals(SensorsTraceView.class)) {
                        // Lets private fields be read; the value is taken at the moment of the
                        // call.
                        field.setAccessible(true);
                        parameters.add(new Parameter(annotation, field.getType(), field.get(thisObj)));
                    }
                }
            }
            return parameters;
        }
    }

    /**
     * 直接写在SensorsTrace中的Key:Value
     */
    private Map<String, Object> paramsFromTrace(SensorsTrace annotation) {
        Map<String, Object> params = new HashMap<>();
        if (annotation == null) {
            return params;
        }
        String[] paramsKey = annotation.paramsK();
        String[] paramsValue = annotation.paramsV();

        // Pairs keys and values by index up to the shorter array. Example: keys {"k1","k2","k3"}
        // with values {"v1","v2"} gives k1=v1 and k2=v2.
        if (paramsKey.length == 0 || paramsValue.length == 0) {
            return params;
        } else {
            int cup = Math.min(paramsKey.length, paramsValue.length);
            for (int i = 0; i < cup; i++) {
                params.put(paramsKey[i], paramsValue[i]);
            }
        }
        return params;
    }

    /**
     * One annotated field or argument: the matching annotation, the declared type and the value
     * read when tracing ran.
     */
    private static class Parameter {
        Class<?> type;
        Annotation annotation;
        Object value;

        Parameter(Annotation annotation, Class<?> type, Object value) {
            this.annotation = annotation;
            this.type = type;
            this.value = value;
        }
    }

}
