/*
 * Abstract base for network configuration. Subclasses supply the HTTP connection factory and the
 * persistent store, and assign the static instance that getInstance returns. Each instance records
 * the AndroidClock time at which it was constructed as the application start time.
 */
package com.mivaro.framework.config;

import com.mivaro.framework.http.AndroidClock;
import com.mivaro.framework.http.IClock;
import com.mivaro.framework.http.IHttpConnectionFactory;
import com.mivaro.framework.http.IPersistentStore;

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
