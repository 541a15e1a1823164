package com.mivaro.mobile.login.register.util;

/**
 * Stand-in for the login SDK's native key library (its .so is not part of this project).
 * The keys it holds are not here and none is made for it: the sign keys are placeholders of the
 * same kind the code already uses (YOUR_..._SIGN_SALT), and the password keys are the public key
 * that the passport server in use publishes through the setting "passport.publicKey" (the local
 * server sets it to its own RSA key; unset, there is no key and encrypting the password fails as
 * the code already handles).
 */
public class Jni {

    public String getParamsKey() {
        return "YOUR_PARAMS_KEY";
    }

    public String getTestParamsKey() {
        return "YOUR_TEST_PARAMS_KEY";
    }

    public String getPasswordKey() {
        return System.getProperty("passport.publicKey");
    }

    public String getLPEKey() {
        return System.getProperty("passport.publicKey");
    }

    public String getTestLPEKey() {
        return System.getProperty("passport.testPublicKey");
    }
}
