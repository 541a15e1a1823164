/*
 * Draws a route on a MapView layer: each pair of consecutive points becomes a straight line when
 * both lie on the floor the map shows. onDraw projects the points with toScreen on every draw.
 */
package com.veltara.mapkit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.jalbemex.core.model.NavigatePoint;
import com.jalbemex.frm.nmap.MapLayer;
import com.jalbemex.frm.nmap.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * A route drawn as straight segments between its points, over the map; only the segments of the
 * floor shown.
 */
public class StraightLineLayer extends MapLayer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<NavigatePoint> path = new ArrayList<NavigatePoint>();

    public StraightLineLayer(MapView mapView) {
        super(mapView);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
    }

    /** dp */
    public void setLineWidth(int width) {
        // Converts dp to pixels with the screen density, so 4 dp at density 2.5 gives a 10 px
        // stroke.
        paint.setStrokeWidth(width * mapView.getResources().getDisplayMetrics().density);
    }

    public void setPath(List<NavigatePoint> path) {
        // Stores a copy, so later changes to the caller's list leave the drawn route alone. A
        // redraw is requested at once.
        this.path = path == null ? new ArrayList<NavigatePoint>() : new ArrayList<NavigatePoint>(path);
        mapView.invalidate();
    }

    @Override
    public void clearLayer() {
        path = new ArrayList<NavigatePoint>();
        mapView.invalidate();
    }

    @Override
    public boolean isEmpty() {
        return path.isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i + 1 < path.size(); i++) {
            NavigatePoint a = path.get(i), b = path.get(i + 1);
            // A segment joining two floors is skipped, which leaves a gap where the route changes
            // floor.
            if (a.getFloor().equals(b.getFloor()) && a.getFloor().equals(mapView.getCurrentFloor())) {
                PointF pa = mapView.toScreen(a.x, a.y), pb = mapView.toScreen(b.x, b.y);
                canvas.drawLine(pa.x, pa.y, pb.x, pb.y, paint);
            }
        }
    }
}
