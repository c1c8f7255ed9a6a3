// Stand-in for the obfuscated name com.c.a.b.a.b_2, which the app's code uses as xUtils' @Column
// (a = the column name), read by the local store com.c.a.f_2. A column named "id" is the key.
package com.c.a.b.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface b_2 {
    String a();
}
