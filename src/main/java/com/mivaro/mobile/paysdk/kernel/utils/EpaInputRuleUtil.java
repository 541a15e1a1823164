/*
 * Static checks on user-typed passwords and text. Each method is a pure function of one string and
 * returns false for null. isPwdRight first requires isPwdRightStr and then counts character kinds.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

/**
 * 输入规则校验
 */
public class EpaInputRuleUtil {

    /**
     * 过于简单的六位数字密码：六位相同，或依次加一/减一（123456、654321）
     */
    public static boolean isFormatSimplePwd(String pwd) {
        if (pwd == null || !pwd.matches("\\d{6}")) {
            return false;
        }
        boolean same = true, up = true, down = true;
        for (int i = 1; i < pwd.length(); i++) {
            // Each adjacent pair of digit codes is compared. For 123456 the diff is 1 at every
            // step, so up stays true. For 121212 all three flags are cleared.
            int diff = pwd.charAt(i) - pwd.charAt(i - 1);
            same &= diff == 0;
            up &= diff == 1;
            down &= diff == -1;
        }
        return same || up || down;
    }

    public static boolean isHaveChinese(String str) {
        return str != null && str.matches(".*[\\u4e00-\\u9fa5].*");
    }

    /** 6-20 位可见字符（不含空格） */
    public static boolean isPwdRightStr(String pwd) {
        return pwd != null && pwd.matches("[\\x21-\\x7e]{6,20}");
    }

    /** 6-20 位，且数字、字母、符号至少两种 */
    public static boolean isPwdRight(String pwd) {
        if (!isPwdRightStr(pwd)) {
            return false;
        }
        int kinds = 0;
        if (pwd.matches(".*\\d.*")) kinds++;
        if (pwd.matches(".*[a-zA-Z].*")) kinds++;
        // A symbol is anything that is not a letter or digit. Since isPwdRightStr already allowed
        // only 0x21 to 0x7e, this means ASCII punctuation.
        if (pwd.matches(".*[^a-zA-Z0-9].*")) kinds++;
        return kinds >= 2;
    }
}
