package com.veltara.mapkit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The map screen's compass button: its icon turns with the map's rotation.
 */
public class CompassView extends ImageView {

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(Bitmap icon) {
        if (icon != null) {
            setImageBitmap(icon);
        }
    }

    /** degrees, clockwise */
    public void setAngle(float angle) {
        setRotation(angle);
    }
}
