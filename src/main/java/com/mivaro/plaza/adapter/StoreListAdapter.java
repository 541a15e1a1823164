/*
 * Lists the plazas the user can pick from, one code-built TextView row per PlazaBean showing its
 * plazaName. The list starts empty and setList replaces it later. Rows are 48 dp high with 16 dp
 * of padding on each side.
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

import com.mivaro.plaza.entity.PlazaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择广场: 每行一个广场名
 */
public class StoreListAdapter extends BaseAdapter {

    private Context mContext;
    private List<PlazaBean> mList = new ArrayList<PlazaBean>();

    public StoreListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged. The caller has to trigger
     * that, or set the adapter again, before the new plazas appear.
     */
    public void setList(List<PlazaBean> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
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
        TextView nameTv = (TextView) convertView;
        if (nameTv == null) {
            nameTv = new TextView(mContext);
            nameTv.setGravity(Gravity.CENTER_VERTICAL);
            nameTv.setTextColor(Color.parseColor("#333333"));
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // 16 dp and 48 dp become pixels through the display density. At density 2.0 that gives
            // 32 px of padding and a 96 px row.
            int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            nameTv.setPadding(padding, 0, padding, 0);
            nameTv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (48 * mContext.getResources().getDisplayMetrics().density)));
        }
        nameTv.setText(mList.get(position).plazaName);
        return nameTv;
    }
}
