/*
 * Marks a path field that opens the given activity, stored by class name and defaulting to
 * StartActivity; limit makes the path require login.
 */
package com.alveza.sixapp.router.annotations;

import android.app.Activity;

import com.alveza.sixapp.ui.activity.StartActivity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 基于activity的路由
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    boolean limit() default false;
    Class<? extends Activity> activity() default StartActivity.class;
}
