/*
 * Fills DataEvent fields by reflection from a positional argument list in the order state, error,
 * msg, data. The class-based create builds a new event through a public no-argument constructor,
 * while the sample-based create fills the given instance in place. Three or more arguments set
 * state, error and msg, and a fourth also sets data. Reflection failures listed in the catch
 * clauses are swallowed, so the caller gets whatever was set before the failure.
 */
package com.alveza.sixapp.data;

import com.alveza.sixapp.controller.event.DataEvent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class EventFactory {

    public static <T extends DataEvent> T create(Class<T> eventType, Object ... objects) {
        DataEvent e = null;
        try {
            // Requires a public no-argument constructor; otherwise the swallowed exception leaves
            // e null and null is returned.
            e = eventType.getConstructor().newInstance();

            if (objects != null) {
                if(objects!=null && objects.length>2){
                    // getField finds public fields, inherited ones included, so these may be
                    // declared on DataEvent itself.
                    Field stateField = eventType.getField("state");
                    Field errorField = eventType.getField("error");
                    Field msgField = eventType.getField("msg");
                    // Field.set unboxes the boxed ints for int fields; a type mismatch throws
                    // IllegalArgumentException, which is not in this catch list and reaches the
                    // caller.
                    stateField.set(e, objects[0]);

                    errorField.set(e, objects[1]);
                    msgField.set(e, objects[2]);
                }

                if(objects!=null&&objects.length>3){
                    // getDeclaredField finds only fields declared on eventType itself; if data is
                    // missing there, the exception skips this step and the three fields set above
                    // remain.
                    Field dataField = eventType.getDeclaredField("data");
                    dataField.set(e,objects[3]);
                }
            }
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchFieldException e1) {
        }
        return (T) e;

    }

    public static <E extends DataEvent> E create(E sample, Object ... objects) {
        if (sample == null) {
            return null;
        }

        Class<?> eventType = sample.getClass();

        try {
            Field stateField = eventType.getField("state");
            Field msgField = eventType.getField("msg");
            // All four fields must be public and resolvable before anything is set, so if one is
            // missing the sample is returned unchanged.
            Field dataField = eventType.getField("data");
            Field errorField = eventType.getField("error");

            if(objects != null){

                if(objects!=null && objects.length>2){
                    stateField.set(sample, objects[0]);
                    errorField.set(sample, objects[1]);
                    msgField.set(sample, objects[2]);
                }

                if(objects!=null&&objects.length>3){
                    dataField.set(sample,objects[3]);
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e1) {
        }
        return sample;

    }
}
