package com.mivaro.mobile.paysdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.CashierInterface;
import com.mivaro.mobile.paysdk.pay.SNPay;

import java.util.Map;

/**
 * The README example for the pay SDK's entries the app does not call: a host app's screen that
 * starts SNPay (extras entry=pay|credit|loan|external, orderInfo, appId) and shows the result the
 * SDK hands back through CashierInterface.
 * Run: mvn -q test -Dtest=LaunchApp -Dstart=com.mivaro.mobile.paysdk.PayHostActivity -Dextras="entry=credit,orderInfo=..."
 */
public class PayHostActivity extends Activity {

    public static String lastResult;

    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultView = new TextView(this);
        setContentView(resultView);
        CashierApplication.setmContext(getApplication());
        SNPay.getInstance().setCashierInterface(new CashierInterface() {
            @Override
            public void onCashierUpdate(SNPay.SDKResult result, Map<String, Object> map) {
                lastResult = result + " " + map;
                resultView.setText(lastResult);
                System.out.println("host got " + lastResult);
            }
        });
        Bundle payInfo = new Bundle();
        payInfo.putString("orderInfo", getIntent().getStringExtra("orderInfo"));
        payInfo.putString("appId", getIntent().hasExtra("appId") ? getIntent().getStringExtra("appId") : "120001");
        String entry = getIntent().getStringExtra("entry");
        if ("credit".equals(entry)) {
            SNPay.getInstance().creditPay(payInfo, this);
        } else if ("loan".equals(entry)) {
            SNPay.getInstance().loanPay(payInfo, this);
        } else if ("external".equals(entry)) {
            payInfo.putString("exSDKVersion", "1.0.0");
            SNPay.getInstance().externalPay(payInfo, this);
        } else {
            SNPay.getInstance().pay(payInfo, this);
        }
    }
}
