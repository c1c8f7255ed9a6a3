/*
 * Image attachment with a title and url. It always reports ATTACH_IMAGE and serialises itself
 * through ModelConverter.
 */
package com.alveza.im.domain.entity;

import com.alveza.im.utils.ModelConverter;

public class ImageAttachment implements Attachment {
    public String title;
    public String url;

    @Override
    public int getType() {
        return Attachment.ATTACH_IMAGE;
    }

    @Override
    public String toJson() {
        return ModelConverter.toJson(this);
    }
}
