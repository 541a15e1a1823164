package com.mivaro.service.ebuy.service.location.model;

/**
 * A level of the address tree: 1 province, 2 city, 3 district, 4 town, 5 store.
 */
public interface Area {

    String getName();

    int getType();
}
