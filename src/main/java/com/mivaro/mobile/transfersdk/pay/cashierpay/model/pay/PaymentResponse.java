/*
 * Holds a payment reply as a Parcelable: order id, SMS requirement and details, uuid, signature
 * with its sign time, and certificate flags. A nested PaymentSms travels inside it through
 * writeParcelable and readParcelable, so reading one response rebuilds both objects. writeToParcel
 * and readFromParcel must list the nine values in the same sequence.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentResponse implements Parcelable {
    private String payOrderId;
	private boolean needSms;//是否需要SMS
    private String smsType;
    private String uuidStr;
	/**
	 * May be null, since writeParcelable records a null marker that readParcelable turns back into
	 * null.
	 */
	private PaymentSms smsInfo;
    private String signature;
    /**
     * Its accessors sit at the end of the class, but it is still parceled, between smsInfo and
     * needCert.
     */
    private String signTime;
    private boolean needCert;  //是否需要证书
    private String certInstallMsg; //证书校验返回字符串

    public PaymentResponse() {

    }

    public PaymentResponse(Parcel in) {
        readFromParcel(in);
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public boolean isNeedSms() {
        return needSms;
    }

    public void setNeedSms(boolean needSms) {
        this.needSms = needSms;
    }

    public String getSmsType() {
        return smsType;
    }

    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }

    public String getUuidStr() {
        return uuidStr;
    }

    public void setUuidStr(String uuidStr) {
        this.uuidStr = uuidStr;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public PaymentSms getSmsInfo() {
        return smsInfo;
    }

    public void setSmsInfo(PaymentSms smsInfo) {
        this.smsInfo = smsInfo;
    }

    public boolean isNeedCert() {
        return needCert;
    }

    public void setNeedCert(boolean needCert) {
        this.needCert = needCert;
    }

    public String getCertInstallMsg() {
        return certInstallMsg;
    }

    public void setCertInstallMsg(String certInstallMsg) {
        this.certInstallMsg = certInstallMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.payOrderId);
        // Booleans go out as 1 or 0 and come back true only for exactly 1.
        dest.writeInt(this.needSms ? 1 : 0);
        dest.writeString(this.smsType);

        dest.writeString(this.uuidStr);
        dest.writeString(this.signature);
        // writeParcelable records the class name first and then passes flags unchanged to the
        // nested object's writeToParcel.
        dest.writeParcelable(this.smsInfo, flags);
        dest.writeString(this.signTime);
        dest.writeInt(this.needCert ? 1 : 0);
        dest.writeString(this.certInstallMsg);
    }

    private void readFromParcel(Parcel in) {
        this.payOrderId = in.readString();
        this.needSms = in.readInt() == 1;
        this.smsType = in.readString();
        this.uuidStr = in.readString();
        this.signature = in.readString();
        // The given class loader resolves the class name written by writeParcelable, so the
        // PaymentSms CREATOR can be found.
        this.smsInfo = in.readParcelable(PaymentSms.class.getClassLoader());
        this.signTime = in.readString();
        this.needCert = in.readInt() == 1;
        this.certInstallMsg = in.readString();
    }

    /**
     * A raw Creator type, but createFromParcel still returns a fully read PaymentResponse through
     * the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public PaymentResponse createFromParcel(Parcel source) {
            return new PaymentResponse(source);
        }

        @Override
        public PaymentResponse[] newArray(int size) {
            return new PaymentResponse[size];
        }
    };

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }
}
