package com.mivaro.framework.notify;

import android.os.Message;

/**
 * Decides whether a BaseHandler takes a message that HandleManager sends it.
 */
public interface VerityCondition {

    boolean verityCondition(Message msg);
}
