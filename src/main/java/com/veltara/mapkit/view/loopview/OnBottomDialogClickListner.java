package com.veltara.mapkit.view.loopview;

/**
 * The bottom wheel's buttons: cancel, or OK with the item chosen.
 */
public interface OnBottomDialogClickListner {
    void clickMiss();

    void clickOk(String position);
}
