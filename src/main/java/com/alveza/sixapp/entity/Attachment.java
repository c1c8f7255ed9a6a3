package com.alveza.sixapp.entity;

import java.io.Serializable;

/**
 * A picture attached to an article; usage "cover" marks the cover pictures. Sizes are asked for
 * by appending them to base_url, e.g. base_url + "172x132".
 */
public class Attachment implements Serializable {
    private String base_url;
    private String usage;

    public String getBase_url() {
        return base_url;
    }

    public String getUsage() {
        return usage;
    }
}
