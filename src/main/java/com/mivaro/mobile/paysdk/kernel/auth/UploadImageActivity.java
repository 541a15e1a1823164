/*
 * Hosts UploadImageFragment and passes it this activity's intent extras as arguments. Leaving is
 * guarded: back first pops fragment back-stack entries, and only when none are left asks for
 * confirmation. Confirming closes the activity and reports ABORT through SNAuthManager.finish,
 * which also clears the advanced-auth flag.
 */
package com.mivaro.mobile.paysdk.kernel.auth;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.SNAuthManager;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;

public class UploadImageActivity extends BaseActivity {
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UploadImageFragment fragment = new UploadImageFragment();
        fragment.setArguments(getIntent().getExtras());
        replaceFragment(fragment, UploadImageFragment.class.getSimpleName(),false);
    }

    @Override
    public void onBackPressed() {
        if(getSupportFragmentManager().getBackStackEntryCount() != 0){
            getSupportFragmentManager().popBackStack();
        } else {
            // Passes false, so the second of the two messages below is the one shown.
            showBackDialog(false);
        }
    }
    private void showBackDialog(boolean isOverseas) {
        Bundle data = new Bundle();
        data.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(data, R.string.paysdk_cancel);
        CustomDialog.setRightBtnTxt(data, R.string.paysdk_confrim);
        if (isOverseas) {
            CustomDialog.setContent(data, "是否放弃实名认证？");
        } else {
            CustomDialog.setContent(data, "尚未完成高级实名认证，确定放弃当前操作？");
        }

        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses the dialog; the user stays on this screen, and a later
                // back press shows the dialog again.
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                // The activity is finishing before the listener is notified, so the callback runs
                // with this screen already closing.
                UploadImageActivity.this.finish();
                SNAuthManager.getInstance().finish(KernelConfig.SDKResult.ABORT);
            }
        });
        CustomDialog.show(getSupportFragmentManager(), data);
    }
}
