/*
 * An image-based switch whose state is held in isSwitchOff and whose picture is either the
 * paysdk_switchoff or the paysdk_siwtchon drawable. initSdkSwitchStatus loads the stored sdkSwitch
 * preference into the flag and picture. Each click swaps the picture, flips the flag and reports
 * the new flag to the registered SwitchOffInterface, if one is set.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;

public class SdkSwitchView extends ImageView {

    private boolean isSwitchOff = false;
    /**
     * Receives the flag's new value after each click; a null listener is skipped.
     */
    public SwitchOffInterface switchOffInterface;

    public SdkSwitchView(Context context) {
        super(context);
    }

    public SdkSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this attribute constructor registers the click handler, so a view built with the
        // single-argument constructor does not toggle when tapped.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture is chosen from the flag's value before the flag is flipped.
                if(isSwitchOff){
                    setImageResource(R.drawable.paysdk_switchoff);
                }else{
                    setImageResource(R.drawable.paysdk_siwtchon);
                }
                isSwitchOff = !isSwitchOff;
                if(null != switchOffInterface){
                    switchOffInterface.onSwitchOffChanged(isSwitchOff);
                }
            }
        });
    }

    public void initSdkSwitchStatus(){
        boolean isSwitchOn = SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(),"sdkSwitch",false);
        if(isSwitchOn){
            setImageResource(R.drawable.paysdk_siwtchon);
        }else{
            setImageResource(R.drawable.paysdk_switchoff);
        }
        // The flag takes the stored preference value unchanged, which is false when the key is
        // absent.
        isSwitchOff = isSwitchOn;
    }

    public void setSwitchOffInterface(SwitchOffInterface switchOffInterface){
        this.switchOffInterface = switchOffInterface;
    }

    public interface SwitchOffInterface{
        void onSwitchOffChanged(boolean switchStatus);
    }

}
