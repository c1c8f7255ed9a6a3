/*
 * Wraps the subjects for a poster list row. isEmpty is true for a null or empty list, and
 * isNeedAddDefault is true for null or at most three, so three subjects need defaults and four do
 * not.
 */
package com.alveza.sixapp.entity;

import java.util.List;

public class PosterListSubject {

    public List<MaterialSubject> subjects;

    public PosterListSubject(List<MaterialSubject> subjects) {
        this.subjects = subjects;
    }

    public boolean isEmpty() {
        return subjects == null || subjects.isEmpty();
    }

    public boolean isNeedAddDefault() {
        return subjects == null || subjects.size() <= 3;
    }
}
