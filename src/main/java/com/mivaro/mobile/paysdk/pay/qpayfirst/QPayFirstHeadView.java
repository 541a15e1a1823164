/*
 * Builds a header of recommended banks for a bank list ListView. The constructor inflates the
 * header layout once. headViewShow removes any header already attached and clears its rows, then
 * adds one row per BankInfo and attaches the header again. Each row loads its icon through
 * ImageWorker with a default drawable and shows limit text only when both limits are present and
 * not "0".
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageNetListener;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageWorker;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.BankInfo;

import java.util.ArrayList;

/**
 *银行卡列表的推荐银行头部
 */

public class QPayFirstHeadView {

    private View headView;
    private ListView mBankListView;
    private BaseActivity activity;
    private String formatLimitStamp;
    private ImageWorker imageWorker;
    private LayoutInflater inflater;
    private LinearLayout recommondBankLayout;

    public QPayFirstHeadView(BaseActivity activity, ListView bankListView) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        mBankListView = bankListView;
        imageWorker = new ImageWorker();
        // The limit format string is read once here and reused for every row.
        formatLimitStamp = ResUtil.getString(R.string.paysdk2_str_limit_stamp);
        initHeadView();
    }


    public void initHeadView() {
        headView = inflater.inflate(R.layout.paysdk_fragment_bankrecommond_layout, null);
        recommondBankLayout = headView.findViewById(R.id.sdk_recommond_layout);
    }

    public void headViewShow(ArrayList<BankInfo> recommondBanks) {
            // A null or empty list leaves any existing header untouched.
            if (recommondBanks!= null && recommondBanks.size() > 0){
                // Removing the header and clearing its rows first lets repeated calls rebuild the
                // list instead of appending duplicate rows.
                if (mBankListView.getHeaderViewsCount() > 0) {
                    mBankListView.removeHeaderView(headView);
                    recommondBankLayout.removeAllViews();
                }
                // The count is checked again, so rows are added and the header attached only when
                // the ListView has no header left.
                if (mBankListView.getHeaderViewsCount() == 0) {
                    addRecmoondBank(recommondBanks);
                    mBankListView.addHeaderView(headView);
                }
            }
    }

    private void addRecmoondBank(ArrayList<BankInfo> recommondBanks){
        // A new ImageWorker is created on each rebuild.
        imageWorker = new ImageWorker();
        if (recommondBanks != null){
            if (recommondBanks.size() > 0){
                for (int i = 0; i < recommondBanks.size(); i++) {
                    addChildBank(i, recommondBanks.get(i), recommondBanks.size());
                }
            }
        }
    }

    private void addChildBank(int child, BankInfo bankInfo, int count) {
        View itemView = inflater.inflate(R.layout.paysdk_bank_list_item, null);
        ImageView bankIcon = itemView.findViewById(R.id.bank_icon);
        TextView bankName = itemView.findViewById(R.id.bank_name);
        TextView bankRestrict = itemView.findViewById(R.id.sdk2_banklist_restrict);
        View line = itemView.findViewById(R.id.divider_line);
        // The divider is hidden on the last row only; with a count of 3, the row at index 2 has no
        // line.
        if (child == count - 1) {
            line.setVisibility(View.GONE);
        }

        // A failure while starting the icon load is only logged, and the row is still built with
        // its name.
        try {
            ImageLoader.ImageListener imageNetListener = ImageNetListener.getImageListener(bankIcon,R.drawable.paysdk_bank_default);
            imageWorker.get(bankInfo.getBankIconUrl(),imageNetListener);
        }catch (Exception e){
            LogUtils.e("bankIconUrl is wrong");
        }
        bankName.setTextColor(ResUtil.getColor(R.color.paysdk_color_little_gray));
        bankName.setText(bankInfo.getBankRescName());
        // INVISIBLE, not GONE, so the limit view keeps its space even when no limit is shown.
        bankRestrict.setVisibility(View.INVISIBLE);
                // Empty or "0" in either limit keeps the view hidden; for example, a single limit
                // "5000000" with an empty day limit shows nothing. Otherwise both values are
                // passed through fenToYuanForChannel, single limit first and day limit second.
                if (TextUtils.isEmpty(bankInfo.getDayLimit()) || TextUtils.isEmpty(bankInfo.getSingleLimit())
                        || "0".equals(bankInfo.getDayLimit()) || "0".equals(bankInfo.getSingleLimit())) {
                } else {
                    bankRestrict.setVisibility(View.VISIBLE);
                    bankRestrict.setText(String.format(formatLimitStamp, StringUtil.fenToYuanForChannel(bankInfo.getSingleLimit()), StringUtil.fenToYuanForChannel(bankInfo.getDayLimit())));
                }
        recommondBankLayout.addView(itemView);
    }
}
