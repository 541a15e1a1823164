/*
 * Lists the discounts that apply to the selected pay channel on a sub-screen. onCreate reads the
 * bean, the channel position and the installment string from the arguments and picks one
 * promotion: the channel's own, replaced by its credit-plan promotion when the channel's pay type
 * code is "EPP_CREDITPAYMENT" and that promotion is set. onCreateView inflates the layout and
 * showSalse appends one row per coupon, per sales activity, and per random-discount flag. Each row
 * shows an amount converted from fen to yuan, or a fixed text when no amount is given.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.VirtualTicketBean;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

import java.util.ArrayList;

public class NewPaySalseFragment extends NewPayBaseFragment {


    /**
     * Read from the "cashierPrepaResponseInfoBean" argument, which must be present since the
     * channel lookup dereferences it.
     */
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    private View rootView;
    private SheetPayTitleBar salseTitleBar;
    private LinearLayout salseContainer;
    /**
     * The installment string passed to FunctionUtils.getAllSalesBean when picking the sales
     * activities to list.
     */
    private String mInstallments;
    private int checkedModel;
    private PayChannelInfoBean mCurrentPayChannel;
    private Promotion currentPromotion;
    private String orderMoneyFormat,salseMoneyFormat;
    /**
     * Taken from the activity in onCreate; row inflation in addChild and addOrder uses this field,
     * not the inflater passed to onCreateView.
     */
    private LayoutInflater inflater;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepare();
    }

    private void prepare() {
        inflater=baseSheetActivity.getLayoutInflater();
        cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierPrepaResponseInfoBean");
        checkedModel = getArguments().getInt("checkedModel");
        mInstallments = getArguments().getString("mInstallments");
        mCurrentPayChannel = cashierPrepaResponseInfoBean.getPayModeStamp().get(checkedModel);
        if (mCurrentPayChannel.getPromotion()!=null) {
            currentPromotion=mCurrentPayChannel.getPromotion();
        }
        // Example: a channel with pay type "EPP_CREDITPAYMENT" holding both promotions shows the
        // credit-plan one; any other pay type shows getPromotion even when a credit-plan promotion
        // exists; with neither set, currentPromotion stays null.
        if ("EPP_CREDITPAYMENT".equals(mCurrentPayChannel.getPayTypeCode()) && mCurrentPayChannel.getRxfPromotion()!=null) {
            currentPromotion=mCurrentPayChannel.getRxfPromotion();
        }
        // Only the second format is applied to rows; it receives the yuan string produced from a
        // fen amount.
        orderMoneyFormat = ResUtil.getString(R.string.paysdk_money_rmb);
        salseMoneyFormat=ResUtil.getString(R.string.sheet_pay_salse_detail_money);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.sheet_pay_salse_fragment,null);
        interceptViewClickListener(rootView);
        initView();
        return rootView;

    }

    private void initView() {
        salseTitleBar= (SheetPayTitleBar) getView(rootView,R.id.sheet_pay_salse_titlebar);
        salseContainer= (LinearLayout) getView(rootView,R.id.sheet_pay_salse_container);
        salseTitleBar.initTitleBar(R.string.sheet_pay_salse_tip2,R.drawable.paysdk2_back, 1001);
        salseTitleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int clickType) {
                switch (clickType) {
                    case SheetPayTitleBar.TitleBarInterface.left:
                        getFragmentManager().popBackStack();
                        break;
                }
            }
        });
        // Rows are built once per view creation, after the container field is set, because
        // addChild appends to it.
        showSalse();
    }

    private void showSalse() {
        // With no promotion, only the order-level random discount row can appear.
        if (currentPromotion!=null) {
            if (currentPromotion.getEppSalesInfoV2()!=null || currentPromotion.getEppCouponsInfo()!=null) {
                if (currentPromotion.getEppCouponsInfo()!=null) {
                    // Coupon rows come first, then sales-activity rows, then the random-discount
                    // rows, so the screen order follows these steps.
                    for (VirtualTicketBean ticketBean : currentPromotion.getEppCouponsInfo().getCouponsInfo()) {
                        addChild(ticketBean.getCouponName(),ticketBean.getShowAmount());
                    }
                }
                // The activity filtering lives in FunctionUtils.getAllSalesBean; each entry it
                // returns becomes one row with its order sale amount.
                ArrayList<SalesModeBean> salesModeBeans = FunctionUtils.getAllSalesBean(currentPromotion.getEppSalesInfoV2(), mInstallments);
                int len=salesModeBeans.size();
                for (int i=0;i<len;i++) {
                    SalesModeBean temp=salesModeBeans.get(i);
                    addChild(temp.getActivityName(),temp.getOrderSaleAmount());
                }
            }
            if(currentPromotion.getChannelRandomSales()!=null && currentPromotion.getChannelRandomSales().isIsChannelRandomSales()){
                // An empty amount makes addChild show the fixed text instead of a money value.
                addChild(currentPromotion.getChannelRandomSales().getActivityName(),"");
            }
        }
        // Checked on the bean itself, not the channel, so it runs even when the channel has no
        // promotion.
        if(cashierPrepaResponseInfoBean.getOrderRandomSales()!=null && cashierPrepaResponseInfoBean.getOrderRandomSales().isIsOrderRandomSales()){
            addChild(cashierPrepaResponseInfoBean.getOrderRandomSales().getActivityName(),"");
        }
    }

    private void addChild(String title,String val) {
        View salseView=inflater.inflate(R.layout.sheet_salse_item,null);
        TextView titleView= (TextView) getView(salseView,R.id.sheet_pay_salse_item_title);
        TextView msgView= (TextView) getView(salseView,R.id.sheet_pay_salse_item_val);
        titleView.setText(title);
        // Null or empty amounts get the fixed text; otherwise the fen string is converted to yuan,
        // e.g. "150" fen is 1.5 yuan, and inserted into the detail format.
        if (TextUtils.isEmpty(val)) {
            msgView.setText("金额随机");
        }else {
            msgView.setText(String.format(salseMoneyFormat, StringUtil.fenToYuan(val)));
        }
        // Rows are appended in call order to the container from the layout.
        salseContainer.addView(salseView);
    }

    /**
     * Unlike addChild, the value is shown as given, with no fen-to-yuan conversion, under a fixed
     * title from resources.
     */
    private void addOrder(String orderMoney) {
        View salseView=inflater.inflate(R.layout.sheet_salse_item,null);
        TextView titleView= (TextView) getView(salseView,R.id.sheet_pay_salse_item_title);
        TextView msgView= (TextView) getView(salseView,R.id.sheet_pay_salse_item_val);
        titleView.setText(ResUtil.getString(R.string.sheet_salse_item_name));
        msgView.setText(orderMoney);
        salseContainer.addView(salseView);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticUtil.onResume(getActivity(),ResUtil.getString(R.string.sdk_static_pay_salse));
    }

    @Override
    public void onPause() {
        // Statistics stop before super.onPause, mirroring onResume, which starts them after
        // super.onResume.
        StatisticUtil.onPause(getActivity(),ResUtil.getString(R.string.sdk_static_pay_salse));
        super.onPause();
    }
}
