/*
 * Holds the values given to the constructor; its fields are private and it has only getters, so
 * nothing changes them afterwards.
 */
package com.calculator.models;

/**
 * A calculator skin: its 1-based id, its name from R.array.themes and the id of its preview
 * drawable (0 when there is none).
 */
public class Skin {
    private int id;
    private String name;
    private int resId;

    public Skin(int id, String name, int resId) {
        this.id = id;
        this.name = name;
        this.resId = resId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
