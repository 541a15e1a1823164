/*
 * Holds one step of a route for display, built from a NavigatePoint: its position, a nearby place
 * name and position, the step distance, a turn action code, a description, floor, building and two
 * indices. All fields are set once in the constructor, except nearPoiName and distance, which have
 * setters. Equality and hashing use only position, action, floor and building.
 */
package com.jalbemex.frm.nmap.entry;

import com.jalbemex.core.model.NavigatePoint;
import com.jalbemex.frm.nmap.utils.RtmMath;

/**
 * 路由节点
 */
public class RouteNode implements Cloneable {

    /**
     * x and y are copied from the navigation point. nearPoiX and nearPoiY start with the same
     * values and have no setters.
     */
    private float x;
    private float y;

    private float nearPoiX;
    private float nearPoiY;

    /**
     * Stored as the point's distance divided by 1000. setDistance stores its argument as given,
     * with no division.
     */
    private float distance;

    private int action;
    private String nearPoiName;
    private String description;

    private String floor;

    private String buildingId;

    /**
     * Stored as passed to the constructor; neither index takes part in equals or hashCode.
     */
    private int index;
    private int keyIndex;

    public RouteNode(NavigatePoint np, int index, int keyIndex) {
        this(np, index, keyIndex, false);
    }

    /**
     * flag true marks the last node of the route: the action is forced to 8, whatever the point's
     * action.
     */
    public RouteNode(NavigatePoint np, int index, int keyIndex, boolean flag) {
        this.x = np.x;
        this.y = np.y;
        nearPoiX = np.x;
        nearPoiY = np.y;
        distance = np.getDistance() / 1000.0f;
        // 将导航点动作映射为节点动作
        switch (np.getAction()) {
            case 2:
            case 3:
            case 4:
                action = 2;
                break;
            case 5:
            case 6:
            case 7:
                action = 3;
                break;
            case 8:
                action = 4;
                break;
            case 9:
                action = 5;
                break;
            case 10:
                action = 6;
                break;
            case 11:
                action = 7;
                break;
            default:
                action = 1;
                break;
        }
        if (flag) {
            // 终点
            action = 8;
        }
        nearPoiName = np.getAroundPoiName();
        description = np.getDesc();
        floor = np.getFloor();
        buildingId = np.getBuildId();
        this.index = index;
        this.keyIndex = keyIndex;

    }

    public float getNearPoiX() {
        return nearPoiX;
    }

    public float getNearPoiY() {
        return nearPoiY;
    }

    public String getNearPoiName() {
        return nearPoiName;
    }

    public void setNearPoiName(String nearPoiName) {
        this.nearPoiName = nearPoiName;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getDistance() {
        // For example, a point distance of 1234 is stored as 1.234, and that value is passed to
        // RtmMath.toScaleNumber with scale 2.
        return RtmMath.toScaleNumber(distance, 2);
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getAction() {
        return action;
    }

    public String getDescription() {
        return description;
    }

    public String getFloor() {
        return floor;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public int getIndex() {
        return index;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    @Override
    public boolean equals(Object o) {
        // floor and buildingId must be non-null, or equals and hashCode throw
        // NullPointerException. Distance, names, description and indices are ignored, so two nodes
        // with the same place, action, floor and building are equal.
        if (this == o) return true;
        if (!(o instanceof RouteNode)) return false;

        RouteNode nextPoint = (RouteNode) o;

        if (Float.compare(nextPoint.x, x) != 0) return false;
        if (Float.compare(nextPoint.y, y) != 0) return false;
        if (action != nextPoint.action) return false;
        if (!floor.equals(nextPoint.floor)) return false;
        return buildingId.equals(nextPoint.buildingId);
    }

    @Override
    public int hashCode() {
        // Both +0.0f and -0.0f hash to 0, so nodes that equals treats as the same still get the
        // same hash.
        int result = (x != +0.0f ? Float.floatToIntBits(x) : 0);
        result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
        result = 31 * result + action;
        result = 31 * result + floor.hashCode();
        result = 31 * result + buildingId.hashCode();
        return result;
    }

    @Override
    protected RouteNode clone() throws CloneNotSupportedException {
        // Shallow copy from Object.clone; every field is a primitive or a String.
        return (RouteNode) super.clone();
    }

    @Override
    public String toString() {
        return "RouteNode{" +
                "x=" + x +
                ", y=" + y +
                ", distance=" + distance +
                ", action=" + action +
                ", nearPoiName='" + nearPoiName + '\'' +
                ", nearPoiX=" + nearPoiX +
                ", nearPoiY=" + nearPoiY +
                ", description='" + description + '\'' +
                ", floor='" + floor + '\'' +
                ", buildingId='" + buildingId + '\'' +
                ", index=" + index +
                ", keyIndex=" + keyIndex +
                '}';
    }
}
