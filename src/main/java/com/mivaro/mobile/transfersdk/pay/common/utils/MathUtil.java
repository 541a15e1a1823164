/*
 * Small math helpers: planar distance, the angle of a point, and a random mix of digits and ASCII
 * letters drawn from SecureRandom.
 */
package com.mivaro.mobile.transfersdk.pay.common.utils;

import java.security.SecureRandom;
import java.util.Random;

public class MathUtil {

    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt(Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2) * Math.abs(y1 - y2));
    }

    /**
     * atan2 receives x as its first argument, so the angle is measured from the positive y axis:
     * (1, 0) gives 90 and (0, 1) gives 0.
     */
    public static double pointTotoDegrees(double x, double y) {
        return Math.toDegrees(Math.atan2(x, y));
    }

    /**
     * A negative length returns "", and zero also yields "" because the loop never runs.
     */
    public static String getRandomDigitalLetter(int length) {
        String ret = "";
        Random radom = new SecureRandom();
        if (length < 0) {
            ret = "";
        } else {
            StringBuffer sb = new StringBuffer(8);
            for (int i = 0; i < length; i++) {
                // The unsigned shift clears the sign bit so the remainder is never negative. A
                // flag of 0 adds a digit, 1 a letter counted from 'a' (97), and 2 a letter counted
                // from 'A' (65).
                int flag = (radom.nextInt() >>> 1) % 3;
                if (flag == 0) {
                    sb.append((radom.nextInt() >>> 1) % 10);
                } else if (flag == 1) {
                    int m = (radom.nextInt() >>> 1) % 26;
                    sb.append((char) (m + 97));
                } else {
                    int m = (radom.nextInt() >>> 1) % 26;
                    sb.append((char) (m + 65));
                }
            }
            ret = sb.toString();
        }
        return ret;
    }
}
