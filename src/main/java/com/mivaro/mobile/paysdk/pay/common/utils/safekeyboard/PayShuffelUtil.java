/*
 * Turns string labels into single characters and puts them in random order by swapping positions
 * in place.
 */
package com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard;

import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

public class PayShuffelUtil {
	// 列表随机
	public static Character[] shuffel(String[] t) {
		Character[] res = new Character[t.length];
		for (int i = 0; i < t.length; i++) {
			// Only the first character of each string is kept; longer strings are logged and cut,
			// and an empty string throws at charAt.
			if (t[i].length() > 1) {
				LogUtils.d("ShuffelUtil", "Error " + t[i]);
			}
			res[i] = t[i].charAt(0);
		}
		for (int i = 0; i < res.length - 1; i++) {
			// x can be any index: with length 10, Math.random() in [0,1) gives 0 to 9. Position i
			// is swapped with it for i up to length - 2.
			int x = (int) (res.length * Math.random());
			swap(res, i, x);
		}
		return res;
	}

	// 交换数组内元素
	public static void swap(Character[] t, int x, int y) {
		if (x == y)
			return;
		Character temp = t[x];
		t[x] = t[y];
		t[y] = temp;
	}
}
