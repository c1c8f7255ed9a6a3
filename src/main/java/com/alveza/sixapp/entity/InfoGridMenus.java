/*
 * List of menus for a grid layout, starting empty.
 */
package com.alveza.sixapp.entity;

import java.util.ArrayList;
import java.util.List;

public class InfoGridMenus {
    public List<InfoMenu> menus = new ArrayList<>();
}
