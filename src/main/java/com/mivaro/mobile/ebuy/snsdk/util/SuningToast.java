package com.mivaro.mobile.ebuy.snsdk.util;

/**
 * The SDK's toast: the login SDK's SuningToast under the SDK's name (its static showMessage
 * overloads).
 */
public class SuningToast extends com.mivaro.mobile.login.util.SuningToast {
}
