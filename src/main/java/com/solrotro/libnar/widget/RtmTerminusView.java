/*
 * Shows the end-point POI: it inflates its layout and fills in the POI name and a rounded distance
 * label, while holding the POI and a screen position for callers.
 */
package com.solrotro.libnar.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbemex.common.model.POI;
import com.solrotro.libnar.R;

public class RtmTerminusView extends RelativeLayout {
	private TextView content;

	private POI poi;
	/**
	 * Held by reference, not copied.
	 */
	private Point position;
	private TextView disView;

	public void update() {

	}

	public void updateDistance(float distance) {
		disView.setText(Math.round(distance) + "米");
	}

	public RtmTerminusView(Context context, POI poi, float distance, Point position) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.i_ar_transiting_lay, this, true);
		this.poi = poi;
		this.position = position;
		content = (TextView) findViewById(R.id.content);
		content.setText(poi.getName());
		disView = (TextView) findViewById(R.id.dis);
		// Math.round turns 99.6 into 100.
		disView.setText(Math.round(distance) + "米");
	}


	public POI getPoi() {
		return poi;
	}

	public void setPoi(POI poi) {
		// A null POI is ignored, so the stored POI and the shown name both stay as they were.
		if (poi != null) {
			content.setText(poi.getName());
			this.poi = poi;
		}

	}

	public Point getPosition() {
		return position;
	}

	public void setPosition(Point position) {
		this.position = position;
	}
}
