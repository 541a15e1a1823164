package com.jalbemex.frm.nmap.utils;

import java.util.ArrayDeque;

/** Stand-in for the SDK's heading smoother: circular mean of the last azimuths, in radians. */
public class AngleFilter {

    private static final int SIZE = 10;
    private final ArrayDeque<Float> angles = new ArrayDeque<Float>();
    private float sumSin;
    private float sumCos;

    public void add(float rad) {
        sumSin += (float) Math.sin(rad);
        sumCos += (float) Math.cos(rad);
        angles.add(rad);
        if (angles.size() > SIZE) {
            float old = angles.poll();
            sumSin -= (float) Math.sin(old);
            sumCos -= (float) Math.cos(old);
        }
    }

    public float average() {
        return (float) Math.atan2(sumSin, sumCos);
    }
}
