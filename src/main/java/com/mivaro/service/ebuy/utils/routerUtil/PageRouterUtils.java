/*
 * Forwards page-routing requests to a single IPageRouter kept in a static field. init must run
 * first. It stores the router, registers it on the event bus unless it is already registered, and
 * creates the one PageRouterUtils that getInstance returns. Before init, getInstance returns null.
 * Every route and forward method does nothing while no router is set. destory unregisters the
 * stored router from the event bus but leaves the field as it is.
 */
package com.mivaro.service.ebuy.utils.routerUtil;

import android.os.Bundle;

import com.mivaro.service.ebuy.service.base.event.EventBusProvider;

public class PageRouterUtils {
    private static PageRouterUtils mPageRouterUtils;
    /**
     * Shared by the instance methods and the static methods. A later init with a non-null router
     * replaces it, while init(null) keeps the earlier one.
     */
    private static IPageRouter mIPageRouter;

    public static void init(IPageRouter iPageRouter) {
        if (iPageRouter != null) {
            mIPageRouter = iPageRouter;
            // Checking first keeps the same router from being registered twice when init is called
            // more than once.
            boolean isRegistered = EventBusProvider.isRegistered(iPageRouter);
            if(!isRegistered){
                EventBusProvider.register(iPageRouter);
            }
        }
        // Created on the first init only, so later init calls keep the same instance that callers
        // may already hold.
        if (mPageRouterUtils == null) {
            mPageRouterUtils = new PageRouterUtils();
        }
    }

    public static void destory() {
        EventBusProvider.unregister(mIPageRouter);
    }

    private PageRouterUtils() {

    }

    public void setPageRouterListener(PageRouterListener listener) {
        if (mIPageRouter != null) {
            mIPageRouter.setPageRouterListener(listener);
        }
    }

    public static PageRouterUtils getInstance() {
        return mPageRouterUtils;
    }

    /**
     * 活动路由
     *
     * @param sourceType 跳转来源
     * @param typeCode   广告类型
     * @param content    广告内容
     */
    public void route(int sourceType, String typeCode, String content) {
        if (mIPageRouter != null) {
            mIPageRouter.route(sourceType, typeCode, content);
        }
    }

    /**
     * 活动路由
     *
     * @param sourceType 跳转来源
     * @param typeCode   广告类型
     * @param content    广告内容
     * @param bundle     附加参数
     */
    public void route(int sourceType, String typeCode, String content, Bundle bundle) {
        if (mIPageRouter != null) {
            mIPageRouter.route(sourceType, typeCode, content, bundle);
        }
    }

    public void route(int sourceType, int typeCode, String content) {
        if (mIPageRouter != null) {
            mIPageRouter.route(sourceType, typeCode, content);
        }
    }

    public void route(int sourceType, int typeCode, String content, Bundle bundle) {
        if (mIPageRouter != null) {
            mIPageRouter.route(sourceType, typeCode, content, bundle);
        }
    }


    /**
     * 根据网址跳转到指定的activity中, 来源默认为7
     *
     * @param url
     */
    public static void getDirectionActivity(String url) {
        if (mIPageRouter != null) {
            // This overload always sends source type 7; use the two-argument form to pass a
            // different source.
            mIPageRouter.getDirectionActivity(7, url);
        }
    }

    /**
     * 根据网址跳转到指定的activity中
     *
     * @param sourceType 跳转来源
     * @param webUrl     网址
     */
    public static void getDirectionActivity(int sourceType, String webUrl) {
        if (mIPageRouter != null) {
            mIPageRouter.getDirectionActivity(sourceType, webUrl);
        }
    }

    /**
     * 根据网址跳转到指定的activity中
     *
     * @param url
     */
    public static void homeBtnForward(String url) {
        if (mIPageRouter != null) {
            // Passes a null name to the router's two-argument homeBtnForward. The next overload
            // instead calls the three-argument form with a null statistic title.
            mIPageRouter.homeBtnForward(null,url);
        }

    }

    public static void homeBtnForward(String name, String url){
        if (mIPageRouter != null) {
            mIPageRouter.homeBtnForward(name, url, null);
        }
    }

    public static void homeBtnForward(String name, String url, String statisticTitle){
        if (mIPageRouter != null) {
            mIPageRouter.homeBtnForward(name, url, statisticTitle);
        }
    }

}
