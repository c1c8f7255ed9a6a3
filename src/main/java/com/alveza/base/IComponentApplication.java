/*
 * Contract for module entry classes that BaseApplication creates by reflection and notifies.
 */
package com.alveza.base;

public interface IComponentApplication {
    void onCreate(BaseApplication application);
    void onTerminate(BaseApplication application);
    String getApplicationId();
}
