package com.mivaro.plaza.application;

import com.mivaro.fpinterface.DeviceFp;
import com.mivaro.fpinterface.DeviceFpInter;
import com.mivaro.fpinterface.FpInitCallback;
import com.mivaro.fpinterface.SimpleDeviceFpInter;
import com.mivaro.framework.application.App;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.service.ebuy.config.SuningUrl;

/**
 * The app's Application: the framework's set-up, then that of the bundled SDKs.
 */
public class PlazaApp extends App {

    /**
     * The device fingerprint, set once its init is done; login asks it for a token.
     */
    public static DeviceFpInter fpInter;

    @Override
    public void onCreate() {
        super.onCreate();
        // the bundled SDKs' preferences, request queue and server addresses
        SuningSP.getInstance().init(this);
        SuningCaller.getInstance().init(this);
        SuningUrl.initEnvironment("prd");
        SimpleDeviceFpInter.getInstance(1, null).init(this, new FpInitCallback() {
            @Override
            public void onSuccess(DeviceFpInter deviceFpInter) {
                fpInter = deviceFpInter;
            }
        }, getPackageName(), DeviceFp.ENV.PRD, null);
    }
}
