package com.jalbemex.frm.nmap.entry;

import android.graphics.Bitmap;

import com.jalbemex.common.model.POI;

/** Stand-in for the SDK's marker: a bitmap on a POI (a second bitmap while the POI is selected; the tag names the kind). */
public class Marker {

    private final POI poi;
    private final Bitmap bitmap;
    private final Bitmap pressed;

    public Marker(POI poi, Bitmap bitmap) {
        this(poi, bitmap, null, null);
    }

    public Marker(POI poi, Bitmap bitmap, Bitmap pressed) {
        this(poi, bitmap, pressed, null);
    }

    public Marker(POI poi, Bitmap bitmap, Bitmap pressed, String tag) {
        this.poi = poi;
        this.bitmap = bitmap;
        this.pressed = pressed;
    }

    public POI getPoi() {
        return poi;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getPressed() {
        return pressed;
    }
}
