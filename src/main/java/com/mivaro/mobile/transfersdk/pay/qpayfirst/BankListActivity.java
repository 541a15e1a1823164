/*
 * Shows the banks that quick pay supports. onCreate builds a ListView backed by the rows list,
 * shows a progress view and asks BankListNetHelper for the list by the order's payOrderId. The
 * listener refills rows from the depositBank and creditBank strings, each under its card-type
 * title, and then refreshes the adapter. getView colours title and letter rows differently from
 * bank names. onDestroy cancels the helper's pending requests.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.transfersdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.transfersdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.transfersdk.pay.common.view.ProgressView;
import com.mivaro.mobile.transfersdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.net.BankListNetHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 快捷支付支持的银行（同收银台的 BankListActivity）：按首字母分组的储蓄卡、信用卡列表，extras 为添加银行卡页的参数
 */
public class BankListActivity extends BaseActivity {

    private BankListNetHelper mNetHelper;
    /**
     * Backing list of the adapter. It is changed in place and followed by notifyDataSetChanged, so
     * the list shows the new rows.
     */
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(R.string.paysdk_support_bank_list);
        ListView listView = new ListView(this);
        ((ViewGroup) findViewById(R.id.layout_frament)).addView(listView);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                String row = rows.get(position);
                // Single-character rows are the letter headings, and rows ending in 卡 are the
                // card-type titles such as 储蓄卡. Both get the letter background.
                boolean header = row.length() == 1 || row.endsWith("卡");
                textView.setBackgroundColor(ResUtil.getColor(header ? R.color.paysdk_color_bg_letter : R.color.paysdk_colorWhite));
                return textView;
            }
        };
        listView.setAdapter(adapter);
        // The extras must hold a cashierBean whose order info gives the payOrderId sent at the end
        // of onCreate.
        CashierResponseInfoBean cashierBean = getIntent().getExtras().getParcelable("cashierBean");
        mNetHelper = new BankListNetHelper();
        mNetHelper.setBankList(new NetDataListener<CashierBean>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onUpdate(CashierBean cashierBean) {
                // The progress view is dismissed before the destroyed check, so it is taken down
                // even when the page is already gone.
                ProgressView.getInstance().dismissProgress();
                if (ActivityUtil.isActivityDestory(BankListActivity.this)) {
                    return;
                }
                if (cashierBean == null) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                    return;
                }
                // The response data is cast unchecked to a map of strings. A missing key gives
                // null, which addRows skips.
                Map<String, String> banks = (Map<String, String>) cashierBean.getResponseData();
                rows.clear();
                addRows("储蓄卡", banks.get("depositBank"));
                addRows("信用卡", banks.get("creditBank"));
                adapter.notifyDataSetChanged();
            }
        });
        ProgressView.getInstance().showProgressView(this, ResUtil.getString(R.string.paysdk_loading));
        mNetHelper.sendBankListRequest(cashierBean.getOrderInfo().getPayOrderId());
    }

    /** "A|工商银行|B|..." 中单个大写字母为分组标题 */
    private void addRows(String title, String names) {
        if (TextUtils.isEmpty(names)) {
            return;
        }
        rows.add(title);
        // The pipe is escaped because split takes a regex. Empty pieces, as in "A||B", are
        // dropped.
        for (String name : names.split("\\|")) {
            if (!TextUtils.isEmpty(name)) {
                rows.add(name);
            }
        }
    }

    @Override
    protected void onDestroy() {
        mNetHelper.cancelPendingRequests();
        super.onDestroy();
    }
}
