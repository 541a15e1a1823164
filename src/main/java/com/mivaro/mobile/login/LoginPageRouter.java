/*
 * Every route overload ends in the four-argument String form: type code "1001" starts the app's
 * own launcher activity, any other code treats content as a web address. Web addresses, also those
 * from homeBtnForward, open only when UrlUtil.verifyUrlPrefix accepts them.
 */
package com.mivaro.mobile.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.login.util.UrlUtil;
import com.mivaro.service.ebuy.utils.routerUtil.IPageRouter;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterListener;

/**
 * The app's navigation for the login SDK's pages (PageRouterUtils): ad code "1001" is the app's
 * home screen, web addresses open in the SDK's web page.
 */
public class LoginPageRouter implements IPageRouter {

    private static final String AD_HOME = "1001";

    private final Context mContext;

    public LoginPageRouter(Context context) {
        // Holds the application context rather than the caller's, which is why the home intent
        // needs FLAG_ACTIVITY_NEW_TASK.
        mContext = context.getApplicationContext();
    }

    @Override
    public void route(int sourceType, String typeCode, String content) {
        route(sourceType, typeCode, content, null);
    }

    @Override
    public void route(int sourceType, String typeCode, String content, Bundle bundle) {
        if (AD_HOME.equals(typeCode)) {
            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // then nothing starts.
            Intent home = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
            if (home != null) {
                // CLEAR_TOP closes the activities above an already running home instance instead
                // of stacking another copy on them.
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(home);
            }
        } else {
            getDirectionActivity(sourceType, content);
        }
    }

    @Override
    public void route(int sourceType, int typeCode, String content) {
        route(sourceType, String.valueOf(typeCode), content, null);
    }

    @Override
    public void route(int sourceType, int typeCode, String content, Bundle bundle) {
        route(sourceType, String.valueOf(typeCode), content, bundle);
    }

    @Override
    public void getDirectionActivity(int sourceType, String url) {
        if (UrlUtil.verifyUrlPrefix(url)) {
            new LoginBaseIntent(mContext).toWebview(url);
        }
    }

    @Override
    public void homeBtnForward(String name, String url) {
        // Button taps use source type 7; name and the statistics title do not change the target.
        getDirectionActivity(7, url);
    }

    @Override
    public void homeBtnForward(String name, String url, String statisticTitle) {
        getDirectionActivity(7, url);
    }

    @Override
    public void setPageRouterListener(PageRouterListener listener) {
    }
}
