/*
 * Confirmation screen shown once the upload succeeds. Its only button finishes the hosting
 * activity and then ends the auth flow with the ABORT result.
 */
package com.mivaro.mobile.paysdk.kernel.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.SNAuthManager;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;

/**
 * 功能：  图片上传成功界面
 */
public class UploadSuccessFragment extends BaseFragment {
    private Button button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params come from whatever container
        // later holds the view.
        View view = inflater.inflate(R.layout.pay_kernel_realname_success, null);
        setHeadTitle(ResUtil.getString(R.string.paysdk_submit_pic_succes));
        // The back button in the header is hidden, so the button below is the way off this screen.
        dismissHeadLeftBtn();
        interceptViewClickListener(view);
        button = (Button) view.findViewById(R.id.sheet_pay_upimage_success);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is finished before SNAuthManager is told the flow ended.
                getActivity().finish();
                SNAuthManager.getInstance().finish(KernelConfig.SDKResult.ABORT);
            }
        });
        return view;
    }

}
