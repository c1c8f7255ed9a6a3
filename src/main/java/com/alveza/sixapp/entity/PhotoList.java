/*
 * Serializable holder for a list of PhotoInfo kept in the field attachements, with a plain getter
 * and setter.
 */
package com.alveza.sixapp.entity;

import java.io.Serializable;
import java.util.List;

public class PhotoList implements Serializable {
    /**
     * Package-private; the list is stored and returned as given and may be null.
     */
    List<PhotoInfo> attachements;

    public List<PhotoInfo> getAttachements() {
        return attachements;
    }

    public void setAttachements(List<PhotoInfo> attachements) {
        this.attachements = attachements;
    }
}
