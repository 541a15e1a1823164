package com.mivaro.service.ebuy.utils.routerUtil;

import android.os.Bundle;

/**
 * The app's navigation behind PageRouterUtils: opens the screen for an ad code or a web address.
 */
public interface IPageRouter {

    void route(int sourceType, String typeCode, String content);

    void route(int sourceType, String typeCode, String content, Bundle bundle);

    void route(int sourceType, int typeCode, String content);

    void route(int sourceType, int typeCode, String content, Bundle bundle);

    void getDirectionActivity(int sourceType, String url);

    void homeBtnForward(String name, String url);

    void homeBtnForward(String name, String url, String statisticTitle);

    void setPageRouterListener(PageRouterListener listener);
}
