package com.jalbemex.core.model;

import com.jalbemex.common.model.POIExt;

import java.util.List;

/** Stand-in for the SDK's POI search answer (keyword and nearby searches). */
public class RMPOIExts {

    private int error_code;
    private List<POIExt> poilist;

    public RMPOIExts(int errorCode, List<POIExt> poilist) {
        this.error_code = errorCode;
        this.poilist = poilist;
    }

    public int getError_code() {
        return error_code;
    }

    public List<POIExt> getPoilist() {
        return poilist;
    }

    @Override
    public String toString() {
        return "RMPOIExts{error_code=" + error_code + ", poilist=" + poilist + "}";
    }
}
