package com.jalbemex.frm.nmap.ifs;

import com.jalbemex.core.model.NavigatePoint;
import com.jalbemex.frm.nmap.entry.RouteNode;

import java.util.List;

/** Stand-in for the SDK's navigation callback (main thread). */
public interface OnNavigateChangeCallBack {
    void onNavigationBegin();

    void onNavigationFailed(String message);

    void onNavigationStarted(float distance, List<NavigatePoint> points, boolean isFromGuide);

    void onRouteBookChanged(List<RouteNode> roadBook, RouteNode current);

    void onMyLocationObliqued();

    void onPathReplaned(float distance, List<NavigatePoint> points);

    void onArrived();

    void onNavigationFinished();
}
