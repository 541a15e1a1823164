/*
 * Keeps the navigation points of one floor in insertion order. addPoint appends, and getPoints
 * returns the same live list, so callers' edits show through.
 */
package com.jalbemex.frm.nmap.route;

import com.jalbemex.core.model.NavigatePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼层的导航路径集合，内部不做路径计算，只提供导航点的添加和获取
 *
 */
public class FloorRoute {

    public FloorRoute(String floor) {
        this.floor = floor;
        points.clear();
    }

    List<NavigatePoint> points = new ArrayList<NavigatePoint>();

    String floor;

    public void addPoint(NavigatePoint p) {
        points.add(p);
    }

    public List<NavigatePoint> getPoints() {
        return points;
    }
}
