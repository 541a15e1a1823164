/*
 * Renders each payment channel of a cashier list as one row and tracks which row is marked as
 * selected. The constructor loads three format strings and an inflater. For each row, getView
 * recycles a view through ViewHolder and reads the PayChannelInfoBean at that position. It then
 * sets, in this order: the link text, the limit or reason line, the title, the selection icon, the
 * colors, the bank-card or balance area and the balance text. setCheckedItem stores a position and
 * makes every visible row rebind, and destory empties the data list and drops the inflater.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.transfersdk.pay.common.Strs;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.transfersdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.transfersdk.pay.wap.TransferWapViewActivity;

import java.util.ArrayList;

public class SdkChannelCheckedAdapter extends SdkAdapter<PayChannelInfoBean> {
    // 获取 holder
    class ViewHolder {
        /**
         * Each reference is looked up once, when a row is inflated, and stored on the row with
         * setTag, so recycled rows skip findViewById.
         */
        TextView channelType;
        TextView channelBalance;
        TextView textViewlink;
        ImageView itemImageView;
        //快捷银行卡属性
        LinearLayout channelBankLayout;
        TextView channelBankType;
        TextView channelBaknTail;
        ImageView channelAddFirst;
        TextView channelRestriant;
    }

    /**
     * Resolved once here so getView only formats them: formatBalance takes the converted balance,
     * formatLimitEpp takes the single and month-sum limits, and formatLimitStamp takes the single
     * and day limits.
     */
    private String formatBalance;
    private String formatLimitEpp;
    private String formatLimitStamp;

    private LayoutInflater inflater;
    /**
     * This is a list position, not an id. It defaults to -1, so no row shows as selected until
     * setCheckedItem is called.
     */
    private int checkedKey = -1;
    /**
     * Used for colors, resources and starting the web view activity from the link row.
     */
    private Context context;

    public SdkChannelCheckedAdapter(Context context) {
        // datas is inherited from SdkAdapter and starts as an empty list rather than null.
        datas = new ArrayList<>();
        formatBalance = ResUtil.getString(R.string.paysdk2_str_format_brace);
        formatLimitEpp = ResUtil.getString(R.string.paysdk2_str_limit_epp);
        formatLimitStamp = ResUtil.getString(R.string.paysdk2_str_limit_stamp);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    //清空数据源的list，并释放 inflater
    public void destory(){
        // Empties the inherited list and sets the inflater to null; getView inflates through this
        // inflater whenever it gets no recycled view.
        super.clearList();
        inflater = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated, its
        // child views are cached in a new ViewHolder and the row is tagged with it; otherwise the
        // holder comes back from the tag. Because rows are reused, most steps below set a view
        // both ways, so a recycled row keeps no state from its previous item.
        if (convertView == null) {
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
            holder.textViewlink = (TextView) convertView.findViewById(R.id.sdk2_channel_msg_bottom_checked_balance3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Converted once because both the limit check and the limit text use it.
        String singLimit = StringUtil.fenToYuanForChannel(getItem(position).getSingleLimit());


        //文案链接的信息
        if (!TextUtils.isEmpty(getItem(position).getHighlightTips()) && "EPP_BALANCE".equals(getItem(position).getPayTypeCode())) {
            // The link row appears only for an EPP_BALANCE channel with non-empty highlightTips; a
            // click opens TransferWapViewActivity with the configured shiftCompleteUrl as url and
            // shift set to true.
            holder.textViewlink.setVisibility(View.VISIBLE);
            holder.textViewlink.setText(getItem(position).getHighlightTips());
            holder.textViewlink.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TransferWapViewActivity.class);
                    intent.putExtra("url", ConfigNetwork.getInstance().shiftCompleteUrl);
                    intent.putExtra("shift", true);
                    context.startActivity(intent);
                }
            });
        } else {
            // Every other row hides the link, so a recycled link row never carries it over to
            // another channel.
            holder.textViewlink.setVisibility(View.GONE);

        }

        // Order of priority for the bottom line: an unusable channel with a reason shows that
        // reason; otherwise a converted single limit other than "0" shows limit text; otherwise
        // the line is hidden. An unusable channel without tips therefore falls through to the
        // limit text.
        if (!getItem(position).isIsUsable() && !TextUtils.isEmpty(getItem(position).getTips())) {
            holder.channelRestriant.setVisibility(View.VISIBLE);
            holder.channelRestriant.setText(getItem(position).getTips());
        } else if (!"0".equals(singLimit)) {
            holder.channelRestriant.setVisibility(View.VISIBLE);
            String bankName;
            String otherimit;
            // A quick-pay card (non-null qpayStamp) shows the single and day limits through
            // formatLimitStamp; any other channel shows the single and month-sum limits through
            // formatLimitEpp. In both cases the single limit fills the first placeholder.
            if (getItem(position).getQpayStamp() != null) {
                bankName = getItem(position).getQpayStamp().getBankName();
                otherimit = StringUtil.fenToYuanForChannel(getItem(position).getDayLimit());
                holder.channelRestriant.setText(String.format(formatLimitStamp, singLimit, otherimit));
            } else {
                bankName = getItem(position).getName();
                otherimit = StringUtil.fenToYuanForChannel(getItem(position).getMonthSumLimit());
                holder.channelRestriant.setText(String.format(formatLimitEpp, singLimit, otherimit));
            }

        } else {
            holder.channelRestriant.setVisibility(View.GONE);
        }

        /**渠道名称*/
        String channelName;
        // The row title is the card's bank name for a quick-pay card and the channel name
        // otherwise.
        if (getItem(position).getQpayStamp() != null) {
            channelName = getItem(position).getQpayStamp().getBankName();
        } else {
            channelName = getItem(position).getName();
        }
        holder.channelType.setText(channelName);


        // Only the row whose position equals checkedKey gets the selection icon; every other row
        // clears it, so a recycled row loses an old mark.
        if (checkedKey == position) {
            holder.itemImageView.setImageResource(R.drawable.paysdk2_sel_icon);
        } else {
            holder.itemImageView.setImageDrawable(null);
        }

        // Unusable channels draw the title and card texts in the hint color and the row is made
        // not clickable; usable ones use black for the title and card type and the dark hint color
        // for the tail and the balance.
        if (!getItem(position).isIsUsable()) {
            colorControl(context.getResources().getColor(R.color.transfer_textColor_hint), holder.channelBankType);
            colorControl(context.getResources().getColor(R.color.transfer_textColor_hint), holder.channelBaknTail);
            colorControl(context.getResources().getColor(R.color.transfer_textColor_hint), holder.channelType);
            convertView.setClickable(false);
            holder.channelBalance.setTextColor(ResUtil.getColor(R.color.transfer_textColor_hint));
        } else {
            colorControl(context.getResources().getColor(R.color.paysdk_colorBlack), holder.channelBankType);
            colorControl(context.getResources().getColor(R.color.transfer_textColor_darkHint), holder.channelBaknTail);
            colorControl(context.getResources().getColor(R.color.paysdk_colorBlack), holder.channelType);
            holder.channelBalance.setTextColor(ResUtil.getColor(R.color.transfer_textColor_darkHint));
        }

        //快捷卡显示银行信息，否则显示余额
        if (getItem(position).getQpayStamp() != null) {
            // Quick-pay rows show the bank layout and hide the balance; other rows do the reverse.
            holder.channelType.setText(getItem(position).getQpayStamp().getBankName());
            visibilityControl(true, holder.channelBankLayout);
            visibilityControl(false, holder.channelBalance);
            String tailStr = context.getResources().getString(R.string.transfer_paysdk2_str_format_tail);
            holder.channelBankType.setText(getItem(position).getQpayStamp().getTypecn());
            String bankEndName = getItem(position).getQpayStamp().getEndNum();
            // Only the part after the last '*' is shown: an end number of "6222****1234" yields
            // "1234". One with no '*' gives lastIndexOf -1, so the whole string is kept.
            holder.channelBaknTail.setText(String.format(tailStr, bankEndName.substring(bankEndName.lastIndexOf("*") + 1)));
        } else {
            visibilityControl(false, holder.channelBankLayout);
            visibilityControl(true, holder.channelBalance);
        }
        // The add-first icon is hidden by default. The add-new-card row shows it, hides the
        // balance and clears the selection icon, which overrides any checkedKey mark set above.
        visibilityControl(false, holder.channelAddFirst);
        if (Strs.TYPECODEADDNEWCARD.equals(getItem(position).getPayTypeCode())) {
            visibilityControl(false, holder.channelBalance);
            visibilityControl(true, holder.channelAddFirst);
            holder.itemImageView.setImageDrawable(null);
        }
        try {
            // This step runs last, so a balance that is non-empty and not the text "null" in any
            // letter case makes the balance visible even on rows where earlier steps hid it. Any
            // exception while converting or formatting is only logged, and the row is still
            // returned.
            String balanceTemp = getItem(position).getBalance();
            boolean showFlag = true;
            if (TextUtils.isEmpty(balanceTemp)) {
                showFlag = false;
            } else {
                showFlag = true;
            }
            if (balanceTemp != null && balanceTemp.toLowerCase().equals("null")) {
                showFlag = false;
            }

            if (showFlag) {
                holder.channelBalance.setVisibility(View.VISIBLE);
                holder.channelBalance.setText(String.format(formatBalance, StringUtil.fenToYuan(getItem(position).getBalance())));
            } else {
                holder.channelBalance.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        return convertView;
    }

    public void setCheckedItem(int key) {
        // Stores a list position, then notifyDataSetChanged rebinds the visible rows so the icon
        // moves to the new position; a value that matches no position, such as -1, clears the
        // mark.
        checkedKey = key;
        notifyDataSetChanged();
    }

    /**
     * false uses GONE, not INVISIBLE, so the hidden view also gives up its layout space.
     */
    private void visibilityControl(boolean isVisible, View view) {
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void colorControl(int color, TextView view) {
        view.setTextColor(color);
    }

}
