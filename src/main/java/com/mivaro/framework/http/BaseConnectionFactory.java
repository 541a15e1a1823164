/*
 * Base for connection factories that keeps a fixed name, set at construction and returned by
 * getName.
 */
package com.mivaro.framework.http;

/**
 * 连接工厂基类，带一个名称
 */
public abstract class BaseConnectionFactory implements IHttpConnectionFactory {

    private final String mName;

    protected BaseConnectionFactory(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
