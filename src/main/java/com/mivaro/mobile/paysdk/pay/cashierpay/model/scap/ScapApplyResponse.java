/*
 * Holds a certificate request id and a serial string and moves them through an Android Parcel. The
 * Parcel constructor, reached through CREATOR, reads cerReqId and then sn, the same order
 * writeToParcel writes them.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.scap;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 数字证书申请结果
 */
public class ScapApplyResponse implements Parcelable {

    private String cerReqId;
    private String sn;

    public ScapApplyResponse() {
    }

    protected ScapApplyResponse(Parcel in) {
        cerReqId = in.readString();
        sn = in.readString();
    }

    public String getCerReqId() {
        return cerReqId;
    }

    public void setCerReqId(String cerReqId) {
        this.cerReqId = cerReqId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Swapping these two writes without swapping the reads would give each field the other's
     * value, since both are plain strings and nothing checks them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cerReqId);
        dest.writeString(sn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScapApplyResponse> CREATOR = new Creator<ScapApplyResponse>() {
        @Override
        public ScapApplyResponse createFromParcel(Parcel in) {
            return new ScapApplyResponse(in);
        }

        @Override
        public ScapApplyResponse[] newArray(int size) {
            return new ScapApplyResponse[size];
        }
    };
}
