/*
 * Groups a keyword with a list of entries and precomputes their display strings. The hint and
 * expanded flag are extra mutable state for the caller.
 */
package com.alveza.sixapp.zdb.bean;

import java.util.ArrayList;
import java.util.List;

public class ZdbSearchConfigItem {

    private String keyword;
    /**
     * Raw list: entries may be Strings or ZdbSearchConfigData.Item objects.
     */
    private List items;
    private List<String> texts;
    private String hint;
    private boolean expanded;

    public ZdbSearchConfigItem(String keyword, List items) {
        this.keyword = keyword;
        this.items = items;
        this.texts = collectTexts(items);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List getItems() {
        return items;
    }

    /**
     * Replacing the items leaves texts as they were computed from the constructor's list.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public List<String> getTexts() {
        return texts;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Null input yields an empty list, and entries of other types are skipped. Example: ["a", an
     * Item with text "b", 5] gives ["a", "b"]; an Item whose text is null adds null.
     */
    private List<String> collectTexts(List items) {
        List<String> result = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Object o = items.get(i);

                if (o instanceof String) {
                    result.add((String) o);
                } else if (o instanceof ZdbSearchConfigData.Item) {
                    result.add(((ZdbSearchConfigData.Item) o).text);
                }
            }
        }
        return result;
    }
}
