/*
 * Standalone event, not a DataEvent, carrying one module name set at construction.
 */
package com.alveza.sixapp.controller.event;

public class AppModuleUpdateEvent {

    public String appModuleName;

    public AppModuleUpdateEvent(String appModuleName) {
        this.appModuleName = appModuleName;
    }
}
