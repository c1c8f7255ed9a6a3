/*
 * Holds one menu entry: a label, an image URL and a target URL. The fields are public and also
 * have getters and setters, so both access paths reach the same values.
 */
package com.alveza.sixapp.entity;

public class MenuContent {
    public String label;
    public String imgUrl;
    public String directUrl;

    public String getDirectUrl() {
        return directUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setDirectUrl(String directUrl) {
        this.directUrl = directUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "MenuContent{" +
                "label='" + label + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", directUrl='" + directUrl + '\'' +
                '}';
    }
}
