/*
 * Method annotation, kept at runtime so reflection can read it, declaring event names, a skip
 * flag, fixed properties and a type index.
 */
package com.alveza.framework.helper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 神策统计的注解
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface SensorsTrace {

    /**
     * 神策埋点事件的名称
     */
    String[] value() default {};


    /**
     * 判断是否跳过这个事件的打点
     */
    boolean skip() default false;

    /**
     * 神策埋点的参数
     */
    String[] paramsK() default {};

    // Property values declared alongside paramsK; both default to empty arrays.
    String[] paramsV() default {};

    /**
     * type用来指定多事件的时候分支用,value对应值的下标
     */
    int type() default 0;
}
