/*
 * Contract for serialisable message attachments that report an integer type code and render
 * themselves as JSON. The constants below are the codes getType may return.
 */
package com.alveza.im.domain.entity;

import java.io.Serializable;

public interface Attachment extends Serializable {

    String toJson();

    int    ATTACH_EMPTY                = 0;

    int    ATTACH_TEMPLATE_WITH_IMG    = 1;

    int    ATTACH_TEMPLATE_WITH_LINK   = 2;

    int    ATTACH_IMAGE                = 3;

    int    ATTACH_AUDIO                = 4;

    int    ATTACH_VIDEO                = 5;

    int    ATTACH_TEMPLATE_ONLY_TEXT   = 6;

    int    getType();

}
