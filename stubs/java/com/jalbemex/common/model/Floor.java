package com.jalbemex.common.model;

import java.io.Serializable;

/** Stand-in for the SDK's floor of a building, e.g. "F1" or "B1". */
public class Floor implements Serializable {

    private String floor;
    private String description;

    public Floor(String floor, String description) {
        this.floor = floor;
        this.description = description;
    }

    public String getFloor() {
        return floor;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return floor;
    }
}
