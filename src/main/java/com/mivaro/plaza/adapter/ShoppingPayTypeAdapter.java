/*
 * Shows a list of payment types, one row each with the pay name and its amount formatted in yuan
 * with two decimals. The list is held by reference from the constructor or setData, and getView
 * reads it on every bind, parsing the amount string at that point.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.plaza.R;
import com.mivaro.plaza.entity.PayType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShoppingPayTypeAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<PayType> payTypeList = new ArrayList<PayType>();

    public ShoppingPayTypeAdapter(Context context, List<PayType> list) {
        mContext = context;
        payTypeList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only swaps the reference, so the caller must call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void setData(List<PayType> list) {
        payTypeList = list;
    }

    @Override
    public int getCount() {
        return payTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return payTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_pay_type, parent, false);
            holder.tvPayName = (TextView) convertView.findViewById(R.id.tv_pay_name);
            holder.tvPayMoney = (TextView) convertView.findViewById(R.id.tv_pay_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PayType entity = payTypeList.get(position);
        holder.tvPayName.setText(entity.payName);

        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        // payAmount must parse as a double or parseDouble throws during binding; "##0.00" then
        // forces two decimals and at least one integer digit, so "0.5" shows as ￥0.50 and "12" as
        // ￥12.00.
        double salePrice = Double.parseDouble(entity.payAmount);
        holder.tvPayMoney.setText(String.format("￥%s", decimalFormat.format(salePrice)));
        return convertView;
    }

    class ViewHolder {
        public TextView tvPayName;
        public TextView tvPayMoney;
    }
}
