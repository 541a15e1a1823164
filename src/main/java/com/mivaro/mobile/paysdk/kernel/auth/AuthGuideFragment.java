/*
 * Guide screen that reads isVerifying, isNewAuth, url and tipMsg from the activity intent and
 * chooses what the commit button does. When verifying, the button reads as back and returns result
 * code 2. Otherwise it starts either the new or the older authentication flow through
 * SNAuthManager, passing the same url.
 */
package com.mivaro.mobile.paysdk.kernel.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.SNAuthManager;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;

public class AuthGuideFragment extends BaseFragment {

    private Button btnCommit;
    private TextView authLab;
    private boolean isVerify;
    private boolean isNewAuth;
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.pay_kernel_fragment_authguide,null);
        interceptViewClickListener(view);
        btnCommit = (Button) view.findViewById(R.id.paysdk_auth_btn);
        authLab = (TextView) view.findViewById(R.id.paysdk_auth_lab);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommit();
            }
        });
        initData();
        return view;
    }

    private void initData() {

        Intent intent = getActivity().getIntent();
        isVerify = intent.getBooleanExtra("isVerifying",false);
        isNewAuth = intent.getBooleanExtra("isNewAuth",false);
        url = intent.getStringExtra("url");
        String tipMsg = intent.getStringExtra("tipMsg");
        // An empty or null tipMsg keeps the layout's default label text.
        if (!TextUtils.isEmpty(tipMsg))
        {
            authLab.setText(tipMsg);
        }
        if (isVerify) {
            btnCommit.setText(R.string.paysdk_kernel_back_text);
        }else {
            btnCommit.setText(R.string.paysdk_kernel_auth_text);
        }
    }

    private void onCommit() {

        // isVerify takes priority over isNewAuth; both default to false when the extras are
        // missing.
        if (isVerify){
            getActivity().setResult(2);
            getActivity().finish();
        }else {
            // In the new flow a null url starts advanced authentication and closes this activity,
            // while a non-null url opens NewAuthWapActivity.
            if (isNewAuth) {
                SNAuthManager.getInstance().startNewAuth(getActivity(),url);
            }else {
                SNAuthManager.getInstance().startAuth(getActivity(),url);
            }
        }
    }
}
