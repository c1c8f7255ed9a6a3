package com.alveza.sixapp.plan.model;

/**
 * A section heading in the company picker ("history", "hot").
 */
public class Title {
    public String title;

    public Title(String title) {
        this.title = title;
    }
}
