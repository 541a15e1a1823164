package com.mivaro.service.ebuy;

import com.mivaro.service.ebuy.service.user.UserService;

/**
 * The application's role towards the bundled SDKs' pages: it hands out the signed-in user's
 * service. The app's Application implements it.
 */
public interface SNApplication {

    UserService getUserService();
}
