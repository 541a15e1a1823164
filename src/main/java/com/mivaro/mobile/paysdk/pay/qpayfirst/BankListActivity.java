/*
 * Loads the banks supported for the current order and shows them in a ListView added to the
 * layout_frament container. onCreate reads the cashierBean extra, shows a progress view and sends
 * one request through BankListNetHelper. BankListObserver receives the reply, builds the
 * recommended-bank header and refills the shared rows list, which BankAdapter renders as section
 * titles, letter headers and bank names. onDestroy cancels any request still pending.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.BankInfo;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.BankListNetHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 快捷支付支持的银行：推荐银行（QPayFirstHeadView）加按字母分组的储蓄卡、信用卡列表
 */
public class BankListActivity extends BaseActivity {

    private ListView mListView;
    private BankListNetHelper mNetHelper;
    /**
     * BankListObserver fills this list and BankAdapter reads it. It holds section titles, single
     * letters and bank names in display order.
     */
    private final List<String> rows = new ArrayList<String>();
    private final BankAdapter adapter = new BankAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle("支持的银行");
        mListView = new ListView(this);
        ((ViewGroup) findViewById(R.id.layout_frament)).addView(mListView);
        mListView.setAdapter(adapter);
        // Requires the cashierBean extra, whose order info supplies the three request parameters
        // below.
        CashierResponseInfoBean cashierBean = getIntent().getExtras().getParcelable("cashierBean");
        mNetHelper = new BankListNetHelper();
        // The observer is registered before the request is sent, so the reply reaches
        // BankListObserver.
        mNetHelper.setBankList(new BankListObserver());
        ProgressView.getInstance().showProgressView(this, ResUtil.getString(R.string.paysdk_loading));
        mNetHelper.sendBankListRequest(cashierBean.getOrderInfo().getPayOrderId(),
                cashierBean.getOrderInfo().getOrderType(), cashierBean.getOrderInfo().getMerchantOrderIds());
    }

    @Override
    protected void onDestroy() {
        // Stops pending requests when the screen closes. onUpdate also checks isActivityDestory
        // for replies that still arrive.
        mNetHelper.cancelPendingRequests();
        super.onDestroy();
    }

    private class BankListObserver implements NetDataListener<CashierBean> {

        @Override
        @SuppressWarnings("unchecked")
        public void onUpdate(CashierBean cashierBean) {
            // Dismissed before the destroyed check, so the progress view is closed on every path.
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isActivityDestory(BankListActivity.this)) {
                return;
            }
            if (cashierBean == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            // getData must be a map whose depositLimit and creditLimit values are BankInfo lists,
            // and missing keys are skipped.
            Map<String, Object> recommend = (Map<String, Object>) cashierBean.getData();
            ArrayList<BankInfo> recommendBanks = new ArrayList<BankInfo>();
            for (String key : new String[]{"depositLimit", "creditLimit"}) {
                if (recommend.get(key) != null) {
                    recommendBanks.addAll((ArrayList<BankInfo>) recommend.get(key));
                }
            }
            // The header receives deposit recommendations first, then credit ones.
            new QPayFirstHeadView(BankListActivity.this, mListView).headViewShow(recommendBanks);
            // getResponseData holds the "|"-separated name strings under depositBank and
            // creditBank.
            Map<String, String> banks = (Map<String, String>) cashierBean.getResponseData();
            // Clearing first stops a repeated reply from duplicating rows.
            rows.clear();
            addRows("储蓄卡", banks.get("depositBank"));
            addRows("信用卡", banks.get("creditBank"));
            adapter.notifyDataSetChanged();
        }

        /** "A|工商银行|B|..." 中单个大写字母为分组标题 */
        private void addRows(String title, String names) {
            // A missing or empty string adds nothing, not even the section title.
            if (TextUtils.isEmpty(names)) {
                return;
            }
            rows.add(title);
            // With title 储蓄卡, the string "A|name1||B" adds 储蓄卡, A, name1 and B, and the empty
            // piece between the two bars is dropped.
            for (String name : names.split("\\|")) {
                if (!TextUtils.isEmpty(name)) {
                    rows.add(name);
                }
            }
        }
    }

    private class BankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String row = rows.get(position);
            // A row is styled as a header when it is one character, meaning a letter, or ends in
            // 卡, meaning one of the two section titles.
            boolean header = row.length() == 1 || row.endsWith("卡");
            // convertView is not reused, so every call builds a new TextView.
            TextView textView = new TextView(BankListActivity.this);
            textView.setText(row);
            // This is 12dp in pixels, and headers get half of it vertically: at density 2, 24px on
            // the sides and 12px above and below.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding / (header ? 2 : 1), padding, padding / (header ? 2 : 1));
            textView.setBackgroundColor(ResUtil.getColor(header ? R.color.paysdk_color_bg_letter : R.color.paysdk_colorWhite));
            return textView;
        }
    }
}
