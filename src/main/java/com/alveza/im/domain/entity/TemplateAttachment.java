/*
 * Template attachment whose type code is stored per instance rather than fixed, so one class
 * serves several template codes such as ATTACH_TEMPLATE_WITH_IMG. It serialises itself through
 * ModelConverter.
 */
package com.alveza.im.domain.entity;

import com.alveza.im.utils.ModelConverter;

public class TemplateAttachment implements Attachment {
    public int type;
    public String image;
    public String content;
    public String ico;
    public String title;
    public String url;

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String toJson() {
        return ModelConverter.toJson(this);
    }
}
