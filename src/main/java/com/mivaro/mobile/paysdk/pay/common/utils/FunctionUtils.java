/*
 * Static helpers for the payment screens: they hide the keyboard, build MD5 hex digests, parse and
 * format dates, mask account names, debounce taps, check the network and installed apps, and
 * divide with rounding. The largest group reads the SalesModeBean list of a NewEppSalseInfo. Each
 * of these methods either picks the first entry that matches a rule (instalment periods present,
 * channel sale or not) or filters the list by a chosen instalment count.
 * hasOtherPromotionByCreditPay combines getChannelSalesBean and hasOtherCreditChannelSale to
 * decide whether promotions exist for other instalment choices. The only mutable shared state is
 * lastClickTime, used by filter. formatRxfColor and hideInputSoft are instance methods, so callers
 * need an object of this class.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cfca.mobile.scap.CFCACertificate;

import com.mivaro.mobile.paysdk.kernel.scap.service.ScapApiUtil;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.NewEppSalseInfo;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * apk支付相关的常用方法
 */
public class FunctionUtils {
    // 日期格式化
    static SimpleDateFormat dateYmd = new SimpleDateFormat("yyyyMMdd");
    /**
     * formatyMdhms parses with this shared 17-digit pattern: year, month, day, hours, minutes,
     * seconds, then three digits of milliseconds.
     */
    static SimpleDateFormat dateyMdhms = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    // 防止快速点击的间隔
    public static final long INTERVAL = 500L;
    /**
     * Epoch milliseconds of the previous filter() call. It starts at 0, so the first call is never
     * filtered.
     */
    private static long lastClickTime = 0L;

    /**
     * 隐藏输入法
     * @param context
     */
    public static void hideSoftInputFromWindow(Activity context) {
        // Hides the keyboard only when some view has focus and is attached to a window, because
        // the window token comes from that focused view. The service is taken from the application
        // instance, so the activity is used only to find the focus.
        if(context.getCurrentFocus() != null && context.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) CashierApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * The caller chooses the view whose window token is used, so no focus is needed. The context
     * and view must be non-null.
     */
    public static void hideSoftInputByView(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // md5加密
    public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;
        String md5StrVal = null;

        // If MD5 is missing, the process ends through System.exit. An encoding failure is only
        // logged, and null is returned.
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            byte[] bs = null;
            bs = messageDigest.digest(str.getBytes("UTF-8"));
            StringBuffer md5StrBuff = new StringBuffer();

            // Each byte becomes two lowercase hex digits, with a leading zero below 0x10 (0x0a
            // gives "0a"), so a successful result is always 32 characters.
            for (int i = 0; i < bs.length; i++) {
                if (Integer.toHexString(0xFF & bs[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & bs[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & bs[i]));
            }

            md5StrVal = md5StrBuff.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(e);
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e);
        }

        return md5StrVal;
    }

    // 字符串格式化为date yyyyMMddHHmmssSSS
    public static Date formatyMdhms(String date) {

        // Starts from the current time, so null or unparsable input returns "now" instead of null.
        // A successful parse replaces it.
        Date sd = new Date();
        try {
            sd = dateyMdhms.parse(date);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return sd;

    }

    /**
     * 账户名预处理
     * 
     * @param formatStr
     * @return
     */
    public static String getFormatLogonId(String formatStr) {
        if(TextUtils.isEmpty(formatStr)) {
            return "";
        } else if(formatStr.contains("@")) {
            return hideString(formatStr.substring(0, formatStr.indexOf("@")), 2, 1, "***")
                    + formatStr.substring(formatStr.indexOf("@"));
        } else {
            return hideString(formatStr, 3, 2, "******");
        }
    }

    /**
     * Writes headPreseve leading characters, then placeHolder, then tailPreseve trailing
     * characters. On short input the head and tail may overlap, and an empty string yields just
     * the placeholder.
     */
    private static String hideString(String str, int headPreseve, int tailPreseve, String placeHolder) {
        StringBuilder resultStri = new StringBuilder();
        int lenth = str.length();
        if (lenth < headPreseve) {
            resultStri.append(str);
            // Pads the head to headPreseve characters by repeating the last character. The lenth >
            // 0 guard keeps substring off an empty string.
            for(int i = headPreseve - lenth; i > 0 && lenth > 0; i--){
                resultStri.append(str.substring(lenth-1, lenth));
            }
        } else {
            resultStri.append(str.substring(0, headPreseve));
        }
        resultStri.append(placeHolder);
        if (lenth < tailPreseve) {
            // Pads the tail in front by repeating the first character, so "a" with 2, 1, "***"
            // gives "aa***a".
            for(int i = tailPreseve - lenth; i > 0 && lenth > 0; i--){
                resultStri.append(str.substring(0, 1));
            }
            resultStri.append(str);
        } else {
            resultStri.append(str.substring(lenth - tailPreseve, lenth));
        }
        return resultStri.toString();
    }


    /**
     * 去除金额特殊字符
     * 
     * @param str
     * @return
     */
    public static String removeHtml(String str) {
        // Cuts the string at whichever of '&' or '<' comes first, so "99.00<br>" gives "99.00".
        // When neither occurs, or the earliest one is at index 0, len is not positive and the
        // string is returned unchanged. str must be non-null.
        int len = str.indexOf('&');
        int lt = str.indexOf('<');
        // If '&' is absent, len takes lt, which may itself be -1. If both are present, the smaller
        // index wins.
        if (len == -1 || (lt != -1 && lt < len))
            len = lt;

        if (len > 0)
            str = str.substring(0, len);

        return str;
    }

    /**
     * Colours the text from the first "(" to the end. The INCLUSIVE flags make text later inserted
     * at either edge of the span take the colour too.
     */
    public void formatRxfColor(TextView targetTv, String textVal) {
        SpannableStringBuilder style = new SpannableStringBuilder(textVal);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#228fff"));
        style.setSpan(blueSpan, textVal.indexOf("("), textVal.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        targetTv.setText(style);

    }

    /**
     * 强制隐藏软盘
     */
    public void hideInputSoft(BaseActivity activity) {
        // 隐藏软键盘
        android.view.WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
        // The mask keeps only the state bits of softInputMode, so the keyboard is hidden only when
        // the window is set to SOFT_INPUT_STATE_VISIBLE, whatever adjust flags are also set.
        if ((attr.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE) == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            hideSoftInputFromWindow(activity);
    }

    /**
     * 函数作用: 判断字符串是否为空（null、空白字符串或"null"）
     * @param value 待校验的字符串内容
     * @return 是否即为空，true为空，false不为空
     */
    public static boolean isEmpty(String value) {
        // A trimmed value of "null" also counts as empty. trim strips only characters up to
        // U+0020, so the loop below also treats strings made only of other Character.isWhitespace
        // characters as empty.
        if ((value == null) || (value.trim().length() == 0) || ("null".equals(value.trim()))) {
            return true;
        } else {
            int len = value.length();
            for (int i = 0; i < len; i++) {
                if (!Character.isWhitespace(value.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 防止快速点击
     * @return
     */
    public static boolean filter() {
        // Returns true (ignore the tap) when called within INTERVAL of the previous call, with
        // exactly 500 ms included. lastClickTime is updated even on filtered calls, so taps every
        // 300 ms stay filtered until a gap longer than 500 ms.
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        lastClickTime = time;
        if(interval <= INTERVAL) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否有网
     * @return
     */
    public static boolean isNetConnect() {
        // True only when an active network exists and reports available. Any exception, such as a
        // missing service, leaves the result false.
        boolean isConnect = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) CashierApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                isConnect = true;
            }
        } catch (Exception e) {

        }

        return isConnect;
    }
    /**
     * 除法结果四舍五入取整
     * @param dividend  被除数
     * @param divisor   除数
     * @return
     */
    public static long divLong(long dividend, long divisor){
        // Divides to zero decimal places with HALF_UP rounding: 7/2 gives 4, 10/3 gives 3 and -7/2
        // gives -4. A zero divisor makes BigDecimal.divide throw ArithmeticException.
        BigDecimal b1 = new BigDecimal(dividend);
        BigDecimal b2 = new BigDecimal(divisor);
        return b1.divide(b2, 0,BigDecimal.ROUND_HALF_UP).longValue();
    }

    /**
     * 判断应用是否安装
     * 
     * @param context
     * @param packageName
     * @return
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // Null, empty or unknown package names give false. GET_UNINSTALLED_PACKAGES also matches
        // packages removed with their data kept.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the label of the calling app's own package, or "" when the lookup throws
     * NameNotFoundException.
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(
                    context.getPackageName(),0 );
            appName= (String)pm.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 监控格式化和时间
     * @return
     */
    public static String monitorFormatTime() {
        // Builds a new formatter on each call and returns the current local time in this pattern.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = df.format(new Date());// new Date()为获取当前系统时间
        return date;
    }

    /**
     * Checks the serial numbers in array order and returns the first one for which ScapApiUtil
     * finds a local certificate. It returns "" when none match or the array is empty, and logs
     * each lookup.
     */
    public static String isLocalContainsSn(Context context, String[] sns) {
        String matchedSn = "";
        for (String sn : sns) {
            CFCACertificate cfcaCert = ScapApiUtil.getCertBySn(context, sn);
            LogUtils.e("isLocalContainsSn--->", sn + "##" + cfcaCert);
            if (cfcaCert != null) {
                matchedSn = sn;
                return matchedSn;
            }
        }
        return matchedSn;
    }

    /**
     * Returns the first entry whose instalment period list is non-empty. It returns null when the
     * info, its list or a match is missing.
     */
    public static SalesModeBean getInstalmentSalesBean(NewEppSalseInfo eppSalseInfo){
        SalesModeBean salesModeBean = null;
        if(eppSalseInfo != null){
            if (eppSalseInfo.getSalesInfo() != null){
                ArrayList<SalesModeBean> salesModeBeans = eppSalseInfo.getSalesInfo();
                int salesModeBeansSize = salesModeBeans.size();
                for(int i = 0; i < salesModeBeansSize; i++){
                    SalesModeBean temp = salesModeBeans.get(i);
                    if(temp.getInstalmentPeriods() != null && temp.getInstalmentPeriods().size() > 0){
                        salesModeBean = temp;
                        break;
                    }
                }
            }
        }
        return salesModeBean;
    }
    /**
     * Requires a channel sale whose period list is null. An empty list does not count here, even
     * though getInstalmentSalesBean also treats an empty list as having no periods.
     */
    public static SalesModeBean getNoInstalmentSalesBean(NewEppSalseInfo eppSalseInfo){
        SalesModeBean salesModeBean = null;
        if(eppSalseInfo != null){
            if (eppSalseInfo.getSalesInfo() != null){
                ArrayList<SalesModeBean> salesModeBeans = eppSalseInfo.getSalesInfo();
                int salesModeBeansSize = salesModeBeans.size();
                for(int i = 0; i < salesModeBeansSize; i++){
                    SalesModeBean temp = salesModeBeans.get(i);
                    if(temp.isIsChannelSale() && temp.getInstalmentPeriods() == null){
                        salesModeBean = temp;
                        break;
                    }
                }
            }
        }
        return salesModeBean;
    }
    /**
     * First entry flagged as a channel sale, with the same null rules as the lookups above.
     */
    public static SalesModeBean getChannelSalesBean(NewEppSalseInfo eppSalseInfo){
        SalesModeBean salesModeBean = null;
        if(eppSalseInfo != null){
            if (eppSalseInfo.getSalesInfo() != null){
                ArrayList<SalesModeBean> salesModeBeans = eppSalseInfo.getSalesInfo();
                int salesModeBeansSize = salesModeBeans.size();
                for(int i = 0; i < salesModeBeansSize; i++){
                    SalesModeBean temp = salesModeBeans.get(i);
                    if(temp.isIsChannelSale()){
                        salesModeBean = temp;
                        break;
                    }
                }
            }
        }
        return salesModeBean;
    }

    /**
     * First entry not flagged as a channel sale. It returns null if every entry is a channel sale
     * or there is no list.
     */
    public static SalesModeBean getNoChannelSalesBean(NewEppSalseInfo eppSalseInfo){
        SalesModeBean salesModeBean = null;
        if(eppSalseInfo != null){
            if (eppSalseInfo.getSalesInfo() != null){
                ArrayList<SalesModeBean> salesModeBeans = eppSalseInfo.getSalesInfo();
                int salesModeBeansSize = salesModeBeans.size();
                for(int i = 0; i < salesModeBeansSize; i++){
                    SalesModeBean temp = salesModeBeans.get(i);
                    if(!temp.isIsChannelSale()){
                        salesModeBean = temp;
                        break;
                    }
                }
            }
        }
        return salesModeBean;
    }

    /**
     * Keeps every entry in order except channel sales whose non-empty period list lacks
     * mInstallments. With "12", a channel sale offering ["3","6"] is dropped, while non-channel
     * entries always stay. It returns a new list, empty but never null.
     */
    public static ArrayList<SalesModeBean> getAllSalesBean(NewEppSalseInfo eppSalseInfo, String mInstallments){
        ArrayList<SalesModeBean> salesModeBeansAll = new ArrayList<>();
        if(eppSalseInfo != null){
            if (eppSalseInfo.getSalesInfo() != null){
                ArrayList<SalesModeBean> salesModeBeans = eppSalseInfo.getSalesInfo();
                int salesModeBeansSize = salesModeBeans.size();
                for(int i = 0; i < salesModeBeansSize; i++){
                    SalesModeBean temp = salesModeBeans.get(i);
                    if(temp.isIsChannelSale() && temp.getInstalmentPeriods() != null && temp.getInstalmentPeriods().size() > 0){
                        if(temp.getInstalmentPeriods().contains(mInstallments)){
                            salesModeBeansAll.add(temp);
                        }
                    } else {
                        salesModeBeansAll.add(temp);
                    }

                }
            }
        }
        return salesModeBeansAll;
    }

    /**
     * Only channels that allow instalments and carry a promotion are examined; anything else gives
     * false.
     */
    public static boolean hasOtherPromotionByCreditPay(PayChannelInfoBean channelInfoBean){
        boolean haspromotion = false;
        if (channelInfoBean.isCanInstallment() && channelInfoBean.getPromotion() != null){
            if(channelInfoBean.getPromotion().getEppSalesInfoV2() != null ){
                NewEppSalseInfo eppSalseInfo = channelInfoBean.getPromotion().getEppSalesInfoV2();
                if(eppSalseInfo.getSalesInfo() != null){
                    SalesModeBean salesModeBean = getChannelSalesBean(eppSalseInfo);
                    if (salesModeBean != null && salesModeBean.getInstalmentPeriods() != null) {
                        if(hasOtherCreditChannelSale(salesModeBean.getInstalmentPeriods(), channelInfoBean.getInstallments())){
                            haspromotion = true;
                        }
                    }
                }
            } if(channelInfoBean.getPromotion().getCouponInfos() != null){
                ArrayList<CoupondsSalse> coupondslist = channelInfoBean.getPromotion().getCouponInfos();
                int size = coupondslist.size();
                // Stops at the first coupon whose period string differs from the channel's current
                // installments.
                for(int i =0;i<size;i++){
                    // 存在期数与当前支付方式期数不一致的优惠券
                    if(!coupondslist.get(i).getInstallmentPeriods().equals(channelInfoBean.getInstallments())){
                        haspromotion = true;
                        break;
                    }
                }
            }
        }
        return haspromotion;
    }

    /**
     * True when the current installments value is missing from the list, or when the list offers
     * more than one period. ["3"] with "3" gives false, ["3","6"] with "3" gives true, and ["6"]
     * or an empty list with "3" gives true.
     */
    private static boolean hasOtherCreditChannelSale(ArrayList<String> instalmentPeriods, String installments) {
        boolean hasOtherCreditChannelSale = false;
        boolean hasCurrentCreditChannelSale = false;
        for(String temp : instalmentPeriods){
            if(temp.equals(installments)){
                hasCurrentCreditChannelSale = true;
                break;
            }
        }
        if(!hasCurrentCreditChannelSale){
            hasOtherCreditChannelSale = true;
        } else if(instalmentPeriods.size() > 1){
            hasOtherCreditChannelSale = true;
        } else {
            hasOtherCreditChannelSale = false;
        }
        return hasOtherCreditChannelSale;
    }

}
