/*
 * Marks a path field that is handled by one instance of the value class, built through its public
 * constructor with no arguments.
 */
package com.alveza.sixapp.router.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 基于事件的路由
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EventRoute {
    boolean limit() default false;
    Class<?> value();
}
