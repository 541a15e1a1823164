/*
 * Shows an existing parking order so its payment can be continued, then submits the payment and
 * hands off to a payment SDK. setContentData requests the order through SquareAppController, with
 * mHandler as the callback. The REQUEST_PAY_CONTINUE_SUCCESS message fills the amounts and payment
 * choices from the server's pay entries, and updatePayAmount then derives the amount due. Pressing
 * pay sends those amounts back through doPayOrder, and REQUEST_PAY_ORDER_SUCCESS launches either
 * the SNPay cashier or an Alipay task, depending on which checkbox the server data left checked.
 * Results move on to PaySuccessActivity or PayFailedActivity, and every reply is handled on
 * CallbackHandler, which holds the activity weakly.
 */
package com.mivaro.plaza.activity.parking;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.kyleduo.switchbutton.SwitchButton;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.mobile.paysdk.pay.CashierInterface;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.plaza.R;
import com.mivaro.plaza.activity.BaseActivity;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.parking.PayContinueBean;
import com.mivaro.plaza.entity.parking.PayOrderBean;
import com.mivaro.plaza.response.PayResult;
import com.mivaro.plaza.utils.DoubleUtils;
import com.mivaro.plaza.view.OperationCompletedDialog;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PayContinueActivity extends BaseActivity {
    private static final String TAG = PayContinueActivity.class.getSimpleName();
    /** 支付宝支付结果 */
    private static final int MSG_WHAT_ALIPAY = 1002;

    private TextView mMoneyTv; // 待付金额
    private TextView mCarNumTv; // 车牌号
    private TextView mOrderNumTv; // 订单号
    private LinearLayout mCouponLayoutLl; // 优惠券布局的父试图
    private Button mCouponBtn; // 优惠券
    private LinearLayout mCloudDrillLl; // 云钻抵扣布局的父试图
    private TextView mAvailableTv; // 可用云钻
    private EditText mNumberEt; // 抵扣数量
    private TextView mOffsetTv; // 抵扣金额
    private LinearLayout mPayTypeLL; // 支付方式选择布局的父试图
    /**
     * Index 0 submits pay type "0000" and opens the SNPay cashier, and index 1 submits "0003".
     * Neither box is user-clickable, so their checked state comes only from the entries of the
     * continued order.
     */
    private CheckBox[] mPayTypeCB = new CheckBox[2]; // 支付方式选择
    private TextView mPayAmountTv; // 应付金额
    private Button mPayBtn; // 支付
    private CallbackHandler mHandler; // 回调处理
    private OperationCompletedDialog mWaitLoadingDialog; // 加载动画
    private TextAppearanceSpan mTextSpan; // 支付金额的字体
    private SpannableStringBuilder mBuilder; // 支付金额的文本
    private double mTotalAmount; // 总金额
    private double mCouponAmount; // 优惠劵金额
    private double mOffsetAmount; // 抵扣金额
    /**
     * Total minus coupon minus offset, which can drop below zero; the display clamps it, and
     * doPayOrder resets it to 0 before sending.
     */
    private double mPayAmount; // 实付金额
    /**
     * Filled from "0001" entries and joined into a comma list when the order is paid; it is never
     * cleared, so ids accumulate if the order reply is handled more than once.
     */
    private List<String> mCheckedCouponIds = new LinkedList<String>(); // 优惠劵ID(选中的id)
    private String mOrderId; // 订单ID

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
        mCloudDrillLl = (LinearLayout) findViewById(R.id.ll_cloud_drill);
        mAvailableTv = (TextView) findViewById(R.id.tv_available);
        mNumberEt = (EditText) findViewById(R.id.et_number);
        // The deduction count is shown but can't be edited; its text is sent unchanged in
        // doPayOrder.
        mNumberEt.setClickable(false);
        mNumberEt.setFocusable(false);
        mOffsetTv = (TextView) findViewById(R.id.tv_offset);
        mPayTypeLL = (LinearLayout) findViewById(R.id.rg_pay_type);
        mPayTypeCB[0] = (CheckBox) findViewById(R.id.rbtn_suning_pay);
        mPayTypeCB[1] = (CheckBox) findViewById(R.id.rbtn_ali_pay);
        mPayTypeCB[0].setClickable(false);
        mPayTypeCB[1].setClickable(false);
        // The second option starts hidden and nothing here shows it again, though the handler can
        // still check it while it stays gone.
        mPayTypeCB[1].setVisibility(View.GONE);
        mPayAmountTv = (TextView) findViewById(R.id.tv_pay_amount);
        mPayBtn = (Button) findViewById(R.id.btn_pay);
        mPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block repeat taps while the order is submitted; cancleLoadingDialog
                // enables it again, both on a local rejection and when a reply arrives.
                mPayBtn.setClickable(false);
                if (mPayTypeCB[0].isChecked()) {
                    doPayOrder("0000");
                } else if (mPayTypeCB[1].isChecked()) {
                    doPayOrder("0003");
                } else {
                    // With neither box checked, a null pay type reaches doPayOrder, which only
                    // lets it through when nothing is left to pay.
                    doPayOrder(null);
                }
            }
        });
    }

    @Override
    protected void setContentData() {
        super.setContentData();
        setTitleAndNavigation(R.string.pay_title);
        mHandler = new CallbackHandler(this);
        // The carNum extra is shown inside a colored font tag; the same intent is later forwarded
        // to PaySuccessActivity, so the extra travels on.
        mCarNumTv.setText(Html.fromHtml(String.format(getResources().getString(R.string.pay_car_num) + "<font color='#6F5DE5'>%1$s</font>", getIntent().getStringExtra("carNum"))));
        mWaitLoadingDialog = new OperationCompletedDialog(this);
        // Must run after mHandler is built, because getOrderInfo registers it with the controller.
        getOrderInfo();
    }

    private void getOrderInfo() {
        if (NetUtils.isNetWorkAvailable(this)) {
            // Without an "orderId" extra nothing is requested, and no amounts or order number are
            // filled in.
            if (getIntent().hasExtra("orderId")) {
                SquareAppController.getInstance().setHandler(mHandler, this);
                SquareAppController.getInstance().payOrderContinue(getIntent().getStringExtra("orderId"));
            }
        } else {
            displayToast("请检查网络设置！");
        }
    }

    /**
     * 支付订单
     */
    private void doPayOrder(String payType) {
        // Rejects only a positive amount with no method chosen; a zero or negative amount goes
        // through even with a null payType, for example a total of 5.0 fully covered by a 5.0
        // coupon.
        if (mPayAmount > 0 && !mPayTypeCB[0].isChecked() && !mPayTypeCB[1].isChecked()) {
            displayToast("请选择付款方式！");
            cancleLoadingDialog();
        } else {
            // A negative value means the discounts exceed the total; it is clamped so that no
            // negative amount is sent.
            if (mPayAmount < 0) {
                mPayAmount = 0;
            }
            displayLoadingDialog("支付中...");
            // Re-registers the handler before each request, as getOrderInfo does.
            SquareAppController.getInstance().setHandler(mHandler, this);
            LogUtil.e(TAG, "mCheckedCouponIds=" + mCheckedCouponIds.toString());
            // Turns the List.toString output into a plain comma list: [12, 34] becomes "12,34",
            // and an empty list "[]" becomes "".
            String checkedCouponIds = mCheckedCouponIds.toString().substring(1, mCheckedCouponIds.toString().length() - 1).replaceAll(", ", ",");
            SquareAppController.getInstance().doPayOrder(mOrderId, checkedCouponIds, String.valueOf(mCouponAmount),
                    mNumberEt.getText().toString(), String.valueOf(mOffsetAmount),
                    String.valueOf(mPayAmount), payType);
        }
    }

    /**
     * 调用苏宁易付宝
     */
    private void execSuningPay(String appId, String orderInfo) {
        LogUtil.e(TAG, "苏宁易付宝！");
        Bundle bundle = new Bundle();
        bundle.putString("orderInfo", orderInfo);
        bundle.putString("appId", appId);
        // The callback is set before pay() so the result is not missed. On SUCCESS the incoming
        // intent is reused, so extras such as "carNum" reach PaySuccessActivity. A failure opens
        // PayFailedActivity with the reason; any other result leaves this screen open.
        SNPay.getInstance().setCashierInterface(new CashierInterface() {

            @Override
            public void onCashierUpdate(SNPay.SDKResult sdkResult, Map<String, Object> map) {
                LogUtil.e(TAG, "map.toString()=" + map.toString());
                switch (sdkResult) {
                    case SUCCESS:
                        // 支付成功，跳转支付成功页面
                        Intent intent = getIntent();
                        intent.setClass(PayContinueActivity.this, PaySuccessActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case FAILURE:
                    case ERROR:
                        Bundle failed = new Bundle();
                        failed.putString("errorMsg", map.get("payErrorMsg").toString());
                        startActivity(PayFailedActivity.class, failed);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        SNPay.getInstance().pay(bundle, PayContinueActivity.this);
    }

    private void execAlipay(final String orderInfo) {
        LogUtil.e(TAG, "支付宝！");
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, so it runs on this new thread; its
                // result map returns to the handler's thread as MSG_WHAT_ALIPAY.
                PayTask alipay = new PayTask(PayContinueActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtil.i("msp", result.toString());
                Message msg = new Message();
                msg.what = MSG_WHAT_ALIPAY;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在后台线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 更新支付金额
     */
    private void updatePayAmount() {
        // For example, a total of 10.0 with a 3.0 coupon and a 2.5 offset gives 4.5; a total of
        // 5.0 with a 6.0 coupon gives -1.0, which stays in the field but is displayed as 0.
        mPayAmount = mTotalAmount - mCouponAmount - mOffsetAmount;
        mPayAmount = DoubleUtils.getTwoDecimalPlaces(String.valueOf(mPayAmount));
        if (mBuilder == null) {
            mBuilder = new SpannableStringBuilder();
        }
        // One builder is reused across calls, so spans and text are cleared first to keep the old
        // amount and style from stacking.
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.pay_pay_amount)).append(String.valueOf(mPayAmount < 0 ? 0 : mPayAmount)).append(getString(R.string.pay_pay_unit));
        if (mTextSpan == null) {
            mTextSpan = new TextAppearanceSpan(null, 0, getResources().getDimensionPixelSize(R.dimen.textSize_22),
                    ColorStateList.valueOf(0xFF6F5DE5), null);
        }
        // Styles from the end of the label up to, but not including, the last character, so the
        // amount is enlarged and colored while the final character of the unit string stays plain.
        mBuilder.setSpan(mTextSpan, getString(R.string.pay_pay_amount).length(), mBuilder.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mPayAmountTv.setText(mBuilder);
    }

    /**
     * 显示加载等待器
     */
    private void displayLoadingDialog(CharSequence text) {
        // Skipped when the dialog is already showing, so a second call doesn't replace the text.
        if (mWaitLoadingDialog != null && !mWaitLoadingDialog.isShowing()) {
            mWaitLoadingDialog.setText(text);
            mWaitLoadingDialog.show();
            mWaitLoadingDialog.setProgressBarVisible();
        }
    }

    /**
     * 取消加载等待器
     */
    private void cancleLoadingDialog() {
        // Re-enables the pay button even when no dialog is showing, as on the local "choose a
        // method" rejection.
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
            // Drops pending replies, including any queued Alipay result, so they don't reach views
            // of the destroyed screen.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Created in setContentData, so it handles messages on the main thread. It holds the activity
     * weakly so that pending controller or Alipay messages don't keep a finished screen alive, and
     * messages that arrive after the activity is gone are ignored.
     */
    private static class CallbackHandler extends Handler {
        private WeakReference<PayContinueActivity> mReference;

        private CallbackHandler(PayContinueActivity activity) {
            mReference = new WeakReference<PayContinueActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayContinueActivity activity = mReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case HttpType.REQUEST_PAY_CONTINUE_SUCCESS:
                        PayContinueBean continueBean = (PayContinueBean) msg.obj;
                        if (continueBean != null) {
                            // The parkOrder fields supply the total, the order id later sent with
                            // the payment, and the displayed parkOsId.
                            activity.mTotalAmount = continueBean.parkOrder.parkAmount;
                            activity.mMoneyTv.setText(String.format("￥%1$s", continueBean.parkOrder.parkAmount));
                            activity.mOrderId = continueBean.parkOrder.id;
                            activity.mOrderNumTv.setText(Html.fromHtml(String.format(activity.getResources().getString(R.string.pay_order_num) + "<font color='#6F5DE5'>%1$s</font>", continueBean.parkOrder.parkOsId)));
                            // 获取订单优惠金额、苏宁云钻抵扣、支付方式
                            List<PayContinueBean.PayInfo> list = continueBean.payArr;
                            if (list != null && !list.isEmpty()) {
                                // Each entry's payType decides its role: "0000" and "0003" pick
                                // which checkbox is checked, "0001" adds a coupon id and its
                                // coupinAmount, and "0002" fills the deduction row (count from
                                // coupinAmount, money from amount) and locks the switch on. Later
                                // entries override earlier checkbox choices.
                                for (PayContinueBean.PayInfo payInfo : list) {
                                    if (TextUtils.equals("0000", payInfo.payType)) {
                                        activity.mPayTypeCB[0].setChecked(true);
                                        activity.mPayTypeCB[1].setChecked(false);
                                        activity.mPayTypeCB[1].setVisibility(View.GONE);
                                        activity.mPayTypeLL.setVisibility(View.VISIBLE);
                                    } else if (TextUtils.equals("0001", payInfo.payType)) {
                                        activity.mCheckedCouponIds.add(payInfo.businessId);
                                        activity.mCouponAmount += payInfo.coupinAmount;
                                    } else if (TextUtils.equals("0002", payInfo.payType)) {
                                        activity.mAvailableTv.setText(activity.getString(R.string.pay_cloud_drill_));
                                        activity.mNumberEt.setText(String.valueOf(payInfo.coupinAmount));
                                        activity.mOffsetAmount = payInfo.amount;
                                        activity.mOffsetTv.setText(Html.fromHtml(String.format(activity.getResources().getString(R.string.pay_offset) + "<font color='#6F5De5'>%1$s元</font>", activity.mOffsetAmount)));
                                        ((SwitchButton) activity.findViewById(R.id.switchButton)).setChecked(true);
                                        activity.findViewById(R.id.switchButton).setClickable(false);
                                        activity.mCloudDrillLl.setVisibility(View.VISIBLE);
                                    } else if (TextUtils.equals("0003", payInfo.payType)) {
                                        // “0003”表示支付宝
                                        activity.mPayTypeCB[0].setChecked(false);
                                        activity.mPayTypeCB[1].setChecked(true);
                                        activity.mPayTypeLL.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // 优惠劵金额
                            if (activity.mCouponAmount != 0 && !activity.mCheckedCouponIds.isEmpty()) {
                                activity.mCouponBtn.setText(Html.fromHtml(String.format("<font color='#6F5DE5'>%1$s</font>" + activity.getResources().getString(R.string.pay_pay_unit), String.valueOf(activity.mCouponAmount))));
                                activity.mCouponLayoutLl.setVisibility(View.VISIBLE);
                            } else {
                                activity.mCouponLayoutLl.setVisibility(View.GONE);
                            }
                            // Runs after every entry is applied, so the amount due reflects all
                            // coupons and the deduction.
                            activity.updatePayAmount();
                        }
                        break;
                    case HttpType.REQUEST_PAY_ORDER_SUCCESS:
                        PayOrderBean payBean = (PayOrderBean) msg.obj;
                        if (payBean != null) {
                            // The gateway is chosen again from the checkboxes rather than from the
                            // value that was sent; with neither checked, a non-null reply starts
                            // no payment.
                            if (activity.mPayTypeCB[0].isChecked()) {
                                activity.execSuningPay(payBean.payAccount, payBean.payInfo);
                            } else if (activity.mPayTypeCB[1].isChecked()) {
                                activity.execAlipay(payBean.payInfo);
                            }
                        } else {
                            // 跳转支付成功页面
                            Intent intent = activity.getIntent();
                            intent.setClass(activity, PaySuccessActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                        // Reached on both branches, so the parking info screen is closed as soon
                        // as the order is accepted, before any gateway result.
                        if (ParkingInfoActivity.instance != null) {
                            // 关闭停车信息的页面
                            ParkingInfoActivity.instance.finish();
                        }
                        // The SNPay and Alipay flows continue after this point, so the dialog
                        // closes and the button is enabled again while the gateway screen is up.
                        activity.cancleLoadingDialog();
                        break;
                    case HttpType.REQUEST_PAY_ORDER_FAIL:
                        // Opens the failure screen without an "errorMsg" extra, so it keeps its
                        // default text.
                        activity.startActivity(PayFailedActivity.class);
                        activity.finish();
                        activity.cancleLoadingDialog();
                        break;
                    case HttpType.REQUEST_PAY_CONTINUE_FAIL:
                        // In this case msg.obj is expected to be the message String.
                        activity.displayToast((String) msg.obj);
                        break;
                    case MSG_WHAT_ALIPAY://支付宝
                        // The unchecked cast relies on execAlipay posting payV2's map. The result
                        // only produces a toast, and the screen stays open either way, unlike on
                        // the SNPay path.
                        PayResult alipayResult = new PayResult((Map<String, String>) msg.obj);
                        alipayResult.getResult();
                        String resultStatus = alipayResult.getResultStatus();
                        // resultStatus 为“9000”则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            activity.displayToast("支付成功！");
                        } else {
                            activity.displayToast("支付失败！");
                        }
                        break;
                }
            }
        }
    }
}
