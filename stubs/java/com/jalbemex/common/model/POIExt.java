package com.jalbemex.common.model;

/** Stand-in for the SDK's POI as its search services return it. */
public class POIExt extends POI {

    public POIExt(String buildId, String floor, int poiNo, String name, float x, float y) {
        super(buildId, floor, poiNo, name, x, y);
    }
}
