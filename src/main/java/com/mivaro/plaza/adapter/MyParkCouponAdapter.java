/*
 * Binds a list of parking coupons to list rows. Each inflated row is reused through a holder
 * stored as the view's tag. For each row, getView fills in the name, validity text and amount. It
 * then picks one of three colour schemes from the coupon status string; for status "0" the choice
 * also depends on comparing the end date with the current time. Each scheme rewrites the same ten
 * properties (background, text colours, icons, unit text, line colour), so a recycled row can
 * switch cleanly from one scheme to another.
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
import com.mivaro.plaza.entity.ParkCoupon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的停车券
 */
public class MyParkCouponAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * The constructor replaces this empty list with the caller's list, keeping the reference
     * rather than a copy. A null list therefore makes getCount throw.
     */
    private List<ParkCoupon> mCouponList = new ArrayList<ParkCoupon>();

    /**
     * The context is kept for reading colours and drawables in getView and for creating the
     * inflater once.
     */
    public MyParkCouponAdapter(Context context, List<ParkCoupon> list) {
        mContext = context;
        this.mCouponList = list;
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
        // The row id is just the position, so ids follow list order rather than coupon identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard view recycling: a row is inflated and its children are looked up only when
        // convertView is null; otherwise the holder saved in the tag is reused.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.my_coupon_item_new1, parent, false);
            holder.couponHeadView = (LinearLayout) convertView.findViewById(R.id.coupon_head);
            holder.couponTitle = (TextView) convertView.findViewById(R.id.tv_coupon_name);
            holder.couponValidDate = (TextView) convertView.findViewById(R.id.tv_valid_date);
            holder.couponConditions = (TextView) convertView.findViewById(R.id
                    .tv_coupon_limitMoney);
            holder.couponDiscount = (TextView) convertView.findViewById(R.id.tv_describe);
            holder.couponDiscountUnit = (TextView) convertView.findViewById(R.id.tv_coupon_state);
            holder.line = (TextView) convertView.findViewById(R.id.tv_coupon_line);
            holder.lLayoutCouponItem = (LinearLayout) convertView.findViewById(R.id
                    .lLayout_coupon_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The head section is hidden on every row, whatever the coupon data.
        holder.couponHeadView.setVisibility(View.GONE);

        ParkCoupon parkCoupon = mCouponList.get(position);

        //优惠券名称
        holder.couponTitle.setText(parkCoupon.getName());
        // The single-argument setTextSize uses sp units, so the title is 18sp and the date and
        // condition lines are 12sp.
        holder.couponTitle.setTextSize(18);

        //有效期
        holder.couponValidDate.setText(parkCoupon.getValidate() + "有效");
        holder.couponValidDate.setTextSize(12);

        //使用条件
        holder.couponConditions.setText("");
        // The conditions text is always cleared. Only its icon and colour change with the coupon
        // state below.
        holder.couponConditions.setTextSize(12);

        //金额
        String amount = parkCoupon.getAmount() == null ? "" : parkCoupon.getAmount();
        //去掉没用的.0
        if (amount.indexOf(".") > 0) {
            //正则表达
            amount = amount.replaceAll("0+?$", "");//去掉多余的0
            // The first replace is anchored at the end, so despite the reluctant quantifier it
            // removes every trailing zero. "5.00" becomes "5.", and this line then gives "5";
            // "10.50" ends as "10.5". Amounts with no dot, or with the dot first, skip both
            // replaces.
            amount = amount.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        // The unit 元 is appended to the trimmed amount. For "10.5" the text becomes "10.5元".
        SpannableStringBuilder builder = new SpannableStringBuilder(amount + "元");
        // The second argument makes 12 a dip size, so the unit stays smaller than the amount
        // regardless of the amount's own text size.
        AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(12, true);
        // The span covers only the one unit character, from amount.length() to one past it; for
        // "10.5元" that is 4 to 5. The exclusive flags keep text inserted at either edge outside
        // the span.
        builder.setSpan(spanSize, amount.length(), amount.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.couponDiscount.setText(builder);
        // A zero, missing or non-numeric amount falls to the last branch, which hides the unit
        // and replaces the amount text with "--".
        double amountValue = 0;
        try {
            amountValue = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
        }
        // A non-zero parsed amount shows the unit view.
        if (amountValue != 0) {
            holder.couponDiscountUnit.setVisibility(View.VISIBLE);
        } else if (amountValue != 0) {
            holder.couponDiscountUnit.setVisibility(View.GONE);
        } else {
            holder.couponDiscountUnit.setVisibility(View.GONE);
            holder.couponDiscount.setText("--");
        }

        // Status "0" is an unused coupon. Whether it can still be used is decided on the device by
        // comparing its end date string with the clock.
        if ("0".equals(parkCoupon.getCouponStatus())) {
            //0-未使用
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The end date must match "yyyy-MM-dd HH:mm:ss". It is read in the device's default
            // time zone.
            String validateStr = parkCoupon.getValidEndDate();// 结束时间
            try {
                Date validate = sdf.parse(validateStr);
                // Only an end time strictly after now counts as usable. An end time equal to the
                // current millisecond takes the expired branch.
                if (validate.getTime() - System.currentTimeMillis() > 0) {
                    holder.couponDiscountUnit.setText("立即使用");
                    // Every colour, icon and background set here is also set by the two grey
                    // schemes. That lets a row recycled from an expired coupon turn fully purple.
                    holder.lLayoutCouponItem.setBackgroundResource(R.drawable.coupon_park_bg);
                    //优惠券名称
                    holder.couponTitle.setTextColor(ContextCompat.getColor
                            (mContext, R.color.color_purple));
                    //有效期
                    holder.couponValidDate.setTextColor(ContextCompat.getColor
                            (mContext, R.color.color_purple));
                    Drawable drawableCouponValidDate = ContextCompat.getDrawable
                            (mContext, R.drawable.coupon_time);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to the minimum size first; otherwise the icon would have no size.
                    drawableCouponValidDate.setBounds(0, 0, drawableCouponValidDate
                            .getMinimumWidth(), drawableCouponValidDate.getMinimumHeight());
                    holder.couponValidDate.setCompoundDrawables(drawableCouponValidDate, null, null, null);
                    //使用条件
                    holder.couponConditions.setTextColor(ContextCompat.getColor
                            (mContext, R.color.color_purple));
                    Drawable drawableCouponConditions = ContextCompat.getDrawable
                            (mContext, R.drawable.home_condition_c);
                    drawableCouponConditions.setBounds(0, 0, drawableCouponConditions
                            .getMinimumWidth(), drawableCouponConditions.getMinimumHeight());
                    holder.couponConditions.setCompoundDrawables(drawableCouponConditions, null, null, null);
                    // 金额
                    holder.couponDiscount.setTextColor(ContextCompat.getColor
                            (mContext, R.color.color_purple));
                    // 单位
                    holder.couponDiscountUnit.setTextColor(ContextCompat.getColor
                            (mContext, R.color.white));
                    // line
                    holder.line.setBackgroundColor(ContextCompat.getColor
                            (mContext, R.color.coupon_blue_line));
                } else {
                    // An unused coupon whose end time has passed is shown as expired even though
                    // its status is still "0".
                    holder.couponDiscountUnit.setText("已过期");
                    holder.lLayoutCouponItem.setBackgroundResource(R.drawable.coupon_park_bg_gray);
                    //优惠券名称
                    holder.couponTitle.setTextColor(mContext.getResources().getColor(R.color.home_grey));
                    //有效期
                    holder.couponValidDate.setTextColor(mContext.getResources().getColor(R.color.home_grey));
                    Drawable drawableCouponValidDate = ContextCompat.getDrawable
                            (mContext, R.drawable.coupon_time_gray);
                    drawableCouponValidDate.setBounds(0, 0, drawableCouponValidDate
                            .getMinimumWidth(), drawableCouponValidDate.getMinimumHeight());
                    holder.couponValidDate.setCompoundDrawables(drawableCouponValidDate, null, null, null);
                    //使用条件
                    Drawable drawableCouponConditions = ContextCompat.getDrawable
                            (mContext, R.drawable.home_condition_n);
                    drawableCouponConditions.setBounds(0, 0, drawableCouponConditions
                            .getMinimumWidth(), drawableCouponConditions.getMinimumHeight());
                    holder.couponConditions.setCompoundDrawables(drawableCouponConditions, null, null, null);
                    holder.couponConditions.setTextColor(mContext.getResources().getColor(R.color.home_grey));
                    // 金额
                    holder.couponDiscount.setTextColor(mContext.getResources().getColor(R.color.white));
                    // 单位
                    holder.couponDiscountUnit.setTextColor(mContext.getResources().getColor(R.color.white));
                    // line
                    holder.line.setBackgroundColor(ContextCompat.getColor
                            (mContext, R.color.coupon_blue_line));
                }
            } catch (ParseException e) {
                // When parsing fails, only the stack trace is printed. The row then keeps the unit
                // text and colours from its last bind or from the layout.
                e.printStackTrace();
            }
        } else if ("1".equals(parkCoupon.getCouponStatus()) || "2"
                .equals(parkCoupon.getCouponStatus())) {
            //1-已使用 2-已过期
            if ("1".equals(parkCoupon.getCouponStatus())) {
                holder.couponDiscountUnit.setText("已使用");
            } else {
                holder.couponDiscountUnit.setText("已过期");
            }
            // Used ("1") and server-expired ("2") coupons share one grey scheme; only the unit
            // text differs between them.
            holder.lLayoutCouponItem.setBackgroundResource(R.drawable.coupon_park_bg_gray);
            //优惠券名称
            holder.couponTitle.setTextColor(mContext.getResources().getColor(R.color.home_grey));
            //有效期
            holder.couponValidDate.setTextColor(mContext.getResources().getColor(R.color.home_grey));
            Drawable drawableCouponValidDate = ContextCompat.getDrawable
                    (mContext, R.drawable.coupon_time_gray);
            drawableCouponValidDate.setBounds(0, 0, drawableCouponValidDate
                    .getMinimumWidth(), drawableCouponValidDate.getMinimumHeight());
            holder.couponValidDate.setCompoundDrawables(drawableCouponValidDate, null, null, null);
            //使用条件
            Drawable drawableCouponConditions = ContextCompat.getDrawable
                    (mContext, R.drawable.home_condition_n);
            drawableCouponConditions.setBounds(0, 0, drawableCouponConditions
                    .getMinimumWidth(), drawableCouponConditions.getMinimumHeight());
            holder.couponConditions.setCompoundDrawables(drawableCouponConditions, null, null, null);
            holder.couponConditions.setTextColor(mContext.getResources().getColor(R.color.home_grey));
            // 金额
            holder.couponDiscount.setTextColor(mContext.getResources().getColor(R.color.home_grey));
            // 单位
            holder.couponDiscountUnit.setTextColor(mContext.getResources().getColor(R.color.white));
            // line
            holder.line.setBackgroundColor(ContextCompat.getColor
                    (mContext, R.color.coupon_gray_line));
        }
        // A status other than "0", "1" or "2" applies no scheme, leaving the styling of the reused
        // row in place.
        return convertView;
    }

    /**
     * The holder is created once per inflated row and saved as the view's tag, so findViewById
     * runs only on inflation.
     */
    private class ViewHolder {
        LinearLayout couponHeadView;
        CardView cvCouponImg;
        TextView couponTitle;
        TextView couponType;
        TextView couponValidDate;
        TextView couponDiscount;
        TextView couponDiscountUnit;
        TextView couponConditions;
        TextView line;
        LinearLayout lLayoutCouponItem;
    }
}
