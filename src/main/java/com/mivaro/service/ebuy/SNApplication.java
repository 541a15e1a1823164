package com.mivaro.service.ebuy;

import com.mivaro.service.ebuy.service.user.UserService;

/**
 * What the bundled SDKs need of the app's Application: the user service.
 */
public interface SNApplication {

    UserService getUserService();
}
