package com.jalbemex.frm.nmap;

import android.graphics.Canvas;

/**
 * Stand-in for the SDK's map layer: something the map draws over the floor on every frame, in the
 * order the layers were made. A layer adds itself to its map.
 */
public abstract class MapLayer {

    protected final MapView mapView;

    protected MapLayer(MapView mapView) {
        this.mapView = mapView;
        mapView.addLayer(this);
    }

    /** Draws the layer's items of the floor shown; {@link MapView#toScreen} places a map point. */
    protected abstract void onDraw(Canvas canvas);

    public abstract void clearLayer();

    public abstract boolean isEmpty();
}
