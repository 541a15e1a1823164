/*
 * Accepts every message, and serves as the default condition for BaseHandler.
 */
package com.mivaro.framework.notify;

import android.os.Message;

/**
 * <pre>
 *     comment: 默认验证条件
 * </pre>
 */
public class DefualtVerifyCondition implements VerityCondition {
    @Override
    public boolean verityCondition(Message msg) {
        return true;
    }
}
