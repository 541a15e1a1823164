/*
 * Describes an activity by its name plus two flags, one order-level and one channel-level, and
 * transfers them through a Parcel. The booleans travel as ints: the code writes 1 or 0 and reads
 * any non-zero value as true.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.salse;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Function:描述活动
 */
public class RandomSalse implements Parcelable {
    private boolean isOrderRandomSales;
    private boolean isChannelRandomSales;
    private String activityName;

    public boolean isIsChannelRandomSales() {
        return isChannelRandomSales;
    }

    public void setIsChannelRandomSales(boolean isChannelRandomSales) {
        this.isChannelRandomSales = isChannelRandomSales;
    }

    public boolean isIsOrderRandomSales() {
        return isOrderRandomSales;
    }

    public void setIsOrderRandomSales(boolean isOrderRandomSales) {
        this.isOrderRandomSales = isOrderRandomSales;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public RandomSalse() {
    }

    /**
     * Reads activityName first, then the order flag, then the channel flag, the same order
     * writeToParcel uses, which differs from the field declaration order. Swapping the two readInt
     * calls would silently exchange the flags.
     */
    public RandomSalse(Parcel parcel) {
        activityName = parcel.readString();
        isOrderRandomSales = parcel.readInt()!=0;
        isChannelRandomSales = parcel.readInt()!=0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(activityName);
        // True becomes 1 and false becomes 0. For example, order=true and channel=false writes 1
        // then 0 after the name.
        parcel.writeInt(isOrderRandomSales?1:0);
        parcel.writeInt(isChannelRandomSales?1:0);
    }

    public static final Creator<RandomSalse> CREATOR = new Creator<RandomSalse>() {
        public RandomSalse createFromParcel(Parcel in) {
            return new RandomSalse(in);
        }

        public RandomSalse[] newArray(int size) {
            return new RandomSalse[size];
        }
    };


}
