package com.jalbemex.common.model;

import java.io.Serializable;

/** Stand-in for the SDK's floor of a building, e.g. "F1" or "B1". */
public class Floor implements Serializable {

    private String floor;

    public Floor(String floor) {
        this.floor = floor;
    }

    public String getFloor() {
        return floor;
    }

    @Override
    public String toString() {
        return floor;
    }
}
