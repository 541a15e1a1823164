package com.solrotro.libnar.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * A button beside a shop label of the AR view, carrying its action key ("navi", "detl").
 */
public class RtmActionView extends ImageView {

    private final String action;

    public RtmActionView(Context context, String action) {
        super(context);
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
