/*
 * Binds a list of InstallmentItem options into rows and highlights the row at index. getView picks
 * one of two layouts per row: an instalment count of "1" shows a single amount to pay, and any
 * other count shows the per-period amount and fee. When coupons exist and the "sdkSwitch"
 * preference is on, the fee is struck through and the final fee appears in orange. Sales badges
 * are built as new SdkSalseLayout views and added to a per-row container on each bind.
 * updateSelectedItem moves the highlight and redraws the list.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentItem;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SdkSalseLayout;

import java.util.ArrayList;

public class SdkInstallmentAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * The caller's list is held by reference, so its changes appear after notifyDataSetChanged. A
     * null list makes getCount return 0.
     */
    private ArrayList<InstallmentItem> mInstallmentItems;

    /**
     * Position of the selected row, first set by the constructor and later by updateSelectedItem.
     */
    private int index;

    private Activity context;

    private SalesModeBean channelSalseBean;
    boolean isRefresh = false;

    public void setSalse(SalesModeBean channelSalseBean) {
        this.channelSalseBean = channelSalseBean;
    }

    public SdkInstallmentAdapter(Activity context, ArrayList<InstallmentItem> installments, int index) {
        super();
        mInstallmentItems = installments;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.index = index;
    }

    @Override
    public int getCount() {
        return mInstallmentItems == null ? 0 : mInstallmentItems.size();
    }

    /**
     * Hides the one-instalment text and shows the block with the per-period amount and fee. The
     * coupon text view is hidden first, so a recycled row does not keep it when the item has no
     * coupons.
     */
    private void mutilInstalment(ViewHolder holder, InstallmentItem inItem) {
        holder.installmentTitle.setText(String.format(ResUtil.
                getString(R.string.paysdk2_num_installment), inItem.getInstalments()));
        holder.installLayout.setVisibility(View.VISIBLE);
        holder.installMentOne.setVisibility(View.GONE);

        holder.installmentMoney.setText(String.format(ResUtil.getString(R.string.paysdk2_installments_each_new_money),
                inItem.getEachWareAmount()));

        String sxf = String.format(ResUtil.
                getString(R.string.paysdk2_installments_each_new), inItem.getEachWareFee());
        holder.installmentSxf.setText(sxf);
        holder.installmentMxq.setVisibility(View.GONE);

        // Uses the same test as the coupon badge in getView: the promotion has at least one coupon
        // and the "sdkSwitch" preference, read with a default of true, is on.
        if (inItem.getPromotion() != null && inItem.getPromotion().getCouponInfos() != null && inItem.getPromotion().getCouponInfos()
                .size() > 0 && SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "sdkSwitch", true)) {
            String culSxf = String.format(ResUtil.
                    getString(R.string.paysdk2_installments_each_new), inItem.getEachWareFee());

            // The fee text is struck through from its sixth character to the end, and the final
            // per-period fee is shown in orange beside it.
            formatDelTv(holder.installmentSxf, culSxf);
            formatColorTv(holder.installmentMxq, inItem.getFinalEachWareFee());
        }
    }

    /**
     * The title is StringUtil.getInstallmentsName() when that is non-empty, otherwise the default
     * string. The line below shows the final amount in orange through Html.fromHtml.
     */
    private void oneInstlment(ViewHolder holder, InstallmentItem inItem) {
        if (!TextUtils.isEmpty(StringUtil.getInstallmentsName())) {
            holder.installmentTitle
                    .setText(StringUtil.getInstallmentsName());
        }else{
            holder.installmentTitle
                    .setText(ResUtil.getString(R.string.paysdk2_installment_payment));
        }
        holder.installLayout.setVisibility(View.GONE);
        holder.installMentOne.setVisibility(View.VISIBLE);
        holder.installMentOne.setText(Html.fromHtml("支付" + "<font color=\"#ff5a00\">" + inItem.getFinalAmount() + "</font>元"));
    }

    @Override
    public Object getItem(int position) {
        return mInstallmentItems.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.paysdk2_list_item_installment, null);
            holder = new ViewHolder();
            holder.installmentChoose = (ImageView) convertView.findViewById(R.id.sdk2_installment_check);
            holder.installmentTitle = (TextView) convertView.findViewById(R.id.sdk2_installment_num);
            holder.installmentMoney = (TextView) convertView.findViewById(R.id.sdk_pay_instalment_paymoney);
            holder.installmentSxf = (TextView) convertView.findViewById(R.id.sdk_pay_instalment_sxf);
            holder.installmentMxq = (TextView) convertView.findViewById(R.id.sdk_pay_instalment_mxq);
            holder.installLayout = (LinearLayout) convertView.findViewById(R.id.sdk_pay_install_layout);
            holder.installMentOne = (TextView) convertView.findViewById(R.id.sdk_pay_one);
            holder.salseLinearContainer = (LinearLayout) convertView.findViewById(R.id.sdk_installment_salse_container);//优惠信息布局容器

            // Stores the position of the bind that inflated this row; recycled rows keep that
            // value.
            holder.position = position;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Sales badges are appended on every bind, after the row's earlier badges are removed.
        if (holder.salseLinearContainer.getChildCount() > 0) {
            /**
             * 刷新主信息时需要执行移除操作
             */
            holder.salseLinearContainer.removeAllViews();
        }
        // The container stays hidden unless addSalse adds at least one badge below.
        holder.salseLinearContainer.setVisibility(View.GONE);//先隐藏优惠信息容器


        InstallmentItem inItem = mInstallmentItems.get(position);
        // Only the exact string "1" counts as a single payment; any other value, null included,
        // takes the multi-period layout.
        if ("1".equals(inItem.getInstalments())) {
            oneInstlment(holder, inItem);
        } else {
            mutilInstalment(holder, inItem);
        }
        //分期免息券提示
        if (inItem.getPromotion() != null) {

            SalesModeBean instalmentSalesBean = FunctionUtils.getInstalmentSalesBean(inItem.getPromotion().getEppSalesInfoV2());
            // The instalment badge appears only when the activity's period list contains this
            // row's instalment count, for example a row with instalments "6" whose activity
            // periods include "6".
            if (instalmentSalesBean != null && instalmentSalesBean.getInstalmentPeriods().contains(inItem.getInstalments())) {
                addSalse(context, 1, instalmentSalesBean.getActivityName(), holder, "");
            }
            if (inItem.getPromotion().getCouponInfos() != null && inItem.getPromotion().getCouponInfos().size() > 0 && SdkPreferenceUtil
                    .getBoolean(CashierApplication.getInstance(), "sdkSwitch", true)) {
                // Only the first coupon in the list becomes a badge, showing its name and type
                // name.
                addSalse(context, 2, inItem.getPromotion().getCouponInfos().get(0).getCouponName(), holder,
                        inItem.getPromotion().getCouponInfos().get(0).getCouponTypeName());
            }

        }
        // The selected row gets the highlight background and the check icon. Other rows get a
        // transparent background, so recycled rows lose an old highlight.
        if (index == position) {
            convertView.setBackgroundColor(ResUtil.getColor(R.color.paysdk_color_bg_letter));
            holder.installmentChoose.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundColor(ResUtil.getColor(R.color.paysdk_transparent));
            holder.installmentChoose.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 优惠信息添加
     *
     * @param context
     * @param saleseType  优惠类别
     * @param activityMsg 优惠内容
     * @param holder      需要添加的view的holder
     */
    private void addSalse(Context context, int saleseType, String activityMsg, ViewHolder holder, String couponTypeName) {
        // Type 1 draws an activity badge and type 2 draws a coupon badge with its type name. Any
        // other type still adds the layout, without calling setSalseMsg.
        SdkSalseLayout sdkSalseLayout = new SdkSalseLayout(context);
        switch (saleseType) {
            case 1:
                sdkSalseLayout.setSalseMsg(R.drawable.paysdk_channel_lj, activityMsg, 1, "");
                break;
            case 2:
                sdkSalseLayout.setSalseMsg(R.drawable.paysdk_free_mxq_bg, activityMsg, 2, couponTypeName);
                break;
            default:
                break;
        }

        // The first badge added makes the container visible.
        if (holder.salseLinearContainer.getVisibility() != View.VISIBLE) {
            holder.salseLinearContainer.setVisibility(View.VISIBLE);//如果不是可见的显示容器
        }
        holder.salseLinearContainer.addView(sdkSalseLayout);
    }

    class ViewHolder {
        ImageView installmentChoose;
        TextView installmentTitle;
        TextView installmentMoney;
        TextView installmentSxf;
        TextView installmentMxq;
        TextView installMentOne;
        LinearLayout installLayout;

        LinearLayout salseLinearContainer;//添加优惠的节点
        int position;//所有viewHolder中添加当前索引
    }

    public void formatDelTv(TextView textView, String oldVal) {
        textView.setVisibility(View.VISIBLE);
        SpannableStringBuilder sp = new SpannableStringBuilder(oldVal);
        // The span runs from index 5 to the end, so the first five characters stay unstruck and
        // the text must be at least five characters long.
        sp.setSpan(new StrikethroughSpan(), 5, oldVal.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(sp);
    }

    public void formatColorTv(TextView textView, String newVal) {
        textView.setVisibility(View.VISIBLE);
        // Colors the whole value orange.
        SpannableStringBuilder sp = new SpannableStringBuilder(newVal);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5a00")), 0, newVal.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(sp);
    }

    /**
     * Sets the selected position and isRefresh, then redraws every
     * row.
     */
    public void updateSelectedItem(int position) {
        index = position;
        isRefresh = true;
        notifyDataSetChanged();
    }
}
