/*
 * Renders queue rows, each showing a StoreQueueDetail's name, attribute, waiting count and waiting
 * time, with alternating background tints. The list is held by reference, so setData or outside
 * changes appear only after the caller calls notifyDataSetChanged. A null list makes getCount
 * throw.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.plaza.R;
import com.mivaro.plaza.entity.StoreQueueDetail;

import java.util.ArrayList;
import java.util.List;

public class WaitTableAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<StoreQueueDetail> tableQueueList = new ArrayList<StoreQueueDetail>();

    public WaitTableAdapter(Context context, List<StoreQueueDetail> list) {
        mContext = context;
        tableQueueList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the reference without notifying the attached view.
     */
    public void setData(List<StoreQueueDetail> list) {
        tableQueueList = list;
    }

    @Override
    public int getCount() {
        return tableQueueList.size();
    }

    @Override
    public Object getItem(int position) {
        return tableQueueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.wait_table_num_item, parent, false);
            holder.tableTypeTv = (TextView) convertView.findViewById(R.id.table_type);
            holder.tablePersonNumTv = (TextView) convertView.findViewById(R.id.person_num);
            holder.waitTableNumTv = (TextView) convertView.findViewById(R.id.wait_table);
            holder.waitTimeTv = (TextView) convertView.findViewById(R.id.wait_time);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StoreQueueDetail item = tableQueueList.get(position);
        // A null entry skips all text binding, and only the background below is still set.
        if (item != null) {
            holder.tableTypeTv.setText(item.getQname());
            holder.tablePersonNumTv.setText(item.getQattr());
            holder.waitTableNumTv.setText(item.getWait());
            // An empty or null wait time shows "--" instead, which also overwrites any text that a
            // recycled row carried.
            if(!TextUtils.isEmpty(item.getWaittime())) {
                holder.waitTimeTv.setText(item.getWaittime());
            }else {
                holder.waitTimeTv.setText("--");
            }
        }
        // Odd positions get #F1EFFF and even ones #FAF9FF, so rows 0 and 2 share one tint and row
        // 1 takes the other; both branches set a color, so a recycled row never keeps its old
        // tint.
        if (position % 2 != 0) {
            holder.itemLayout.setBackgroundColor(Color.parseColor("#F1EFFF"));
        } else {
            holder.itemLayout.setBackgroundColor(Color.parseColor("#FAF9FF"));
        }
        return convertView;
    }

    /**
     * Caches the row's five views so that findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        TextView tableTypeTv;
        TextView tablePersonNumTv;
        TextView waitTableNumTv;
        TextView waitTimeTv;
        RelativeLayout itemLayout;
    }

}
