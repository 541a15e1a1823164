package com.jalbemex.core.model;

/** Stand-in for the SDK's map point in metres. */
public class Location {

    private float x;
    private float y;

    public Location(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
