/*
 * Holds only the ENV enum naming the servers for fingerprint init.
 */
package com.mivaro.fpinterface;

/**
 * 设备指纹
 */
public final class DeviceFp {

    private DeviceFp() {
    }

    /**
     * 服务器环境
     */
    public enum ENV {
        PRE, PRD, SIT, PREN, POC, PST
    }
}
