package com.veltara.mapkit.view.loopview;

/**
 * The item the wheel turns to.
 */
public interface OnStringItemListener {
    void onClick(String position);
}
