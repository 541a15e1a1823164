/*
 * Drives the main payment sheet for one channel chosen out of a cashier response. onCreate reads
 * the arguments and prepare derives the channel, the active promotion, the order ids and the
 * security flags. onActivityCreated, and onRestoreState, then call formatShow and showPay to fill
 * in amounts, agreement links, promotion rows, the channel label, the red dot and the account row.
 * Clicks open the promotion detail, the channel list or an agreement page, or call commitPay.
 * commitPay either pushes a password fragment or sends a password-free request through the
 * inherited prepareParam and sendPayRequest. While that request is pending, unAbleAiew and
 * isBackAble lock the sheet, and the response callbacks unlock it.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newView.NewPaySalseView;
import com.mivaro.mobile.paysdk.pay.common.NewStrs;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierNewPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingButton;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;
import com.mivaro.mobile.paysdk.pay.wapview.WapViewActivity;

import java.util.ArrayList;

public class NewPayFragment extends NewPayHandlerFragment implements View.OnClickListener {
    private SheetPayLoadingButton bottomButton;
    private LinearLayout payAccountLinearLayout;
    private TextView accountTextView;

    private LinearLayout changeLinearLayout;
    private TextView payMoneyTv;
    private TextView origalMoneyTv;
    private TextView channelNameTv;
    private ImageView redDotImageView;
    private SheetPayTitleBar payTitleBar;
    private TextView protolTextViewRxf;
    private TextView protolTextViewLqd;
    //海外购
    private TextView protolTextViewHwg;

    private View accountLine;
    private View channelLine;
    private View payBottomLine;

    private PayChannelInfoBean mCurrentPayChannel;
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    /**
     * Defaults to one period; initCreditPay overwrites it for instalment-capable credit channels,
     * showPay matches it against promotion instalment periods, and every next fragment receives
     * it.
     */
    private String mInstallments = "1";
    private String mPayTipFormat;
    private String mBankTipFormat;
    /**
     * Amount in fen, the unit handed to fenToYuan. It stays 0 when the source string is empty, and
     * commitPay compares it against the small-amount limit.
     */
    private long payMoney;
    private String resPayFormat;
    //融信付的文案
    private String wayWardPayFormat;
    //融信付不能用的时候文案
    private String wayWardNoPayFormat;
    /**
     * Index into getPayModeStamp() of the channel shown; replaceChannelFragment resets it to the
     * default module.
     */
    private int checkedModel;
    /**
     * Only when true can checkRedPot show the dot; changePayChannel clears it and onSaveState
     * keeps it.
     */
    private boolean isFirst;
    /**
     * Promotion whose rows and original price are shown. prepare picks it, and for credit pay the
     * rxf promotion takes priority.
     */
    private Promotion currentPromotion;
    private NewPayBaseFragment targetFragment;
    private String[] merchantOrderNos;
    private boolean isOpenPhonePwd;
    private boolean isOpenJotPay;
    private String jotAmount;
    private boolean isFaceFreePayOpen;
    private String orignalMoneyFormat;
    private String payOrderId;
    /**
     * False only between unAbleAiew and a response callback; interceptBackPressed and onResume
     * both read it.
     */
    private boolean isBackAble = true;
    private View rootView;
    private LinearLayout paySalseLinearLayout;
    private LinearLayout paySalseContainer;
    private ImageView paySalseArrow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentFragment = this;
        mPayTipFormat = ResUtil.getString(R.string.paysdk2_str_pay_tip_new);
        mBankTipFormat = ResUtil.getString(R.string.paysdk2_str_format_tail_new);
        resPayFormat = ResUtil.getString(R.string.paysdk_money_rmb);
        wayWardPayFormat = ResUtil.getString(R.string.paysdk2_rxf_channel);
        wayWardNoPayFormat = ResUtil.getString(R.string.paysdk2_rxf_channel_no);
        orignalMoneyFormat = ResUtil.getString(R.string.paysdk_pay_orignal_money);

        // Both inherited request helpers are created here, before prepare runs and before any
        // click can reach sendPayRequest.
        mPrepareNetDataHelperBuilder = new SdkChannelNetHelper<>();
        mPaymentObserver = new PaymentObserver();
        // Without arguments prepare is skipped, so the bean, the channel and the security flags
        // keep their defaults.
        if (getArguments() != null) {
            checkedModel = getArguments().getInt("checkedModel");
            cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierBean");
            if (getArguments().containsKey("isFirst")) {
                isFirst = getArguments().getBoolean("isFirst");
            }
            prepare();
        }
    }

    /**
     * Needs cashierPrepaResponseInfoBean and checkedModel already set by onCreate. Example: a
     * credit pay channel with both promotions ends with the rxf promotion, while any other channel
     * keeps its general promotion or null. A null security block leaves all flags false and
     * jotAmount null, so commitPay always takes the password fragment path.
     */
    private void prepare() {
        payOrderId = cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId();
        mCurrentPayChannel = cashierPrepaResponseInfoBean.getPayModeStamp().get(checkedModel);
        if (mCurrentPayChannel.getPromotion() != null) {
            currentPromotion = mCurrentPayChannel.getPromotion();
        }
        if ("EPP_CREDITPAYMENT".equals(mCurrentPayChannel.getPayTypeCode())) {
            if (mCurrentPayChannel.getRxfPromotion() != null) {
                currentPromotion = mCurrentPayChannel.getRxfPromotion();
            }
        }
        merchantOrderNos = cashierPrepaResponseInfoBean.getOrderInfo().getMerchantOrderIds();
        if (cashierPrepaResponseInfoBean.getSecurity() != null) {
            isOpenPhonePwd = cashierPrepaResponseInfoBean.getSecurity().isIsOpenPhonePwd();
            isOpenJotPay = cashierPrepaResponseInfoBean.getSecurity().isIsOpenJotPay();
            jotAmount = cashierPrepaResponseInfoBean.getSecurity().getJotAmount();
            isFaceFreePayOpen = cashierPrepaResponseInfoBean.getSecurity().isIsFaceFreePwd();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // interceptViewClickListener is inherited and is given the whole inflated tree before any
        // child listener is set below.
        rootView = inflater.inflate(R.layout.sheet_pay_main_fragment, null);
        interceptViewClickListener(rootView);
        initView();
        return rootView;
    }

    private void initView() {
        payAccountLinearLayout = getView(rootView, R.id.sheet_pay_main_account_layout);
        accountTextView = getView(rootView, R.id.sheet_pay_main_account_name_tv);
        accountLine = getView(rootView, R.id.sheet_pay_main_account_line);
        paySalseLinearLayout = getView(rootView, R.id.sheet_pay_salse_linear);
        paySalseContainer = getView(rootView, R.id.sheet_pay_salse_container);
        bottomButton = getView(rootView, R.id.sheet_pay_main_btn);
        changeLinearLayout = getView(rootView, R.id.sheet_pay_main_changeChannel_ll);

        payMoneyTv = getView(rootView, R.id.sheet_pay_main_money_tv);
        origalMoneyTv = getView(rootView, R.id.sheet_pay_main_orignal_money_tv);
        channelNameTv = getView(rootView, R.id.sheet_pay_main_changeChannel_name_tv);
        redDotImageView = getView(rootView, R.id.paysdk2_channel_red_dot);
        payTitleBar = getView(rootView, R.id.sheet_pay_main_titlebar);
        protolTextViewRxf = getView(rootView, R.id.sheet_pay_main_protoltv_rxf);
        protolTextViewLqd = getView(rootView, R.id.sheet_pay_main_protoltv_lqd);
        protolTextViewHwg = getView(rootView, R.id.sheet_pay_main_protoltv_hwg);
        payBottomLine = getView(rootView, R.id.sheet_pay_bottom_line);
        paySalseArrow = getView(rootView, R.id.sheet_pay_salse_arrow);
        channelLine = getView(rootView, R.id.sheet_pay_main_salse_line);
        paySalseLinearLayout.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
        changeLinearLayout.setOnClickListener(this);
        protolTextViewRxf.setOnClickListener(this);
        protolTextViewLqd.setOnClickListener(this);
        protolTextViewHwg.setOnClickListener(this);
        // Runs last because it touches views that the lookups above must have filled.
        enableView();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // formatShow runs first so the agreement state of the button is set before showPay fills
        // in text; onRestoreState repeats the same pair.
        formatShow();
        showPay();
    }

    private void formatShow() {
        // ORs the strike-through bit into the existing flags so the other paint flags stay intact.
        origalMoneyTv.getPaint().setFlags(origalMoneyTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
        origalMoneyTv.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        if(mCurrentPayChannel != null){
            // At most one agreement link is shown, taken in this order: credit pay with
            // autoRepayStatus "01", then BOF credit pay with a protocol URL, then an overseas
            // protocol on the order. Each match switches the button to its PROTOL status; credit
            // pay with a final amount of "0" shows none.
            if ("EPP_CREDITPAYMENT".equals(mCurrentPayChannel.getPayTypeCode()) && "01".equals(mCurrentPayChannel.getAutoRepayStatus())) {
                if (!mCurrentPayChannel.getFinalPayAmount().equals("0")) {
                    bottomButton.setSdkLoadingStatus(SheetPayLoadingButton.SdkLoadingInterface.PROTOL);
                    //融信付
                    protolTextViewRxf.setVisibility(View.VISIBLE);
                }

            } else if ("BOF_CREDITPAYMENT".equals(mCurrentPayChannel.getPayTypeCode()) && !TextUtils.isEmpty(mCurrentPayChannel.getProtocolUrl())) {
                bottomButton.setSdkLoadingStatus(SheetPayLoadingButton.SdkLoadingInterface.PROTOL);
                //零钱贷
                protolTextViewLqd.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(cashierPrepaResponseInfoBean.getOrderInfo().getOverseasProtocol())) {
                bottomButton.setSdkLoadingStatus(SheetPayLoadingButton.SdkLoadingInterface.PROTOL);
                //海外购
                protolTextViewHwg.setVisibility(View.VISIBLE);
            }
        }

        // Only the left title button reacts, and it leaves the whole SDK with an ABORT result.
        payTitleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int clickType) {
                switch (clickType) {
                    case SheetPayTitleBar.TitleBarInterface.left:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    private void showPay() {
        // Must come first: it can copy the final amount into rxfPayMoney, which the credit branch
        // below reads, and it sets mInstallments for the instalment checks.
        initCreditPay();
        if ("EPP_CREDITPAYMENT".equals(mCurrentPayChannel.getPayTypeCode())) {
            if (!FunctionUtils.isEmpty(mCurrentPayChannel.getRxfPayMoney())) {
                // Credit pay shows the rxf amount, other channels show the final amount. Example:
                // "12345" leaves payMoney at 12345 fen, which commitPay reuses.
                payMoney = Long.parseLong(mCurrentPayChannel.getRxfPayMoney());
                payMoneyTv.setText(String.format(orignalMoneyFormat, StringUtil.fenToYuan("" + payMoney)));
            }
        } else {
            if (!FunctionUtils.isEmpty(mCurrentPayChannel.getFinalPayAmount())) {
                payMoney = Long.parseLong(mCurrentPayChannel.getFinalPayAmount());
                payMoneyTv.setText(String.format(orignalMoneyFormat, StringUtil.fenToYuan("" + payMoney)));
            }
        }
        //原金额显示
        if (currentPromotion != null) {
            if (currentPromotion.getEppSalesInfoV2() != null) {
                SalesModeBean salesModeBean = FunctionUtils.getInstalmentSalesBean(currentPromotion.getEppSalesInfoV2());
                if (salesModeBean != null) {

                    if (salesModeBean.getInstalmentPeriods().contains(mInstallments)) {
                        origalMoneyTv.setVisibility(View.VISIBLE);
                        origalMoneyTv.setText(String.format(orignalMoneyFormat, StringUtil.fenToYuan(cashierPrepaResponseInfoBean.getOrderInfo().getTotalFee())));

                    } else {
                        if (FunctionUtils.getNoChannelSalesBean(currentPromotion.getEppSalesInfoV2()) != null) {
                            origalMoneyTv.setVisibility(View.VISIBLE);
                            origalMoneyTv.setText(String.format(orignalMoneyFormat, StringUtil.fenToYuan(cashierPrepaResponseInfoBean.getOrderInfo().getTotalFee())));
                        }

                    }
                } else {
                    origalMoneyTv.setVisibility(View.VISIBLE);
                    origalMoneyTv.setText(String.format(orignalMoneyFormat, StringUtil.fenToYuan(cashierPrepaResponseInfoBean.getOrderInfo().getTotalFee())));
                }
            }
            if (currentPromotion.getEppCouponsInfo() != null) {
                origalMoneyTv.setVisibility(View.VISIBLE);
                origalMoneyTv.setText(String.format(orignalMoneyFormat, StringUtil.fenToYuan(cashierPrepaResponseInfoBean.getOrderInfo().getTotalFee())));
            }
        }
        //无渠道
        if (!FunctionUtils.isEmpty(mCurrentPayChannel.getFinalPayAmount()) && Long.parseLong(mCurrentPayChannel.getFinalPayAmount()) == 0) {
            changeLinearLayout.setVisibility(View.GONE);
            channelLine.setVisibility(View.GONE);
            accountLine.setVisibility(View.GONE);
            payMoneyTv.setText(String.format(orignalMoneyFormat, StringUtil.fenToYuan("0")));
        }

        // Hidden first so that the row is visible only if at least one of the promotion kinds
        // below turns it back on.
        paySalseLinearLayout.setVisibility(View.GONE);
        payBottomLine.setVisibility(View.GONE);
        //营销
        if (currentPromotion != null || cashierPrepaResponseInfoBean.getOrderRandomSales() != null) {
            // removeExitView is called on the fresh view before any addChild, since showPay can
            // run again from onRestoreState.
            NewPaySalseView newPaySalseView = new NewPaySalseView(paySalseContainer);
            newPaySalseView.removeExitView();
            // This check only shows the row; the later order-random-sales block adds its child
            // entry.
            if (cashierPrepaResponseInfoBean.getOrderRandomSales() != null) {//纯捷赠
                if (cashierPrepaResponseInfoBean.getOrderRandomSales().isIsOrderRandomSales()) {
                    paySalseLinearLayout.setVisibility(View.VISIBLE);
                    payBottomLine.setVisibility(View.VISIBLE);
                }
            }
            if (currentPromotion != null && currentPromotion.getEppCouponsInfo() != null) {//蜜享券
                paySalseLinearLayout.setVisibility(View.VISIBLE);
                payBottomLine.setVisibility(View.VISIBLE);
                newPaySalseView.addChild(1, currentPromotion.getEppCouponsInfo().getTotalAmount(), "");
            }

            if (cashierPrepaResponseInfoBean.getOrderRandomSales() != null) {//全场牛补
                if (cashierPrepaResponseInfoBean.getOrderRandomSales().isIsOrderRandomSales()) {
                    paySalseLinearLayout.setVisibility(View.VISIBLE);
                    payBottomLine.setVisibility(View.VISIBLE);
                    newPaySalseView.addChild(3, "", cashierPrepaResponseInfoBean.getOrderRandomSales().getActivityName());
                }
            }

            if (currentPromotion != null && currentPromotion.getChannelRandomSales() != null) {// 渠道牛补
                if (currentPromotion.getChannelRandomSales().isIsChannelRandomSales()) {
                    paySalseLinearLayout.setVisibility(View.VISIBLE);
                    payBottomLine.setVisibility(View.VISIBLE);
                    newPaySalseView.addChild(3, "", currentPromotion.getChannelRandomSales().getActivityName());
                }
            }


            // Follows the same three cases as the original-price block above, so the discount row
            // and the struck-through price appear together.
            if (currentPromotion != null) {
                SalesModeBean salesModeBean = FunctionUtils.getInstalmentSalesBean(currentPromotion.getEppSalesInfoV2());
                if (salesModeBean != null) {

                    if (salesModeBean.getInstalmentPeriods().contains(mInstallments)) {
                        paySalseLinearLayout.setVisibility(View.VISIBLE);
                        payBottomLine.setVisibility(View.VISIBLE);
                        newPaySalseView.addChild(2, currentPromotion.getEppSalesInfoV2().getTotalAmount(), "");
                    } else {
                        if (FunctionUtils.getNoChannelSalesBean(currentPromotion.getEppSalesInfoV2()) != null) {
                            paySalseLinearLayout.setVisibility(View.VISIBLE);
                            payBottomLine.setVisibility(View.VISIBLE);
                            newPaySalseView.addChild(2, currentPromotion.getEppSalesInfoV2().getTotalAmount(), "");
                        }

                    }
                } else {
                    if (currentPromotion.getEppSalesInfoV2() != null) {
                        paySalseLinearLayout.setVisibility(View.VISIBLE);
                        payBottomLine.setVisibility(View.VISIBLE);
                        newPaySalseView.addChild(2, currentPromotion.getEppSalesInfoV2().getTotalAmount(), "");
                    }
                }
            }
        }

        //快捷卡显示银行名和尾号
        if (mCurrentPayChannel.getQpayStamp() != null) {
            StringBuilder builder = new StringBuilder();
            String bankEndName = mCurrentPayChannel.getQpayStamp().getEndNum();
            String bankName = mCurrentPayChannel.getQpayStamp().getBankName() + mCurrentPayChannel.getQpayStamp().getTypecn();
            builder.append(bankName).append(String.format(mBankTipFormat, bankEndName.substring(bankEndName.lastIndexOf("*") + 1)));
            channelNameTv.setText(String.format(mPayTipFormat, builder.toString()));
        } else if (!"EPP_CREDITPAYMENT".equals(mCurrentPayChannel.getPayTypeCode())) {
            channelNameTv.setText(String.format(mPayTipFormat, mCurrentPayChannel.getName()));
        }

        // Both run after the channel label is set. checkRedPot gets the full channel list to look
        // for promotions on other channels.
        checkRedPot(cashierPrepaResponseInfoBean.getPayModeStamp());
        showAccountView();
    }

    private void showAccountView() {
        // The account row is shown only for external launches and displays the first account in
        // the list. Otherwise the row and channelLine are hidden.
        if (SNPay.getInstance().isFromExternal()) {
            if (cashierPrepaResponseInfoBean != null) {
                if (cashierPrepaResponseInfoBean.getEppAccountUserInfoList() != null && cashierPrepaResponseInfoBean.getEppAccountUserInfoList().size() > 0) {
                    String accountName = cashierPrepaResponseInfoBean.getEppAccountUserInfoList().get(0).getUserAccount();
                    accountTextView.setText(accountName);
                }

            }
        } else {
            payAccountLinearLayout.setVisibility(View.GONE);
            channelLine.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the dot's space, so the layout does not shift when it
     * toggles.
     */
    private void checkRedPot(ArrayList<PayChannelInfoBean> payModes) {
        if (!isFirst) {
            redDotImageView.setVisibility(View.INVISIBLE);
        } else {
            boolean needDot = hasOtherPromption(payModes);
            if (needDot) {
                redDotImageView.setVisibility(View.VISIBLE);
            } else {
                redDotImageView.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Scans usable channels only and stops at the first hit. Another channel counts if it has a
     * channel sales bean, channel random sales or a non-empty coupon list. The current channel,
     * matched by identity with the object prepare took from the list, counts only for credit pay
     * through hasOtherPromotionByCreditPay.
     */
    private boolean hasOtherPromption(ArrayList<PayChannelInfoBean> payModes) {
        boolean needShow = false;
        for (PayChannelInfoBean payChannelInfoBean : payModes) {
            if (!payChannelInfoBean.isIsUsable()) {
                continue;
            }
            if (payChannelInfoBean != mCurrentPayChannel) {
                if (payChannelInfoBean.getPromotion() == null) {
                    continue;
                }
                if (FunctionUtils.getChannelSalesBean(payChannelInfoBean.getPromotion().getEppSalesInfoV2()) != null) {
                    needShow = true;
                    break;
                } else if (payChannelInfoBean.getPromotion().getChannelRandomSales() != null) {//哇牛补
                    needShow = true;
                    break;
                } else if (payChannelInfoBean.getPromotion().getCouponInfos() != null && payChannelInfoBean.getPromotion().getCouponInfos().size() > 0) {
                    //蜜享券
                    needShow = true;
                    break;
                }
            } else {
                if ("EPP_CREDITPAYMENT".equals(mCurrentPayChannel.getPayTypeCode())) {
                    //融信付营销
                    if (FunctionUtils.hasOtherPromotionByCreditPay(mCurrentPayChannel)) {
                        needShow = true;
                        break;
                    }
                }
            }


        }
        return needShow;
    }

    /**
     * True only for a credit pay channel whose current promotion carries a non-empty coupon list.
     */
    @Override
    public boolean isRxfMxqSale() {
        boolean isMxq = false;
        if ("EPP_CREDITPAYMENT".equals(mCurrentPayChannel.getPayTypeCode())) {
            if (currentPromotion != null && currentPromotion.getCouponInfos() != null && currentPromotion.getCouponInfos().size() > 0) {
                isMxq = true;
            }
        }
        return isMxq;

    }

    /**
     * 融信付展示分期
     */
    private void initCreditPay() {
        // Leaves non-credit channels untouched. When rxfTag is not "1", rxfPayMoney is overwritten
        // with the final amount. Example: instalment-capable with installments "6" writes the rate
        // text for 6. A count of "1" or empty without instalment support replaces this fragment
        // with the channel list. Otherwise the label uses installmentsName or the default
        // instalment string.
        if ("EPP_CREDITPAYMENT".equals(mCurrentPayChannel.getPayTypeCode())) {
            if (!"1".equals(mCurrentPayChannel.getRxfTag())) {
                mCurrentPayChannel.setRxfPayMoney(mCurrentPayChannel.getFinalPayAmount());
            }

            if (mCurrentPayChannel.isCanInstallment()) {
                mInstallments = mCurrentPayChannel.getInstallments();
                if (!TextUtils.isEmpty(mInstallments) && !"1".equals(mCurrentPayChannel.getInstallments())) {
                    new FunctionUtils().formatRxfColor(channelNameTv, String.format(wayWardPayFormat, mCurrentPayChannel.getInstallments()));
                } else if (!mCurrentPayChannel.isSupportInstallments()) {
                    replaceChannelFragment();
                } else if (!TextUtils.isEmpty(mCurrentPayChannel.getInstallmentsName())) {
                    new FunctionUtils().formatRxfColor(channelNameTv, String.format(wayWardNoPayFormat, mCurrentPayChannel.getInstallmentsName()));
                } else {
                    new FunctionUtils().formatRxfColor(channelNameTv, String.format(wayWardNoPayFormat, ResUtil.getString(R.string.paysdk2_installment_payment)));
                }
            } else {
                if (!TextUtils.isEmpty(mCurrentPayChannel.getInstallmentsName())) {
                    new FunctionUtils().formatRxfColor(channelNameTv, String.format(wayWardNoPayFormat, mCurrentPayChannel.getInstallmentsName()));
                } else {
                    new FunctionUtils().formatRxfColor(channelNameTv, String.format(wayWardNoPayFormat, ResUtil.getString(R.string.paysdk2_installment_payment)));
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. The rxf and lqd links both open the channel protocol URL, and the
        // overseas link checks its URL again before opening.
        int id = view.getId();
        if (id == R.id.sheet_pay_salse_linear) {
            toSalseFragment();
        } else if (id == R.id.sheet_pay_main_btn) {
            commitPay();
        } else if (id == R.id.sheet_pay_main_changeChannel_ll) {
            changePayChannel();
        } else if (id == R.id.sheet_pay_main_protoltv_rxf) {
            //融信付
            wapActivity(mCurrentPayChannel.getProtocolUrl());
        } else if (id == R.id.sheet_pay_main_protoltv_lqd) {
            //零钱贷
            wapActivity(mCurrentPayChannel.getProtocolUrl());
        } else if (id == R.id.sheet_pay_main_protoltv_hwg) {
            //海外购
            if (!TextUtils.isEmpty(cashierPrepaResponseInfoBean.getOrderInfo().getOverseasProtocol())) {
                wapActivity(cashierPrepaResponseInfoBean.getOrderInfo().getOverseasProtocol());
            }
        }
    }

    /**
     * The promotion detail gets the bean, the index and the instalment count, and is added on top
     * of this fragment.
     */
    private void toSalseFragment() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierPrepaResponseInfoBean", cashierPrepaResponseInfoBean);
        bundle.putInt("checkedModel", checkedModel);
        bundle.putString("mInstallments", mInstallments);
        NewPaySalseFragment newPaySalseFragment = new NewPaySalseFragment();
        newPaySalseFragment.setArguments(bundle);
        baseSheetActivity.addFragmentWithAnim(newPaySalseFragment, NewPaySalseFragment.class.getSimpleName(), true);
    }

    /**
     * An empty jotAmount counts as 0. Face-free payment wins and sends "3" as the second password
     * parameter. Example: small-amount limit "50000" with payMoney 30000 sends a request with
     * empty parameters, while 60000 with face-free off opens the password fragment. The network is
     * checked only on the password-free path, the UI is locked before sending, and prepareParam
     * must run before sendPayRequest.
     */
    private void commitPay() {
        long jotAmountL = 0;
        if (!FunctionUtils.isEmpty(jotAmount)) {
            jotAmountL = Long.parseLong(jotAmount);
        }

        if (!isFaceFreePayOpen && (!isOpenJotPay || payMoney > jotAmountL)) {
            showNextFragment(false);
        } else {
            if (!FunctionUtils.isNetConnect()) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                return;
            }
            bottomButton.setSdkLoadingStatus(SheetPayLoadingButton.SdkLoadingInterface.LOADING);
            unAbleAiew();
            if (isFaceFreePayOpen) {//免密
                setPwdParam("", "3");
            } else if (isOpenJotPay && payMoney <= jotAmountL) {//小额免密
                setPwdParam("", "");
            }
            prepareParam(cashierPrepaResponseInfoBean, checkedModel, mInstallments, merchantOrderNos);
            sendPayRequest();
        }
    }

    /**
     * Public so that callers can pass true after the security block of the shared bean has
     * changed; the flags are then refreshed before choosing. isOpenPhonePwd selects
     * NewSimpleFragment, otherwise NewDenseFragment, and both get the merchant order ids.
     */
    public void showNextFragment(boolean needUpdate) {
        if (needUpdate) {
            if (cashierPrepaResponseInfoBean.getSecurity() != null) {
                isOpenPhonePwd = cashierPrepaResponseInfoBean.getSecurity().isIsOpenPhonePwd();
                isOpenJotPay = cashierPrepaResponseInfoBean.getSecurity().isIsOpenJotPay();
                jotAmount = cashierPrepaResponseInfoBean.getSecurity().getJotAmount();
                isFaceFreePayOpen = cashierPrepaResponseInfoBean.getSecurity().isIsFaceFreePwd();
            }
        }

        if (isOpenPhonePwd) {//疏密
            targetFragment = new NewSimpleFragment();
        } else {//密密
            targetFragment = new NewDenseFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierPrepaResponseInfoBean", cashierPrepaResponseInfoBean);
        bundle.putInt("checkedModel", checkedModel);
        bundle.putString("mInstallments", mInstallments);
        bundle.putStringArray("merchantOrderIds", merchantOrderNos);
        targetFragment.setArguments(bundle);
        toTargetFragment(targetFragment);
    }

    //切换其他支付方式
    private void changePayChannel() {
        // Clearing isFirst keeps the dot hidden on later redraws and in saved state once the user
        // has opened the channel list.
        isFirst = false;
        redDotImageView.setVisibility(View.INVISIBLE);
        Bundle bundle = new Bundle();
        bundle.putInt("checkedModel", checkedModel);
        bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        bundle.putString("mInstallments", mInstallments);
        NewPayChannelFragment fragment = new NewPayChannelFragment();
        fragment.setArguments(bundle);

        toTargetFragment(fragment);
    }

    private void toTargetFragment(NewPayBaseFragment targetFragment) {
        // Every pushed fragment uses the same tag, the simple name of NewPayBaseFragment, and is
        // added rather than replaced.
        baseSheetActivity.addFragmentWithAnim(targetFragment, NewPayBaseFragment.class.getSimpleName(), true);
    }

    /**
     * Runs from initCreditPay during showPay. It resets the selection to the default module and
     * replaces this fragment rather than stacking the channel list on it.
     */
    private void replaceChannelFragment() {
        Bundle bundle = new Bundle();
        //渠道不能用，设置为默认选中
        checkedModel = NewStrs.SDKDEFAULTMODULE;
        bundle.putInt("checkedModel", checkedModel);
        bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        bundle.putString("mInstallments", mInstallments);
        NewPayChannelFragment fragment = new NewPayChannelFragment();
        fragment.setArguments(bundle);
        baseSheetActivity.replaceFragment(fragment, NewPayBaseFragment.class.getSimpleName(), false);
    }

    /**
     * Reverses unAbleAiew and also runs in onResume when no payment request is pending, so
     * returning from a wap page or another fragment leaves the page usable.
     */
    private void enableView() {
        payTitleBar.setTitleBarClickStatus(true);
        bottomButton.setClickable(true);
        changeLinearLayout.setClickable(true);
        paySalseLinearLayout.setClickable(true);
        //支付协议点击
        protolTextViewRxf.setClickable(true);
        protolTextViewLqd.setClickable(true);
        isBackAble = true;
    }

    /**
     * Undone by enableView. Setting isBackAble to false makes the back key swallowed and stops
     * onResume from unlocking while the request is pending.
     */
    private void unAbleAiew() {
        isBackAble = false;
        bottomButton.setClickable(false);
        payTitleBar.setTitleBarClickStatus(false);
        changeLinearLayout.setClickable(false);
        paySalseLinearLayout.setClickable(false);
        protolTextViewRxf.setClickable(false);
        protolTextViewLqd.setClickable(false);
    }

    /**
     * wap页
     *
     * @param protolUrl
     */
    private void wapActivity(String protolUrl) {
        // The URL goes in the "url" extra with "protolTag" set to true for WapViewActivity.
        Intent intent = new Intent(getActivity(), WapViewActivity.class);
        intent.putExtra("url", protolUrl);
        intent.putExtra("protolTag", true);
        startActivity(intent);
    }


    @Override
    protected void onSaveState(Bundle outState) {
        outState.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        outState.putInt("checkedModel", checkedModel);
        outState.putBoolean("isFirst", isFirst);
        super.onSaveState(outState);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        formatShow();
        showPay();
    }

    @Override
    protected void onNormalResponse() {
        super.onNormalResponse();
        enableView();
    }

    @Override
    protected void onErrorResponse(String errorCode, String errorMsg) {
        super.onErrorResponse(errorCode, errorMsg);
        if (!errorCode.equals("")) {
            handlerError(errorCode, errorMsg);
        }
        enableView();
    }

    @Override
    public boolean interceptBackPressed() {
        //返回键是否拦截
        return !isBackAble;
    }

    private void handlerError(String errorCode, String errorMsg) {
        // Hands the handler the final pay amount rather than payMoney, which can differ for credit
        // pay. The handler also gets the current index, and its left-button callback does nothing
        // here.
        long mney = Long.parseLong(mCurrentPayChannel.getFinalPayAmount());
        CashierNewPayErrorHandler errorHandler = new CashierNewPayErrorHandler(this, baseSheetActivity, cashierPrepaResponseInfoBean, mney);
        errorHandler.setCheckedModel(checkedModel);
        errorHandler.setHandlerInterface(new CashierNewPayErrorHandler.PayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
            }
        });
        errorHandler.handlePayError(errorCode, errorMsg);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isBackAble) {
            enableView();
        }
        // Page statistics are reported under the same string resource as in onPause, so the resume
        // and pause events pair up.
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_home));
    }

    @Override
    public void onPause() {
        // Reported before super.onPause, mirroring onResume, which reports after super.
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_home));
        super.onPause();
    }

}
