/*
 * No-op IPersistentStore: readPreference always returns null, setPreference always returns false,
 * and savePreferences does nothing.
 */
package com.mivaro.framework.http;

/**
 * 默认的持久化存储实现
 */
public class DefaultPersistentStore implements IPersistentStore {

    @Override
    public byte[] readPreference(String preferenceName) {
        return null;
    }

    @Override
    public boolean setPreference(String preferenceName, byte[] preference) {
        return false;
    }

    @Override
    public void savePreferences() {

    }

}
