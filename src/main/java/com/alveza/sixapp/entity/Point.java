/*
 * Holds a points total and an addable flag. The no-arg constructor starts them at zero and false,
 * and the setters store values without any checks.
 */
package com.alveza.sixapp.entity;

public class Point {
    private boolean addable;
    private int points;

    public Point() {
        addable = false;
        points = 0;
    }

    public boolean getAddable() {
        return addable;
    }

    public int getPoints() {
        return points;
    }

    public void setAddable(boolean addable) {
        this.addable = addable;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
