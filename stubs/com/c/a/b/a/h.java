// Stand-in for the obfuscated name com.c.a.b.a.h, which the app's code uses as xUtils' @Table
// (a = the table name), read by the local store com.c.a.f_2.
package com.c.a.b.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface h {
    String a();
}
