package com.jalbemex.core.model;

import com.jalbemex.common.model.BuildingInfo;

/** Stand-in for the SDK's building-detail answer: error_code 0 with the building, 403 for a refused key. */
public class RMBuildDetail {

    private int error_code;
    private BuildingInfo build;

    public RMBuildDetail(int errorCode, BuildingInfo build) {
        this.error_code = errorCode;
        this.build = build;
    }

    public int getError_code() {
        return error_code;
    }

    public BuildingInfo getBuild() {
        return build;
    }
}
