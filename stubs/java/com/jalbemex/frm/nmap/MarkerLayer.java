package com.jalbemex.frm.nmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.jalbemex.frm.nmap.entry.Marker;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the SDK's marker layer: each marker's bitmap stands on its POI, on the POI's floor. */
public class MarkerLayer extends MapLayer {

    private final List<Marker> markers = new ArrayList<Marker>();

    public MarkerLayer(MapView mapView) {
        super(mapView);
    }

    public void addMarker(Marker marker) {
        markers.add(marker);
        mapView.invalidate();
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        mapView.invalidate();
    }

    @Override
    public void clearLayer() {
        markers.clear();
        mapView.invalidate();
    }

    @Override
    public boolean isEmpty() {
        return markers.isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Marker m : markers) {
            if (m.getPoi() == null || !mapView.isFloorShown(m.getPoi().getBuildId(), m.getPoi().getFloor())) continue;
            Bitmap b = m.getPressed() != null && m.getPoi().equals(mapView.getSelectedPoi()) ? m.getPressed() : m.getBitmap();
            if (b == null) continue;
            PointF p = mapView.toScreen(m.getPoi().getX(), m.getPoi().getY());
            canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), null);
        }
    }
}
