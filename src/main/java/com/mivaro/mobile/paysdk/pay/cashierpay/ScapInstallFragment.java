/*
 * Shows the account nickname with its first character masked and takes an ID card number through a
 * secure keyboard popup, enabling Next only when the input is non-empty. Next closes the keyboard,
 * shows a progress view and sends request 1011 with the ID number and the current pay order id.
 * ScapCheckObserver handles the reply. On code "0000" it adds the response to this fragment's
 * arguments under "scapSms", forwards all arguments to ScapSmsActivity and finishes the host. On
 * any other code it shows the server message. The arguments must hold a "cashierBean" parcelable
 * whose account list has at least one entry.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapCheckResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkScapNetHelper;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.common.utils.view.EditTextUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

/**
 * 控件Scap安装Fragment
 *
 */

public class ScapInstallFragment extends BaseFragment {

    /**
     * Read from "cashierBean" in onCreate; initView uses only the first account user info entry.
     */
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    private EditText editIdCard;
    private ImageView mImageViewDeleteIdPeople;
    private Button mBtnNext;
    private NewPaySafeKeyboardPopWindow iDCardNumNewPaySafeKeyboardPopWindow;
    private TextView nickLab;
    /**
     * The helper and the observer are created once in onCreate and reused for every Next click.
     */
    SdkNetDataHelperBuilder<ScapCheckResponse> checkNetDataHelperBuilder;
    NetDataListener<CashierBean> checkObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws NullPointerException if the fragment was given no arguments.
        cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierBean");
        checkNetDataHelperBuilder = new SdkScapNetHelper<ScapCheckResponse>();
        checkObserver = new ScapCheckObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk_fragment_scap_layout, container, false);
        setHeadTitle(getString(R.string.paysdk_title_scap_install));
        interceptViewClickListener(view);
        initView(view);
        return view;
    }

    private void initView(View view) {
        nickLab = (TextView) view.findViewById(R.id.user_name);
        // get(0) throws on an empty list; a null or empty nickname leaves the label showing its
        // layout text.
        String nickName = cashierPrepaResponseInfoBean.getEppAccountUserInfoList().get(0).getNickName();
        if (nickName != null && nickName.length() > 0) {
            // 隐藏昵称首字符
            StringBuilder s = new StringBuilder(nickName);
            // Only the first character is replaced: "Lina" becomes "*ina", and a one-character
            // nickname becomes "*".
            s.replace(0, 1, "*");
            nickLab.setText(s.toString());
        }
        editIdCard = (EditText) view.findViewById(R.id.idcard_num);
        mImageViewDeleteIdPeople = (ImageView) view.findViewById(R.id.id_peoplevalue_delete);
        EditTextUtils.editTextAndDelBtn(editIdCard, mImageViewDeleteIdPeople);
        EditTextUtils.addIDCardNoWatcher(editIdCard);
        editIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The stripped value is tested, so input made only of spaces keeps Next disabled.
                String idCardTemp = getIdCardNum();
                if (idCardTemp.length() > 0) {
                    mBtnNext.setEnabled(true);
                } else {
                    mBtnNext.setEnabled(false);
                }
            }
        });
        mBtnNext = (Button) view.findViewById(R.id.next);
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard popup is closed first so it is not left open while the request
                // runs.
                iDCardNumNewPaySafeKeyboardPopWindow.dismiss();
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                // The reply is parsed as ScapCheckResponse and delivered to checkObserver.
                checkNetDataHelperBuilder.sendNetRequest(getParamBundle(), 1011, checkObserver, ScapCheckResponse.class);
            }
        });
        // 身份证号安全键盘
        iDCardNumNewPaySafeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity(), editIdCard, 1);
        editTextOnfocusChange(editIdCard, mImageViewDeleteIdPeople, iDCardNumNewPaySafeKeyboardPopWindow);
    }

    private void editTextOnfocusChange( final EditText editText,final View clrButton, final NewPaySafeKeyboardPopWindow mNewPaySafeKeyboardPopWindow) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus is lost the secure keyboard closes; the clear button shows only while
                // the field has focus and holds text.
                if (!v.hasFocus()) {
                    mNewPaySafeKeyboardPopWindow.dismiss();
                }
                if(hasFocus && !TextUtils.isEmpty(editText.getText().toString())){
                    clrButton.setVisibility(View.VISIBLE);
                }else{
                    clrButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private Bundle getParamBundle(){
        Bundle bundle=new Bundle();
        // "idNo" holds the space-stripped number, so "1101 0119" is sent as "11010119".
        bundle.putString("idNo", getIdCardNum());
        bundle.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        return bundle;
    }

    private String getIdCardNum(){
        // trim removes outer whitespace and replace removes every remaining space, so " 12 34 "
        // becomes "1234".
        return editIdCard.getText().toString().trim().replace(" ","");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The popup is closed on pause so it is not left open while the fragment is out of the
        // foreground.
        iDCardNumNewPaySafeKeyboardPopWindow.dismiss();
    }

    class ScapCheckObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean cashierBean) {
            // The progress view is dismissed before the lifecycle check, so it closes even if the
            // fragment is already gone.
            ProgressView.getInstance().dismissProgress();
            // All further UI work is skipped once the fragment or its activity is destroyed.
            if (!ActivityUtil.isFragmentDestory(getActivity(), ScapInstallFragment.this)) {
                if (cashierBean == null) {
                    // A null bean is treated as a server error and shows a generic message.
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                } else {
                    ScapCheckResponse responseData = (ScapCheckResponse) cashierBean.getResponseData();
                    if ("0000".equals(cashierBean.getResponseCode())) {
                        Intent intent = new Intent(getActivity(), ScapSmsActivity.class);
                        // This changes the fragment's own argument bundle, so the next activity
                        // gets the original extras, including "cashierBean", plus "scapSms".
                        getArguments().putParcelable("scapSms",responseData);
                        intent.putExtras(getArguments());
                        startActivity(intent);
                        // The install screen is finished, so it is removed from the task once the
                        // SMS screen starts.
                        getActivity().finish();
                    } else {
                        String errorMsg = cashierBean.getResponseMsg();
                        ToastUtil.showMessage(errorMsg);
                    }
                }
            }
        }
    }
}
