/*
 * Shows one POI as an item view: it inflates its layout into itself and fills in the POI name, a
 * distance label and a default icon. It also keeps two screen points, position and rbPosition, for
 * callers to set and read. Equality and hash code follow the POI alone, so two views for equal
 * POIs count as the same item in collections.
 */
package com.solrotro.libnar.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbemex.common.model.POI;
import com.solrotro.libnar.R;

public class RtmArItemView extends RelativeLayout implements Cloneable {
	/**
	 * Every setter and the constructor copy into this Point, so a caller's Point object is never
	 * kept.
	 */
	private Point position = new Point();

	public Point getRbPosition() {
		return rbPosition;
	}

	public void setRbPosition(int x, int y) {
		rbPosition.set(x, y);
	}

	private Point rbPosition = new Point();

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	private boolean isChecked = false;
	private POI poi;
	private ImageView cls;
	private TextView disView;

	private Context context;

	public RtmArItemView(Context context, POI poi, float distance, Point position) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.i_ar_item_lay, this, true);
		this.position.set(position.x, position.y);

		this.poi = poi;
		cls = ((ImageView) findViewById(R.id.cls));
		((TextView) findViewById(R.id.name)).setText(poi.getName());
		disView = ((TextView) findViewById(R.id.dis));
		// Math.round on a float gives an int and rounds halves up, so 12.5 shows as 13 and 12.4 as
		// 12.
		disView.setText("距离" + Math.round(distance) + "米");
		setIcon(R.drawable.rtm_ar_ic_poi_shangpu);
		
	}

	public void setIcon(int icon) {
		cls.setImageResource(icon);
	}

	public void updateDistance(float d) {
		// Writes only the rounded number and the unit, without the leading label the constructor
		// adds.
		disView.setText(Math.round(d) + "米");
	}

	public POI getPoi() {
		return poi;
	}

	public void setPoi(POI poi) {
		this.poi = poi;
	}

	public Point getPosition() {
		return position;
	}

	public void setPosition(Point position) {
		this.position.set(position.x, position.y);
	}

	@Override
	protected RtmArItemView clone() throws CloneNotSupportedException {
		// Makes a shallow copy through Object.clone, which is allowed because the class is
		// Cloneable; the clone shares the same POI, Point and child view objects.
		return (RtmArItemView) super.clone();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (!(o instanceof RtmArItemView)) {
			return false;
		} else {
			RtmArItemView other = (RtmArItemView) o;
			return this.poi.equals(other.poi);
		}
	}

	@Override
	public int hashCode() {
		return poi.hashCode();
	}

	public void setRbPosition(Point position) {
		rbPosition.set(position.x, position.y);
	}
}
