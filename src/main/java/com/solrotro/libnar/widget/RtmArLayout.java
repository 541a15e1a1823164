/*
 * Stacks three children: a camera SurfaceView, a layer of shop labels and a row of action buttons.
 * Each setter (heading, location, map angle, radius, POI lists, route node) stores its value and
 * calls relayout. relayout turns each point's bearing and distance from the current location into
 * a screen position. In browse mode the label views are cached per POI in items and reused. In
 * navigation mode only the station and terminus views move, and the terminus bearing goes to the
 * angle callback. relayout does nothing until updateLocation has supplied a location.
 */
package com.solrotro.libnar.widget;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalbemex.common.model.POI;
import com.jalbemex.common.model.RMLocation;
import com.jalbemex.frm.nmap.entry.RouteNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The AR view: the camera preview with labels of the shops that lie ahead. A shop's place on
 * screen follows its bearing from my position against the phone's heading (30° each side of the
 * middle) and its distance (nearer is lower). Tapping a label offers the action buttons. While
 * navigating, the labels give way to the next station of the route book and a label on the target,
 * and the bearing to the target is reported.
 */
public class RtmArLayout extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Receives the POI that was checked last and the action key of the tapped button.
     */
    public interface OnActionClickCallBack {
        void onActionClick(POI poi, String action);
    }

    /**
     * Receives the target's relative bearing in degrees on each navigation relayout.
     */
    public interface OnTermAngleChangedCallBack {
        void onTermAngleChanged(float degree);
    }

    /**
     * Half the horizontal field of view in degrees. Points whose relative bearing exceeds it are
     * still positioned but made invisible.
     */
    private static final float HALF_VIEW = 30;

    private final FrameLayout labels;
    private final LinearLayout actions;
    /**
     * Label views keyed by POI, so reuse and removal depend on POI's equals and hashCode, the same
     * test that contains uses in relayout.
     */
    private final Map<POI, RtmArItemView> items = new LinkedHashMap<POI, RtmArItemView>();
    private final List<POI> recmdPois = new ArrayList<POI>();
    private final List<POI> aroundPois = new ArrayList<POI>();
    private OnActionClickCallBack actionClickCallBack;
    private OnTermAngleChangedCallBack termAngleChangedCallBack;
    private Camera camera;
    private RMLocation location;
    private float heading;
    private float mapAngle;
    /**
     * Outer edge in metres of the 30 m wide band of around-POIs. The default of 30 covers 0 to 30
     * m.
     */
    private int endRadius = 30;
    /**
     * POI whose label was tapped last. The action buttons act on it.
     */
    private POI checked;
    private boolean navi;
    private RouteNode routeNode;
    private RtmStationView station;
    private RtmTerminusView terminus;

    public RtmArLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        labels = new FrameLayout(context);
        addView(labels, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        actions = new LinearLayout(context);
        actions.setVisibility(GONE);
        addView(actions, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnActionClickCallBack(OnActionClickCallBack callBack) {
        actionClickCallBack = callBack;
    }

    public void setOnTermAngleChangedCallBack(OnTermAngleChangedCallBack callBack) {
        termAngleChangedCallBack = callBack;
    }

    public void addActionView(final RtmActionView view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons hide after any tap. The callback fires only when a label has been
                // checked.
                actions.setVisibility(GONE);
                if (actionClickCallBack != null && checked != null) {
                    actionClickCallBack.onActionClick(checked, view.getAction());
                }
            }
        });
        actions.addView(view);
    }

    /** The phone's heading, degrees clockwise from north. */
    public void updateSeneorDegree(float degree) {
        heading = degree;
        relayout();
    }

    /** Outer radius (metres) of the ring of shops around me. */
    public void setEndRadius(int radius) {
        endRadius = radius;
        relayout();
    }

    /** The map's y axis (up) against north, degrees. */
    public void setMapAngle(float angle) {
        mapAngle = angle;
        relayout();
    }

    public void setRecmdPois(List<POI> pois) {
        recmdPois.clear();
        if (pois != null) recmdPois.addAll(pois);
        relayout();
    }

    public void setAroundPois(List<POI> pois) {
        aroundPois.clear();
        if (pois != null) aroundPois.addAll(pois);
        relayout();
    }

    public void updateLocation(RMLocation location) {
        this.location = location;
        relayout();
    }

    public void enterNavi() {
        navi = true;
        actions.setVisibility(GONE);
        // Hides the labels without removing them, so exitNavi can show the cached views again.
        labels.setVisibility(GONE);
        relayout();
    }

    public void exitNavi() {
        navi = false;
        routeNode = null;
        removeView(station);
        removeView(terminus);
        station = null;
        terminus = null;
        labels.setVisibility(VISIBLE);
        relayout();
    }

    /** The node the route guides to next. */
    public void setRouteNode(RouteNode node) {
        routeNode = node;
        // A POI built from the node's building, floor, nearby name and coordinates, for the
        // terminus label.
        POI target = new POI(node.getBuildingId(), node.getFloor(), node.getNearPoiName(), node.getX(), node.getY());
        // Both views are created for the first node and only updated for later ones. exitNavi
        // clears both together, so checking station alone is enough.
        if (station == null) {
            station = new RtmStationView(getContext(), node, new Point());
            addView(station, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            terminus = new RtmTerminusView(getContext(), target, node.getDistance(), new Point());
            addView(terminus, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            station.setRouteNode(node);
            terminus.setPoi(target);
        }
        relayout();
    }

    private void relayout() {
        // Without a location no distance or bearing can be computed, so nothing moves.
        if (location == null) return;
        int w = getWidth(), h = getHeight();
        if (navi) {
            if (routeNode == null || station == null) return;
            float rel = relative(routeNode.getX(), routeNode.getY());
            if (termAngleChangedCallBack != null) termAngleChangedCallBack.onTermAngleChanged(rel);
            // The station sits centred at 70% of the height. The terminus sits at 35%, shifted
            // sideways by its bearing.
            station.setTranslationX((w - station.getWidth()) / 2f);
            station.setTranslationY(h * 0.7f);
            float d = distance(routeNode.getX(), routeNode.getY());
            terminus.updateDistance(d);
            terminus.getPosition().set(screenX(rel, w), (int) (h * 0.35f));
            terminus.setVisibility(Math.abs(rel) <= HALF_VIEW ? VISIBLE : INVISIBLE);
            terminus.setTranslationX(terminus.getPosition().x - terminus.getWidth() / 2f);
            terminus.setTranslationY(terminus.getPosition().y);
            return;
        }
        List<POI> shown = new ArrayList<POI>(recmdPois);
        for (POI p : aroundPois) {
            float d = distance(p.getX(), p.getY());
            // Recommended POIs are shown whatever their distance. Around-POIs join only inside the
            // band ending at endRadius: with endRadius 80, a shop 60 m away is added and one 40 m
            // away is not.
            if (!shown.contains(p) && d >= endRadius - 30 && d <= endRadius) shown.add(p);
        }
        for (POI p : new ArrayList<POI>(items.keySet())) {
            // Drops labels whose POI has left the set or lies on a different floor from mine.
            // Iterating a copy of the keys allows removing from items.
            if (!shown.contains(p) || !p.getFloor().equals(location.getFloor())) labels.removeView(items.remove(p));
        }
        for (final POI p : shown) {
            if (!p.getFloor().equals(location.getFloor())) continue;
            float rel = relative(p.getX(), p.getY());
            float d = distance(p.getX(), p.getY());
            // Nearer shops sit lower. y runs from 20% of the height at 100 m or more to 60% at 0
            // m. For example, 50 m on an 800 px view gives 800×(0.2+0.4×0.5)=320.
            Point at = new Point(screenX(rel, w), (int) (h * (0.2f + 0.4f * (1 - Math.min(d, 100) / 100))));
            RtmArItemView item = items.get(p);
            if (item == null) {
                item = new RtmArItemView(getContext(), p, d, at);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        check(p, (RtmArItemView) v);
                    }
                });
                items.put(p, item);
                labels.addView(item, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                item.setPosition(at);
                item.updateDistance(d);
            }
            item.setVisibility(Math.abs(rel) <= HALF_VIEW ? VISIBLE : INVISIBLE);
            // A label added in this pass has width 0 until it is laid out, so it is centred
            // properly only on a later relayout.
            item.setTranslationX(at.x - item.getWidth() / 2f);
            item.setTranslationY(at.y);
        }
    }

    private void check(POI poi, RtmArItemView item) {
        checked = poi;
        // Only the tapped label stays checked.
        for (RtmArItemView v : items.values()) v.setChecked(v == item);
        actions.setTranslationX(item.getTranslationX());
        // The buttons open just below the tapped label, aligned to its left edge.
        actions.setTranslationY(item.getTranslationY() + item.getHeight());
        actions.setVisibility(VISIBLE);
    }

    private float distance(float x, float y) {
        return (float) Math.hypot(x - location.getX(), y - Math.abs(location.getY()));
    }

    /** Bearing of the point from me against my heading, in (-180, 180]. */
    private float relative(float x, float y) {
        // atan2(dx, -dy) measures clockwise from the map's up axis, where up is decreasing y. A
        // point with smaller y than mine gives 0° and one to the right gives 90°. Adding mapAngle
        // refers the result to north.
        double bearing = Math.toDegrees(Math.atan2(x - location.getX(), -(y - Math.abs(location.getY())))) + mapAngle;
        // The double modulo brings any value into [0,360). With heading 350 and bearing 10: (−340
        // % 360 + 360) % 360 = 20.
        float rel = (float) ((bearing - heading) % 360 + 360) % 360;
        // Folds the value into (−180,180], so 200 becomes −160, which is left of centre.
        return rel > 180 ? rel - 360 : rel;
    }

    private static int screenX(float rel, int width) {
        // A linear mapping: rel −30 is the left edge, 0 the centre and +30 the right edge. On a
        // 1080 px view, rel 15 gives 540+15/30×540=810.
        return (int) (width / 2f + rel / HALF_VIEW * width / 2f);
    }

    // ---- camera preview (a device: whatever the platform gives, nothing when it has none)

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Any failure while opening or starting the preview releases what was opened and
            // leaves camera null, so surfaceDestroyed skips it.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            if (camera != null) camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Stops and releases the camera when the surface goes away, so it is free again when
            // the surface is next created.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
