/*
 * Shows one route step. It inflates the station layout, then setRouteNode fills in the nearby POI
 * name, the rounded distance and a direction icon chosen from the node's action code. The
 * constructor must find all three child views before it calls setRouteNode, since that method
 * writes to each of them. Later calls can swap in another node.
 */
package com.solrotro.libnar.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbemex.frm.nmap.entry.RouteNode;
import com.solrotro.libnar.R;

public class RtmStationView extends RelativeLayout {
	private TextView disView;
	private ImageView rbookView;
	private Point position;
	private RouteNode node;
	private TextView contentView;

	public Point getPosition() {
		return position;
	}

	/**
	 * Stores the caller's Point itself, so later changes to that Point show through.
	 */
	public void setPosition(Point position) {
		this.position = position;
	}

	/**
	 * Rounds halves up, so 7.5 shows as 8.
	 */
	public void setDistance(float distance) {
		disView.setText(Math.round(distance) + "米");
	}

	public RtmStationView(Context context, RouteNode routeNode, Point position) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.i_ar_station_lay, this, true);

		this.position = position;
		disView = (TextView) findViewById(R.id.dis);
		contentView = (TextView) findViewById(R.id.content);
		rbookView = (ImageView) findViewById(R.id.rbook);

		setRouteNode(routeNode);
	}

	public void setRouteNode(RouteNode routeNode){
		node = routeNode;
		contentView.setText(routeNode.getNearPoiName());
		// Reads the distance from the node rather than from an argument, so it matches the node
		// just set.
		disView.setText(Math.round(node.getDistance()) + "米");
		setTips();
	}
	
	private void setTips() {
		// Codes 1 to 8 each pick an icon; any other code leaves the current image unchanged.
		switch (node.getAction()) {
		case 1:
			rbookView.setImageResource(R.drawable.rtm_ar_ic_rb_go_alone);// 直行
			break;
		case 2:
			rbookView.setImageResource(R.drawable.rtm_ar_ic_rb_trun_right);// 右转
			break;
		case 3:
			rbookView.setImageResource(R.drawable.rtm_ar_ic_rb_trun_left);// 左转
			break;
		case 4:
			rbookView.setImageResource(R.drawable.rtm_ar_ic_rb_elevator_up);// 电梯上行
			break;
		case 5:
			rbookView.setImageResource(R.drawable.rtm_ar_ic_rb_elevator_down);// 电梯下行
			break;
		case 6:
			rbookView.setImageResource(R.drawable.rtm_ar_ic_rb_escalator_up);// 扶梯上行
			break;
		case 7:
			rbookView.setImageResource(R.drawable.rtm_ar_ic_rb_escalator_down);// 扶梯下行
			break;
		case 8:
			rbookView.setImageResource(R.drawable.rtm_ar_ic_rb_endpoint);// 终点
			break;
		}
	}
}
