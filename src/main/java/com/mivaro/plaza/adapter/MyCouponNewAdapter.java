/*
 * Binds a list of Coupon entries to list rows, one inflated card per coupon, and reuses recycled
 * rows through a ViewHolder stored as the row's tag. For each row, getView fills in the name, the
 * validity text, the minimum-spend line and the amount or discount. It then paints the card purple
 * or gray by the coupon status string. Rows are recycled, so each bind rewrites the text, colors
 * and compound drawables it touches, and the previous coupon's look does not carry over in the
 * handled states.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.plaza.R;
import com.mivaro.plaza.entity.Coupon;

import java.util.ArrayList;
import java.util.List;

public class MyCouponNewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The empty list is only a default. The constructor replaces it with the caller's list by
	 * reference, so later changes to that list appear on the next redraw.
	 */
	private List<Coupon> mCouponList = new ArrayList<Coupon>();

	/**
	 * The inflater is built once from the context, and the same context later resolves the colors
	 * and drawables in getView.
	 */
	public MyCouponNewAdapter(Context context, List<Coupon> couponList) {
		this.mContext = context;
		this.mCouponList = couponList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mCouponList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCouponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so an id moves when items before it are added or removed.
		return position;
	}

	private class ViewHolder {
		LinearLayout couponHeadView;// 优惠券信息布局
		TextView couponTitle;// 优惠券关联商铺名称
		TextView couponValidDate;// 优惠券有效期
		TextView couponConditions;// 优惠券使用条件
		TextView couponDiscount;// 优惠券金额或者折扣
		LinearLayout lLayoutCouponState;// 优惠券使用状态描述布局
		TextView couponDiscountUnit;// 优惠券折扣描述，或者是优惠券使用状态
		TextView couponType;// 优惠券短描述
		TextView line;
		CardView cvCouponImg;//投放门店或者是商品的优惠券图片布局
		LinearLayout lLayoutCouponItem;//整个布局的layout
		TextView tvPresentCoupon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a fresh row is inflated and searched with findViewById. The holder goes into the
		// tag, so later binds of a recycled row fetch it with getTag instead.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_coupon_item_new1, parent, false);
			holder.couponHeadView = (LinearLayout) convertView.findViewById(R.id.coupon_head);
			holder.couponTitle = (TextView) convertView.findViewById(R.id.tv_coupon_name);
			holder.couponValidDate = (TextView) convertView.findViewById(R.id.tv_valid_date);
			holder.couponConditions = (TextView) convertView.findViewById(R.id.tv_coupon_limitMoney);
			holder.couponDiscount = (TextView) convertView.findViewById(R.id.tv_describe);
			holder.couponDiscountUnit = (TextView) convertView.findViewById(R.id.tv_coupon_state);
			holder.line =  (TextView) convertView.findViewById(R.id.tv_coupon_line);
			holder.lLayoutCouponItem=(LinearLayout) convertView.findViewById(R.id.lLayout_coupon_item);
			holder.lLayoutCouponState=(LinearLayout)convertView.findViewById(R.id.lLayout_coupon_state);
			holder.tvPresentCoupon = (TextView) convertView.findViewById(R.id.tv_present_coupon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The head section is hidden on every bind, so rows from this adapter never show it.
		holder.couponHeadView.setVisibility(View.GONE);
		Coupon coupons = mCouponList.get(position);
		//优惠券名称
		holder.couponTitle.setText(coupons.getName());
		// The size is in sp, the default unit of setTextSize(float).
		holder.couponTitle.setTextSize(18);
		//优惠券有效期
		holder.couponValidDate.setText(coupons.getValidate() + "有效");
		holder.couponValidDate.setTextSize(12);
		//优惠券满额度使用状态
		if ("0".equals(coupons.getDesireMoney())) {
			// A threshold of "0" means no minimum spend and leaves the line empty. Any other
			// value, such as "100", reads "消费满100元可用".
			holder.couponConditions.setText("");
		} else {
			holder.couponConditions.setText("消费满" + coupons.getDesireMoney() + "元可用");
		}
		holder.couponConditions.setTextSize(12);
		//优惠券金额或者是折扣
		final int textSize = 12;
		// Money type "0" is an amount in yuan and "1" is a discount, and either one needs a
		// nonzero amount. getAmount must parse as a number, because Double.valueOf throws on
		// anything else.
		if ("0".equals(coupons.getMoneyType()) && (Double.valueOf(coupons.getAmount()) != 0)) {
			SpannableStringBuilder ssBuilder = new SpannableStringBuilder(coupons.getAmount() + "元");
			// The span covers only the unit character after the number. For amount "20" the text
			// is "20元" and the span runs from index 2 to 3, so "元" is drawn at 12dp while "20"
			// keeps the view's own size.
			ssBuilder.setSpan(new AbsoluteSizeSpan(textSize, true), coupons.getAmount().length(),
					coupons.getAmount().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.couponDiscount.setText(ssBuilder);
			holder.couponDiscountUnit.setVisibility(View.VISIBLE);
		} else if ("1".equals(coupons.getMoneyType()) && (Double.valueOf(coupons.getAmount()) != 0)) {
			SpannableStringBuilder ssBuilder = new SpannableStringBuilder(coupons.getAmount() + "折");
			ssBuilder.setSpan(new AbsoluteSizeSpan(textSize, true), coupons.getAmount().length(),
					coupons.getAmount().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.couponDiscount.setText(ssBuilder);
			holder.couponDiscountUnit.setVisibility(View.VISIBLE);
		} else {
			//返回的优惠金额为0，不显示相应的优惠内容
			holder.couponDiscountUnit.setVisibility(View.GONE);
			// A zero amount, or a money type other than "0" and "1", shows "--" and hides the unit
			// label, so the status text set below stays invisible for that row.
			holder.couponDiscount.setText("--");
		}
		
		// Status "0" styles the row as usable: the text and icons are purple and the label reads
		// "立即使用".
		if ("0".equals(coupons.getCouponStatus())) {//优惠券可用
			holder.couponDiscountUnit.setText("立即使用");
			holder.lLayoutCouponItem.setBackgroundResource(R.drawable.coupon_bg_white_purple);
			//优惠券名称
			holder.couponTitle.setTextColor(ContextCompat.getColor(mContext,R.color.color_purple));
			//优惠券有效期
			holder.couponValidDate.setTextColor(ContextCompat.getColor(mContext,R.color.color_purple));
			// setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
			// to the intrinsic minimum size first, or the icon would have zero size.
			Drawable dateTimeDrawable = ContextCompat.getDrawable(mContext,R.drawable.coupon_time);
			dateTimeDrawable.setBounds(0, 0, dateTimeDrawable.getMinimumWidth(), dateTimeDrawable.getMinimumHeight());
			holder.couponValidDate.setCompoundDrawables(dateTimeDrawable,null, null, null);
			//优惠券满额度使用状态
			holder.couponConditions.setTextColor(ContextCompat.getColor(mContext,R.color.color_purple));
			Drawable conditionsDrawable = ContextCompat.getDrawable(mContext,R.drawable.home_condition_c);
			conditionsDrawable.setBounds(0, 0, conditionsDrawable.getMinimumWidth(), conditionsDrawable.getMinimumHeight());
			holder.couponConditions.setCompoundDrawables(conditionsDrawable, null, null, null);
			//优惠券金额或者是折扣
			holder.couponDiscount.setTextColor(ContextCompat.getColor(mContext,R.color.color_purple));
			holder.couponDiscountUnit.setTextColor(ContextCompat.getColor(mContext,R.color.color_purple));
			holder.line.setBackgroundColor(ContextCompat.getColor(mContext,R.color.coupon_white_line));
			//预发送优惠券标志
			holder.tvPresentCoupon.setVisibility(View.GONE);
		} else if ("1".equals(coupons.getCouponStatus()) || "2".equals(coupons.getCouponStatus())) {//优惠券不可用
			// Statuses "1" and "2" share the gray card, colors and icons and differ only in the
			// label text.
			if("1".equals(coupons.getCouponStatus())) {
				holder.couponDiscountUnit.setText("已使用");
			}else {
				//复用该字段，进行过期的展示
				holder.couponDiscountUnit.setText("已过期");
			}
			//白底灰色虚线
			holder.lLayoutCouponItem.setBackgroundResource(R.drawable.coupon_bg_white_gray);
			//优惠券名称
			holder.couponTitle.setTextColor(mContext.getResources().getColor(R.color.home_grey));
			//优惠券有效期
			holder.couponValidDate.setTextColor(mContext.getResources().getColor(R.color.home_grey));
			Drawable dateTimeDrawable = ContextCompat.getDrawable(mContext,R.drawable.coupon_time_gray);
			dateTimeDrawable.setBounds(0, 0, dateTimeDrawable.getMinimumWidth(), dateTimeDrawable.getMinimumHeight());
			holder.couponValidDate.setCompoundDrawables(dateTimeDrawable,null,null,null);
			//优惠券满额度使用状态
			Drawable conditionsDrawable = ContextCompat.getDrawable(mContext,R.drawable.home_condition_n);
			conditionsDrawable.setBounds(0, 0, conditionsDrawable.getMinimumWidth(), conditionsDrawable.getMinimumHeight());
			holder.couponConditions.setCompoundDrawables(conditionsDrawable, null, null, null);
			holder.couponConditions.setTextColor(mContext.getResources().getColor(R.color.home_grey));
			//优惠券金额或者是折扣
			holder.couponDiscount.setTextColor(mContext.getResources().getColor(R.color.home_grey));
			holder.couponDiscountUnit.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.line.setBackgroundColor(ContextCompat.getColor(mContext, R.color.coupon_white_line));
			//预发送优惠券标志
			holder.tvPresentCoupon.setVisibility(View.GONE);
		}
		return convertView;
	}
}
