package com.jalbemex.frm.nmap.view;

/** Stand-in for the SDK's overlay placement: an alignment and margins in dp. */
public class LayoutPosition {

    public enum Align {LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM, CENTER}

    private final Align align;
    private final int marginX;
    private final int marginY;

    public LayoutPosition(Align align, int marginX, int marginY) {
        this.align = align;
        this.marginX = marginX;
        this.marginY = marginY;
    }

    public Align getAlign() {
        return align;
    }

    public int getMarginX() {
        return marginX;
    }

    public int getMarginY() {
        return marginY;
    }
}
