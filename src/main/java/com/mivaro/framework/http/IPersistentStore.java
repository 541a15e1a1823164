/*
 * Contract for storing named byte-array preferences and flushing them, plus an IOException subtype
 * that carries an integer error type.
 */
package com.mivaro.framework.http;

import java.io.IOException;

/**
 * 本文件描述：持久化存储的类
 */

public interface IPersistentStore {

    public void savePreferences();

    public boolean setPreference(String preferenceName, byte[] preference);

    public byte[] readPreference(String preferenceName);


    public static class PersistentStoreException extends IOException {
        private static final long serialVersionUID = -9117014394101743387L;

        private final int type;

        /**
         * The type is the only detail kept; no message or cause reaches IOException.
         */
        public PersistentStoreException(int theType) {
            type = theType;
        }

        public int getType() {
            return type;
        }

    }
}
