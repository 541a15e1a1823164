/*
 * Lists saved licence plates, one row per record, showing the record's "carNumFull" value. Each
 * row is a TextView built in code rather than inflated, with its sizes converted from dp using the
 * display density.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 历史车牌: 每行一个车牌(记录的"carNumFull")
 */
public class ParkingCarNumAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map<String, String>> mList;

    public ParkingCarNumAdapter(Context context, List<Map<String, String>> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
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
        // The cast relies on recycled views coming from this adapter, and this adapter only
        // returns TextViews.
        TextView carNumTv = (TextView) convertView;
        if (carNumTv == null) {
            carNumTv = new TextView(mContext);
            carNumTv.setGravity(Gravity.CENTER_VERTICAL);
            carNumTv.setTextColor(Color.parseColor("#333333"));
            carNumTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // dp are converted to pixels by multiplying by density. At density 3.0, 16 dp of
            // padding becomes 48 px and the 44 dp row height becomes 132 px, with fractions
            // truncated by the int cast.
            int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            carNumTv.setPadding(padding, 0, padding, 0);
            carNumTv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (44 * mContext.getResources().getDisplayMetrics().density)));
        }
        // A record without a "carNumFull" entry gives null, which the TextView shows as empty
        // text.
        carNumTv.setText(mList.get(position).get("carNumFull"));
        return carNumTv;
    }
}
