package com.jalbemex.frm.nmap.ifs;

import com.jalbemex.common.model.POI;
import com.jalbemex.core.model.Location;

/** Stand-in for the SDK's map-tap callback: the POI tapped (or null) and the map point. */
public interface OnPoiSelectedCallBack {
    void onPoiSelected(POI poi, Location location);
}
