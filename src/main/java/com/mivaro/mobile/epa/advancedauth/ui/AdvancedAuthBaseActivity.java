/*
 * Gives the advanced-auth screens a common base: on creation it takes the shared IAdvancedAuth
 * from AdvancedAuthHelper.instance and finishes at once if none was set. Otherwise it registers a
 * receiver for the finish action, the same action AdvancedAuthHelper.clear broadcasts. Subclasses
 * queue requests and report results through that auth object.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.volley.Request;

public class AdvancedAuthBaseActivity extends Activity {

    private final static String FINISH_RECEIVER = "com.mivaro.mobile.epa.advancedauth.ui.Activity.finish";

    protected IAdvancedAuth auth ;
    protected BroadcastReceiver closeReceiver;
    /**
     * Stays -1 until a result screen sets it; AdvancedAuthThirdFragment stores 0, 1 or 2.
     */
    protected int authStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        auth = AdvancedAuthHelper.instance.auth;
        if (auth == null) {
            finish();
        } else {
            closeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent.getAction().equals(FINISH_RECEIVER)) {
                        finish();

                    }
                }
            };
            registerReceiver(closeReceiver, new IntentFilter(FINISH_RECEIVER));
        }
    }

    protected void addRequest(Request<?> request) {
        if (auth == null) {
            finish();
        } else {
            auth.getRequestQueue().add(request);
        }
    }

    protected void update(IAdvancedAuth.AuthResult authResult) {
        if (auth != null) {
            auth.update(authResult);
        }
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early, so nothing was registered; exceptions from
        // unregistering are ignored.
        if(closeReceiver != null){
            try{
                unregisterReceiver(closeReceiver);
            }catch (Exception e){
            }
        }
    }
}
