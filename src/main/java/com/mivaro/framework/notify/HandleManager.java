/*
 * Routes Android messages to registered BaseHandler instances by generated id, by action name, or
 * to all of them. registerNotice gives each handler a UUID in notifyMap and appends the handler to
 * the list of each of its actions in subscribeMap, and unregisterNotice undoes both. All notify
 * methods and NotifyHandler helpers end in the private notifyById, which picks targets and gives
 * each one its own copy through sendMessage. One lock guards every multi-step use of the two maps.
 */
package com.mivaro.framework.notify;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * HandleMssage 管理类
 */
public final class HandleManager {
  /**
   * 相关变量定义
   */
  public static final String TAG = HandleManager.class.getSimpleName();
  /**
   * 单例
   */
  private static volatile HandleManager instance;

  /**
   * Maps an action name to its subscribed handlers. It is static, unlike notifyMap, and an action
   * is dropped once its list is empty.
   */
  private static Map<String, List<BaseHandler>> subscribeMap =
      Collections.synchronizedMap(new HashMap<String, List<BaseHandler>>());
  /**
   * Maps a handler to its id. Its keys are the only handlers that broadcasts and id lookups reach.
   */
  private Map<BaseHandler, String> notifyMap =
      Collections.synchronizedMap(new HashMap<BaseHandler, String>());
  /**
   * Needed because the synchronized wrappers cover only single calls, not the check-then-put and
   * iteration done here.
   */
  private ReentrantLock lock = new ReentrantLock();

  /**
   * 单例模式，双重锁和检查模式
   */
  public static HandleManager getInstance() {
    if (instance == null) {
      synchronized (HandleManager.class) {
        if (instance == null) {
          instance = new HandleManager();
        }
      }
    }
    return instance;
  }

  /**
   * 注册handle
   */
  public String registerNotice(HandleListener notice) {
    // Returns null and registers nothing when the listener has no handler. A handler already in
    // notifyMap keeps its id, so the returned id stays the same across calls. Each call appends
    // the handler to every listed action again, so registering twice with action "a" delivers each
    // "a" message twice.
    BaseHandler currentHandler = notice.getCurrentHandler();
    List<String> actions = notice.getNotifyAction();
    String id = null;
    if (currentHandler == null) {
      return null;
    }
    if (lock.isLocked()) {
      LogUtil.i(TAG, "registerNotice was locked by threadId : " + Thread.currentThread().getName());
    }
    lock.lock();
    try {
      if (!notifyMap.containsKey(currentHandler)) {
        id = UUID.randomUUID().toString();
        notifyMap.put(currentHandler, id);
      }
      if (actions != null) {
        for (String action : actions) {
          List<BaseHandler> listHandlers = subscribeMap.get(action);
          if (listHandlers == null) {
            listHandlers = new ArrayList<>();
            subscribeMap.put(action, listHandlers);
          }

          listHandlers.add(currentHandler);
        }
      }
      id = notifyMap.get(currentHandler);
    } finally {
      lock.unlock();
    }
    return id;
  }

  /**
   * 注销handle
   */
  public void unregisterNotice(HandleListener notice) {
    // Removes the handler's id and one occurrence of it from each action it currently lists.
    // Actions it no longer lists keep it.
    BaseHandler currentHandler = notice.getCurrentHandler();
    List<String> actions = notice.getNotifyAction();
		if (null == currentHandler) {
			return;
		}
		lock.lock();
		try {
			notifyMap.remove(currentHandler);
			if (actions != null) {
				for (String action : actions) {
					List<BaseHandler> list = subscribeMap.get(action);
					if (list != null) {
						list.remove(currentHandler);
						if (list.size() == 0) {
							subscribeMap.remove(action);
						}
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

    /**
     * 发送广播
     */
	public void notifyAllHandler(Message msg) {
		// A null message is ignored.
		if (msg != null) {
			notifyById(null, msg, null);
		}
	}
    /**
     * 通过Id发送消息
     * @param id id
     * @param msg Message
     */
	public void notifyById(String id, Message msg) {
		// A null or empty id falls into the broadcast branch and reaches every registered handler.
		notifyById(id, msg, null);
	}

    /**
     * 通过action发送消息
     * @param msg Message
     * @param action action
     */
	public void notifyByAction(Message msg, String action) {
		// A null action with no id also broadcasts to every registered handler.
		notifyById(null, msg, action);
	}

    /**
     * 发送消息
     */
	private void notifyById(String id, Message msg, String action) {
		// A non-null action selects that action's subscribers and ignores id. Otherwise, a
		// non-empty id selects the handlers whose notifyMap value equals it, and an empty id
		// selects them all. For example, after H registers with actions a and b,
		// notifyByAction(msg, "a") reaches H once.
		LogUtil.i(TAG, "NotifyById threadId: "+Thread.currentThread().getName());
		Set<Map.Entry<BaseHandler, String>> entries = notifyMap.entrySet();
		lock.lock();
		try {
			if (action == null) {
				if (!TextUtils.isEmpty(id)) {
					for (Map.Entry<BaseHandler, String> entry : entries) {
						if (id.equals(entry.getValue())) {
							sendMessage(entry.getKey(), msg);
						}
					}
				} else {
					for (Map.Entry<BaseHandler, String> entry : entries) {
						sendMessage(entry.getKey(), msg);
					}
				}
			} else {
				List<BaseHandler> subEntries = subscribeMap.get(action);
				if (subEntries != null) {
					for (BaseHandler handler : subEntries) {
						sendMessage(handler, msg);
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}
    /**
     * 发送消息
     * @param handler handler
     * @param msg msg
     */
	private void sendMessage(BaseHandler handler, Message msg) {
		// The check runs against the caller's message. Each target gets a fresh Message from its
		// own obtainMessage, since one Message cannot be queued on several handlers. Only what,
		// obj, arg1 and arg2 are copied, so Bundle data does not arrive, and the caller's msg
		// itself is never sent.
		if (handler != null
				&& handler.getVerityCondition().verityCondition(msg)) {
			Message newMessage = handler.obtainMessage();
			newMessage.what = msg.what;
			newMessage.obj = msg.obj;
			newMessage.arg1 = msg.arg1;
			newMessage.arg2 = msg.arg2;

			handler.sendMessage(newMessage);
		}
	}

    /**
     * 清除所有handle
     */
	public void clearAll() {
		// Existing ids stop resolving, and later registrations get new ids.
		lock.lock();
		try {
			notifyMap.clear();
			subscribeMap.clear();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 主线程消息管理
	 */
    public final static class MainMessageBus {
        /**
         * Bound to the main Looper, so work posted to it runs on the UI thread.
         */
        private static Handler handler = new Handler(Looper.getMainLooper());

        public static Handler getMainHandler() {
            return handler;
        }
    }

    /**
     * 通知类
     */
	public final static class NotifyHandler {
		/**
		 * 发送消息
		 */
		public static void notifyMessage(Object obj, int resultCode, int actionType, String handlId) {
			// actionType becomes what and resultCode becomes arg1, while arg2 stays 0.
			Message msg = Message.obtain();
			msg.obj = obj;
			msg.what = actionType;
			msg.arg1 = resultCode;

			notifyCaller(msg,handlId,null);
		}

		/**
		 * 发送消息
		 */
		public static void notifyMessage(Object obj, int resultCode, int resultCode2, int actionType,
										 String handlId) {
			Message msg = Message.obtain();
			msg.obj = obj;
			msg.what = actionType;
			msg.arg1 = resultCode;
			msg.arg2 = resultCode2;

			notifyCaller(msg,handlId,null);
		}

		/**
		 * 发送消息
		 */
		public static void notifyByMsgType(Object obj, int actionType, String action) {
			// Delivery goes by action, and a null action means a broadcast.
			Message msg = Message.obtain();
			msg.obj = obj;
			msg.what = actionType;

			notifyCaller(msg,null,action);
		}
		/**
		 * 发送消息
		 */
		public static void notifyEmptyMessage(int actionType, String handlId) {
			notifyMessage(null,0,actionType,handlId);
		}
		/**
		 * 发送消息
		 */
		public static void notifyEmptyMessage(int actionType) {
			// Without an id this always broadcasts.
			notifyMessage(null, 0, actionType, null);

		}
		/**
		 * 发送消息
		 */
		private static void notifyCaller(Message msg, String handlId, String action) {
			// A non-empty handlId takes precedence over action. With neither, the message
			// is broadcast to every registered handler.
			if(!TextUtils.isEmpty(handlId)){
				HandleManager.getInstance().notifyById(handlId, msg);
			}else if (action != null) {
				HandleManager.getInstance().notifyByAction(msg, action);
			} else {
				HandleManager.getInstance().notifyAllHandler(msg);
			}
		}
	}

}
