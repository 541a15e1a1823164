package com.jalbemex.common.model;

import java.io.Serializable;

/**
 * Stand-in for the indoor-map SDK's point of interest (a shop, a parking space, a lift): building,
 * floor, number, name, category and its position in metres on the floor.
 */
public class POI implements Serializable, Cloneable {

    private String buildId;
    private String floor;
    private int poiNo;
    private String name;
    private float x;
    private float y;
    private String categroyId;

    public POI(String buildId, String floor, String name, float x, float y) {
        this(buildId, floor, 0, name, x, y);
    }

    public POI(String buildId, String floor, int poiNo, String name, float x, float y) {
        this.buildId = buildId;
        this.floor = floor;
        this.poiNo = poiNo;
        this.name = name;
        this.x = x;
        this.y = y;
    }

    public String getBuildId() {
        return buildId;
    }

    public String getFloor() {
        return floor;
    }

    public String getName() {
        return name;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public String getCategroyId() {
        return categroyId;
    }

    public void setCategroyId(String categroyId) {
        this.categroyId = categroyId;
    }

    @Override
    public POI clone() {
        try {
            return (POI) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof POI)) return false;
        POI p = (POI) o;
        return poiNo == p.poiNo && Float.compare(x, p.x) == 0 && Float.compare(y, p.y) == 0
                && eq(buildId, p.buildId) && eq(floor, p.floor) && eq(name, p.name);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        int h = poiNo;
        h = 31 * h + (name == null ? 0 : name.hashCode());
        h = 31 * h + (floor == null ? 0 : floor.hashCode());
        h = 31 * h + Float.floatToIntBits(x);
        return 31 * h + Float.floatToIntBits(y);
    }

    @Override
    public String toString() {
        return "{\"build_id\":\"" + buildId + "\",\"floor\":\"" + floor + "\",\"poi_no\":" + poiNo
                + ",\"name\":\"" + name + "\",\"x\":" + x + ",\"y\":" + y + "}";
    }
}
