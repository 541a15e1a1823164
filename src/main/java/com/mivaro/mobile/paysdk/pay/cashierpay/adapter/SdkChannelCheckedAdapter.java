/*
 * Binds the cashier's list of pay channels into a reusable item layout, one row per
 * PayChannelInfoBean, and tracks which row is checked. getView looks up each row's views once into
 * a ViewHolder, then runs fixed steps in order: limit text and channel name, check icon, usable
 * colors and sales badge, bank-card fields, the credit-payment arrow and red dot, the "2007" row
 * layout, and last the balance text. Later steps overwrite the same views, so this order decides
 * what a row shows. The red dot also depends on the shared static flag SDKUtils.isShowDot, which
 * uploadRedDot clears. A tap on the highlight link opens WapViewActivity with a URL taken from
 * ConfigNetwork.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SdkSalseLayout;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.wapview.WapViewActivity;

import java.util.ArrayList;

public class SdkChannelCheckedAdapter extends SdkAdapter<PayChannelInfoBean> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Position of the row drawn with the check icon. As an int field it starts at 0, so the first
     * row is checked until setCheckedItem is called.
     */
    private int checkedKey;
    /**
     * These format strings are read once in the constructor. formatBalance wraps the converted
     * balance, formatLimitStamp takes the single and daily limits, and remomondTips takes a bank
     * notice.
     */
    private String formatBalance;
    private String formatLimitEpp;
    private String formatLimitStamp;
    private String remomondTips;

    /**
     * Starts with an empty list. The context is kept both for inflating rows and for starting
     * WapViewActivity from the link listener.
     */
    public SdkChannelCheckedAdapter(Context cx) {
        datas = new ArrayList<PayChannelInfoBean>();
        formatBalance = ResUtil.getString(R.string.paysdk2_str_format_brace);
        formatLimitEpp = ResUtil.getString(R.string.paysdk2_str_limit_epp);
        formatLimitStamp = ResUtil.getString(R.string.paysdk2_str_limit_stamp);
        remomondTips = ResUtil.getString(R.string.paysdk_pay_addcard_tip);
        this.context = cx;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Empties the list through clearList and drops the inflater. Call it only when the list is
     * being torn down, since a later getView with no recycled view would have nothing to inflate
     * with.
     */
    public void destory() {
        super.clearList();
        inflater = null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are found once, while recycled rows reuse the
        // ViewHolder stored in the tag. Every step below must therefore set each view's state in
        // both branches, or a recycled row keeps the previous channel's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.paysdk2_channel_checked_msg_item, null);
            holder = new ViewHolder();
            holder.salesImageLayout = (SdkSalseLayout) convertView.findViewById(R.id.sdk_channel_salse_layout);
            holder.channelType = (TextView) convertView.findViewById(R.id.sdk2_channel_msg_checked_type2);
            holder.channelBalance = (TextView) convertView.findViewById(R.id.sdk2_channel_msg_checked_balance2);
            holder.channelRestriant = (TextView) convertView.findViewById(R.id.sdk2_channel_msg__bottom_checked_balance2);
            holder.itemImageView = (ImageView) convertView.findViewById(R.id.sdk2_channel_msg_checked_icon2);
            holder.channelBankLayout = (LinearLayout) convertView.findViewById(R.id.sdk2_channel_msg_checked_bank_);
            holder.channelBankType = (TextView) convertView.findViewById(R.id.sdk2_channel_msg_checked_bank_name);
            holder.channelBaknTail = (TextView) convertView.findViewById(R.id.sdk2_channel_msg_checked_bank_tail);
            holder.salseRedDotView = (ImageView) convertView.findViewById(R.id.paysdk2_channel_red_dot);
            holder.rxfSalseLayout = (RelativeLayout) convertView.findViewById(R.id.paysdk2_channel_item_rxf_sale);
            holder.rxfChannelArrow = (ImageView) convertView.findViewById(R.id.paysdk2_channel_arrow);
            holder.linkTextView = (TextView) convertView.findViewById(R.id.sdk2_channel_msg_bottom_checked_balance3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The link line shows only for the balance channel with non-empty highlight tips.
        // Otherwise it is hidden, so a recycled row does not keep an old link.
        if (!TextUtils.isEmpty(getItem(position).getHighlightTips()) && "EPP_BALANCE".equals(getItem(
                position).getPayTypeCode())) {
            holder.linkTextView.setVisibility(View.VISIBLE);
            holder.linkTextView.setText(getItem(position).getHighlightTips());
            holder.linkTextView.setOnClickListener(EppPortalclickListener);
        } else {
            holder.linkTextView.setVisibility(View.GONE);
        }
        setChannelLimit(position, holder);
        setChannelSelected(position, holder);
        setChannelUseable(position, convertView, holder);
        setBankTailNum(position, holder);
        // Arrow and dot are reset to INVISIBLE on every bind, then turned on only by the cases
        // below.
        holder.rxfChannelArrow.setVisibility(View.INVISIBLE);
        holder.salseRedDotView.setVisibility(View.INVISIBLE);
        // For a usable credit-payment channel, the arrow shows when it can be paid in instalments.
        // The red dot shows when there is an instalment sales activity or at least one coupon, but
        // only while SDKUtils.isShowDot is still true.
        if ("EPP_CREDITPAYMENT".equals(getItem(position).getPayTypeCode())) {
            if (getItem(position).isIsUsable()) {
                if (getItem(position).isCanInstallment()) {
                    holder.rxfChannelArrow.setVisibility(View.VISIBLE);
                }
                if (getItem(position).getPromotion() != null) {
                    if (FunctionUtils.getInstalmentSalesBean(getItem(position).getPromotion().getEppSalesInfoV2()) != null) {
                        if (SDKUtils.isShowDot) {
                            holder.salseRedDotView.setVisibility(View.VISIBLE);
                        }
                    }
                    if (getItem(position).getPromotion().getCouponInfos() != null && getItem(position).getPromotion().getCouponInfos()
                            .size() > 0) {
                        if (SDKUtils.isShowDot)
                            holder.salseRedDotView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // A "2007" row always shows the arrow and hides both the sales badge and the check icon,
        // overriding setChannelUseable and setChannelSelected. A non-empty bank notice is
        // formatted into the balance field with remomondTips; without one, the field is hidden.
        if ("2007".equals(getItem(position).getPayTypeCode())) {
            holder.rxfChannelArrow.setVisibility(View.VISIBLE);
            holder.salesImageLayout.setVisibility(View.GONE);
            holder.itemImageView.setImageDrawable(null);
            if (!TextUtils.isEmpty(getItem(position).getBankNotice())) {
                holder.channelBalance.setVisibility(View.VISIBLE);
                holder.channelBalance.setGravity(Gravity.FILL_VERTICAL);
                holder.channelBalance.setText(String.format(remomondTips, getItem(position).getBankNotice()));
            } else {
                holder.channelBalance.setVisibility(View.GONE);
            }
        }
        // Runs after the bank-card and "2007" steps, so its choice wins for channelBalance,
        // except on a "2007" row with a bank notice, which keeps that notice: an empty balance,
        // or the text "null" in any letter case, hides the field. Any exception while formatting
        // is only logged, and the field keeps whatever earlier steps left.
        try {
            // Returning here keeps the bank notice set above instead of overwriting it with a
            // balance.
            if ("2007".equals(getItem(position).getPayTypeCode()) && !TextUtils.isEmpty(getItem(position).getBankNotice())) {
                return convertView;
            }
            String balanceTemp = getItem(position).getBalance();
            boolean showFlag = true;
            if (TextUtils.isEmpty(balanceTemp)) {
                showFlag = false;
            }
            if (balanceTemp != null && balanceTemp.toLowerCase().equals("null")) {
                showFlag = false;
            }
            if (showFlag) {
                holder.channelBalance.setVisibility(View.VISIBLE);
                holder.channelBalance.setText(String.format(formatBalance, StringUtil.fenToYuan(balanceTemp)));
            } else {
                holder.channelBalance.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return convertView;
    }

    // 选择item
    private void setChannelSelected(int position, ViewHolder holder) {
        // The icon is set only on the row whose position equals checkedKey. Other rows clear the
        // image but leave the ImageView's visibility as it was.
        if (checkedKey == position) {
            holder.itemImageView.setVisibility(View.VISIBLE);
            holder.itemImageView.setImageResource(R.drawable.paysdk2_sel_icon);
        } else {
            holder.itemImageView.setImageDrawable(null);
        }
    }

    // 银行卡尾号
    private void setBankTailNum(int position, ViewHolder holder) {
        // A bean with a QpayStamp is a bound bank card, so the row shows the bank name, card type
        // and tail number and hides the balance field. Other channels hide the card block and show
        // the balance field, which getView may later hide again.
        if (getItem(position).getQpayStamp() != null) {
            holder.channelType.setText(getItem(position).getQpayStamp().getBankName());// 银行名
            visibilityControl(true, holder.channelBankLayout);
            visibilityControl(false, holder.channelBalance);
            String tailStr = context.getResources().getString(R.string.paysdk2_str_format_tail);


            holder.channelBankType.setText(getItem(position).getQpayStamp().getTypecn());

            String bankEndName = getItem(position).getQpayStamp().getEndNum();
            // Only the part after the last '*' is shown; for example, "6222****1234" gives "1234".
            // A value with no '*' gives lastIndexOf -1, so substring(0) keeps the whole string.
            holder.channelBaknTail.setText(String.format(tailStr, bankEndName.substring(bankEndName.lastIndexOf("*") + 1)));// 尾号
        } else {
            visibilityControl(false, holder.channelBankLayout);
            visibilityControl(true, holder.channelBalance);
        }
    }

    // 可用还是不可用
    private void setChannelUseable(int position, View convertView, ViewHolder holder) {
        // The badge starts INVISIBLE, which keeps its space. It stays that way for an unusable
        // channel, and for a usable one whose promotion is null or whose V2 sales info has neither
        // an instalment nor a non-instalment activity.
        holder.salesImageLayout.setVisibility(View.INVISIBLE);
        if (!getItem(position).isIsUsable()) {// 不可用
            colorControl(ResUtil.getColor(R.color.paysdk2_textColor_hint), holder.channelBankType);// 快捷
            colorControl(ResUtil.getColor(R.color.paysdk2_textColor_hint), holder.channelBaknTail);// 快捷
            colorControl(ResUtil.getColor(R.color.paysdk2_textColor_hint), holder.channelType);
            convertView.setClickable(false);
            holder.channelBalance.setTextColor(ResUtil.getColor(R.color.paysdk2_textColor_hint));
            holder.salesImageLayout.setVisibility(View.INVISIBLE);
        } else {//可用
            colorControl(ResUtil.getColor(R.color.paysdk_colorBlack), holder.channelBankType);// 快捷
            colorControl(ResUtil.getColor(R.color.paysdk2_textColor_darkHint), holder.channelBaknTail);// 快捷
            colorControl(ResUtil.getColor(R.color.paysdk_colorBlack), holder.channelType);
            holder.channelBalance.setTextColor(ResUtil.getColor(R.color.paysdk2_textColor_darkHint));
            if (getItem(position).getPromotion() != null) {
                if (getItem(position).getPromotion().getEppSalesInfoV2() != null) {
                    SalesModeBean instalmentSalesBean = FunctionUtils.getInstalmentSalesBean(getItem(position).getPromotion()
                                                                                                     .getEppSalesInfoV2());
                    // An instalment activity is signalled by the red dot in getView, not here, so
                    // the badge is hidden. Only a non-instalment activity gets the badge, showing
                    // its activity name.
                    if (instalmentSalesBean != null) {
                        holder.salesImageLayout.setVisibility(View.GONE);
                    } else {
                        SalesModeBean salesModeBean = FunctionUtils.getNoInstalmentSalesBean(getItem(position).getPromotion()
                                                                                                     .getEppSalesInfoV2());
                        if (salesModeBean != null) {
                            holder.salesImageLayout.setVisibility(View.VISIBLE);
                            holder.salesImageLayout.setSalseMsg(R.drawable.paysdk_channel_lj, salesModeBean.getActivityName(),
                                    1, "");
                        }
                    }
                } else {
                    // Without V2 sales info, the badge shows the random sales activity name only
                    // when its flag is set, and is hidden otherwise.
                    if (getItem(position).getPromotion().getChannelRandomSales() != null && getItem(position).getPromotion()
                            .getChannelRandomSales().isIsChannelRandomSales()) {
                        holder.salesImageLayout.setVisibility(View.VISIBLE);
                        holder.salesImageLayout.setSalseMsg(R.drawable.paysdk_channel_lj, getItem(position).getPromotion()
                                .getChannelRandomSales().getActivityName(), 1, "");
                    } else {
                        holder.salesImageLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    // 单笔限额
    private void setChannelLimit(int position, ViewHolder holder) {
        // Visibility is first set from whether tips exist; the branches below may then override
        // it.
        if (!TextUtils.isEmpty(getItem(position).getTips())) {
            holder.channelRestriant.setVisibility(TextView.VISIBLE);
        } else {
            holder.channelRestriant.setVisibility(TextView.GONE);
        }
        String singLimit = StringUtil.fenToYuanForChannel(getItem(position).getSingleLimit());
        // Cases are checked in order. An unusable channel with tips shows those tips. A single
        // limit other than "0" shows the single and daily limits in formatLimitStamp, but only for
        // a bound card; any other channel hides the line. With a "0" limit, only a credit-payment
        // channel with tips shows them. Example: a usable card whose single limit converts to
        // "5000" shows both limits even when its tips are empty.
        if (!getItem(position).isIsUsable() && !TextUtils.isEmpty(getItem(position).getTips())) {
            holder.channelRestriant.setText(getItem(position).getTips());
        } else if (!"0".equals(singLimit)) {
            holder.channelRestriant.setVisibility(TextView.VISIBLE);
            if (getItem(position).getQpayStamp() != null) {
                String otherimit = StringUtil.fenToYuanForChannel(getItem(position).getDayLimit());
                holder.channelRestriant.setText(String.format(formatLimitStamp, singLimit, otherimit));
            } else {
                holder.channelRestriant.setVisibility(TextView.GONE);
            }
        } else {
            if ("EPP_CREDITPAYMENT".equals(getItem(position).getPayTypeCode()) && !TextUtils.isEmpty(
                    getItem(position).getTips())) {
                holder.channelRestriant.setText(getItem(position).getTips());
            } else {
                holder.channelRestriant.setVisibility(TextView.GONE);
            }
        }

        // The row title is the card's bank name for a bound card and the channel name otherwise.
        // setBankTailNum later writes the same bank name again.
        String channelName;
        if (getItem(position).getQpayStamp() != null) {
            channelName = getItem(position).getQpayStamp().getBankName();
        } else {
            channelName = getItem(position).getName();
        }
        holder.channelType.setText(channelName);
    }

    /**
     * Stores the checked position, then calls notifyDataSetChanged so visible rows rebind and the
     * check icon moves.
     */
    public void setCheckedItem(int key) {
        checkedKey = key;
        notifyDataSetChanged();
    }

    // 隐藏或显示
    private void visibilityControl(boolean isVisible, View view) {
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the shared red-dot flag off, so later binds show no dot on any row. It also hides the
     * dot at once on the ListView child at that index, counted among the currently attached rows.
     */
    public void uploadRedDot(ListView view, int position) {
        SDKUtils.isShowDot = false;
        View child = view.getChildAt(position);
        ViewHolder holder = (ViewHolder) child.getTag();
        holder.salseRedDotView.setVisibility(View.INVISIBLE);
    }

    //文字设置
    private void colorControl(int color, TextView view) {
        view.setTextColor(color);
    }

    /**
     * Views of one row, looked up once at inflation and kept in the row's tag.
     */
    class ViewHolder {
        TextView channelType;
        TextView channelBalance;
        ImageView itemImageView;
        SdkSalseLayout salesImageLayout;
        TextView channelRestriant;
        LinearLayout channelBankLayout;
        TextView channelBankType;
        ImageView salseRedDotView;
        TextView channelBaknTail;
        RelativeLayout rxfSalseLayout;
        ImageView rxfChannelArrow;
        TextView linkTextView;
    }

    /**
     * Opens WapViewActivity with the extra "shift" set to true. When StringUtil.getAppId() equals
     * the fixed id, the url extra is shiftCompleteUrl itself. For any other id it is
     * ebuyPassortUrl with mode, sysCode and targetUrl query parameters, with shiftCompleteUrl
     * appended as the targetUrl value.
     */
    private View.OnClickListener EppPortalclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, WapViewActivity.class);
            LogUtils.i("jone", "appId " + StringUtil.getAppId());
            if ("120001".equals(StringUtil.getAppId())) {
                intent.putExtra("url", ConfigNetwork.getInstance().shiftCompleteUrl);
            } else {
                intent.putExtra("url",
                        ConfigNetwork.getInstance().ebuyPassortUrl + "?mode=restrict&sysCode=epp&targetUrl=" + ConfigNetwork.getInstance
                                ().shiftCompleteUrl);
            }
            intent.putExtra("shift", true);
            context.startActivity(intent);
        }
    };
}
