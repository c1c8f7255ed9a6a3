/*
 * Holds three custom permission names as constants, each namespaced under the com.alveza.sixapp
 * package, so code can refer to them by field.
 */
package com.alveza.sixapp;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE_PERMISSION = "com.alveza.sixapp.permission.MIPUSH_RECEIVE";
        public static final String PUSH_MESSAGE_PERMISSION = "com.alveza.sixapp.push.permission.MESSAGE";
        public static final String C2D_MESSAGE_PERMISSION = "com.alveza.sixapp.permission.C2D_MESSAGE";
    }
}
