/*
 * Collects a new payment password, a region chosen from a three-level picker, a detailed address
 * and an occupation, then sends them with values from the fragment arguments in one
 * completeUserInfo request. paramMap is the shared request state: paramInit seeds it from the
 * arguments, the picker and occupation popup listeners add region and occupation keys, and the
 * commit button adds the password and address before sending. One TextWatcher enables the commit
 * button only while all four inputs hold text. SetPayPasswordObserver receives the response and
 * either exits the SDK, shows a dialog or shows a toast.
 */
package com.mivaro.mobile.rechargepaysdk.pay.activation;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.mivaro.mobile.rechargepaysdk.pay.CashierApplication;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.activation.net.ActivationNetHelper;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseFragment;
import com.mivaro.mobile.rechargepaysdk.pay.common.CustomDialog;
import com.mivaro.mobile.rechargepaysdk.pay.common.Strs;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin.SdkCity;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin.SdkProvience;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin.SdkProvinceBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin.WeelC;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin.WeelS;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ActivityUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.EpaInputRuleUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.FileUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.FunctionUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SDKUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.StringUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ToastUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SdkJobListPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment itself handles clicks on the region row, the occupation row and the password eye
 * icon; the commit button has its own listener.
 */
public class EppSetPasswordFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = EppSetPasswordFragment.class.getSimpleName();
    /**
     * 视图
     */
    private View rootView;
    /**
     * 支付密码
     */
    private EditText mPayPassword;
    /**
     * 确定 button
     */
    private Button mCommit;
    /**
     * bundle
     */
    private Bundle mBundle;
    /**
     * 补全信息请求参数
     */
    private Map<String, Object> paramMap;
    /**
     * 密码框 小眼睛
     */
    private ImageView passwordSwitchView;
    /**
     * 密码框明文开关是否关闭
     */
    private boolean isSwitchOff = true;
    /**
     * 业务请求类
     */
    private ActivationNetHelper mNetHelper;
    /**
     * 返回观察者
     */
    private SetPayPasswordObserver mObserver;

    /**
     * Row whose click hides the keyboard and opens the region picker pvOptions.
     */
    private LinearLayout mAddressSelectLl;

    /**
     * Row whose click hides the keyboard and opens occupationPop.
     */
    private LinearLayout mOccupationSelectLl;

    private TextView mEppAccountTv;

    private TextView mEppAccountPasswordTips;
    /**
     * Shows the joined province, city and district text; it is display only, and the values sent
     * come from the province, city and district keys in paramMap.
     */
    private TextView mAddressEt;
    /**
     * Free-text detailed address, trimmed and sent under the key "address".
     */
    private EditText mDetailAddressEt;
    /**
     * Shows the job picked in occupationPop; the same job string is stored under "occupation".
     */
    private TextView mOccupationEt;

    private SdkJobListPop occupationPop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must exist before initView looks them up, and initView runs before
        // initNetDataHelper; the commit listener reads mNetHelper only when clicked, by which time
        // it is set.
        rootView = inflater.inflate(R.layout.recharge_fragment_eppsetpassword_layout, container, false);
        setHeadTitle(getString(R.string.paysdk_pay_password_setting));
        interceptViewClickListener(rootView);
        initView(rootView);
        initNetDataHelper();
        return rootView;
    }

    /**
     * 初始化网络请求帮助类
     */
    private void initNetDataHelper() {
        mNetHelper = new ActivationNetHelper();
        mObserver = new SetPayPasswordObserver();
        // Registers the observer so the result of completeUserInfo arrives in
        // SetPayPasswordObserver.onUpdate.
        mNetHelper.setPayPasswordListener(mObserver);
    }

    /**
     * Three parallel lists for the picker: index i selects a first-level item,
     * options2Items.get(i) holds its second-level names, and options3Items.get(i).get(j) holds the
     * third-level names under second-level item j.
     */
    private ArrayList<SdkProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    private void initView(View v) {
        // paramInit reads mBundle without a null check, while the commit listener checks it before
        // sending.
        mBundle = getArguments();
        mPayPassword = (EditText) v.findViewById(R.id.transpaysdk_epp_password);
        mEppAccountTv = (TextView) v.findViewById(R.id.transpaysdk_epp_account);
        mEppAccountPasswordTips = (TextView) v.findViewById(R.id.transpaysdk_epp_password_tips);
        mAddressEt = (TextView) v.findViewById(R.id.transpaysdk_epp_address);
        mDetailAddressEt = (EditText) v.findViewById(R.id.transpaysdk_epp_detail_address);
        mAddressSelectLl = (LinearLayout) v.findViewById(R.id.transpaysdk_location_ll);
        mOccupationEt = (TextView) v.findViewById(R.id.transpaysdk_epp_occupation);
        mOccupationSelectLl = (LinearLayout) v.findViewById(R.id.transpaysdk_occupation_ll);
        mCommit = (Button) v.findViewById(R.id.transpaysdk_next);
        passwordSwitchView = (ImageView) v.findViewById(R.id.transpaysdk_epp_switch);
        // The picker is created here so that initWidget can fill and configure it.
        pvOptions = new OptionsPickerView<>(getActivity());


        // initWidget runs before paramInit, but its listeners touch paramMap only on user
        // selection, after paramInit has created it.
        initWidget();
        paramInit();
        mOccupationSelectLl.setOnClickListener(this);
        mAddressSelectLl.setOnClickListener(this);
        passwordSwitchView.setOnClickListener(this);
        mCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Two messages for a rejected password: with no Chinese characters and
                // isPwdRightStr passing, the length and character-mix rule is shown; otherwise the
                // illegal-symbol message is shown.
                if (!EpaInputRuleUtil.isPwdRight(mPayPassword.getText().toString())) {
                    if(!EpaInputRuleUtil.isHaveChinese(mPayPassword.getText().toString())&&EpaInputRuleUtil.isPwdRightStr(mPayPassword.getText().toString())){
                        ToastUtil.showMessage("密码为6-20个字符，由大小写字母，数字和符号两种及以上组成");
                    }else{
                        ToastUtil.showMessage("存在不合法的符号，请重新设置");
                    }
                    // Clearing the field fires the watcher, which disables the commit button until
                    // a new password is typed.
                    mPayPassword.getText().clear();
                    mPayPassword.requestFocus();
                } else {
                    if (mBundle != null) {
                        String payPwd = mPayPassword.getText().toString().trim();
                        // The progress view stays up until SetPayPasswordObserver.onUpdate
                        // dismisses it.
                        ProgressView.getInstance().showProgressView(EppSetPasswordFragment.this.getActivity(), ResUtil.getString(R.string.paysdk_loading));
                        // By now paramMap may also hold province, city, district and occupation
                        // from earlier selections; the password and address are added last.
                        paramMap.put("payPwd", payPwd);
                        paramMap.put("address", mDetailAddressEt.getText().toString().trim());
                        mNetHelper.completeUserInfo(paramMap);
                    }
                }
            }
        });
        mPayPassword.setOnFocusChangeListener(new FocusChangeListener());
        mPayPassword.addTextChangedListener(watcher);
        // mAddressEt and mOccupationEt change only through setText from the picker and popup,
        // which also fires the watcher.
        mAddressEt.addTextChangedListener(watcher);
        mDetailAddressEt.addTextChangedListener(watcher);
        mOccupationEt.addTextChangedListener(watcher);
    }

    private OptionsPickerView pvOptions;

    private void initWidget() {
        try {
            // Reads the bundled region JSON through the application instance and parses it into
            // SdkProvience; any exception during this loop is swallowed, and the picker is still
            // set up with whatever was added.
            String jsonStr = FileUtil.readJSONFileSDK(CashierApplication.getInstance());
            SdkProvience mProvience = JSON.parseObject(
                    jsonStr, SdkProvience.class);
            ArrayList<SdkCity> citylist = mProvience.getCitylist();
            for (int i = 0; i < citylist.size(); i++) {
                SdkCity currentCity = citylist.get(i);
                // Each list entry becomes one first-level item, with the loop index as its id and
                // getP() as its text.
                options1Items.add(new SdkProvinceBean(i, currentCity.getP(), "", ""));
                ArrayList<String> cityNames = new ArrayList<>();
                ArrayList<ArrayList<String>> districtsPerCity = new ArrayList<>();
                for (int j = 0; j < currentCity.getC().size(); j++) {
                    WeelC currentWeelC = currentCity.getC().get(j);
                    // getN() of each entry supplies the second-level name at the same index j as
                    // its third-level list.
                    cityNames.add(currentWeelC.getN());
                    ArrayList<String> districts = new ArrayList<>();
                    // A district list is added for every city, empty when it has none, so the
                    // third level holds as many entries as cityNames.
                    if (currentWeelC.getA() != null) {
                        for (int k = 0; k < currentWeelC.getA().size(); k++) {
                            districts.add(currentWeelC.getA().get(k).getS());
                        }
                    }
                    districtsPerCity.add(districts);
                }
                options2Items.add(cityNames);
                options3Items.add(districtsPerCity);
            }
        } catch (Exception e) {
        }
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The picker is dismissed first on both selection and dismissal.
                pvOptions.setDismis();
                StringBuffer stringBuffer = new StringBuffer();
                // Text is first-level plus second-level name; a third-level name is appended only
                // if one exists at the chosen index.
                stringBuffer.append(options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(option2));
                // Removing the old district first means a selection without a third-level name
                // does not keep a stale district from an earlier pick. For example, picking a city
                // with an empty list makes get(options3) throw, the catch skips it, the text is
                // province plus city only, and paramMap has no "district" key.
                paramMap.remove("district");
                try {
                    stringBuffer.append(options3Items.get(options1).get(option2).get(options3));
                    paramMap.put("district", options3Items.get(options1).get(option2).get(options3));
                } catch (Exception e) {
                }
                paramMap.put("province", options1Items.get(options1).getPickerViewText());
                paramMap.put("city", options2Items.get(options1).get(option2));
                mAddressEt.setText(stringBuffer.toString());
            }

            @Override
            public void onOptionsDismiss() {
                pvOptions.setDismis();
            }
        });
        pvOptions.setPicker(options1Items, options2Items, options3Items, true);//三级选择器
        pvOptions.setTitle("选择城市");
        pvOptions.setCyclic(false, false, false);
        // Initial wheel positions: first item on level one, second item on level two, first item
        // on level three.
        pvOptions.setSelectOptions(0, 1, 0);
        occupationPop = new SdkJobListPop(getActivity(), -1, -1);
        occupationPop.setPopItemClickListener(new SdkJobListPop.OnPopItemClickListener() {
            @Override
            public void onPopItemClick(String job) {
                // setText on mOccupationEt fires the watcher, so choosing a job can enable the
                // commit button.
                paramMap.put("occupation", job);
                mOccupationEt.setText(job);
            }
        });
    }

    /**
     * 请求参数初始化
     */
    private void paramInit() {
        paramMap = new HashMap<>();
        // The phone number comes from the "activateMobileNo" argument, the SMS code defaults to an
        // empty string, and quickAuthId is added only when non-empty.
        paramMap.put("phoneNo", mBundle.getString("activateMobileNo"));
        paramMap.put("smsCode", StringUtil.getBundleString(mBundle, "code", ""));
        if (!TextUtils.isEmpty(mBundle.getString("quickAuthId"))) {
            paramMap.put("quickAuthId", mBundle.getString("quickAuthId"));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.transpaysdk_location_ll) {
            // Hiding the soft keyboard before the picker or popup appears keeps it from covering
            // them.
            FunctionUtils.hideSoftInputByView(getActivity(), mAddressSelectLl);
            pvOptions.show();
        } else if (id == R.id.transpaysdk_occupation_ll) {
            FunctionUtils.hideSoftInputByView(getActivity(), mOccupationSelectLl);
            occupationPop.showPopWindow(rootView);
        } else if (id == R.id.transpaysdk_epp_switch) {
            // isSwitchOff starts true, meaning the password is masked; the first tap sets it
            // false, shows the rechargeon icon and reveals the text, and a second tap masks it
            // again.
            isSwitchOff = !isSwitchOff;
            if (isSwitchOff) {
                passwordSwitchView.setImageResource(R.drawable.rechargeoff);
                mPayPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                passwordSwitchView.setImageResource(R.drawable.rechargeon);
                mPayPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    }

    /**
     * 密码输入框焦点监听
     */
    private class FocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Checks run only when focus is lost. Empty text shows the empty-password prompt, text
            // failing isPwdRight shows the format error, and in both cases the field is cleared.
            // Valid text is left as it is.
            EditText editText = (EditText) v;
            if (!hasFocus) {
                if (editText.getText().length() == 0) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_epp_password_null));
                    mPayPassword.getText().clear();
                } else {
                    if (!EpaInputRuleUtil.isPwdRight(editText.getText().toString())) {
                        ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_epp_password_style_error));
                        mPayPassword.getText().clear();
                    }
                }
            }
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The edited Editable is ignored and all four fields are rechecked, so an edit to any
            // one of them re-evaluates the button. The button is enabled only when none of the
            // four is empty.
            if (mPayPassword.getText().toString().length() == 0 ||
                    mOccupationEt.getText().toString().length() == 0 ||
                    mAddressEt.getText().toString().length() == 0 ||
                    mDetailAddressEt.getText().toString().length() == 0) {
                mCommit.setEnabled(false);
            } else {
                mCommit.setEnabled(true);
            }
        }
    };

    /**
     * 设置支付密码返回
     *
     */
    private class SetPayPasswordObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean data) {
            // The progress view is dismissed before the destroyed check, so it is not left showing
            // when the fragment is gone.
            ProgressView.getInstance().dismissProgress();
            // A destroyed fragment returns early, so no toast, dialog or SDK exit happens.
            if (ActivityUtil.isFragmentDestory(getActivity(), EppSetPasswordFragment.this)) {
                return;
            } else {
                // On success the SDK is marked activated and the phone, ID number and name are
                // stored from the "mobileNo", "certNo" and "cardHolderName" arguments, which are
                // different keys from those used in paramInit; the SDK then exits with SUCCESS.
                if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(data.getResponseCode())) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_activate_success));
                    SNRechargePay.getInstance().setActivated(true);
                    SNRechargePay.getInstance().setBindingCellPhone(mBundle.getString("mobileNo"));
                    SNRechargePay.getInstance().setIdCardNum(mBundle.getString("certNo"));
                    SNRechargePay.getInstance().setUserName(mBundle.getString("cardHolderName"));
                    SDKUtils.exitSDK(SNRechargePay.SDKResult.SUCCESS);
                } else if ("0041".equals(data.getResponseCode())
                        || "0042".equals(data.getResponseCode())
                        || "0043".equals(data.getResponseCode())
                        || "0044".equals(data.getResponseCode())
                        || "0045".equals(data.getResponseCode())) {
                    // For the five listed response codes, a dialog shows the server message, and
                    // its confirm button closes the dialog and also exits the SDK with SUCCESS.
                    Bundle bundle = new Bundle();
                    CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                    CustomDialog.setContent(bundle, data.getResponseMsg());
                    CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CustomDialog.dismissDialog();
                            SDKUtils.exitSDK(SNRechargePay.SDKResult.SUCCESS);
                        }
                    });
                    CustomDialog.show(getFragmentManager(), bundle);
                } else {
                    // Any other code only shows the server message; the page and its inputs stay
                    // as they are, so the user can submit again.
                    ToastUtil.showMessage(data.getResponseMsg());
                }
            }
        }
    }

    @Override
    public void onResume() {
        // onResume runs after onCreateView, so this title replaces the one set there while the
        // fragment is visible.
        setHeadTitle("补全资料");
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        /**
         * 设置回父页面的title
         */
        if (getFragmentManager().findFragmentByTag(EppPhoneSMSFragment.TAG) != null) {
            // The parent title is restored only when EppPhoneSMSFragment is still registered with
            // the fragment manager.
            setHeadTitle(getString(R.string.paysdk_title_phone_sms));
        }
    }
}
