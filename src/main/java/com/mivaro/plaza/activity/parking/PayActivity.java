/*
 * Drives the parking-fee payment screen: on setup it asks SquareAppController to create the order
 * and fetch the pay-switch flags, and every result comes back as a message to CallbackHandler. The
 * switch flags decide whether coupons and member points are fetched, and which of the two payment
 * checkboxes are shown. The chosen coupon from ParkingCouponsActivity sets mCouponAmount, and the
 * points switch or typed points set mOffsetAmount. updatePayAmount derives the payable amount as
 * mTotalAmount minus both. Pressing pay submits the order with these values, and the handler then
 * passes the returned pay info to the SNPay cashier or the Alipay PayTask, or goes straight to
 * PaySuccessActivity when the response body is null.
 */
package com.mivaro.plaza.activity.parking;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.kyleduo.switchbutton.SwitchButton;
import com.mivaro.framework.config.Configs;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.CashierInterface;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.plaza.R;
import com.mivaro.plaza.activity.BaseActivity;
import com.mivaro.plaza.application.PlazaApp;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.parking.CreateOrderBean;
import com.mivaro.plaza.entity.parking.ParkingCouponBean;
import com.mivaro.plaza.entity.parking.PayOrderBean;
import com.mivaro.plaza.entity.parking.PaySwitchesBean;
import com.mivaro.plaza.response.PayResult;
import com.mivaro.plaza.utils.DoubleUtils;
import com.mivaro.plaza.view.OperationCompletedDialog;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * @Description: 支付
 */
public class PayActivity extends BaseActivity {
    private static final String TAG = PayActivity.class.getSimpleName();

    /**
     * Request code that onActivityResult uses to recognise the result coming back from
     * ParkingCouponsActivity.
     */
    private static final int REQUEST_CODE_COUPONS = 100;// 优惠券选择

    /**
     * Message code for the Alipay result, which is posted from a worker thread and handled in the
     * same switch as the HttpType result codes.
     */
    private static final int MSG_WHAT_ALIPAY = 1000;

    private TextView mMoneyTv, mCarNumTv, mOrderNumTv, mOffsetTv, mAvailableTv, mPayAmountTv;
    private EditText mNumberEt;
    private LinearLayout mCouponLayoutLl, mCloudDrillLl, mPayTypeLL;
    private Button mCouponBtn, mPayBtn;
    /**
     * Index 0 is the "0000" pay-type box and index 1 the "0003" box. The click listeners keep at
     * most one of them checked, but both can be unchecked at once.
     */
    private CheckBox[] mPayTypeCB = new CheckBox[2];
    private SwitchButton mSwitchButton;
    private SpannableStringBuilder mBuilder;
    private TextAppearanceSpan mTextSpan;
    /**
     * Amounts are in yuan, while mIntegral counts points at 100 points per yuan. CouponAmount
     * keeps the uncapped amount returned by the coupon picker; it is sent back to the picker and
     * decides the coupon button text.
     */
    private double mTotalAmount, mCouponAmount, mOffsetAmount, mPayAmount, mIntegral, CouponAmount;
    /**
     * Number of available parking coupons; 0 means none were returned or the list was empty.
     */
    private int parkcoupon = 0;
    private String mOrderId;
    /**
     * Coupon ids returned by the picker; they are passed back to the picker and submitted with the
     * order.
     */
    private String mCouponIds;
    private CallbackHandler mHandler;
    private OperationCompletedDialog mWaitLoadingDialog;
    /**
     * Text of the points field before the latest edit; afterTextChanged restores it when the new
     * value is rejected.
     */
    private String mNumberBeforeTxt = "";

    @Override
    protected void onCreateActivity(@Nullable Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_parking_pay);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mMoneyTv = (TextView) findViewById(R.id.tv_money);
        mCarNumTv = (TextView) findViewById(R.id.tv_car_num);
        mOrderNumTv = (TextView) findViewById(R.id.tv_order_num);
        mCouponLayoutLl = (LinearLayout) findViewById(R.id.ll_coupon_layout);
        mCouponBtn = (Button) findViewById(R.id.btn_coupon);
        mCouponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("CouponAmount", CouponAmount);
                intent.putExtra("mCouponIds", mCouponIds);
                intent.setClass(PayActivity.this, ParkingCouponsActivity.class);
                startActivityForResult(intent, REQUEST_CODE_COUPONS);
            }
        });
        mCloudDrillLl = (LinearLayout) findViewById(R.id.ll_cloud_drill);
        mSwitchButton = (SwitchButton) findViewById(R.id.switchButton);
        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mNumberEt.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                if (isChecked) {
                    // The remaining amount after the coupon is converted to points and compared
                    // with the available points. Example: total 10 and coupon 3 leave 700 points;
                    // with 500 available the field gets "500" and the offset is 5.0, but with 900
                    // available it gets "700" and the offset is 7.0.
                    if ((mTotalAmount - mCouponAmount) * 100 > mIntegral) {
                        // Example: String.valueOf(500.0) is "500.0", which the two replacements
                        // turn into "500." and then "500".
                        String mIntegralStr = String.valueOf(mIntegral);
                        if (mIntegralStr.indexOf(".") > 0) {
                            mIntegralStr = mIntegralStr.replaceAll("0+?$", "");//去掉多余的0
                            mIntegralStr = mIntegralStr.replaceAll("[.]$", "");//如最后一位是.则去掉
                        }
                        // setText runs the TextWatcher below at once, which sets the offset from
                        // the new text; the assignment that follows then sets the same amount
                        // directly.
                        mNumberEt.setText(mIntegralStr);
                        mNumberEt.setSelection(mIntegralStr.length());
                        mOffsetAmount = mIntegral / 100d;
                    } else {
                        // Rounding to two places and moving the point right gives whole points,
                        // e.g. 7.00 becomes "700".
                        String mIntegralStr = new BigDecimal(mTotalAmount - mCouponAmount).setScale(2, BigDecimal.ROUND_HALF_UP).movePointRight(2).toPlainString();
                        if (mIntegralStr.indexOf(".") > 0) {
                            mIntegralStr = mIntegralStr.replaceAll("0+?$", "");//去掉多余的0
                            mIntegralStr = mIntegralStr.replaceAll("[.]$", "");//如最后一位是.则去掉
                        }
                        mNumberEt.setText(mIntegralStr);
                        // Guards setSelection against an empty string.
                        if (mIntegralStr.length() > 0)
                            mNumberEt.setSelection(mIntegralStr.length());

                        // The offset covers the whole remainder, so updatePayAmount will bring the
                        // payable amount to 0.
                        mOffsetAmount = new BigDecimal(mTotalAmount - mCouponAmount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                } else {
                    // Clearing the text also triggers the watcher's empty branch, which likewise
                    // sets the offset to 0.
                    mOffsetAmount = 0d;
                    mNumberEt.setText("");
                }
                mOffsetTv.setText(Html.fromHtml(String.format(getResources().getString(R.string.pay_offset) + "<font color='#6F5De5'>%1$s元</font>", mOffsetAmount)));
                updatePayAmount();
            }
        });
        mAvailableTv = (TextView) findViewById(R.id.tv_available);
        mNumberEt = (EditText) findViewById(R.id.et_number);
        mNumberEt.setVisibility(View.INVISIBLE);
        mNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.e(TAG, "beforeTextChanged: " + s);
                // Keeps the text as it was before the edit, so a rejected value can be rolled
                // back.
                mNumberBeforeTxt = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.e(TAG, "onTextChanged: " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.e(TAG, "afterTextChanged: " + s);
                // An empty field means no points are used, so the offset drops to 0 and the
                // payable amount is recomputed.
                if (TextUtils.isEmpty(s) || s.length() == 0) {
                    mOffsetAmount = 0;
                    mOffsetTv.setText(Html.fromHtml(String.format(getResources().getString(R.string.pay_offset) + "<font color='#6F5De5'>%1$s元</font>", mOffsetAmount)));
                    updatePayAmount();
                } else if (mIntegral < Double.parseDouble(String.valueOf(s))) {
                    displayToast("输入云钻个数不能大于可用于钻数");
                    mNumberEt.setText(mNumberBeforeTxt);
                } else {
                    // Checks whether the points would push the payable amount below zero. Example:
                    // total 10, coupon 3 and 800 points give 7 - 8 = -1, so the edit is silently
                    // rolled back.
                    double payAmout = new BigDecimal(mTotalAmount - mCouponAmount - Double.parseDouble(String.valueOf(s)) / 100).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (payAmout < 0) {
                        mNumberEt.setText(mNumberBeforeTxt);
                    } else {
                        // Points are converted to yuan and rounded half up to two places, e.g. 350
                        // becomes 3.5.
                        mOffsetAmount = new BigDecimal(Double.parseDouble(String.valueOf(s)) / 100).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                        mOffsetTv.setText(Html.fromHtml(String.format(getResources().getString(R.string.pay_offset) + "<font color='#6F5De5'>%1$s元</font>", mOffsetAmount)));
                        updatePayAmount();
                    }
                }
            }
        });
        mOffsetTv = (TextView) findViewById(R.id.tv_offset);
        mPayTypeLL = (LinearLayout) findViewById(R.id.rg_pay_type);
        mPayTypeCB[0] = (CheckBox) findViewById(R.id.rbtn_suning_pay);
        mPayTypeCB[1] = (CheckBox) findViewById(R.id.rbtn_ali_pay);
        // Checking one pay-type box unchecks the other, so the two behave like radio buttons but
        // can still both be left unchecked.
        mPayTypeCB[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayTypeCB[0].isChecked()) {
                    mPayTypeCB[1].setChecked(false);
                }
            }
        });
        mPayTypeCB[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayTypeCB[1].isChecked()) {
                    mPayTypeCB[0].setChecked(false);
                }
            }
        });
        mPayAmountTv = (TextView) findViewById(R.id.tv_pay_amount);
        mPayBtn = (Button) findViewById(R.id.btn_pay);
        mPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeated taps. cancelLoadingDialog makes the button clickable again, both
                // on the validation failure and when the pay result arrives.
                mPayBtn.setClickable(false);
                //支付类型，“0000”--易付宝 “0003”--支付宝
                if (mPayTypeCB[0].isChecked()) {
                    doPayOrder("0000");
                } else if (mPayTypeCB[1].isChecked()) {
                    doPayOrder("0003");
                } else {
                    // A null type is sent when no box is checked; doPayOrder lets this through
                    // only when the payable amount is not above zero.
                    doPayOrder(null);
                }
            }
        });
    }

    @Override
    protected void setContentData() {
        super.setContentData();
        setTitleAndNavigation(R.string.pay_title);
        // The handler must exist before the requests below, because their results are delivered to
        // it.
        mHandler = new CallbackHandler(this);
        // carNum comes from the launching intent and is shown in the car number line.
        mCarNumTv.setText(Html.fromHtml(String.format(getResources().getString(R.string.pay_car_num) + "<font color='#6F5DE5'>%1$s</font>", getIntent().getStringExtra("carNum"))));
        if (NetUtils.isNetWorkAvailable(this)) {
            createOrder();
            getPaySwitches();
        } else
            displayToast("请检查网络设置！");
        mWaitLoadingDialog = new OperationCompletedDialog(this);
    }

    private void createOrder() {
        // No order is requested without a carNum extra, and the "·" separator is stripped from the
        // plate before it is sent.
        if (getIntent().hasExtra("carNum")) {
            String parkId = ((PlazaApp) getApplication()).getParkId();
            // Every request method re-registers mHandler on the shared controller singleton, so
            // the next result is routed to this screen.
            SquareAppController.getInstance().setHandler(mHandler, this);
            SquareAppController.getInstance().createOrder(parkId, getIntent().getStringExtra("carNum").replace("·", ""));
        }
    }

    private void getPaySwitches() {
        String parkId = ((PlazaApp) getApplication()).getParkId();
        SquareAppController.getInstance().setHandler(mHandler, this);
        SquareAppController.getInstance().getPaySwitches(parkId);
    }

    /**
     * Called only from the pay-switch result, when eppsPay is "0".
     */
    private void getParkingCoupons() {
        String parkId = ((PlazaApp) getApplication()).getParkId();
        SquareAppController.getInstance().setHandler(mHandler, this);
        SquareAppController.getInstance().getParkCoupons(parkId);
    }

    /**
     * Called only from the pay-switch result, when jfPaySwitch is "0".
     */
    private void getMemberIntegral() {
        String parkId = ((PlazaApp) getApplication()).getParkId();
        SquareAppController.getInstance().setHandler(mHandler, this);
        SquareAppController.getInstance().getMemberIntegral(parkId);
    }

    private void doPayOrder(String payType) {
        // A positive amount with no pay type chosen is refused and the pay button is re-enabled.
        // An amount of zero or less can go through with a null type.
        if (mPayAmount > 0 && !mPayTypeCB[0].isChecked() && !mPayTypeCB[1].isChecked()) {
            cancelLoadingDialog();
            displayToast("请选择付款方式！");
            return;
        }
        if (mPayAmount < 0)
            mPayAmount = 0;
        displayLoadingDialog("支付中...");
        SquareAppController.getInstance().setHandler(mHandler, this);
        LogUtil.e(TAG, "mCouponIds=" + mCouponIds);
        // Sends the coupon amount rounded to two places (e.g. 2.999 becomes "3.0"), the raw points
        // text, and the offset and payable amounts as their double strings.
        SquareAppController.getInstance().doPayOrder(mOrderId, mCouponIds, getTwoDecimalPlaces(String.valueOf(mCouponAmount)) + "", mNumberEt.getText().toString(), mOffsetAmount + "", mPayAmount + "", payType);
    }

    private void execSuningPay(String appId, String orderInfo) {
        // The cashier SDK gets the framework's cookie store before paying.
        CashierApplication.setCookies(Configs.getCookieStore());
        LogUtil.e(TAG, "苏宁易付宝！");
        Bundle bundle = new Bundle();
        bundle.putString("orderInfo", orderInfo);
        bundle.putString("appId", appId);
        // The callback is registered before pay starts. SUCCESS opens the success screen and
        // closes ParkingInfoActivity if it is open. FAILURE and ERROR open the failed screen with
        // payErrorMsg. Every other outcome simply closes this screen.
        SNPay.getInstance().setCashierInterface(new CashierInterface() {

            @Override
            public void onCashierUpdate(SNPay.SDKResult sdkResult, Map<String, Object> map) {
                LogUtil.e(TAG, "map.toString()=" + map.toString());
                Bundle bundle = new Bundle();
                switch (sdkResult) {
                    case SUCCESS:
                        // Reuses this screen's intent, so its extras such as carNum carry over to
                        // PaySuccessActivity.
                        Intent intent = getIntent();
                        intent.setClass(PayActivity.this, PaySuccessActivity.class);
                        startActivity(intent);
                        finish();
                        if (ParkingInfoActivity.instance != null) {
                            ParkingInfoActivity.instance.finish();
                        }
                        break;
                    case FAILURE:
                        bundle.putString("errorMsg", map.get("payErrorMsg").toString());
                        startActivity(PayFailedActivity.class, bundle);
                        finish();
                        break;
                    case ABORT:
                        finish();
                        break;
                    case NEEDLOGON:
                        finish();
                        break;
                    case ERROR:
                        bundle.putString("errorMsg", map.get("payErrorMsg").toString());
                        startActivity(PayFailedActivity.class, bundle);
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
            }
        });
        SNPay.getInstance().pay(bundle, this);
    }

    private void execAlipay(String orderInfo) {
        LogUtil.e(TAG, "支付宝！");
        final String alipayInfo = orderInfo;
        // payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread. Its
        // result map is handed to mHandler as MSG_WHAT_ALIPAY, so the outcome is handled in the
        // handler's switch.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(alipayInfo, true);
                LogUtil.i("msp", result.toString());

                Message msg = new Message();
                msg.what = MSG_WHAT_ALIPAY;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void updatePayAmount() {
        // Example: total 10, coupon 3 and offset 3.5 give 3.5. A negative result is kept in the
        // field but shown as 0, and doPayOrder clamps it to 0 before submitting.
        mPayAmount = mTotalAmount - mCouponAmount - mOffsetAmount;
        mPayAmount = DoubleUtils.getTwoDecimalPlaces(String.valueOf(mPayAmount));
        // The builder and span are created once and reused; clearSpans and clear empty them before
        // each rebuild.
        if (mBuilder == null) {
            mBuilder = new SpannableStringBuilder();
        }
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.pay_pay_amount)).append(String.valueOf((mPayAmount < 0 ? 0 : mPayAmount))).append(getString(R.string.pay_pay_unit));
        if (mTextSpan == null) {
            mTextSpan = new TextAppearanceSpan(null, Typeface.NORMAL, getResources().getDimensionPixelSize(R.dimen.textSize_22), ColorStateList.valueOf(0xff6F5DE5), null);
        }
        // The span starts right after the label text and ends one character before the end. It
        // therefore styles the number and all but the last character of the unit text.
        mBuilder.setSpan(mTextSpan, getString(R.string.pay_pay_amount).length(), mBuilder.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mPayAmountTv.setText(mBuilder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_COUPONS && data != null) {
                // CouponAmount keeps the picker's value while mCouponAmount is capped at the order
                // total. Example: total 8 and coupon 10 give mCouponAmount 8 and CouponAmount 10,
                // so the payable amount cannot go below zero from coupons alone.
                CouponAmount = mCouponAmount = data.getDoubleExtra("couponAmount", 0);
                mCouponIds = data.getStringExtra("couponIds");
                if (mCouponAmount >= mTotalAmount)
                    mCouponAmount = mTotalAmount;
                LogUtil.e(TAG, "onActivityResult---------->>>>>mCouponAmount=" + mCouponAmount + ", mCouponIds=" + mCouponIds);
                // Button text: with no coupons available it shows the empty text and no arrow.
                // With coupons but a zero amount it shows the count. Otherwise it shows the chosen
                // amount rounded to two places.
                if (parkcoupon == 0) {
                    mCouponBtn.setText(getResources().getString(R.string.pay_parking_coupon_empty));
                    mCouponBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    if (CouponAmount == 0) {
                        mCouponBtn.setText(Html.fromHtml(String.format("<font color='#6F5DE5'>%1$d</font>" + getResources().getString(R.string.pay_parking_coupon_size), parkcoupon)));
                        mCouponBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.parking_coupon_click, 0);
                    } else {
                        mCouponBtn.setText(Html.fromHtml(String.format("<font color='#6F5DE5'>%1$s</font>" + getResources().getString(R.string.pay_pay_unit), getTwoDecimalPlaces(String.valueOf(mCouponAmount)) + "")));
                        mCouponBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.parking_coupon_click, 0);
                    }
                }
                // Points are reset because a new coupon can leave the earlier offset larger than
                // what remains. The switch listener runs only if the switch was on, and
                // updatePayAmount then recomputes either way.
                mSwitchButton.setChecked(false);
                updatePayAmount();
            }
        }
    }

    private void displayLoadingDialog(CharSequence text) {
        // Shows the dialog only when it exists and is not already showing, so repeated calls do
        // not stack dialogs.
        if (mWaitLoadingDialog != null && !mWaitLoadingDialog.isShowing()) {
            mWaitLoadingDialog.setText(text);
            mWaitLoadingDialog.show();
            mWaitLoadingDialog.setProgressBarVisible();
        }
    }

    private void cancelLoadingDialog() {
        // Re-enables the pay button even when there is no dialog to dismiss.
        mPayBtn.setClickable(true);
        if (mWaitLoadingDialog != null && mWaitLoadingDialog.isShowing()) {
            mWaitLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWaitLoadingDialog != null) {
            mWaitLoadingDialog.dismiss();
            mWaitLoadingDialog = null;
        }
        if (mHandler != null) {
            // Drops queued results, including a pending Alipay message, so none are handled after
            // the screen is destroyed.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 获取精确的两位小数
     */
    private static double getTwoDecimalPlaces(String doubleStr) {
        // Parses the decimal text with BigDecimal and rounds half up, e.g. "2.345" becomes 2.35.
        // Empty or null text gives 0.
        double twoDecimalPlacesNum = 0.00;
        if (!TextUtils.isEmpty(doubleStr)) {
            BigDecimal bd = new BigDecimal(doubleStr);
            twoDecimalPlacesNum = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return twoDecimalPlacesNum;
    }

    /**
     * Holds the activity only weakly, so a pending message does not keep the screen alive, and any
     * message arriving after the activity is collected is ignored.
     */
    private static class CallbackHandler extends Handler {
        private WeakReference<PayActivity> mReference;

        private CallbackHandler(PayActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayActivity activity = mReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case HttpType.REQUEST_CREATE_ORDER_SUCCESS:
                        CreateOrderBean createOrderBean = (CreateOrderBean) msg.obj;
                        if (createOrderBean != null) {
                            // The order total arrives here, so the payable amount is refreshed
                            // against the current coupon and offset.
                            activity.mTotalAmount = createOrderBean.parkAmount;
                            activity.mMoneyTv.setText(String.format("￥%1$s", createOrderBean.parkAmount));
                            activity.mOrderId = createOrderBean.id;
                            activity.mOrderNumTv.setText(Html.fromHtml(String.format(activity.getResources().getString(R.string.pay_order_num) + "<font color='#6F5DE5'>%1$s</font>", createOrderBean.parkOsId)));
                            activity.updatePayAmount();
                        }
                        break;
                    case HttpType.REQUEST_PARK_COUPON_SUCCESS:
                        List<ParkingCouponBean> parkingCouponList = (List<ParkingCouponBean>) msg.obj;
                        // The coupon count is stored in parkcoupon for onActivityResult, which
                        // uses it to pick the button text again after a selection.
                        if (parkingCouponList == null || parkingCouponList.isEmpty()) {
                            activity.parkcoupon = 0;
                            activity.mCouponBtn.setText(activity.getResources().getString(R.string.pay_parking_coupon_empty));
                            activity.mCouponBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        } else {
                            activity.parkcoupon = parkingCouponList.size();
                            activity.mCouponBtn.setText(Html.fromHtml(String.format("<font color='#6F5DE5'>%1$d</font>" + activity.getResources().getString(R.string.pay_parking_coupon_size), parkingCouponList.size())));
                            activity.mCouponBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.parking_coupon_click, 0);
                        }
                        break;
                    case HttpType.REQUEST_PARK_COUPON_FAIL:
                        // A failed coupon request hides the whole coupon row.
                        activity.mCouponLayoutLl.setVisibility(View.GONE);
                        break;
                    case HttpType.REQUEST_MEMBER_INTEGRAL_SUCCESS:
                        String integral = (String) msg.obj;
                        // An empty value counts as zero points. The row is hidden for empty text
                        // or exactly "0.0". Otherwise trailing zeros are stripped for display,
                        // e.g. "1200.0" is shown as "1200".
                        activity.mIntegral = TextUtils.isEmpty(integral) ? 0d : Double.parseDouble(integral);
                        if (TextUtils.isEmpty(integral) || TextUtils.equals("0.0", integral)) {
                            activity.mCloudDrillLl.setVisibility(View.GONE);
                        } else {
                            if (integral.indexOf(".") > 0) {
                                integral = integral.replaceAll("0+?$", "");//去掉多余的0
                                integral = integral.replaceAll("[.]$", "");//如最后一位是.则去掉
                            }
                            activity.mAvailableTv.setText(String.format(activity.getResources().getString(R.string.pay_cloud_drill), integral));
                            activity.mCloudDrillLl.setVisibility(View.VISIBLE);
                        }
                        break;
                    case HttpType.REQUEST_MEMBER_INTEGRAL_FAIL:
                        activity.mCloudDrillLl.setVisibility(View.GONE);
                        break;
                    case HttpType.REQUEST_CREATE_ORDER_FAIL:
                        activity.displayToast((String) msg.obj);
                        // Without a created order there is nothing to pay, so the pay button is
                        // disabled and greyed for the rest of this screen.
                        activity.mPayBtn.setEnabled(false);
                        activity.mPayBtn.setBackgroundResource(R.drawable.btn_bg_gray_solid);
                        break;
                    case HttpType.REQUEST_PAY_SWITCHES_SUCCESS:
                        LogUtil.d(TAG, "各支付开关状态：" + String.valueOf(msg.obj));
                        PaySwitchesBean paySwitchesBean = (PaySwitchesBean) msg.obj;
                        if (paySwitchesBean != null) {
                            // A flag equal to "0" enables its feature. The eppsPay flag gates both
                            // the coupon request and the first pay box, jfPaySwitch gates points,
                            // and the pay-type row stays visible while either pay flag is "0".
                            if (TextUtils.equals("0", paySwitchesBean.eppsPay)) {
                                activity.getParkingCoupons();
                                activity.mCouponLayoutLl.setVisibility(View.VISIBLE);
                            } else
                                activity.mCouponLayoutLl.setVisibility(View.GONE);
                            if (TextUtils.equals("0", paySwitchesBean.jfPaySwitch)) {
                                activity.getMemberIntegral();
                                activity.mCloudDrillLl.setVisibility(View.VISIBLE);
                            } else
                                activity.mCloudDrillLl.setVisibility(View.GONE);
                            if (TextUtils.equals("0", paySwitchesBean.eppsPay) || TextUtils.equals("0", paySwitchesBean.aliPaySwitch)) {
                                activity.mPayTypeLL.setVisibility(View.VISIBLE);
                            } else
                                activity.mPayTypeLL.setVisibility(View.GONE);
                            activity.mPayTypeCB[0].setVisibility(TextUtils.equals("0", paySwitchesBean.eppsPay) ? View.VISIBLE : View.GONE);
                            activity.mPayTypeCB[1].setVisibility(TextUtils.equals("0", paySwitchesBean.aliPaySwitch) ? View.VISIBLE : View.GONE);
                        }
                        break;
                    case HttpType.REQUEST_PAY_ORDER_SUCCESS:
                        PayOrderBean payOrderBean = (PayOrderBean) msg.obj;
                        // A non-null body starts the SDK that matches the checked box. If neither
                        // box is checked, only the dialog is dismissed.
                        if (payOrderBean != null) {
                            if (activity.mPayTypeCB[0].isChecked()) {
                                activity.execSuningPay(payOrderBean.payAccount, payOrderBean.payInfo);
                            } else if (activity.mPayTypeCB[1].isChecked()) {
                                activity.execAlipay(payOrderBean.payInfo);
                            }
                        } else {
                            Intent intent = activity.getIntent();
                            intent.setClass(activity, PaySuccessActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                            if (ParkingInfoActivity.instance != null) {
                                ParkingInfoActivity.instance.finish();
                            }
                        }
                        // The dialog is dismissed as soon as the SDK is launched; the SDK's own
                        // callback or MSG_WHAT_ALIPAY reports the final outcome.
                        activity.cancelLoadingDialog();
                        break;
                    case HttpType.REQUEST_PAY_ORDER_FAIL:
                        activity.cancelLoadingDialog();
                        // A failed pay request opens the failed screen without an error message
                        // and closes this one.
                        activity.startActivity(PayFailedActivity.class);
                        activity.finish();
                        break;
                    case MSG_WHAT_ALIPAY:
                        // PayResult wraps the map returned by payV2. On any status other than
                        // success the user stays on this screen, with the pay button re-enabled by
                        // cancelLoadingDialog.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            activity.displayToast("支付成功！");
                            Intent intent = activity.getIntent();
                            intent.setClass(activity, PaySuccessActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                            if (ParkingInfoActivity.instance != null) {
                                ParkingInfoActivity.instance.finish();
                            }
                        } else {
                            activity.displayToast("支付失败！");
                        }
                        activity.cancelLoadingDialog();
                        break;
                }
            }
        }
    }
}
