/*
 * Abstract base for HTTP configuration. Subclasses supply the connection factory and persistent
 * store and assign the static instance that getInstance returns. Each instance stamps its
 * construction time as the application start time.
 */
package com.mivaro.framework.http;

/**
 * 本文件描述：配置文件基类，主要提供了基础的接口定义
 */
public abstract class Config {
    public abstract IHttpConnectionFactory getConnectionFactory();

    public abstract IPersistentStore getPersistentStore();

    protected static Config instance;

    public static Config getInstance() {
        return instance;
    }

    /**
     * 提供启动时间
     */
    private IClock clock = new AndroidClock();
    private final long applicationStartTime = clock.currentTimeMillis();

    public final long getApplicationStartTime() {
        return applicationStartTime;
    }

    /**
     * @return 获取网络类型，基类返回null
     */
    public String getNetworkType() {
        return null;
    }
}
