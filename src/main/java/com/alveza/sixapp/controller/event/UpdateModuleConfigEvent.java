/*
 * Standalone event carrying one AppModule config entry, given at construction and changeable
 * afterwards.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.AppConfig.AppModule;

public class UpdateModuleConfigEvent {
    public AppModule module;

    public UpdateModuleConfigEvent(AppModule module) {
        this.module = module;
    }
}
