/*
 * List adapter that shows each rule string as one grey 13sp text row.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 券使用规则: 每条规则一行
 */
public class CouponRuleAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public CouponRuleAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Only swaps the list; the list view redraws after notifyDataSetChanged is called.
     */
    public void setDate(List<String> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView ruleTv = (TextView) convertView;
        if (ruleTv == null) {
            ruleTv = new TextView(mContext);
            ruleTv.setTextColor(Color.parseColor("#666666"));
            ruleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // 4dp converted to pixels; for example, density 3 gives 12 px above and below.
            int padding = (int) (4 * mContext.getResources().getDisplayMetrics().density);
            ruleTv.setPadding(0, padding, 0, padding);
        }
        // Styling is applied only to new views. Recycled views keep it and just get new text.
        ruleTv.setText(mList.get(position));
        return ruleTv;
    }
}
