/*
 * Kinds of target a notification can point to, each labelled with its own constant name.
 */
package com.alveza.im.domain.entity;

import java.io.Serializable;

public enum NoticeableType implements Serializable {
    /**
     * 用户
     */
    User("User"),
    /**
     * 群聊
     */
    Group("Group"),
    /**
     * 媒体
     */
    MediaPublicity("MediaPublicity");

    private final String value;

    NoticeableType(final String value) {
        this.value = value;
    }

    /**
     * Hand-built label array in declaration order, matching toString for each constant; new
     * constants need adding here too.
     */
    public static String[] toLabels(){
        return new String[]{User.toString(),Group.toString(),MediaPublicity.toString()};
    }

    @Override
    public String toString() {
        return this.value;
    }
}
