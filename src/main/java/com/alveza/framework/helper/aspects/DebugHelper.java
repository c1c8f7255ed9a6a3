/*
 * Aspect around the execution of any method annotated with DebugTrace that just proceeds,
 * returning the method's result and letting its exceptions pass through unchanged. Its single
 * instance is created in the static initializer; if that throws, the throwable is kept so that
 * getInstance can report it as the cause.
 */
package com.alveza.framework.helper.aspects;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class DebugHelper {

    private static Throwable ajc$initFailureCause;

    public static DebugHelper instance;

    static {
        try {
            ajc$postClinit();
        } catch (Throwable th) {
            ajc$initFailureCause = th;
        }
    }

    private static void ajc$postClinit() {
        instance = new DebugHelper();
    }

    public static DebugHelper getInstance() {
        DebugHelper debugHelper = instance;
        if (debugHelper != null) {
            return debugHelper;
        }
        // Reached only when static initialisation threw; the saved cause is attached to the
        // exception.
        throw new NoAspectBoundException("com.alveza.framework.helper.aspects.DebugHelper", ajc$initFailureCause);
    }

    @Pointcut("execution(@com.alveza.framework.helper.annotation.DebugTrace * *(..))")
    public void onDebugTrace() {
    }

    public static boolean isBound() {
        return instance != null;
    }

    @Around("onDebugTrace()")
    public Object aroundDebugTrace(ProceedingJoinPoint joinPoint) throws Throwable {
        return joinPoint.proceed();
    }
}
