package com.jalbemex.core.model;

import java.io.Serializable;

/**
 * Stand-in for the SDK's route point: x/y in metres, the action to take on reaching it (1 straight,
 * 3 right, 6 left, 8 lift up, 9 lift down, 10 escalator up, 11 escalator down) and the distance
 * from the previous point in millimetres.
 */
public class NavigatePoint implements Serializable {

    public float x;
    public float y;
    private String buildId;
    private String floor;
    private int action;
    private float distance;
    private String aroundPoiName;
    private String desc;

    public NavigatePoint(String buildId, String floor, float x, float y, int action, float distance,
                         String aroundPoiName, String desc) {
        this.buildId = buildId;
        this.floor = floor;
        this.x = x;
        this.y = y;
        this.action = action;
        this.distance = distance;
        this.aroundPoiName = aroundPoiName;
        this.desc = desc;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public String getBuildId() {
        return buildId;
    }

    public String getFloor() {
        return floor;
    }

    public int getAction() {
        return action;
    }

    /** In millimetres. */
    public float getDistance() {
        return distance;
    }

    public String getAroundPoiName() {
        return aroundPoiName;
    }

    public String getDesc() {
        return desc;
    }
}
