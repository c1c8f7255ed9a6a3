/*
 * Carries CustomTagData given at construction, hiding DataEvent's data; there is no no-argument
 * constructor.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.custom.entity.CustomTagData;

/**
 * tag 信息变化事件
 */
public class TagChangeEvent extends DataEvent {

    public CustomTagData data;

    public TagChangeEvent(CustomTagData data) {
        this.data = data;
    }
}
