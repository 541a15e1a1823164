/*
 * Lists stores for queue-number taking. Each row shows the logo, loaded through the given
 * ImageWorker, then the name, score and stars, distance in km, style and average cost per person.
 * The state string chooses the state area: a waiting count, a notice line, an on-site label or a
 * pause notice. Rows are reused through a holder kept in the view's tag. A state outside the
 * handled codes leaves that area as the reused row last had it.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.framework.image.ImageWorker;
import com.mivaro.plaza.R;
import com.mivaro.plaza.entity.StoreInfo;
import com.mivaro.plaza.view.CircleImageView;
import com.mivaro.plaza.view.RatingBarView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 取号门店列表 Adapter
 */
public class NumberTakeAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * The image worker is supplied by the caller and used only to load each store logo into its
     * circular image view.
     */
    private ImageWorker mImageWorker;

    private List<StoreInfo> mStoreList = new ArrayList<StoreInfo>();

    public NumberTakeAdapter(Context context, ImageWorker imageWorker, List<StoreInfo> storeInfos) {
        mContext = context;
        this.mStoreList = storeInfos;
        this.mImageWorker = imageWorker;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only the list reference is swapped; the caller must call notifyDataSetChanged for rows to
     * update.
     */
    public void setData(List<StoreInfo> storeList) {
        this.mStoreList = storeList;
    }

    @Override
    public int getCount() {
        return mStoreList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStoreList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.number_take_item,
                    parent, false);
            holder.ratingBar = (RatingBarView) convertView.findViewById(R.id.rb);
            // Clickable is turned off once at inflation, and each bind afterwards only sets the
            // star value.
            holder.ratingBar.setClickable(false);

            holder.storeImageIv = (CircleImageView) convertView
                    .findViewById(R.id.store_icon);
            holder.storeNameTv = (TextView) convertView.findViewById(R.id.store_name);
            holder.storeScoreTv = (TextView) convertView.findViewById(R.id.store_score);
            holder.storeDistanceTv = (TextView) convertView.findViewById(R.id.store_distance);
			holder.storeDiscribeTv = (TextView) convertView.findViewById(R.id.store_discribe);
            holder.averageCostTv = (TextView) convertView.findViewById(R.id.average_cost);
            holder.rLayoutStoreState = (RelativeLayout) convertView.findViewById(R.id
                    .rLayout_store_state);
            holder.waitTableNumTv = (TextView) convertView.findViewById(R.id
                    .wait_table_num);
            holder.queueStateTv = (TextView) convertView.findViewById(R.id
                    .queue_state);
            holder.waitTableLayout = (LinearLayout) convertView.findViewById(R.id.wait_table_layout);
            holder.lLayoutWaitTable = (LinearLayout) convertView.findViewById(R.id.lLayout_wait_table);
            holder.tvStoreStateDes = (TextView) convertView.findViewById(R.id.tv_store_state_des);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StoreInfo storeInfo = mStoreList.get(position);
        // A null entry skips all binding, so a reused row would still show the previous store's
        // data.
        if (storeInfo != null) {
            mImageWorker.loadImage(storeInfo.getLogo(), holder.storeImageIv);
            holder.storeNameTv.setText(storeInfo.getName());
            holder.storeScoreTv.setText(storeInfo.getScore() + "分");
            // The score string is parsed as a float for the stars, e.g. "4.5" gives 4.5. A
            // non-numeric score throws NumberFormatException.
            holder.ratingBar.setStar(Float.parseFloat(storeInfo.getScore()));

            // 距离由米换算为公里
            Float distanceFloat = 1000.0f;
            DecimalFormat df = new DecimalFormat("0.00");
            // The distance must be a whole number of metres. "1250" gives 1.25 and "800" gives
            // "0.80", shown as "0.80km"; a value like "12.5" makes parseInt throw.
            String distanceStr = df.format(Integer.parseInt(storeInfo.getDistant()) / distanceFloat);
            holder.storeDistanceTv.setText(distanceStr + "km");
            holder.storeDiscribeTv.setText(storeInfo.getStyle());
            holder.averageCostTv.setText("￥" + storeInfo.getAvg() + "/人");

            String state = storeInfo.getState();
            System.out.println("------state--------" + state);
            // State "0": the waiting count from getTotal is shown in the state area on the waiting
            // background.
            if ("0".equals(state)) {
                //0,有等位
                holder.rLayoutStoreState.setBackgroundResource(R.drawable.store_state_waiting_bg);
                holder.queueStateTv.setVisibility(View.GONE);
                holder.waitTableNumTv.setText(storeInfo.getTotal());
                holder.lLayoutWaitTable.setVisibility(View.VISIBLE);
                holder.tvStoreStateDes.setText("正在等待");
                holder.tvStoreStateDes.setTextColor(ContextCompat.getColor(mContext,
                        R.color.number_take_state_loading));
                holder.waitTableLayout.setVisibility(View.VISIBLE);
            } else if ("1".equals(state)) {
                holder.rLayoutStoreState.setBackgroundResource(R.color.transparent);
                holder.waitTableLayout.setVisibility(View.GONE);
                holder.queueStateTv.setVisibility(View.VISIBLE);
                holder.queueStateTv.setText(storeInfo.getNotice());
                holder.queueStateTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_66));
            } else if ("4".equals(state)) {
                holder.rLayoutStoreState.setBackgroundResource(R.color.transparent);
                holder.waitTableLayout.setVisibility(View.GONE);
                holder.queueStateTv.setVisibility(View.VISIBLE);
                holder.queueStateTv.setText(storeInfo.getNotice());
                holder.queueStateTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_purple));
            } else if ("2".equals(state) || "3".equals(state) || "5".equals(state) || "7".equals(state)) {
                holder.rLayoutStoreState.setBackgroundResource(R.drawable.store_state_locale_bg);
                holder.queueStateTv.setVisibility(View.GONE);
                //现场取号
                holder.lLayoutWaitTable.setVisibility(View.GONE);
                holder.tvStoreStateDes.setText("现场取号");
                holder.tvStoreStateDes.setTextColor(ContextCompat.getColor(mContext,
                        R.color.color_take_no_locale));
                holder.waitTableLayout.setVisibility(View.VISIBLE);
            } else if ("6".equals(state) || "8".equals(state) || "9".equals(state)) {
                holder.rLayoutStoreState.setBackgroundResource(R.drawable.store_state_pause_bg);
                holder.queueStateTv.setVisibility(View.GONE);
                holder.lLayoutWaitTable.setVisibility(View.GONE);
                holder.tvStoreStateDes.setText(storeInfo.getNotice());
                holder.tvStoreStateDes.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_66));
                holder.waitTableLayout.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        CircleImageView storeImageIv;
        TextView storeNameTv;
        TextView storeScoreTv;
        TextView storeDistanceTv;
        RatingBarView ratingBar;
        TextView storeDiscribeTv;
        TextView averageCostTv;
        RelativeLayout rLayoutStoreState;
        LinearLayout waitTableLayout;
        TextView waitTableNumTv;
        TextView queueStateTv;
        LinearLayout lLayoutWaitTable;
        TextView tvStoreStateDes;
    }
}
