/*
 * Holds a list of AdImages read from a field named ad_images.
 */
package com.alveza.sixapp.dto;

import com.alveza.sixapp.entity.AdImages;

import java.util.List;

public class AdImagesDTO {
    List<AdImages> ad_images;

    public List<AdImages> getImages() {
        return ad_images;
    }
}
