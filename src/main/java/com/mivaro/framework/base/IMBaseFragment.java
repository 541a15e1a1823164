/*
 * Abstract fragment that receives notices through HandleManager: onCreate registers it and keeps
 * the returned ID, and onDestroy unregisters it. HandleManager can ask it for a handler through
 * getCurrentHandler and for the actions collected by addAction. The handler is built lazily and
 * forwards each non-null Message to the subclass's handleMessage. verityCondition accepts every
 * message unless a subclass overrides it.
 */
package com.mivaro.framework.base;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivaro.framework.application.App;
import com.mivaro.framework.notify.BaseHandler;
import com.mivaro.framework.notify.HandleListener;
import com.mivaro.framework.notify.HandleManager;
import com.mivaro.framework.notify.VerityCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于IM的基类Fragment，凡是要需要接收并处理网络返回通知需要继承此类
 */
public abstract class IMBaseFragment extends BaseFragment<Object> implements HandleListener, VerityCondition {

    protected String handlerID;
    protected List<String> intentActions;
    protected BaseHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册事件监听
        handlerID = HandleManager.getInstance().registerNotice(this);
    }

    /**
     * 可以在这里进行每一次消息事件进行一些预处理
     */
    @Override
    public boolean verityCondition(Message msg) {
        return true;
    }

    /**
     * 该方法在{@link #getCurrentHandler()}中被调用，
     * 用来获取当前的handler，用于处理后台返回的数据等。
     * 收到的非空消息交给{@link #handleMessage(Message)}处理
     *
     * @return 当前的handler
     */
    protected BaseHandler creatHandler() {
        // Built once and then reused, so every getCurrentHandler call returns the same instance.
        if (handler == null) {
            handler = new BaseHandler(this) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg != null) {
                        // Qualified with IMBaseFragment.this because BaseHandler has its own
                        // handleMessage; the fragment's boolean result is discarded.
                        IMBaseFragment.this.handleMessage(msg);
                    }
                }
            };
        }
        return handler;
    }

    @Override
    public BaseHandler getCurrentHandler() {
        return creatHandler();
    }

    @Override
    public List<String> getNotifyAction() {
        // Returns null if addAction has never been called.
        return intentActions;
    }

    /**
     * 处理后台云返回的消息及通知，继承此类后需要实现此方法，
     * 可以在这里进行一些数据的更新，但不要在这里调用耗时操作
     *
     * @param msg 构造的消息
     * @return boolean 处理结果
     */
    @Override
    public abstract boolean handleMessage(Message msg);

    /**
     * 添加需要接收通知的action
     *
     * @param action
     */
    protected void addAction(String action) {
        if (intentActions == null) {
            intentActions = new ArrayList<String>();
        }
        // Duplicates are kept, so adding the same action twice stores it twice.
        intentActions.add(action);
    }

    /**
     * toast封装函数，内容为空时不显示
     *
     * @param msg
     */
    public void displayToast(CharSequence msg) {
        // TextUtils.isEmpty is true for both null and zero-length text, so neither shows a toast.
        if (!TextUtils.isEmpty(msg)) {
            // Uses the application context, so getActivity() is not needed here.
            Toast.makeText(App.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * toast封装函数
     *
     * @param resId 字符的资源id
     */
    public void displayToast(int resId) {
        // Unlike the CharSequence overload, there is no empty check; an unknown resId makes
        // Toast.makeText throw a Resources.NotFoundException.
        Toast.makeText(App.getInstance().getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, which has already closed the image cache in BaseFragment.
        HandleManager.getInstance().unregisterNotice(this);
    }
}
