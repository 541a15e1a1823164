/*
 * Backs the message list screen with two parallel lists: MsgResult entries hold the per-row
 * selection state and MsgPushBean.MsgInfo entries hold the message content. The row count and item
 * come from the info list, while the check state at the same position comes from the result list.
 * The two must therefore stay aligned, and the result list must be at least as long. Tapping a
 * row's check button flips its selection, redraws the list and sends Update_UI to the handler so
 * the activity can react.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.framework.utils.LogUtil;
import com.mivaro.plaza.R;
import com.mivaro.plaza.activity.MsgListActivity;
import com.mivaro.plaza.entity.MsgPushBean;
import com.mivaro.plaza.response.MsgResult;

import java.util.List;

public class MsgListAdapter extends BaseAdapter {
	private static final String TAG = MsgListAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private List<MsgResult> mList;
	private Handler mHandler;
	private List<MsgPushBean.MsgInfo> mList2;

	public MsgListAdapter(Context context, List<MsgResult> list, List<MsgPushBean.MsgInfo> list2, Handler handler) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		mList2 = list2;
		mHandler = handler;
	}

	/**
	 * Leaves the info list unset; getCount and updateData read it, so updateData must supply it
	 * before the list is shown.
	 */
	public MsgListAdapter(Context context, List<MsgResult> list, Handler handler) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		mHandler = handler;
	}

	public void updateData(List<MsgResult> list, List<MsgPushBean.MsgInfo> list2) {
		mList = list;
		mList2 = list2;
		// Logs both sizes, so both lists must be non-null here.
		LogUtil.e(TAG, "mList.size()=" + mList.size() + ", mList2.size()=" + mList2.size());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The info list decides how many rows exist; the result list is only indexed by the same
		// positions.
		return mList2.size();
	}

	@Override
	public Object getItem(int position) {
		return mList2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_msg_list_item, null);
			holder = new ViewHolder();
			holder.mCheckIbtn = (ImageButton) convertView.findViewById(R.id.ibtn_check);
			holder.mIconIv = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.mContentTv = (TextView) convertView.findViewById(R.id.tv_content);
			holder.seeTv = (TextView) convertView.findViewById(R.id.tv_see);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MsgResult result = mList.get(position);
		// isShow decides whether the check button appears at all; isCheck chooses its checked or
		// unchecked image.
		if (result.isShow) {
			holder.mCheckIbtn.setVisibility(View.VISIBLE);
		} else {
			holder.mCheckIbtn.setVisibility(View.GONE);
		}
		if (result.isCheck) {
			holder.mCheckIbtn.setImageResource(R.drawable.msg_check_c);
		} else {
			holder.mCheckIbtn.setImageResource(R.drawable.msg_check_n);
		}
		holder.mCheckIbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changes the entry object captured for this bind, so the new state lives in the
				// data rather than the recycled view and is redrawn by notifyDataSetChanged.
				result.isCheck = !result.isCheck;
				notifyDataSetChanged();
				mHandler.sendEmptyMessage(MsgListActivity.Update_UI);
			}
		});
		// isRead "0" selects the unread style, with the icons that end in an underscore and darker
		// text; any other value uses the plain icons and lighter text. A msgType other than "1",
		// "2" or "3" sets no icon, so a recycled row keeps the icon it had.
		if (TextUtils.equals("0", mList2.get(position).isRead)) {
			if (TextUtils.equals("1", mList2.get(position).msgType)) {
				holder.mIconIv.setImageResource(R.drawable.msg_coupon_);
			}else if (TextUtils.equals("2", mList2.get(position).msgType)) {
				holder.mIconIv.setImageResource(R.drawable.msg_voucher_);
			} else if (TextUtils.equals("3", mList2.get(position).msgType)) {
				holder.mIconIv.setImageResource(R.drawable.msg_park_);
			}
			holder.mContentTv.setTextColor(0xff666666);
			holder.seeTv.setTextColor(0xff6f5fe5);
		} else {
			if (TextUtils.equals("1", mList2.get(position).msgType)) {
				holder.mIconIv.setImageResource(R.drawable.msg_coupon);
			}else if (TextUtils.equals("2", mList2.get(position).msgType)) {
				holder.mIconIv.setImageResource(R.drawable.msg_voucher);
			}else if (TextUtils.equals("3", mList2.get(position).msgType)) {
				holder.mIconIv.setImageResource(R.drawable.msg_park);
			}
			holder.mContentTv.setTextColor(0xffc5c5c5);
			holder.seeTv.setTextColor(0xffc7bfff);
		}

		holder.mContentTv.setText(mList2.get(position).messageTitle);
		return convertView;
	}

	/**
	 * Holds the row's views in the convertView tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView mContentTv;
		ImageButton mCheckIbtn;
		ImageView mIconIv;
		TextView seeTv;
	}
}
