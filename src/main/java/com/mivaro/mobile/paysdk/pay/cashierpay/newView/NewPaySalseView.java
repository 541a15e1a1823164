/*
 * Shows discount rows inside a given LinearLayout, one inflated sheet_main_salse view per call to
 * addChild, each with a name text and an amount text. removeExitView drops every existing row, so
 * a caller can rebuild the list from scratch.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newView;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;

public class NewPaySalseView {
    private LinearLayout salseContainer;
    private LayoutInflater inflater;
    private String saleFormat;

    public NewPaySalseView(LinearLayout parent) {
        this.salseContainer = parent;
        inflater = LayoutInflater.from(parent.getContext());
        // Format string used with a single argument, the converted amount; read once per instance.
        saleFormat =ResUtil.getString(R.string.sheet_pay_salse_detail_money);
    }

    public void removeExitView() {
        if (salseContainer.getChildCount() > 0) {
            salseContainer.removeAllViews();
        }
    }

    public void addChild(int modelStatus, String salseVal, String acName) {
        View salseView = inflater.inflate(R.layout.sheet_main_salse, null);
        TextView salseName = (TextView) salseView.findViewById(R.id.heet_pay_main_salse_name);
        TextView salseMoney = (TextView) salseView.findViewById(R.id.heet_pay_main_salse_val);
        // Statuses 1 and 2 show the amount passed through fenToYuan, with status 2 preferring
        // acName when present; status 3 shows fixed text in place of an amount; any other status
        // still adds the row with the layout's default texts.
        switch (modelStatus) {
            case 1:
                salseName.setText("电子券");
                salseMoney.setText(String.format(saleFormat, StringUtil.fenToYuan(salseVal)));
                break;
            case 2:
                salseName.setText("立减");
                // Without an activity name, show the formatted amount instead
                if (FunctionUtils.isEmpty(acName)) {
                    salseMoney.setText(String.format(saleFormat, StringUtil.fenToYuan(salseVal)));
                } else {
                    salseMoney.setText(acName);
                }
                break;
            case 3:
                salseName.setText("立减");
                salseMoney.setText("金额随机");
                break;
        }
        salseContainer.addView(salseView);
    }
}
