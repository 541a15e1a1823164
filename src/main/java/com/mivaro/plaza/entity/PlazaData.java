/*
 * Aggregates the data for one plaza: its identity and map address, adverts, a module, categories,
 * guide links and two coupon lists. Most fields are private with getters and setters, but
 * rtmapCode and appPageType are public fields with no accessors.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlazaData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String rtmapCode;

    private String plazaId;

    private String plazaName;

    private String plazaMapUrl;

    /**
     * Every list and the module start non-null, so a fresh instance can be read without null
     * checks. The setters replace the reference, so passing null brings nulls back.
     */
    private List<PlazaAdvert> adList = new ArrayList<PlazaAdvert>();

    /**
     * A new PlazaModule is created for every PlazaData, even if setModule replaces it later.
     */
    private PlazaModule module = new PlazaModule();

    private List<PlazaCategory> categoryList = new ArrayList<PlazaCategory>();

    private String guideUrl;

    private String huijuUrl;

    /**
     * Park coupons and ordinary coupons are kept in separate lists of different element types.
     */
    private List<ParkCouponPlaza> parkCouponList = new ArrayList<ParkCouponPlaza>();

    private List<CouponPlaza> couponList = new ArrayList<CouponPlaza>();

    public String appPageType;

    public String getPlazaId() {
        return plazaId;
    }

    public void setPlazaId(String plazaId) {
        this.plazaId = plazaId;
    }

    public String getPlazaName() {
        return plazaName;
    }

    public void setPlazaName(String plazaName) {
        this.plazaName = plazaName;
    }

    public String getPlazaMapUrl() {
        return plazaMapUrl;
    }

    public void setPlazaMapUrl(String plazaMapUrl) {
        this.plazaMapUrl = plazaMapUrl;
    }

    /**
     * Returns the live list, so a caller that adds or removes items changes this object's adverts.
     */
    public List<PlazaAdvert> getAdList() {
        return adList;
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * through here.
     */
    public void setAdList(List<PlazaAdvert> adList) {
        this.adList = adList;
    }

    public PlazaModule getModule() {
        return module;
    }

    public void setModule(PlazaModule module) {
        this.module = module;
    }

    public List<PlazaCategory> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<PlazaCategory> categoryList) {
        this.categoryList = categoryList;
    }

    public String getGuideUrl() {
        return guideUrl;
    }

    public void setGuideUrl(String guideUrl) {
        this.guideUrl = guideUrl;
    }

    public String getHuijuUrl() {
        return huijuUrl;
    }

    public void setHuijuUrl(String huijuUrl) {
        this.huijuUrl = huijuUrl;
    }

    public List<ParkCouponPlaza> getParkCouponList() {
        return parkCouponList;
    }

    public void setParkCouponList(List<ParkCouponPlaza> parkCouponList) {
        this.parkCouponList = parkCouponList;
    }

    public List<CouponPlaza> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponPlaza> couponList) {
        this.couponList = couponList;
    }

}
