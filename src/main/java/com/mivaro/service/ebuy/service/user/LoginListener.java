package com.mivaro.service.ebuy.service.user;

/**
 * Told how a sign-in that a screen asked for ended: 1 signed in, 3 cancelled.
 */
public interface LoginListener {

    void onLoginResult(int result);
}
