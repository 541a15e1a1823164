package com.tencent.connect.share;

/** Stand-in for the QQ SDK's share constants. */
public final class QQShare {

    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;

    private QQShare() {
    }
}
