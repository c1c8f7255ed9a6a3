/*
 * Field or parameter annotation, kept at runtime, giving a property key, optional string or
 * integer selector tables and an auto-increment flag.
 */
package com.alveza.framework.helper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 埋点参数,打在{@link EventTrace}指定的字段或形参上面,会自动把上面的参数打上
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface SensorsTraceParam {
    /**
     * 神策控制台属性key
     */
    String value();

    /**
     * 默认价值项
     */
    String[] selectorStr() default {};
    // Integer counterpart of selectorStr, empty by default.
    int[] selectorInt() default {};

    /**
     * 上报属性时,是否要自动+1,比如某些为了隐藏(逻辑)index的参数
     */
    boolean isValueAutoPlusOne() default false;
}
