/*
 * Groups a raw item list under a name and keeps a parallel list of display names. The constructor
 * stores its title argument as name and builds itemNames from the items once. setItems does not
 * touch itemNames, so the names are replaced only through setItemNames. title and selected are
 * plain state set through their setters.
 */
package com.alveza.sixapp.product.bean;

import java.util.ArrayList;
import java.util.List;

public class ZdbSearchConfigItem {

    private String name;
    private String title;
    private boolean selected;
    /**
     * Raw list that may hold Strings or ZdbSearchConfigData.Item objects.
     */
    private List items;
    private List<String> itemNames;

    public ZdbSearchConfigItem(String title, List items) {
        this.name = title;
        this.items = items;
        this.itemNames = extractItemNames(items);
    }

    public void setItems(List items) {
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List getItems() {
        return items;
    }

    public List<String> getItemNames() {
        return itemNames;
    }

    public boolean getSelected() {
        return selected;
    }

    private List<String> extractItemNames(List list) {
        List<String> extractNames = new ArrayList<>();
        // A null list gives an empty name list, never null.
        if (list == null) {
            return extractNames;
        }
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            // Strings are kept as they are, Items contribute their text (which may be null), and
            // other types are dropped. For example, "a", an Item with text "b", and 5 give "a",
            // "b".
            if (item instanceof String) {
                extractNames.add((String) item);
            } else if (item instanceof ZdbSearchConfigData.Item) {
                extractNames.add(((ZdbSearchConfigData.Item) item).text);
            }
        }
        return extractNames;
    }

    public String getTitle() {
        return title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItemNames(List<String> itemNames) {
        this.itemNames = itemNames;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
