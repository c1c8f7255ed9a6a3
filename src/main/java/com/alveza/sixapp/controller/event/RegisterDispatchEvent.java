/*
 * DataEvent that delivers an AppRegisterFlow configuration as its data.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.AppConfig.AppRegisterFlow;

public class RegisterDispatchEvent extends DataEvent {
    public AppRegisterFlow data;
}
