/*
 * Collects the account holder's ID card number and checks it with the server before moving to the
 * SMS step. onCreate reads the "cashierBean" argument and builds the request helper and observer,
 * so these exist before onCreateView runs. The view shows a masked nickname and enables the next
 * button only while the entered number is non-empty. Tapping next shows a progress view and sends
 * the ID and pay order id. ScapCheckObserver then either opens ScapSmsActivity with the arguments
 * plus the response and finishes the host activity, or shows an error toast.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.scap.ScapCheckResponse;
import com.mivaro.mobile.transfersdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.transfersdk.pay.cashierpay.net.SdkScapNetHelper;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.Strs;
import com.mivaro.mobile.transfersdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.transfersdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.transfersdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.transfersdk.pay.common.view.ProgressView;

/**
 * 输入身份证信息
 *
 */
public class ScapInstallFragment extends BaseFragment{
    private TextView nickLab;
    private EditText editIdCard;
    private Button mBtnNext;
    private ImageView mImageViewDeleteIdPeople;
    SdkNetDataHelperBuilder<ScapCheckResponse> checkNetDataHelperBuilder;
    NetDataListener<CashierBean> checkObserver;
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here rather than in the view setup because initView needs it; a missing
        // "cashierBean" argument would fail on first use.
        cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierBean");
        checkNetDataHelperBuilder = new SdkScapNetHelper<ScapCheckResponse> ();
        checkObserver = new ScapCheckObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.transfersdk_fragment_scap_layout, container, false);
        setHeadTitle(getString(R.string.paysdk_title_scap_install));
        interceptViewClickListener(rootView);
        initView(rootView);
        return rootView;
    }
    private void initView(View v){
        nickLab = (TextView) v.findViewById(R.id.user_name);
        // Takes the first account entry, so the list must hold at least one element.
        String nickName = cashierPrepaResponseInfoBean.getEppAccountUserInfoList().get(0).getNickName();
        if(nickName !=null && nickName.length()>0){
            // The non-empty check makes replace(0, 1) valid; only the first character is masked,
            // so "Lina" shows as "*ina".
            String showName = new StringBuilder(nickName).replace(0, 1, "*").toString();
            nickLab.setText(showName);
        }
        editIdCard = (EditText) v.findViewById(R.id.idcard_num);
        mImageViewDeleteIdPeople = (ImageView) v.findViewById(R.id.id_peoplevalue_delete);
        EditTextUtils.editTextAndDelBtn(editIdCard,mImageViewDeleteIdPeople);
        EditTextUtils.addIDCardNoWatcher(editIdCard);
        // This watcher reads mBtnNext, which is assigned below, so the field must be set before
        // any text change reaches it.
        editIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                String idCardTemp = getIdCardNum();
                // Judged on the normalized number, so input of only spaces leaves the button
                // disabled.
                if(idCardTemp.length() > 0){
                    mBtnNext.setEnabled(true);
                }else{
                    mBtnNext.setEnabled(false);
                }
            }
        });

        mBtnNext = (Button) v.findViewById(R.id.next);
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner shown here is dismissed only in ScapCheckObserver.onUpdate.
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                checkNetDataHelperBuilder.sendNetRequest(getParamBundle(), Strs.NETHELP_SCAPCHECK, checkObserver,ScapCheckResponse.class);
            }
        });
    }

    private Bundle getParamBundle(){
        Bundle bundle = new Bundle();
        bundle.putString("idNo",getIdCardNum());
        bundle.putString("payOrderId", SNTransferPay.getInstance().getPayOrderId());
        return bundle;
    }
    private String getIdCardNum(){
        // Trims the text and drops all inner spaces, so "110 101 1990" is sent as "1101011990".
        return editIdCard.getText().toString().trim().replace(" ", "");
    }
    class ScapCheckObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            // Dismissed before the lifecycle check, so the spinner is also cleared when the result
            // arrives after the fragment is gone.
            ProgressView.getInstance().dismissProgress();
            // Returns early because the branches below use getActivity(), getArguments() and
            // toasts.
            if (ActivityUtil.isFragmentDestory(getActivity(), ScapInstallFragment.this)) {
                return;
            }

                if (cashierBean == null) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                } else {
                    ScapCheckResponse data = (ScapCheckResponse) cashierBean.getResponseData();
                    if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(cashierBean.getResponseCode())) {
                        Intent intent = new Intent(getActivity(), ScapSmsActivity.class);
                        // Adds the response to this fragment's own arguments and then copies all
                        // of them, including "cashierBean", into the intent for the next screen.
                        getArguments().putParcelable("scapSms", data);
                        intent.putExtras(getArguments());
                        startActivity(intent);
                        // Closing the host activity stops the back button from returning to ID
                        // entry.
                        getActivity().finish();
                    } else {
                        String errorMsg = cashierBean.getResponseMsg();
                        ToastUtil.showMessage(errorMsg);
                    }

                }
        }
    }
}
