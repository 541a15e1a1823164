/*
 * Binds each PayChannelInfoBean to a row view that is reused, and keeps one ticked position in
 * checkedKey. For each row getView picks one restriction line, a title from the bank stamp or the
 * channel name, and colours by usability. It also shows the bank type and card tail for card
 * channels, a plus icon for the add-new-card type, and a balance only for non-card channels. Each
 * view it changes is set on every branch, so recycled rows don't keep old content.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.adapter.SdkAdapter;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.Strs;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.PayChannelInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.StringUtil;

/**
 * 充值收银台的支付方式列表（同转账 SDK 的 SdkChannelCheckedAdapter，无余额说明链接）：
 * 选中行带勾，不可用的渠道置灰并显示原因，快捷卡显示卡类型和尾号，"2007"为添加新卡
 */
public class SdkChannelCheckedAdapter extends SdkAdapter<PayChannelInfoBean> {

    class ViewHolder {
        TextView channelType;
        TextView channelBalance;
        ImageView itemImageView;
        LinearLayout channelBankLayout;
        TextView channelBankType;
        TextView channelBaknTail;
        ImageView channelAddFirst;
        TextView channelRestriant;
    }

    private final String formatBalance;
    private final String formatLimitEpp;
    private final String formatLimitStamp;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * -1 means no row is ticked, since no list position equals -1.
     */
    private int checkedKey = -1;

    public SdkChannelCheckedAdapter(Context context) {
        formatBalance = ResUtil.getString(R.string.paysdk2_str_format_brace);
        formatLimitEpp = ResUtil.getString(R.string.paysdk2_str_limit_epp);
        formatLimitStamp = ResUtil.getString(R.string.paysdk2_str_limit_stamp);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the XML root's layout_ attributes are ignored.
            convertView = inflater.inflate(R.layout.transfer_channel_checked_msg_item, null);
            holder = new ViewHolder();
            holder.channelType = (TextView) convertView.findViewById(R.id.sdk2_channel_msg_checked_type2);
            holder.channelBalance = (TextView) convertView.findViewById(R.id.sdk2_channel_msg_checked_balance2);
            holder.channelRestriant = (TextView) convertView.findViewById(R.id.sdk2_channel_msg__bottom_checked_balance2);
            holder.itemImageView = (ImageView) convertView.findViewById(R.id.sdk2_channel_msg_checked_icon2);
            holder.channelBankLayout = (LinearLayout) convertView.findViewById(R.id.sdk2_channel_msg_checked_bank_);
            holder.channelBankType = (TextView) convertView.findViewById(R.id.sdk2_channel_msg_checked_bank_name);
            holder.channelBaknTail = (TextView) convertView.findViewById(R.id.sdk2_channel_msg_checked_bank_tail);
            holder.channelAddFirst = (ImageView) convertView.findViewById(R.id.sdk2_channel_msg_checked_first);
            // Hidden once when the row is inflated and never shown again, so recycled rows keep it
            // hidden.
            convertView.findViewById(R.id.sdk2_channel_msg_bottom_checked_balance3).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PayChannelInfoBean item = getItem(position);
        // Converted once and reused for both the zero check and the limit message.
        String singLimit = StringUtil.fenToYuanForChannel(item.getSingleLimit());
        // Order of priority: an unusable channel with tips shows the tips; otherwise a non-empty,
        // nonzero single limit shows a limit line; otherwise the line is hidden. An unusable
        // channel without tips can still show a limit.
        if (!item.isIsUsable() && !TextUtils.isEmpty(item.getTips())) {
            holder.channelRestriant.setVisibility(View.VISIBLE);
            holder.channelRestriant.setText(item.getTips());
        } else if (!"0".equals(singLimit) && !TextUtils.isEmpty(item.getSingleLimit())) {
            holder.channelRestriant.setVisibility(View.VISIBLE);
            // Card channels pair the single limit with the day limit, and other channels pair it
            // with the month-sum limit.
            if (item.getQpayStamp() != null) {
                holder.channelRestriant.setText(String.format(formatLimitStamp, singLimit, StringUtil.fenToYuanForChannel(item.getDayLimit())));
            } else {
                holder.channelRestriant.setText(String.format(formatLimitEpp, singLimit, StringUtil.fenToYuanForChannel(item.getMonthSumLimit())));
            }
        } else {
            holder.channelRestriant.setVisibility(View.GONE);
        }
        holder.channelType.setText(item.getQpayStamp() != null ? item.getQpayStamp().getBankName() : item.getName());
        // Only the row at checkedKey gets the tick. Clearing it on other rows matters because a
        // recycled view may still hold it.
        if (checkedKey == position) {
            holder.itemImageView.setImageResource(R.drawable.paysdk2_sel_icon);
        } else {
            holder.itemImageView.setImageDrawable(null);
        }
        // Unusable rows use the hint colour for both the name and the detail text.
        int nameColor = context.getResources().getColor(item.isIsUsable() ? R.color.paysdk_colorBlack : R.color.transfer_textColor_hint);
        int hintColor = context.getResources().getColor(item.isIsUsable() ? R.color.transfer_textColor_darkHint : R.color.transfer_textColor_hint);
        holder.channelType.setTextColor(nameColor);
        holder.channelBankType.setTextColor(nameColor);
        holder.channelBaknTail.setTextColor(hintColor);
        holder.channelBalance.setTextColor(hintColor);
        if (item.getQpayStamp() != null) {
            holder.channelBankLayout.setVisibility(View.VISIBLE);
            holder.channelBankType.setText(item.getQpayStamp().getTypecn());
            String endNum = item.getQpayStamp().getEndNum();
            // Keeps only the text after the last '*' of the masked number, so "6222****1234" gives
            // "1234"; with no '*', lastIndexOf returns -1 and the whole string is kept.
            holder.channelBaknTail.setText(String.format(context.getString(R.string.transfer_paysdk2_str_format_tail),
                    endNum.substring(endNum.lastIndexOf("*") + 1)));
        } else {
            holder.channelBankLayout.setVisibility(View.GONE);
        }
        // Reset first because the view may be recycled from an add-card row.
        holder.channelAddFirst.setVisibility(View.GONE);
        if (Strs.TYPECODEADDNEWCARD.equals(item.getPayTypeCode())) {
            holder.channelAddFirst.setVisibility(View.VISIBLE);
            // The add-card row never shows the tick, even when it is the checked position.
            holder.itemImageView.setImageDrawable(null);
        }
        String balance = item.getBalance();
        // A balance shows only for non-card channels whose balance is non-empty and is not the
        // literal text "null" in any letter case.
        if (item.getQpayStamp() == null && !TextUtils.isEmpty(balance) && !"null".equalsIgnoreCase(balance)) {
            holder.channelBalance.setVisibility(View.VISIBLE);
            holder.channelBalance.setText(String.format(formatBalance, StringUtil.fenToYuan(balance)));
        } else {
            holder.channelBalance.setVisibility(View.GONE);
        }
        return convertView;
    }

    /** 选中第 key 行 */
    public void setCheckedItem(int key) {
        // Redraws all rows; a position outside the list, such as -1, leaves no row ticked.
        checkedKey = key;
        notifyDataSetChanged();
    }
}
