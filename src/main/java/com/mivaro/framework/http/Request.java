package com.mivaro.framework.http;

import com.mivaro.framework.config.Configs;

/**
 * 网络请求基类：取配置中的连接工厂，在配置的线程池中执行请求
 */
public abstract class Request {

    /**
     * Default connect and read timeout, in milliseconds.
     */
    private static final int DEFAULT_TIME_OUT = 30000;

    protected IHttpConnectionFactory mHttpFactory;

    /**
     * Handed back to the listener with the result, so it can tell the requests apart.
     */
    protected Object[] mBindObj;

    public Request() {
        mHttpFactory = Configs.getInstance().getConnectionFactory();
    }

    /**
     * Does the request on the calling thread.
     */
    protected abstract void httpConnect(boolean isPost);

    public void httpGet() {
        execute(false);
    }

    public void httpPost() {
        execute(true);
    }

    protected int getTimeOutDuration() {
        return DEFAULT_TIME_OUT;
    }

    private void execute(final boolean isPost) {
        Configs.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Configs.getInstance().ensureWapProxy();
                mHttpFactory.setTimeOut(getTimeOutDuration());
                httpConnect(isPost);
            }
        });
    }
}
