/*
 * Serializable holder pairing an int layout type with a list of Module entries; the list starts
 * empty rather than null and only getters are declared.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页模块区；type 1 为四列
 */
public class PlazaModule implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private List<Module> modules = new ArrayList<Module>();

    public int getType() {
        return type;
    }

    public List<Module> getModules() {
        return modules;
    }
}
