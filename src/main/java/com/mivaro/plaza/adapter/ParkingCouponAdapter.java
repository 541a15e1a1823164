/*
 * Lists parking coupons with a checkbox on each row and keeps the running selection: the chosen
 * ids, the sum of their amounts and a selected flag for each position. addList loads the rows
 * together with the amount and ids already chosen, and marks the positions that match. Each
 * checkbox change made in getView then updates that shared state and pushes the new total and id
 * list to the registered OnUpdateCouponListener. A coupon whose canPlus is "1" can only be chosen
 * when nothing else is chosen, and while it is chosen every other coupon is refused.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.entity.parking.ParkingCouponBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ParkingCouponAdapter extends BaseAdapter {

    private static final String TAG = ParkingCouponAdapter.class.getSimpleName();

    private Context mContext;
    private List<ParkingCouponBean> mList = new ArrayList<>();
    /**
     * Ids of the checked coupons; after addList with a non-null list this field is the caller's
     * own list object, so the adds and removes below also change that list.
     */
    private List<String> mCouponIds = new LinkedList<>();
    /**
     * Sum of the amounts of the checked coupons, seeded by addList and adjusted by each accepted
     * check or uncheck.
     */
    private double mCouponAmount;
    /**
     * Row position to state: 0 means checked, 1 means unchecked or refused, and no entry means
     * never touched. getView restores each checkbox from this map, because recycled views carry no
     * state of their own.
     */
    private Map<Integer, Integer> map;
    /**
     * Id of the checked coupon whose canPlus is "1", or empty when none is checked; while it is
     * set, every other coupon is refused.
     */
    private String mCanNotPlusCouponId;
    private OnUpdateCouponListener mListener;

    public ParkingCouponAdapter(Context context) {
        mContext = context;
        map = new HashMap<Integer, Integer>();
    }

    /**
     * A null or empty list is ignored and the current rows stay. Rows whose id is in couponIds are
     * marked selected; map entries left from earlier lists are cleared.
     */
    public void addList(List<ParkingCouponBean> list, double couponAmount, List<String> couponIds) {
        if(null != list && !list.isEmpty()) {
            mList.clear();
            mList.addAll(list);
            mCouponAmount = couponAmount;
            mCouponIds = couponIds != null ? couponIds : new LinkedList<String>();
            if (map == null) {
                map = new HashMap<>();
            } else {
                map.clear();
            }
            // Reset before the scan so that an exclusive coupon from the previous list does not
            // keep blocking this one.
            mCanNotPlusCouponId = "";
            // Positions are the map keys, so a match at index i marks row i as checked; the inner
            // break stops at the first equal id.
            if (couponIds != null && couponIds.size()>0) {
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < couponIds.size(); j++) {
                        //当前选择的列表包含之前选中的优惠券
                        if (list.get(i).id.equals(couponIds.get(j))) {
                            map.put(i, 0);
                            if (TextUtils.equals("1", list.get(i).canPlus)) {
                                mCanNotPlusCouponId = list.get(i).id;
                            }
                            break;
                        }
                    }
                }
            }

            //update list
            for (ParkingCouponBean bean : list) {
                // Clears every bean's own flag; the checkbox state shown comes from map instead.
                bean.setChecked(false);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (null != mList && !mList.isEmpty())? mList.size() : 0 ;
    }

    @Override
    public Object getItem(int position) {
        return (null != mList && !mList.isEmpty())? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null ;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_parking_coupon, parent, false) ;
            holder = new ViewHolder() ;
            holder.mCouponTv = (TextView) convertView.findViewById(R.id.tv_coupon) ;
            holder.mAmountTv = (TextView) convertView.findViewById(R.id.tv_amount) ;
            holder.mExpireDateTv = (TextView) convertView.findViewById(R.id.tv_expire_date) ;
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkBox) ;
            convertView.setTag(holder) ;
        } else {
            holder = (ViewHolder) convertView.getTag() ;
        }
        final ParkingCouponBean couponBean = mList.get(position);
        holder.mCouponTv.setText(couponBean.couponName);

        // The amount is turned into text by string concatenation, so a double of 5 appears as
        // "5.0" inside the parking_coupon_amount template.
        holder.mAmountTv.setText(String.format(mContext.getString(R.string.parking_coupon_amount),"" + couponBean.amount));

        // With an end time the row shows it followed by the suffix for "expires"; an empty end
        // time leaves the field blank rather than showing the suffix alone.
        if(TextUtils.isEmpty(couponBean.endTime)) {
            holder.mExpireDateTv.setText("");
        }else {
            holder.mExpireDateTv.setText(String.format("%1$s到期", couponBean.endTime));
        }

        final ViewHolder viewHolder = holder;
        // The listener is attached before the saved state is restored below, so restoring a
        // recycled checkbox to a different state runs this listener too; the contains check and
        // the map checks keep that replay from counting an amount twice.
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //不可累计的优惠券只能单独选择
                    if (TextUtils.equals("1", couponBean.canPlus)) {
                        //未选中其他优惠券
                        if (mCouponIds.isEmpty() && TextUtils.isEmpty(mCanNotPlusCouponId)) {
                            mCouponAmount = mCouponAmount + couponBean.amount;
                            mCouponIds.add(couponBean.id);
                            mCanNotPlusCouponId = couponBean.id;
                            map.put(position, 0);
                            viewHolder.mCheckBox.setChecked(true);
                        } else {
                            // Re-checking the row that already holds the exclusive pick keeps it
                            // checked; any other exclusive coupon is set back to unchecked and
                            // marked 1.
                            if (null != map && null != map.get(position) && map.get(position) == 0 && !TextUtils.isEmpty(mCanNotPlusCouponId) && TextUtils.equals(mCanNotPlusCouponId, couponBean.id)) {
                                map.put(position, 0);
                                viewHolder.mCheckBox.setChecked(true);
                            } else {
                                viewHolder.mCheckBox.setChecked(false);
                                map.put(position, 1);
                            }
                        }
                    } else {
                        //优惠券是否参与累计判断
                        if(TextUtils.isEmpty(mCanNotPlusCouponId)) {
                            if(!mCouponIds.contains(couponBean.id)) {
                                mCouponIds.add(couponBean.id);
                                mCouponAmount = mCouponAmount + couponBean.amount;
                            }
                            map.put(position, 0);
                            viewHolder.mCheckBox.setChecked(true);
                        } else {
                            viewHolder.mCheckBox.setChecked(false);
                            map.put(position, 1);
                        }
                    }
                } else {
                    // Only a row that map records as 0 gives back its amount, for example a total
                    // of 15.0 minus a 5.0 coupon gives 10.0; an uncheck event on any other row
                    // changes nothing.
                    if (null != map && null != map.get(position) && map.get(position) == 0) {
                        if (TextUtils.equals("1", couponBean.canPlus)) {
                            mCanNotPlusCouponId = "";
                        }
                        if(null != mCouponIds && mCouponIds.contains(couponBean.id)) {
                            mCouponIds.remove(couponBean.id);
                        }
                        mCouponAmount = mCouponAmount - couponBean.amount;
                        map.put(position, 1);
                        viewHolder.mCheckBox.setChecked(false);
                    }
                }

                //回调刷新优惠券
                if(null != mListener) {
                    mListener.updateCoupons(mCouponAmount, mCouponIds);
                }
                LogUtils.e(TAG, "优惠券金额："+mCouponAmount);
                LogUtils.e(TAG, "优惠券Id列表："+mCouponIds.toString());
            }
        });
        if(map != null && map.get(position) != null && map.get(position) == 0){
            holder.mCheckBox.setChecked(true);
        }else{
            holder.mCheckBox.setChecked(false);
        }
        // The background follows the same flag: msg_check_c only for 0, and msg_check_n for 1 or
        // for no entry.
        holder.mCheckBox.setBackgroundResource((map == null || map.get(position) == null || map.get(position) != 0) ? R.drawable.msg_check_n:R.drawable.msg_check_c);
        return convertView;
    }

    /**
     * Receives the running total and the selected id list after each checkbox change.
     */
    public interface OnUpdateCouponListener {
        void updateCoupons(double amount, List<String> couponIds);
    }

    public void setUpdateCouponListener(OnUpdateCouponListener listener) {
        this.mListener = listener;
    }

    private static class ViewHolder {
        private TextView mCouponTv;
        private TextView mAmountTv;
        private TextView mExpireDateTv;
        private CheckBox mCheckBox;
    }

}
