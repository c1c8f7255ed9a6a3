package com.alveza.framework.helper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 埋点参数,打在{@link SensorsTrace}指定的字段或形参上面,会自动把Bundle参数作为Trace key/value上报
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface SensorsTraceContext {
}
