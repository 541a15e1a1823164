/*
 * Numeric helpers: Euclidean distance between two points, the angle of an offset in degrees, and
 * random strings of letters and digits drawn from SecureRandom.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import java.security.SecureRandom;
import java.util.Random;

/**
 *  用于动画的数学计算类
 *  包含 两点间距离、两点的相对角度。
 */
public class MathUtil {
    
	public static double distance(double x1, double y1, double x2, double y2) {
		return Math.sqrt(Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2)
				* Math.abs(y1 - y2));
	}

	/**
	 * 用起点坐标（横、纵坐标差值）计算夹角的数学公式
	 * 
	 * @param deltaX
	 * @param deltaY
	 * @return
	 */
	public static double pointTotoDegrees(double deltaX, double deltaY) {

		// Arguments reach atan2 as (deltaX, deltaY), so the angle is measured from the positive Y
		// axis toward X: (0,1) gives 0, (1,0) gives 90 and (0,-1) gives 180.
		return Math.toDegrees(Math.atan2(deltaX, deltaY));
	}

    
    /**
     * 获取指定长度的数字字母组合的字符串
     * @param length
     * @return
     */
    public static String getRandomDigitalLetter(int length) {
        
        Random random = new SecureRandom();
        if (length < 0) {
            return "";
        }
 
        // length表示生成字符串的长度
        StringBuffer str = new StringBuffer(8);

        // For each character, the unsigned shift makes nextInt non-negative. Mod 3 then picks a
        // digit, a lowercase letter (offset from 97, 'a') or an uppercase letter (offset from 65,
        // 'A'). Zero or negative length gives "".
        for (int i = 0; i < length; i++) {
            // 输出字母还是数字
            int temp = (random.nextInt() >>> 1) % 3;
            if (temp == 0) {
                // 数字
                str.append((random.nextInt() >>> 1) % 10);
            } else if (temp == 1) {
                int m = (random.nextInt() >>> 1) % 26;
                str.append((char) (m + 97));
            } else {
                int m = (random.nextInt() >>> 1) % 26;
                str.append((char) (m + 65));
            }
        }

        return str.toString();
    }

}
