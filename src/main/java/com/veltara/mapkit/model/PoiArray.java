package com.veltara.mapkit.model;

import com.jalbemex.common.model.POI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The POIs of a category search, handed back to the map as one result.
 */
public class PoiArray implements Serializable {

    private final ArrayList<POI> pois;

    public PoiArray(List<? extends POI> pois) {
        this.pois = new ArrayList<POI>(pois);
    }

    public List<POI> getPois() {
        return pois;
    }
}
