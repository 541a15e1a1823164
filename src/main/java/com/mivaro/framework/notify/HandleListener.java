package com.mivaro.framework.notify;

import android.os.Message;

import java.util.List;

/**
 * What HandleManager needs from a subscriber: its handler, the actions it listens to, and the
 * handling of a delivered message.
 */
public interface HandleListener {

    BaseHandler getCurrentHandler();

    List<String> getNotifyAction();

    boolean handleMessage(Message msg);
}
