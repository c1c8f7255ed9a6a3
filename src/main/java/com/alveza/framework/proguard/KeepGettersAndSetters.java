package com.alveza.framework.proguard;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tag a class with this annotation to keep all its getters and setter from being obfuscated
 */

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface KeepGettersAndSetters {
}
