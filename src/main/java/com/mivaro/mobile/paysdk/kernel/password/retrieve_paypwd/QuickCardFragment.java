/*
 * Handles the step of payment password recovery where the user proves ownership by typing a bound
 * bank card number. The arguments read in onCreate supply the order id, merchant order ids, find
 * type and an optional serialized card list. RetrieveBankAdapter shows that list, first three rows
 * plus a footer that expands the rest. The text watcher enables the Next button only for a
 * plausible length, and Next sends the number for checking through RetrievePayPwdNetDataHelper. A
 * "0000" reply pushes RetrievePwdSMSFragment with the card number and find data.
 */
package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.password.manager.RetrievePayPwdNetDataHelper;
import com.mivaro.mobile.paysdk.kernel.password.model.CardBinItemInfo;
import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.view.CommEdit;
import com.mivaro.mobile.paysdk.kernel.view.ProgressView;

import java.util.ArrayList;

public class QuickCardFragment extends BaseFragment {
    private Button mNextBtn;
    private EditText mQuickCardEdit;
    private String mQuickCardNo;
    private RetrievePayPwdNetDataHelper mdataHelper;
    private String mFindType;
    private String mPayOrderId;

    private ListView bankListView;
    private RetrieveBankAdapter bankAdapter;
    private ArrayList<CardBinItemInfo> showChannelList;
    /**
     * Holds the full card list from the arguments; showChannelList holds only the rows currently
     * shown.
     */
    ArrayList<CardBinItemInfo> arrayList;
    private String[] merchantOrderIds;//商户订单号数组
    protected Bundle mBundle;
    protected BaseActivity mBaseActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here, because the later reads of payOrderId, findType and
        // cardList all go through this bundle.
        mBundle = getArguments();
        mPayOrderId = mBundle.getString("payOrderId");
        merchantOrderIds = mBundle.getStringArray("merchantOrderIds");
        showChannelList = new ArrayList<>();
    }

    /**
     * Fills showChannelList from the "cardList" argument and does nothing when it is absent. With
     * more than three cards only the first three are shown, and a footer is added once, with the
     * adapter told so the last row keeps its divider. For example, five cards show rows 0 to 2
     * plus the footer, and a click appends rows 3 and 4, rebuilds the adapter list, clears the
     * footer flag and removes the footer. Three or fewer cards are shown in full with no footer.
     */
    private void initBankList() {
        if (mBundle.getSerializable("cardList") != null) {
            arrayList = (ArrayList<CardBinItemInfo>) mBundle
                    .getSerializable("cardList");
            View footView = getActivity().getLayoutInflater().inflate(R.layout.paysdk2_bank_bottom, null);
            if (arrayList.size() > 3) {
                showChannelList.addAll(arrayList.subList(0, 3));
                if (bankListView.getFooterViewsCount() == 0) {
                    bankAdapter.setFootViewTag(true);
                    bankListView.addFooterView(footView, null, true);
                    bankListView.setFooterDividersEnabled(false);
                }
            } else {
                showChannelList.addAll(arrayList);
            }

            footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showChannelList.addAll(arrayList.subList(3, arrayList.size()));
                    bankAdapter.clearList();
                    bankAdapter.setFootViewTag(false);
                    bankAdapter.addAll(showChannelList);
                    bankAdapter.notifyDataSetChanged();
                    bankListView.setFooterDividersEnabled(false);
                    bankListView.removeFooterView(footView);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView builds the list and button, initListener attaches handlers, and
        // initData creates mdataHelper, which the Next click reads only when pressed.
        View rootView = setView(inflater, getLayoutId());
        interceptViewClickListener(rootView);
        mBaseActivity = (BaseActivity) getActivity();
        initView(rootView);
        initListener();
        initData();
        return rootView;
    }

    private View setView(LayoutInflater inflater, int layoutId) {
        return inflater.inflate(layoutId, null, true);
    }

    protected int getLayoutId() {
        return R.layout.pay_kernel_logon_pwd_find_verify_id_num;
    }

    protected void initView(View rootView) {
        TextView dataView = (TextView) rootView.findViewById(R.id.paysdk_comm_subtitle_account_content);
        dataView.setText("请输入已绑定的银行卡号找回密码");
        CommEdit mQuickCardCommEdit = (CommEdit) rootView.findViewById(R.id.paysdk_find_IDCard_no);
        // The limit applies to the raw text, spaces included; the watcher and the click both strip
        // spaces before measuring or sending.
        mQuickCardCommEdit.setInputMaxlenth(23);
        mQuickCardEdit = mQuickCardCommEdit.getEditText();
        mQuickCardEdit.setHint("请输入银行卡号");
        mNextBtn = (Button) rootView.findViewById(R.id.paysdk_next_btn);
        // Stays disabled until the text watcher sees an acceptable length.
        mNextBtn.setEnabled(false);
        mNextBtn.setTextColor(ResUtil.getColor(R.color.paysdk_colorWhite));
        bankListView = (ListView) rootView.findViewById(R.id.sdk2_bank_listView);
        bankInfoShow();
    }

    private void bankInfoShow() {
        // Cleared first so rebuilding the view does not duplicate rows. initBankList must run
        // before addAll so the adapter receives the filled list and the footer flag.
        showChannelList.clear();
        bankAdapter = new RetrieveBankAdapter(getActivity());
        initBankList();
        bankAdapter.addAll(showChannelList);
        bankListView.setAdapter(bankAdapter);
    }

    protected void initListener() {
        // Spaces are removed wherever the number is read, so the spacing added by
        // setEditTextAddSpace never reaches the length check or the request.
        EditTextUtils.setEditTextAddSpace(mQuickCardEdit, 4);
        mQuickCardEdit.addTextChangedListener(mTextWatcher);
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQuickCardNo = mQuickCardEdit.getText().toString().trim().replaceAll(" ", "");
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                FunctionUtils.hideSoftInputFromWindow(getActivity());
                // The reply arrives in QuickCardNoListener, which dismisses the progress view
                // shown here.
                mdataHelper.sendQuickCardNoCheck(mQuickCardNo, mPayOrderId);
            }
        });
    }

    protected void initData() {
        mFindType = mBundle.getString("findType");
        mdataHelper = new RetrievePayPwdNetDataHelper();
        mdataHelper.setQuickCardNoCheckListener(new QuickCardNoListener());
        // The merchant order ids are stored on the helper once rather than passed with each call.
        mdataHelper.setMerchantOrderIds(merchantOrderIds);
    }


    @Override
    public void onDestroyView() {
        if (null != mdataHelper) {
            // Cancels pending requests when the view is torn down; mdataHelper is still null if
            // onCreateView never ran.
            mdataHelper.cancelPendingRequests();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_findpwd_card));
        super.onResume();
    }

    @Override
    public void onPause() {
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_findpwd_card));
        super.onPause();
    }

    /**
     * 文本监听器
     **/
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mQuickCardNo = mQuickCardEdit.getText().toString().trim().replaceAll(" ", "");
            if (mQuickCardNo == null || mQuickCardNo.length() <= 13 || mQuickCardNo.length() >= 24) {
                mNextBtn.setEnabled(false);
            } else {
                mNextBtn.setEnabled(true);
            }
        }

    };

    class QuickCardNoListener implements NetDataListener<FindPayPwdMethodBean> {

        @Override
        public void onUpdate(FindPayPwdMethodBean data) {
            ProgressView.getInstance().dismissProgress();
            // Stops after dismissing the progress view when ActivityUtil.isFragmentDestory reports
            // the fragment gone, since the next steps touch the activity and the edit field.
            if (ActivityUtil.isFragmentDestory(getActivity(), QuickCardFragment.this)) {
                return;
            }
            // On "0000", the next screen gets the card number re-read from the field, method
            // "quickCard", the find type, the order id and the server's isSendSMS flag, and it is
            // added on top of this one. Otherwise only a non-empty server message is shown.
            if ("0000".equals(data.getResponseCode())) {
                Bundle bundle = new Bundle();
                bundle.putString("quickCardNo", mQuickCardEdit.getText().toString().trim().replaceAll(" ", ""));
                bundle.putString("method", "quickCard");
                bundle.putString("findType", mFindType);
                bundle.putString("payOrderId", mPayOrderId);
                bundle.putBoolean("isSendSMS", data.getIsSendSMS());
                RetrievePwdSMSFragment retrievePwdSMSFragment = new RetrievePwdSMSFragment();
                retrievePwdSMSFragment.setArguments(bundle);
                ((BaseActivity) getActivity()).addFragment(retrievePwdSMSFragment, true);
            } else {
                if (!TextUtils.isEmpty(data.getResponseMsg())) {
                    ToastUtil.showMessage(data.getResponseMsg());
                }
            }

        }
    }

}
