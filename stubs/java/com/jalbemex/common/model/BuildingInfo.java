package com.jalbemex.common.model;

import java.io.Serializable;
import java.util.List;

/** Stand-in for the SDK's building detail: its name and floors, lowest first. */
public class BuildingInfo implements Serializable {

    private String buildName;
    private List<Floor> floorlist;

    public BuildingInfo(String buildName, List<Floor> floorlist) {
        this.buildName = buildName;
        this.floorlist = floorlist;
    }

    public String getBuildName() {
        return buildName;
    }

    public List<Floor> getFloorlist() {
        return floorlist;
    }
}
