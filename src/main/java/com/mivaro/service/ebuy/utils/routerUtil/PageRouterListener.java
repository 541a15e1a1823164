package com.mivaro.service.ebuy.utils.routerUtil;

/**
 * Follows the routes of the app's IPageRouter (handed to it through PageRouterUtils).
 */
public interface PageRouterListener {
}
