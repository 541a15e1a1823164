/*
 * Holds a pick-up store with its district, name and two codes, none of which change after
 * construction; getType reports level 5, where Town reports 4.
 */
package com.mivaro.service.ebuy.service.location.model;

/**
 * A pick-up store: the level under a district where goods are collected.
 */
public class Store implements Area {

    private final District district;
    private final String name;
    private final String b2cCode;
    private final String pdCode;

    public Store(District district, String name, String b2cCode, String pdCode, String mdmCode, long updateDate) {
        this.district = district;
        this.name = name;
        this.b2cCode = b2cCode;
        this.pdCode = pdCode;
    }

    public District getDistrict() {
        return district;
    }

    public String getB2cCode() {
        return b2cCode;
    }

    public String getPdCode() {
        return pdCode;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The value 5 tells stores apart from towns, which report 4.
     */
    @Override
    public int getType() {
        return 5;
    }
}
