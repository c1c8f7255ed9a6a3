/*
 * Marks methods whose execution EventTraceHelper reports as analytics events, one per id in value
 * unless a selector parameter picks a single id.
 */
package com.alveza.framework.helper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解器,用于埋点
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface EventTrace {

    /**
     * 事件id
     */
    String[] value() default {};

    /**
     * 是否直接发送
     */
    boolean isDirectSend() default false;

    // Fixed property keys, paired by position with paramsV; entries past the shorter array are
    // ignored.
    String[] paramsK() default {};

    String[] paramsV() default {};

    String sensorsType() default "";
}
