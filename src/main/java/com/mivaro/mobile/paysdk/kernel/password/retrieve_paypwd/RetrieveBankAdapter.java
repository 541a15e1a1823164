/*
 * Shows each CardBinItemInfo as a list row with the bank name and the card number formatted
 * through the paysdk2_str_format_tail string. A flag set by the owner decides whether the last
 * row's divider is hidden.
 */
package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.adapter.SdkAdapter;
import com.mivaro.mobile.paysdk.kernel.password.model.CardBinItemInfo;

import java.util.ArrayList;

public class RetrieveBankAdapter extends SdkAdapter<CardBinItemInfo> {

    private LayoutInflater inflater;
    private String tailStr;
    private boolean hasFootView = false;
    private Context context;

    public RetrieveBankAdapter(Context context) {
        super();
        datas = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        tailStr = context.getResources().getString(R.string.paysdk2_str_format_tail);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.paysdk2_bank_msg_item, null);
        TextView bankNameTv = (TextView) view.findViewById(R.id.sdk_bank_list_name);
        bankNameTv.setText(datas.get(position).getBankName());
        TextView bankTailTv = (TextView) view.findViewById(R.id.sdk_bank_list_tail);
        bankTailTv.setText(String.format(tailStr, datas.get(position).getCardNo()));
        View line = view.findViewById(R.id.sdk_bank_list_line);
        if ((position == getCount() - 1) && (hasFootView == false)) {
            line.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * QuickCardFragment sets this to true when it adds the expand footer and to false after
     * expanding.
     */
    public void setFootViewTag(boolean isTag) {
        hasFootView = isTag;
    }
}
