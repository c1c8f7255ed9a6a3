/*
 * Serializable holder for a session's satisfaction survey: the prompt text, an int kind and a list
 * of labelled options, each with an int value. It has no logic of its own; callers read and write
 * it through its getters and setters.
 */
package com.quavenia.im.chat.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The satisfaction survey of a session: its text, its kind (3 = options without a score) and
 * the options the visitor may choose.
 */
public class JXSatisfication implements Serializable {
    private String content;
    private int type;
    /**
     * Starts as an empty list, so getOptions is non-null unless setOptions was given null.
     */
    private List<Option> options = new ArrayList<>();

    /**
     * Is Serializable as well, so a survey with options in its list can be serialized as a whole.
     */
    public static class Option implements Serializable {
        private String label;
        private int value;

        public Option(String label, int value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public int getValue() {
            return value;
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }
}
