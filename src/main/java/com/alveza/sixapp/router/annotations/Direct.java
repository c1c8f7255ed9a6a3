/*
 * Marks a static path field as a redirect to another route path; limit makes the path require
 * login.
 */
package com.alveza.sixapp.router.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Direct可以用来注册一个页面路由到另一个页面路由
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Direct {
    boolean limit() default false;
    String value();
}
