/*
 * Holds an id string and an isShow flag, with a toString that prints both.
 */
package com.alveza.sixapp.dto;

public class DynamicMenuModelData {
    private String id;
    private boolean isShow;

    public String getId() {
        return id;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    public String toString() {
        // Prints id in quotes and isShow bare, for example id "7" with isShow true gives
        // DynamicMenuModelData{id='7', isShow=true}.
        return "DynamicMenuModelData{" +
                "id='" + id + '\'' +
                ", isShow=" + isShow +
                '}';
    }
}
