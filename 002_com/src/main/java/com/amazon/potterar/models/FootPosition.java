/*
 * Holds a foot's x, y and size, each starting at -1; only x and y have getters, while toString
 * prints all three.
 */
package com.amazon.potterar.models;

public class FootPosition {
    private float x = -1;
    private float y = -1;
    private float size = -1;

    @Override
    public String toString() {
        return String.format("FootPosition{x=%f, y=%f, size=%f}",
                x,
                y,
                size);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
