/*
 * Shows each MyQueue entry as a row with store name, table type, ticket number, time taken,
 * estimated wait, a waiting count and a state label. The state string picks one of seven branches
 * of label text, colors and background. Recycled rows keep their ViewHolder in the tag. The values
 * that some states change, the number's visibility and the waiting count's text size, are reset or
 * re-chosen on every bind. setData swaps the list, and the caller then calls notifyDataSetChanged
 * so the view redraws.
 */
package com.mivaro.plaza.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.plaza.R;
import com.mivaro.plaza.entity.MyQueue;

import java.util.ArrayList;
import java.util.List;

public class MyNumberTakeAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private List<MyQueue> myQueuesList = new ArrayList<MyQueue>();

	public MyNumberTakeAdapter(Context context, List<MyQueue> queueList) {
		this.mContext = context;
		this.myQueuesList = queueList;
		mInflater = LayoutInflater.from(this.mContext);
	}

	/**
	 * Replaces the backing list by reference without notifying observers, so notifyDataSetChanged
	 * must follow for the list to show the new data.
	 */
	public void setData(List<MyQueue> storeList) {
		myQueuesList = storeList;
	}

	@Override
	public int getCount() {
		return myQueuesList.size();
	}

	@Override
	public Object getItem(int position) {
		return myQueuesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The lint NewApi check is suppressed for View.setBackground, which requires API level 16.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_number_take_item1, parent, false);
			holder.storeNameTv = (TextView) convertView.findViewById(R.id.store_name);
			holder.tableTypeTv = (TextView) convertView.findViewById(R.id.table_type);
			holder.tableNumTv = (TextView) convertView.findViewById(R.id.table_num);
			holder.queueTimeTv = (TextView) convertView.findViewById(R.id.queue_time);
			holder.waitTimeTv = (TextView) convertView.findViewById(R.id.wait_time);
			holder.waitTableNumTv = (TextView) convertView.findViewById(R.id.wait_table_num);
			// getTextSize returns pixels. The value is captured once per inflated row, from the
			// layout's own size, so it can be restored after the "0" case shrinks the text.
			holder.waitTableNumTextSize = holder.waitTableNumTv.getTextSize();
			holder.queueStateTv = (TextView) convertView.findViewById(R.id.queue_state);
			holder.lLayoutWaitTable = (LinearLayout) convertView.findViewById(R.id.wait_table_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyQueue queueInfo = myQueuesList.get(position);
		// A null entry leaves the row showing whatever it was last bound to.
		if (queueInfo != null) {
			holder.storeNameTv.setText(queueInfo.getName());
			holder.tableTypeTv.setText("桌型：" + queueInfo.getQname());
			holder.tableNumTv.setText(queueInfo.getNum() + "号");
			// 复用的条目可能隐藏过号码
			holder.tableNumTv.setVisibility(View.VISIBLE);
			holder.queueTimeTv.setText("取号时间：" + queueInfo.getTaketime());
			// A wait of "0分钟" or an empty string is shown as "--分钟"; any other value is shown as
			// given.
			if ("0分钟".equals(queueInfo.getWaittime()) || "".equals(queueInfo.getWaittime())) {
				holder.waitTimeTv.setText("预计等待：" + "--分钟");
			} else {
				holder.waitTimeTv.setText("预计等待：" + queueInfo.getWaittime());
			}

			// A waiting count of "0" becomes "--" at 12sp. Otherwise the count uses the saved size
			// with COMPLEX_UNIT_PX, because that value is already in pixels and the default sp
			// unit would scale it a second time.
			if ("0".equals(queueInfo.getWait())) {
				holder.waitTableNumTv.setText("--");
				holder.waitTableNumTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f);
			} else {
				holder.waitTableNumTv.setText(queueInfo.getWait());
				holder.waitTableNumTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.waitTableNumTextSize);
			}
			// States "2" and "3" share the "已取号" label. State "1" below uses the same colors and
			// background with a different label.
			if ("2".equals(queueInfo.getState()) || "3".equals(queueInfo.getState())) { //已取号2,预约成功3
				holder.queueStateTv.setText("已取号");
				holder.tableNumTv.setTextColor(ContextCompat.getColor(mContext,R.color.number_take_state_loading));
				holder.queueStateTv.setTextColor(ContextCompat.getColor(mContext,R.color.number_take_state_loading));
				holder.waitTableNumTv.setTextColor(ContextCompat.getColor(mContext,R.color.number_take_state_loading));
				holder.lLayoutWaitTable
				.setBackground(ContextCompat.getDrawable(mContext, R.drawable.store_state_waiting_bg));
			} else if ("1".equals(queueInfo.getState())) {//取号中1
				holder.queueStateTv.setText("取号中");
				holder.tableNumTv.setTextColor(ContextCompat.getColor(mContext,R.color.number_take_state_loading));
				holder.queueStateTv.setTextColor(ContextCompat.getColor(mContext,R.color.number_take_state_loading));
				holder.waitTableNumTv.setTextColor(ContextCompat.getColor(mContext,R.color.number_take_state_loading));
				holder.lLayoutWaitTable
				.setBackground(ContextCompat.getDrawable(mContext, R.drawable.store_state_waiting_bg));
			} else if ("4".equals(queueInfo.getState())) {//正在叫号4
				// When a number is being called, the number and label turn white while the waiting
				// count keeps the loading color.
				holder.queueStateTv.setText("正在叫号");
				holder.tableNumTv.setTextColor(ContextCompat.getColor(mContext,R.color.white));
				holder.queueStateTv.setTextColor(ContextCompat.getColor(mContext,R.color.white));
				holder.waitTableNumTv.setTextColor(ContextCompat.getColor(mContext,R.color.number_take_state_loading));
				holder.lLayoutWaitTable
				.setBackground(ContextCompat.getDrawable(mContext, R.drawable.store_state_waiting_bg));
			} else if ("5".equals(queueInfo.getState())) {//正在用餐5
				holder.queueStateTv.setText("正在用餐");
				holder.tableNumTv.setVisibility(View.GONE);
				holder.queueStateTv.setTextColor(ContextCompat.getColor(mContext,R.color.white));
				holder.waitTableNumTv.setTextColor(ContextCompat.getColor(mContext,R.color.number_take_state_loading));
				holder.lLayoutWaitTable
				.setBackground(ContextCompat.getDrawable(mContext, R.drawable.store_state_waiting_bg));
			} else if ("6".equals(queueInfo.getState())) {//已过号6
				// States "6", "7" and "11" all hide the number, gray the label and count, and
				// switch to the paused background. Any state not listed keeps the recycled row's
				// previous state styling.
				holder.tableNumTv.setVisibility(View.GONE);
				holder.queueStateTv.setText("已过号");
				holder.waitTableNumTv.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_66));
				holder.queueStateTv.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_66));
				holder.lLayoutWaitTable
				.setBackground(ContextCompat.getDrawable(mContext, R.drawable.store_state_pause_bg));
			} else if ("7".equals(queueInfo.getState())) {//已取消7
				holder.tableNumTv.setVisibility(View.GONE);
				holder.queueStateTv.setText("已取消");
				holder.waitTableNumTv.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_66));
				holder.queueStateTv.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_66));
				holder.lLayoutWaitTable
				.setBackground(ContextCompat.getDrawable(mContext, R.drawable.store_state_pause_bg));
			}else if("11".equals(queueInfo.getState())){//取号失败
				holder.queueStateTv.setText("取号失败");
				holder.tableNumTv.setVisibility(View.GONE);
				holder.waitTableNumTv.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_66));
				holder.queueStateTv.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_66));
				holder.lLayoutWaitTable
				.setBackground(ContextCompat.getDrawable(mContext, R.drawable.store_state_pause_bg));
			}
		}

		return convertView;
	}

	private class ViewHolder {
		TextView storeNameTv;
		TextView tableTypeTv;
		TextView tableNumTv;
		TextView queueTimeTv;
		TextView waitTimeTv;
		TextView waitTableNumTv;
		/**
		 * The pixel text size from the inflated layout, used to undo the 12sp override.
		 */
		float waitTableNumTextSize;
		TextView queueStateTv;
		LinearLayout lLayoutWaitTable;
	}

}
