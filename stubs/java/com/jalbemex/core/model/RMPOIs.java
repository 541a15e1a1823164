package com.jalbemex.core.model;

import com.jalbemex.common.model.POI;

import java.util.List;

/** Stand-in for the SDK's POI list answer (recommended POIs). */
public class RMPOIs {

    private int error_code;
    private List<POI> poilist;

    public RMPOIs(int errorCode, List<POI> poilist) {
        this.error_code = errorCode;
        this.poilist = poilist;
    }

    public int getError_code() {
        return error_code;
    }

    public List<POI> getPoilist() {
        return poilist;
    }
}
