/*
 * A SeekBar whose listener setter forwards only the new progress value to a one-method callback.
 * The fromUser flag and the start/stop tracking events are dropped.
 */
package com.solrotro.libnar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The horizontal slider of the AR view (the search radius in metres).
 */
public class RtmHTouchBar extends SeekBar {

    public interface OnPorgessChangedListener {
        void onProgressChanged(int progress);
    }

    public RtmHTouchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier OnSeekBarChangeListener on this bar.
     */
    public void setOnPorgessChangedListener(final OnPorgessChangedListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for programmatic setProgress calls alike, because
                // fromUser is not checked.
                listener.onProgressChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
