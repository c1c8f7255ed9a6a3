/*
 * Times each execution of methods and constructors annotated with RunTimeLog and writes the
 * elapsed milliseconds to the debug log, tagged with the declaring class's simple name. The around
 * advice starts a fresh StopWatch, proceeds, stops it and formats the member name with the
 * measured time. The instance is created in the static initializer as in the other aspects.
 */
package com.alveza.framework.helper.aspects;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class RunTimeLogHelper {

    private static final String constructorExpression = "execution(@com.alveza.framework.helper.annotation.RunTimeLog *.new(..))";
    private static final String methodExpression = "execution(@com.alveza.framework.helper.annotation.RunTimeLog * *(..))";

    private static Throwable ajc$initFailureCause;

    public static RunTimeLogHelper instance;

    static {
        // A failure here is stored so getInstance can report it instead of class loading failing.
        try {
            ajc$postClinit();
        } catch (Throwable th) {
            ajc$initFailureCause = th;
        }
    }

    public static String formatLog(String message, long elapsedTime) {
        return buildMessage(message, elapsedTime);
    }

    private static String buildMessage(String methodName, long elapsedTime) {
        // A name onCreate with 12 ms gives "RunTimeLog --> onCreate --> [12ms]".
        return "RunTimeLog --> " + methodName + " --> [" + elapsedTime + "ms]";
    }

    private static void ajc$postClinit() {
        instance = new RunTimeLogHelper();
    }

    public static RunTimeLogHelper getInstance() {
        RunTimeLogHelper runTimeLogHelper = instance;
        if (runTimeLogHelper != null) {
            return runTimeLogHelper;
        }
        throw new NoAspectBoundException("com.alveza.framework.helper.aspects.RunTimeLogHelper", ajc$initFailureCause);
    }

    @Pointcut("execution(@com.alveza.framework.helper.annotation.RunTimeLog *.new(..))")
    public void onConstructorAnnotatedRuntimeLog() {
    }

    @Pointcut("execution(@com.alveza.framework.helper.annotation.RunTimeLog * *(..))")
    public void onMethodAnnotatedWithRuntimeLog() {
    }

    public static boolean isBound() {
        return instance != null;
    }

    /**
     * One advice serves both methods and constructors.
     */
    @Around("onMethodAnnotatedWithRuntimeLog() || onConstructorAnnotatedRuntimeLog()")
    public Object aroundRunTimeLog(ProceedingJoinPoint joinPoint) throws Throwable {
        Signature enclosingMethod = joinPoint.getSignature();
        // The simple class name becomes the log tag.
        String className = enclosingMethod.getDeclaringType().getSimpleName();
        String methodName = enclosingMethod.getName();
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // If proceed throws, stop and the log line are skipped, so failed calls leave no timing
        // entry.
        Object result = joinPoint.proceed();
        stopWatch.stop();
        DebugLog.debug(className, formatLog(methodName, stopWatch.getElapsedMillis()));
        return result;
    }

    public static class DebugLog {
        public static void debug(String clazz, String message) {
            Log.d(clazz, message);
        }
    }

    /**
     * Inner class created per call, so concurrent calls never share timing state.
     */
    public class StopWatch {
        private long elapsedNanos;
        private long startTime;
        private long stopTime;

        public void start() {
            // Clearing first prevents old stop or elapsed values from surviving a restart.
            reset();
            startTime = System.nanoTime();
        }

        public void stop() {
            // A zero startTime means start was not called; all fields are then cleared rather than
            // timing from zero.
            if (startTime != 0) {
                stopTime = System.nanoTime();
                elapsedNanos = stopTime - startTime;
                return;
            }
            reset();
        }

        public long getElapsedMillis() {
            // Zero elapsed time reports 0; otherwise nanoseconds are truncated to whole
            // milliseconds, e.g. 1,999,999 ns gives 1 ms.
            if (elapsedNanos != 0) {
                return TimeUnit.NANOSECONDS.toMillis(stopTime - startTime);
            }
            return 0;
        }

        private void reset() {
            startTime = 0;
            stopTime = 0;
            elapsedNanos = 0;
        }
    }
}
