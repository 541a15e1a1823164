/*
 * Feeds a ListView with point records, each row showing an icon, name, date and amount. getView
 * inflates a row once and keeps its child views in a ViewHolder stored as the row's tag, so
 * recycled rows skip the lookups. Records of type "1" are drawn as earned points and all other
 * types as spent points.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.plaza.R;
import com.mivaro.plaza.entity.IntegralDetail;

import java.util.ArrayList;
import java.util.List;

public class IntegralDetailAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<IntegralDetail> mIntegralList = new ArrayList<>();

    public IntegralDetailAdapter(Context context, List<IntegralDetail> list) {
        mContext = context;
        // The caller's list is kept by reference, replacing the empty default, so later changes to
        // it show after notifyDataSetChanged.
        mIntegralList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mIntegralList.size();
    }

    @Override
    public Object getItem(int position) {
        return mIntegralList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(null == convertView){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.integral_detail_item, parent, false);
            holder.ivIntegralPoint = (ImageView) convertView.findViewById(R.id.iv_integral_point);
            holder.integralName = (TextView) convertView.findViewById(R.id.integral_point_name);
            holder.integralDate = (TextView) convertView.findViewById(R.id.integral_point_date);
            holder.integralNum = (TextView) convertView.findViewById(R.id.integral_point_num);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        IntegralDetail integral = mIntegralList.get(position);
        // Compared with the constant first so a null type falls into the spent branch. Example:
        // type "1" with amount "20" shows "+20" in #ff3737; type "2" with amount "20" shows "20"
        // unchanged in #6bc87f.
        if("1".equals(integral.getPointType())){
            holder.ivIntegralPoint.setImageResource(R.drawable.my_vip_card_get);
            holder.integralNum.setText("+" + integral.getPointNum());
            holder.integralNum.setTextColor(Color.parseColor("#ff3737"));
        }else{
            holder.ivIntegralPoint.setImageResource(R.drawable.my_vip_card_pay);
            holder.integralNum.setText(integral.getPointNum());
            holder.integralNum.setTextColor(Color.parseColor("#6bc87f"));
        }
        holder.integralName.setText(integral.getPointName());
        holder.integralDate.setText(integral.getPointDate());
        return convertView;
    }
    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder{

        TextView integralName;
        TextView integralDate;
        TextView integralNum;
        ImageView ivIntegralPoint;
    }

}
