/*
 * Holds one district row, which ORMLite maps to table_district. The row's primary key is b2cCode,
 * and its City is stored as a foreign reference in cityB2CCode. There are three ways to build one:
 * from a server JSON object, from separate values, or by copying another district under a given
 * city. Where both parts are known, pdCode is kept as lesCode followed by streetCode.
 */
package com.mivaro.service.ebuy.service.location.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import org.json.JSONObject;

@DatabaseTable(tableName = "table_district")
public class District implements Area {

    /**
     * 所属市级
     */
    @DatabaseField(canBeNull = false,foreign = true,columnName = "cityB2CCode")
    private City city;
    /**
     * 区县b2c编码
     */
    @DatabaseField(canBeNull = false,id = true)
    private String b2cCode;
    /**
     * 新地址编码（苏宁地址编码 + 街道编码）
     */
    @DatabaseField
    private String pdCode;
    /**
     * 名称
     */
    @DatabaseField(canBeNull = false)
    private String name;
    /**
     * mdm地址编码
     */
    @DatabaseField
    private String mdmCode;
    /**
     * 更新时间
     */
    @DatabaseField
    private Date updateTime;
    /**
     * 街道编码
     */
    @DatabaseField
    private String streetCode;
    /**
     * 5位苏宁地址编码
     */
    @DatabaseField
    private String lesCode;

    /**
     * ORMLite needs a no-argument constructor to create objects when it reads rows back from the
     * table.
     */
    private District() {
    }

    /**
     * The JSON key pdCode fills lesCode, and pdCode is then rebuilt by appending streetCode;
     * missing keys give empty strings, so pdCode "12345" with streetCode "02" yields "1234502".
     * mdmCode is always empty on this path.
     */
    public District(City city, JSONObject json, long updateDate) {
        this.city = city;
        this.b2cCode = json.optString("b2cCode");
        this.lesCode = json.optString("pdCode");
        this.name = json.optString("dName");
        this.streetCode = json.optString("streetCode");
        this.pdCode = this.lesCode + this.streetCode;
        this.updateTime = new Date(updateDate);
        this.mdmCode = "";
    }

    public District(City city, String name, String b2cCode, String pdCode, String mdmCode, long updateDate) {
        this.city = city;
        this.name = name;
        this.b2cCode = b2cCode;
        this.mdmCode = mdmCode;
        // A null or empty pdCode leaves pdCode, lesCode and streetCode null. Length 5 is taken as
        // a bare lesCode and given street "01", so "12345" becomes "1234501"; length 7 is split,
        // so "1234567" gives lesCode "12345" and streetCode "67"; any other length is stored whole
        // with lesCode and streetCode left null.
        if (!TextUtils.isEmpty(pdCode)) {
            if (pdCode.length() == 5) {
                this.lesCode = pdCode;
                this.streetCode = "01";
                this.pdCode = pdCode + this.streetCode;
            }else if(pdCode.length() == 7) {
                this.pdCode = pdCode;
                this.lesCode = pdCode.substring(0,5);
                this.streetCode = pdCode.substring(5);
            }else{
                this.pdCode = pdCode;
            }
        }
        this.updateTime = new Date(updateDate);
    }

    /**
     * Copies every field of daoDistrict but attaches the given city in place of daoDistrict's own.
     */
    public District(City city, District daoDistrict) {
        this.city = city;
        this.name = daoDistrict.getName();
        this.b2cCode = daoDistrict.getB2cCode();
        this.pdCode = daoDistrict.getPdCode();
        this.mdmCode = daoDistrict.getMdmCode();
        this.updateTime = daoDistrict.getUpdateTime();
        this.streetCode = daoDistrict.getStreetCode();
        this.lesCode = daoDistrict.getLesCode();
    }

    public City getCity() {
        return city;
    }

    public String getB2cCode() {
        return b2cCode;
    }

    public String getPdCode() {
        return pdCode;
    }

    public String getMdmCode() {
        return mdmCode;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getType() {
        return 3;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public String getStreetCode() {
        return streetCode;
    }

    public String getLesCode() {
        return lesCode;
    }
}
