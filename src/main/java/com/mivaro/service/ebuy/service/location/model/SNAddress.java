/*
 * Flattens a town or pick-up store, with its district, city and optional province, into twelve
 * strings held in a single array whose slots follow the KEYS order. The same array is read by the
 * getters, written to and read from JSON, and written to and read from an Android Parcel. Every
 * slot starts as "" and set turns null into "", so no getter returns null. The Town and Store
 * constructors first fill slots 0–8 through the private District constructor, then add their own
 * slots.
 */
package com.mivaro.service.ebuy.service.location.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A flat address: names and codes of the province, city, district and town (or pick-up store).
 * Absent parts read as "".
 */
public class SNAddress implements Parcelable {

    /**
     * The index of each key is the slot number used by the constructors, getters, toJSON,
     * getSNAddress and the parcel. For example, townName is 9 and storeName is 11, so reordering
     * or inserting a key shifts every hard-coded index.
     */
    private static final String[] KEYS = {"provinceName", "provinceB2CCode", "provincePDCode", "cityName",
            "cityB2CCode", "cityPDCode", "districtName", "districtB2CCode", "districtPDCode", "townName",
            "townPDCode", "storeName"};

    private final String[] values = new String[KEYS.length];

    public SNAddress() {
        for (int i = 0; i < values.length; i++) {
            values[i] = "";
        }
    }

    /**
     * Fills slots 9 and 10 from the town; slot 11 (store name) stays "".
     */
    public SNAddress(Town town) {
        this(town.getDistrict());
        set(9, town.getName());
        set(10, town.getPdCode());
    }

    /**
     * Adds only slot 11; the town slots 9 and 10 stay "".
     */
    public SNAddress(Store store) {
        this(store.getDistrict());
        set(11, store.getName());
    }

    /**
     * Needs a district whose city is non-null. A null province leaves slots 0–2 as "". this() runs
     * first, so every slot already holds "" before any set.
     */
    private SNAddress(District district) {
        this();
        City city = district.getCity();
        Province province = city.getProvince();
        if (province != null) {
            set(0, province.getName());
            set(1, province.getB2cCode());
            set(2, province.getPdCode());
        }
        set(3, city.getName());
        set(4, city.getB2cCode());
        set(5, city.getPdCode());
        set(6, district.getName());
        set(7, district.getB2cCode());
        set(8, district.getPdCode());
    }

    private void set(int index, String value) {
        values[index] = value == null ? "" : value;
    }

    public String getProvinceName() {
        return values[0];
    }

    public String getProvinceB2CCode() {
        return values[1];
    }

    public String getProvincePDCode() {
        return values[2];
    }

    public String getCityName() {
        return values[3];
    }

    public String getCityB2CCode() {
        return values[4];
    }

    public String getCityPDCode() {
        return values[5];
    }

    public String getDistrictName() {
        return values[6];
    }

    public String getDistrictB2CCode() {
        return values[7];
    }

    public String getDistrictPDCode() {
        return values[8];
    }

    public String getTownName() {
        return values[9];
    }

    public String getTownPDCode() {
        return values[10];
    }

    public String getStoreName() {
        return values[11];
    }

    /**
     * Writes all twelve slots under their KEYS names, so the object has every key even when its
     * value is "".
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < KEYS.length; i++) {
            json.put(KEYS[i], values[i]);
        }
        return json;
    }

    /**
     * optString yields "" for a missing key, so a partial object leaves the missing parts empty;
     * keys not in KEYS are ignored.
     */
    public static SNAddress getSNAddress(JSONObject json) {
        SNAddress address = new SNAddress();
        for (int i = 0; i < KEYS.length; i++) {
            address.set(i, json.optString(KEYS[i]));
        }
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array is written whole, in slot order; createFromParcel reads it back in the same
        // order.
        dest.writeStringArray(values);
    }

    public static final Creator<SNAddress> CREATOR = new Creator<SNAddress>() {
        @Override
        public SNAddress createFromParcel(Parcel in) {
            SNAddress address = new SNAddress();
            String[] read = in.createStringArray();
            // Copies no more entries than were read and no more than KEYS holds, so a shorter
            // array leaves the remaining slots as "" and a longer one is cut off.
            for (int i = 0; i < read.length && i < KEYS.length; i++) {
                address.set(i, read[i]);
            }
            return address;
        }

        @Override
        public SNAddress[] newArray(int size) {
            return new SNAddress[size];
        }
    };
}
