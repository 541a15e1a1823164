package com.jalbemex.common.model;

/**
 * Stand-in for the SDK's indoor position fix: error 0 is a good fix in building buildID, on a floor,
 * at x/y metres.
 */
public class RMLocation {

    public int error;
    private String buildID;
    private String floor;
    private float x;
    private float y;
    private int accuracy;

    public RMLocation(String buildID, String floor, float x, float y) {
        this.buildID = buildID;
        this.floor = floor;
        this.x = x;
        this.y = y;
    }

    public int getError() {
        return error;
    }

    public String getBuildID() {
        return buildID;
    }

    public String getFloor() {
        return floor;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }
}
