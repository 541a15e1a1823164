package com.jalbemex.frm.nmap.ifs;

import com.jalbemex.core.model.NavigatePoint;
import com.jalbemex.frm.nmap.entry.RouteNode;

import java.util.List;

/** Stand-in for the SDK's route-planning callback (main thread). */
public interface OnGuidePathPlanCallBack {
    void onGuidePathPlanBegin();

    void onGuidePathPlanSuccess(float distance, List<NavigatePoint> path, List<RouteNode> roadBook, boolean isFromNavigation);

    void onGuidePathPlanError(String message);

    void onGuidePathReplan();
}
