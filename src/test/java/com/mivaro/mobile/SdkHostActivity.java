/*
 * A host screen that starts either the transfer cashier or the recharge cashier from its launch
 * extras, then shows and records the result that cashier reports back. The extras are copied into
 * a pay bundle, the chosen SDK gets the application context and a result callback, and only then
 * is its pay call made. Each result goes through show, which fills the static lastResult so that
 * tests can read it after the flow has closed.
 */
package com.mivaro.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;

import java.util.Map;

/**
 * The README example: a host app's screen that calls the recharge or the transfer SDK (extras
 * sdk=recharge|transfer, orderInfo, appId) and shows the result the SDK hands back.
 * Run: mvn -q test -Dtest=LaunchApp -Dstart=com.mivaro.mobile.SdkHostActivity -Dextras="sdk=recharge,orderInfo=..."
 */
public class SdkHostActivity extends Activity {

    /**
     * Static so that a test can read the last result without holding this activity;
     * TransferCashierTest checks its prefix once the cashier has ended.
     */
    public static String lastResult;

    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultView = new TextView(this);
        setContentView(resultView);
        Bundle payInfo = new Bundle();
        // orderInfo is always put, and is null when the extra is absent.
        payInfo.putString("orderInfo", getIntent().getStringExtra("orderInfo"));
        // appId is copied only when present, so the bundle has no appId key at all rather than a
        // null one.
        if (getIntent().hasExtra("appId")) {
            payInfo.putString("appId", getIntent().getStringExtra("appId"));
        }
        // Only the exact value "transfer" picks the transfer SDK; any other value, or no sdk
        // extra, runs recharge.
        if ("transfer".equals(getIntent().getStringExtra("sdk"))) {
            // The context and the callback are both set before TransferPay, so the cashier it
            // opens already has somewhere to report to.
            com.mivaro.mobile.transfersdk.pay.CashierApplication.setmContext(getApplication());
            SNTransferPay.getInstance().setCashierInterface(new com.mivaro.mobile.transfersdk.pay.CashierInterface() {
                @Override
                public void onCashierUpdate(SNTransferPay.SDKResult result, Map<String, Object> map) {
                    show("transfer", result, map);
                }
            });
            SNTransferPay.getInstance().TransferPay(payInfo, this);
        } else {
            com.mivaro.mobile.rechargepaysdk.pay.CashierApplication.setmContext(getApplication());
            SNRechargePay.getInstance().setCashierInterface(new com.mivaro.mobile.rechargepaysdk.pay.CashierInterface() {
                @Override
                public void onCashierUpdate(SNRechargePay.SDKResult result, Map<String, Object> map) {
                    show("recharge", result, map);
                }
            });
            SNRechargePay.getInstance().recharge(payInfo, this);
        }
    }

    private void show(String sdk, Object result, Map<String, Object> map) {
        // Gives text such as "transfer FAILURE {...}": the SDK name, the result enum's name and
        // then the map.
        lastResult = sdk + " " + result + " " + map;
        resultView.setText(lastResult);
        System.out.println("host got " + lastResult);
    }
}
