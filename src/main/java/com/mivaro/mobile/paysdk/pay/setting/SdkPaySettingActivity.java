/*
 * Shows a settings screen with a title bar and one switch. The left title-bar button closes the
 * screen. Each change of the switch is saved as a boolean under the preference key "sdkSwitch".
 */
package com.mivaro.mobile.paysdk.pay.setting;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SdkSwitchView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkTitleBar;

public class SdkPaySettingActivity extends BaseActivity {
    private SdkSwitchView sdkSwitchView;
    private SdkTitleBar sdkTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk2_pay_setting);
        initView();
    }

    private void initView() {
        sdkSwitchView = (SdkSwitchView) getView(R.id.sdk2_setting_switch);
        sdkTitleBar = (SdkTitleBar) getView(R.id.sdk_setting_titlebar);
        sdkTitleBar.initTitleBar(R.string.paysdk_pay_setting);
        sdkTitleBar.setTitleBarInterface(new SdkTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int clickType) {
                // Only type 0 is handled, and it closes the screen; other title bar clicks are
                // ignored.
                switch (clickType) {
                    case SdkTitleBar.TitleBarInterface.left:
                        finish();
                        break;
                }
            }
        });
        // The switch loads its current status before the change listener below is attached.
        sdkSwitchView.initSdkSwitchStatus();
        sdkSwitchView.setSwitchOffInterface(new SdkSwitchView.SwitchOffInterface() {
            @Override
            public void onSwitchOffChanged(boolean isOff) {
                // The saved value is isOff, so true means switched off. The application instance
                // is passed as the context, so the write does not hold a reference to this
                // activity.
                SdkPreferenceUtil.putBoolean(CashierApplication.getInstance(), "sdkSwitch", isOff);
            }
        });
    }
}
