/*
 * An Android Handler that carries a VerityCondition, which HandleManager checks before it delivers
 * each message. The constructors that take no condition use DefualtVerifyCondition, so those
 * handlers accept every message.
 */
package com.mivaro.framework.notify;

import android.os.Handler;

/**
 * <pre>
 *     comment: 消息处理类
 * </pre>
 */
public class BaseHandler extends Handler {

    private VerityCondition verityCondition;


    public BaseHandler() {
        verityCondition = new DefualtVerifyCondition();
    }

    public BaseHandler(Callback callback) {
        super(callback);
        verityCondition = new DefualtVerifyCondition();
    }

    public BaseHandler(VerityCondition verityCondition) {
        this(null, verityCondition);
    }

    public BaseHandler(Callback callback, VerityCondition verityCondition) {
        super(callback);
        this.verityCondition = verityCondition;
    }


    public VerityCondition getVerityCondition() {
        return verityCondition;
    }
}
