/*
 * Validates passwords in two ways. checkPassword runs a fixed chain of rules and returns the
 * message of the first rule that fails, or an empty string when all pass. checkPasswordStrength
 * grades the password A, B or C from the kinds of characters it contains. Both are built from the
 * public helpers below, each a regex match or a single pass over the characters. The helpers that
 * use TextUtils.isEmpty return false for null or empty input, and the chain screens out those
 * cases with its first two checks.
 */
package com.mivaro.mobile.login.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 密码校验类 1、 空或 长度小于6位 【A】 <br/>
 * 2、 数字 + 字母 + 符号 【C】 <br/>
 * 3、 数字+ 字母 | 数字+符号 |字母+符号 【B】 <br/>
 * 4、 纯数字、纯字母、纯特殊符号 【A】 <br/>
 * 
 * 密码强度校验：
 *  1、 空或 长度小于6位 :密码强度为A <br/>
 *  2、 数字 + 字母 + 符号:密码强度为C <br/>
 *  3、 数字+ 字母 | 数字+符号 |字母+符号:密码强度为B <br/>
 *  4、 纯数字、纯字母 、纯特殊符号:密码强度为A <br/>
 * 
 */
public class PasswordUtil {

    /**
     * 校验密码的合法性
     * 
     * @param password
     * @return 结果字符串(提示信息字符串)
     */
    public static String checkPassword(String password) {
        // An empty result means the password passed every rule.
        String result = "";
        // 1.空
        if (isEmptyPassword(password)) {
            result = "请输入6-20位密码！";
        }
        // 长度小于或等于5
        else if (isTooShort(password)) {
            result = "请输入6-20位密码！";
        }
        // 全相同
        else if (isAllSameChars(password)) {
            result = "不能为同一字符！";
        }
        // 连续递增 和递减
        else if (hasAllIncreaseChars(password) || hasAllDecreaseChars(password)) {
            result = "不能输入连续字符！";
        }
        // 纯数字、纯字母或纯符号（白名单之内的符号）
        else if (isAllNum(password) || isAllLetter(password) || isAllSymbol(password)) {
            result = "不能为纯粹的数字,字母或者符号！";
        } else if (isAllNum(password)) {
            result = "不能为纯数字！";
            // 纯字母
        } else if (isAllLetter(password)) {
            result = "不能为纯字母！";
            // 纯符号(白名单之内的符号)
        } else if (isAllSymbol(password)) {
            result = "不能为纯符号！";
        }
        // 校验符号之外的符号（黑名单之外）
        else if (hasIllegalSymbol(password)) {
            result = "密码只能由英文、数字及符号组成！";
        }
        // 校验是否含有白名单之外的字符
        else if (!isAllLegalChars(password)) {
            result = "密码只能由英文、数字及符号组成！";

        }
        return result;
    }

    /**
     * 是否为空白密码
     * 
     * @param password
     * @return
     */
    public static boolean isEmptyPassword(String password) {
        if (null == password || 0 == password.length()) {
            return true;
        }
        return false;
    }

    /**
     * 是否密码过短，小于或等于5
     * 
     * @param password
     * @return
     */
    public static boolean isTooShort(String password) {
        // Assumes non-null input; checkPassword calls it only after isEmptyPassword has rejected
        // null.
        if (password.length() < 6) {
            return true;
        }
        return false;
    }

    /**
     * 是否包含数字 0-9 1-n
     * 
     * @param password
     * @return
     */
    public static boolean hasNum(String password) {
        boolean result = false;
        Pattern p = Pattern.compile("\\d");
        if (!TextUtils.isEmpty(password)) {
            Matcher m = p.matcher(password);
            result = m.find();
        }
        return result;
    }

    /**
     * 全是数字 0至9 1至无穷
     * 
     * @param password
     * @return
     */
    public static boolean isAllNum(String password) {
        boolean result = false;
        // 只有数字
        Pattern p1 = Pattern.compile("\\d+");
        if (!TextUtils.isEmpty(password)) {
            Matcher m1 = p1.matcher(password);
            result = m1.matches();
        }
        return result;
    }

    /**
     * 含有任意字母
     * 
     * @param password
     * @return
     */
    public static boolean hasLetter(String password) {
        boolean result = false;
        Pattern p1 = Pattern.compile("[a-zA-Z]");
        if (!TextUtils.isEmpty(password)) {
            Matcher m1 = p1.matcher(password);
            result = m1.find();
        }
        return result;
    }

    /**
     * 全是字母 无论大小写字母
     * 
     * @param password
     * @return
     */
    public static boolean isAllLetter(String password) {
        boolean result = false;
        Pattern p1 = Pattern.compile("[a-zA-Z]+");
        if (!TextUtils.isEmpty(password)) {
            Matcher m1 = p1.matcher(password);
            result = m1.matches();
        }
        return result;
    }

    /**
     * 是否有符号（黑名单） 非数字 非英文 非空白 非< ; < \ '
     * 
     * @param password
     */
    public static boolean hasSymbol(String password) {
        boolean result = false;
        // 含符号的密码加密校验
        // 黑名单(密码只能由英文、数字及符号组成) 不能包含空,英文分号;双引号> '\
        Pattern p1 = Pattern.compile("[^0-9a-zA-Z\\s<>;'\\\\]");
        if (!TextUtils.isEmpty(password)) {
            Matcher m1 = p1.matcher(password);
            result = m1.find();
        }
        return result;
    }

    /**
     * 全是符号（白名单） 全部非数字 非英文 非空 非 < ; < \ '
     * 
     * @param password
     * @return
     */
    public static boolean isAllSymbol(String password) {
        boolean result = false;
        // 含符号的密码加密校验
        // 黑名单(密码只能由英文、数字及符号组成) 不能包含空,英文分号;双引号> '\
        Pattern p1 = Pattern.compile("[^0-9a-zA-Z\\s<>;'\\\\]+");
        if (!TextUtils.isEmpty(password)) {
            Matcher m1 = p1.matcher(password);
            result = m1.matches();
        }
        return result;
    }

    /**
     * 是否含有空白字符
     * 
     * @param password
     * @return
     */
    public static boolean hasSpace(String password) {
        boolean result = false;
        Pattern p1 = Pattern.compile("\\s");
        if (!TextUtils.isEmpty(password)) {
            Matcher m1 = p1.matcher(password);
            result = m1.find();
        }
        return result;
    }

    /**
     * 是否含有非法字符(汉字或中文字符或者换行等类似的字符)
     * 
     * @param password
     * @return
     */
    public static boolean hasIllegalSymbol(String password) {
        boolean result = false;
        // 含符号的密码加密校验
        // 黑名单(密码只能由英文、数字及符号组成) 不能包含汉字
        Pattern p1 = Pattern.compile("\\s");
        // Whitespace and this ideograph range are tested separately, and either one alone makes
        // the result true.
        Pattern p2 = Pattern.compile("[\\u4e00-\\u9fa5]");
        if (!TextUtils.isEmpty(password)) {
            Matcher m1 = p1.matcher(password);
            Matcher m2 = p2.matcher(password);
            result = m1.find() || m2.find();
        }
        return result;
    }

    /**
     * 是否全部由白名单之内的字符组成
     * 
     * @return
     */
    public static boolean isAllLegalChars(String password) {
        boolean result = false;
        // 含符号的密码加密校验
        // 黑名单(密码只能由英文、数字及符号组成) 只能是英文，数字，符号
        Pattern p1 = Pattern.compile("[0-9a-zA-Z~!@#$%^&*()_+\\-={}\\[\\]?,.\\\\/]+");
        if (!TextUtils.isEmpty(password)) {
            Matcher m1 = p1.matcher(password);
            result = m1.matches();
        }
        return result;
    }

    /**
     * 是否是同一字符组成
     * 
     * @param password
     * @return
     */
    public static boolean isAllSameChars(String password) {
        boolean result = false;
        // A one-char string never enters the loop and stays false.
        if (null != password && password.length() >= 2) {// 长度大于或等于两位
            char preChar = password.charAt(0);// 第一个
            for (int i = 1; i < password.length(); i++) {
                char curChar = password.charAt(i);
                // The result ends true only if no char differs from the first: "aaaa" gives true,
                // while "aaab" breaks at the b with false.
                if (curChar != preChar) {
                    result = false;
                    break;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 是否含有6位及6位以上重复字符
     * 
     * @param password
     * @return
     */
    public static boolean hasRepeat6Chars(String password) {
        boolean result = false;
        // 取六个相同的字符
        Pattern p = Pattern.compile("(.)\\1\\1\\1\\1\\1");
        if (!TextUtils.isEmpty(password)) {
            Matcher m = p.matcher(password);
            result = m.find();
        }
        return result;
    }

    /**
     * 包含6位及以上连续递增
     * 
     * @param password
     * @return
     */
    public static boolean hasIncrease6Chars(String password) {
        boolean result = false;
        if (null != password && password.length() >= 6) {
            char preChar = password.charAt(0);// 第一个
            int resultNum = 1;// 默认第一个字符为1个
            for (int i = 1; i < password.length(); i++) {
                char curChar = password.charAt(i);
                // Compares char codes, so digits and letters both count. In "x123456" the run
                // starts at 1 and returns at 6; any break resets the run to 1.
                if (curChar == (preChar + 1)) {
                    resultNum++;
                    if (resultNum >= 6) {
                        return true;
                    }
                } else {
                    resultNum = 1;
                }
                preChar = curChar;// 把本次循环的字符，作为下次循环的
            }
        }
        return result;
    }

    /**
     * 包含6位及以上连续递减
     * 
     * @param password
     * @return
     */
    public static boolean hasDecrease6Chars(String password) {
        boolean result = false;
        if (null != password && password.length() >= 6) {
            char preChar = password.charAt(0);// 第一个
            int resultNum = 1;// 默认第一个字符为1个
            for (int i = 1; i < password.length(); i++) {
                char curChar = password.charAt(i);
                // Mirrors the increasing check using codes one below, so "987654" returns true.
                if (curChar == (preChar - 1)) {
                    resultNum++;
                    if (resultNum >= 6) {
                        return true;
                    }
                } else {
                    resultNum = 1;
                }
                preChar = curChar;// 把本次循环的字符，作为下次循环的
            }
        }
        return result;
    }

    /**
     * 全部递增
     * 
     * @param password
     * @return
     */
    public static boolean hasAllIncreaseChars(String password) {
        boolean result = false;
        if (null != password) {
            int length = password.length();
            char preChar = password.charAt(0);// 第一个
            int resultNum = 1;// 默认第一个字符为1个
            for (int i = 1; i < length; i++) {
                char curChar = password.charAt(i);
                if (curChar == (preChar + 1)) {
                    resultNum++;
                    // The run must equal the whole length, so any break rules out true: "abcd"
                    // returns true, "abce" false, and a one-char string false because the loop
                    // never runs.
                    if (resultNum >= length) {
                        return true;
                    }
                } else {
                    resultNum = 1;
                }
                preChar = curChar;// 把本次循环的字符，作为下次循环的
            }
        }
        return result;
    }

    /**
     * 全部递减
     * 
     * @param password
     * @return
     */
    public static boolean hasAllDecreaseChars(String password) {
        boolean result = false;
        if (null != password) {
            int length = password.length();
            char preChar = password.charAt(0);// 第一个
            int resultNum = 1;// 默认第一个字符为1个
            for (int i = 1; i < length; i++) {
                char curChar = password.charAt(i);
                if (curChar == (preChar - 1)) {
                    resultNum++;
                    // Same rule descending, so "dcba" returns true.
                    if (resultNum >= length) {
                        return true;
                    }
                } else {
                    resultNum = 1;
                }
                preChar = curChar;// 把本次循环的字符，作为下次循环的
            }
        }
        return result;
    }

    /**
     * Grades by the kinds of chars present, using hasSymbol's notion of a symbol: "abc12!" is C,
     * "abc123" is B, and "abcde;" stays A because ; is not a symbol there.
     */
    public static String checkPasswordStrength(String password) {
        String passwordFlag = "A";
        // Assumes non-null input, as in isTooShort.
        if (isTooShort(password))

        {
            passwordFlag = "A";
        } else if (hasNum(password) && hasLetter(password) && hasSymbol(password))

        {
            passwordFlag = "C";
        } else if (hasNum(password) && hasLetter(password))

        {
            passwordFlag = "B";
        } else if (hasNum(password) && hasSymbol(password))

        {
            passwordFlag = "B";
        } else if (hasSymbol(password) && hasLetter(password))

        {
            passwordFlag = "B";
        } else if (isAllNum(password) || isAllLetter(password) || isAllSymbol(password))

        {
            // Same grade as the default, so a password that matches no branch, like "abcde;", also
            // ends as A.
            passwordFlag = "A";
        }
        return passwordFlag;
    }

}
