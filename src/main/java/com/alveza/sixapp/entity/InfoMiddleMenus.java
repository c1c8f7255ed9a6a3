/*
 * Holds a list of InfoMenu entries, which the constructor starts as an empty list.
 */
package com.alveza.sixapp.entity;

import java.util.ArrayList;
import java.util.List;

public class InfoMiddleMenus {

    public InfoMiddleMenus() {
        menus = new ArrayList<>();
    }
    public List<InfoMenu> menus ;

}
