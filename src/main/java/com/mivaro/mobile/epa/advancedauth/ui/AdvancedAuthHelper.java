/*
 * Holds, as a process-wide singleton, the IAdvancedAuth callback, dialog string and face flag that
 * the auth activities read. setAuth must come before callAdvancedAuth, which does nothing while
 * auth is null. clear broadcasts three finish actions; the last one matches the action
 * AdvancedAuthBaseActivity listens for.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AdvancedAuthHelper {

    protected IAdvancedAuth auth;
    protected String dialogStr;
    protected boolean isFaceOn;
    public static AdvancedAuthHelper instance = new AdvancedAuthHelper();

    private AdvancedAuthHelper() {

    }


    public void setAuth(IAdvancedAuth auth) {
        // Defaults the face flag to true.
        setAuth(auth,true);
    }


    public void setAuth(IAdvancedAuth auth,boolean isFaceIdOn) {
        this.auth = auth;
        this.isFaceOn = isFaceIdOn;

    }

    public void callAdvancedAuth(Context context) {
        callAdvancedAuth(context,"");
    }

    /**
     * A null context reports FAILURE straight to the callback. A non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity, and the activity is also kept out of recents.
     */
    public void callAdvancedAuth(Context context, String dialogStr) {
        if (auth != null) {
            this.dialogStr = "";
            if (context == null) {
                auth.update(IAdvancedAuth.AuthResult.FAILURE);
            } else {
                if(!(context instanceof Activity)){
                    this.dialogStr = dialogStr;
                    Intent intent = new Intent(context,AdvancedAuthActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);
                }else {
                    this.dialogStr = dialogStr;
                    context.startActivity(new Intent(context,AdvancedAuthActivity.class));

                }
            }
        }
    }

    public void clear(Context context){
        context.sendBroadcast(new Intent("com.mivaro.mobile.faceid.LivenessActivity.finish"));
        context.sendBroadcast(new Intent("com.mivaro.mobile.faceid.IDCardScanActivity.finish"));
        context.sendBroadcast(new Intent("com.mivaro.mobile.epa.advancedauth.ui.Activity.finish"));
    }
}
