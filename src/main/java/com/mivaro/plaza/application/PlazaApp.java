package com.mivaro.plaza.application;

import com.mivaro.fpinterface.DeviceFp;
import com.mivaro.fpinterface.DeviceFpInter;
import com.mivaro.fpinterface.FpInitCallback;
import com.mivaro.fpinterface.SimpleDeviceFpInter;
import com.mivaro.framework.application.App;
import com.mivaro.framework.config.Configs;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.login.LoginApplication;
import com.mivaro.mobile.login.LoginPageRouter;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.sale.SaleService;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.system.NetConnectService;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application: the framework's set-up, then that of the bundled SDKs.
 */
public class PlazaApp extends App implements SNApplication {

    /**
     * The device fingerprint, set once its init is done; login asks it for a token.
     */
    public static DeviceFpInter fpInter;

    /**
     * The parking lot of the current plaza (ParkingHomeActivity sets it) and where the car stands.
     */
    private String parkId;
    private String parkCharges;
    private String buildingId;
    private String floor;
    private String position;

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

        // login SDK: its switches, database, services and page router
        SwitchManager.getInstance(this);
        SuningDBHelper database = new SuningDBHelper(this);
        LoginApplication.getInstance().setSuningDBHelper(database);
        Map<String, SuningService> services = new HashMap<String, SuningService>();
        services.put("user", new UserService());
        services.put("device_info", new DeviceInfoService(this));
        services.put("net_connect", new NetConnectService(this));
        services.put("location", new LocationService(database));
        services.put("SALE", new SaleService());
        LoginApplication.setApplicationContext(this);
        LoginApplication.getInstance().setServiceMap(services);
        PageRouterUtils.init(new LoginPageRouter(this));

        // pay SDK: its context and the app's cookie store
        CashierApplication.setmContext(this);
        CashierApplication.setCookies(Configs.getCookieStore());
    }

    /**
     * Push is registered once the push SDK has handed out a registration id.
     */
    public boolean isRegisterPush() {
        return !android.text.TextUtils.isEmpty(PushAgent.getInstance(this).getRegistrationId());
    }

    /**
     * Hands the signed-in session (the passport cookies) to the cashier.
     */
    public static void setPassPortCookie() {
        CashierApplication.setCookies(Configs.getCookieStore());
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getParkCharges() {
        return parkCharges;
    }

    public void setParkCharges(String parkCharges) {
        this.parkCharges = parkCharges;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public UserService getUserService() {
        return LoginApplication.getInstance().getUserService();
    }
}
