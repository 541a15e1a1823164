package com.jalbemex.frm.nmap;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.jalbemex.common.model.POI;
import com.jalbemex.common.model.RMLocation;
import com.jalbemex.core.model.Location;
import com.jalbemex.core.model.NavigatePoint;
import com.jalbemex.frm.nmap.entry.RouteNode;
import com.jalbemex.frm.nmap.ifs.OnGuidePathPlanCallBack;
import com.jalbemex.frm.nmap.ifs.OnNavigateChangeCallBack;
import com.jalbemex.frm.nmap.route.FloorRoute;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SDK's route layer (the vendor's path engine is not rebuilt). It plans plainly on
 * the building's map file: a straight line on one floor, or start → the start floor's lift → the
 * end floor's lift → end (no route when a floor has no lift, category "电梯"). Points keep x/y in
 * metres and the distance from the previous point in mm (RouteNode divides by 1000). Navigation
 * follows the map's position fixes: the route book's next node with its distance, arrival within
 * {@link #DISTANCE_END} metres, and a new plan when the fix strays from the path.
 */
public class RouteLayer extends MapLayer {

    public static float DISTANCE_END = 5;
    /** A fix this close (metres) to the next point has reached it. */
    private static final float REACHED = 3;
    /** A fix this far (metres) from the path has strayed from it. */
    private static final float DEVIATED = 10;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnGuidePathPlanCallBack planCallBack;
    private OnNavigateChangeCallBack navigateCallBack;
    private boolean replanWhenDeviated;
    private boolean pathConstraint;
    private List<NavigatePoint> points = new ArrayList<NavigatePoint>();
    private final List<FloorRoute> floorRoutes = new ArrayList<FloorRoute>();
    private POI target;
    private int next;
    private boolean navigating;
    private boolean arrived;

    RouteLayer(MapView mapView) {
        super(mapView);
        paint.setColor(Color.rgb(0x2B, 0x7C, 0xE9));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void setOnGuidePathPlanCallBack(OnGuidePathPlanCallBack callBack) {
        planCallBack = callBack;
    }

    public void setOnNavigateChangeCallBack(OnNavigateChangeCallBack callBack) {
        navigateCallBack = callBack;
    }

    public void setReplanWhenDeviated(boolean replan) {
        replanWhenDeviated = replan;
    }

    /** Draws my position snapped onto the path. */
    public void setPathConstraint(boolean constraint) {
        pathConstraint = constraint;
    }

    public void setLineWidth(int width) {
        paint.setStrokeWidth(width);
        mapView.invalidate();
    }

    /** Plans from one POI to another; overview zooms the map onto the path. */
    public void planGuide(final POI from, final POI to, final boolean overview) {
        if (planCallBack != null) planCallBack.onGuidePathPlanBegin();
        main.post(new Runnable() {
            @Override
            public void run() {
                List<NavigatePoint> path = plan(from, to);
                if (path == null) {
                    if (planCallBack != null) planCallBack.onGuidePathPlanError("没有可达的路径");
                    return;
                }
                setPath(path, to);
                navigating = false;
                if (overview) {
                    List<Location> shown = new ArrayList<Location>();
                    for (NavigatePoint p : points) {
                        if (mapView.isFloorShown(p.getBuildId(), p.getFloor())) shown.add(new Location(p.x, p.y));
                    }
                    int w = mapView.getWidth(), h = mapView.getHeight();
                    mapView.showPathOverview(shown, new Rect(w / 8, h / 8, w * 7 / 8, h * 7 / 8));
                }
                if (planCallBack != null) planCallBack.onGuidePathPlanSuccess(length(0), points, roadBook(null), false);
            }
        });
    }

    /** Plans from my position to the POI and starts navigating at once. */
    public void planNavigation(final POI to) {
        if (navigateCallBack != null) navigateCallBack.onNavigationBegin();
        main.post(new Runnable() {
            @Override
            public void run() {
                startNavigation(to, false);
            }
        });
    }

    /** Navigates the planned route from my position. */
    public void changeToNavigation() {
        if (navigateCallBack != null) navigateCallBack.onNavigationBegin();
        startNavigation(target, true);
    }

    private void startNavigation(POI to, boolean fromGuide) {
        RMLocation here = mapView.getMyLocation();
        List<NavigatePoint> path = here == null || to == null ? null : plan(position(here), to);
        if (path == null) {
            if (navigateCallBack != null) navigateCallBack.onNavigationFailed(here == null ? "未定位" : "没有可达的路径");
            return;
        }
        setPath(path, to);
        navigating = true;
        arrived = false;
        next = 1;
        if (navigateCallBack != null) {
            navigateCallBack.onNavigationStarted(length(0), getNavigateRoutePoints(), fromGuide);
        }
        onLocation(here);
    }

    /** Back to the planned route without guidance. */
    public void changeToGuide() {
        navigating = false;
        mapView.invalidate();
    }

    public void stopNavigation() {
        if (!navigating) return;
        navigating = false;
        if (navigateCallBack != null) navigateCallBack.onNavigationFinished();
    }

    @Override
    public void clearLayer() {
        navigating = false;
        points = new ArrayList<NavigatePoint>();
        floorRoutes.clear();
        target = null;
        mapView.invalidate();
    }

    public boolean isNavigating() {
        return navigating;
    }

    public boolean hasData() {
        return !points.isEmpty();
    }

    @Override
    public boolean isEmpty() {
        return points.isEmpty();
    }

    /** While navigating, the points still ahead; otherwise the whole route. */
    public List<NavigatePoint> getNavigateRoutePoints() {
        if (!navigating) return new ArrayList<NavigatePoint>(points);
        return new ArrayList<NavigatePoint>(points.subList(Math.min(next, points.size()), points.size()));
    }

    // ---- planning

    private static POI position(RMLocation l) {
        return new POI(l.getBuildID(), l.getFloor(), "我的位置", l.getX(), Math.abs(l.getY()));
    }

    private List<NavigatePoint> plan(POI from, POI to) {
        JSONObject b = MapView.building(from.getBuildId());
        if (b == null || !b.optString("build_id").equals(to.getBuildId())) return null;
        int fromIndex = floorIndex(b, from.getFloor());
        int toIndex = floorIndex(b, to.getFloor());
        if (fromIndex < 0 || toIndex < 0) return null;
        List<NavigatePoint> path = new ArrayList<NavigatePoint>();
        add(path, from, 1, from.getName());
        if (fromIndex != toIndex) {
            POI liftA = lift(b, from.getFloor());
            POI liftB = lift(b, to.getFloor());
            if (liftA == null || liftB == null) return null;
            add(path, liftA, toIndex > fromIndex ? 8 : 9, liftA.getName());
            add(path, liftB, 1, liftB.getName());
        }
        add(path, to, 1, to.getName());
        return path;
    }

    private static int floorIndex(JSONObject b, String floor) {
        JSONArray floors = b.optJSONArray("floors");
        for (int i = 0; floors != null && i < floors.length(); i++) {
            if (floors.optJSONObject(i).optString("floor").equals(floor)) return i;
        }
        return -1;
    }

    private static POI lift(JSONObject b, String floor) {
        for (POI p : MapView.floorPois(b, floor)) {
            if ("电梯".equals(p.getCategroyId())) return p;
        }
        return null;
    }

    private static void add(List<NavigatePoint> path, POI p, int action, String name) {
        float mm = 0;
        String desc = "起点";
        if (!path.isEmpty()) {
            NavigatePoint last = path.get(path.size() - 1);
            if (last.getFloor().equals(p.getFloor())) {
                mm = (float) Math.hypot(p.getX() - last.x, p.getY() - last.y) * 1000;
                desc = "直行" + Math.round(mm / 1000) + "米";
            } else {
                desc = "乘电梯到" + p.getFloor();
            }
        }
        path.add(new NavigatePoint(p.getBuildId(), p.getFloor(), p.getX(), p.getY(), action, mm, name, desc));
    }

    private void setPath(List<NavigatePoint> path, POI to) {
        points = path;
        target = to;
        floorRoutes.clear();
        for (NavigatePoint p : path) {
            if (floorRoutes.isEmpty() || !floorRoutes.get(floorRoutes.size() - 1).getPoints().get(0).getFloor().equals(p.getFloor())) {
                floorRoutes.add(new FloorRoute(p.getFloor()));
            }
            floorRoutes.get(floorRoutes.size() - 1).addPoint(p);
        }
        mapView.invalidate();
    }

    /** Metres along the route from point i to the end. */
    private float length(int i) {
        float sum = 0;
        for (int k = i + 1; k < points.size(); k++) sum += points.get(k).getDistance() / 1000;
        return sum;
    }

    /** The nodes still ahead, the first one at its distance from the fix (when given). */
    private List<RouteNode> roadBook(RMLocation here) {
        List<RouteNode> book = new ArrayList<RouteNode>();
        int from = navigating ? next : 1;
        for (int i = from; i < points.size(); i++) {
            RouteNode node = new RouteNode(points.get(i), i, i, i == points.size() - 1);
            if (i == from && here != null && here.getFloor().equals(points.get(i).getFloor())) {
                node.setDistance(distance(here, points.get(i)));
            }
            book.add(node);
        }
        return book;
    }

    private static float distance(RMLocation l, NavigatePoint p) {
        return (float) Math.hypot(l.getX() - p.x, Math.abs(l.getY()) - p.y);
    }

    // ---- navigation, driven by the map's fixes

    void onLocation(RMLocation here) {
        if (!navigating || here == null || here.getError() != 0 || points.isEmpty()) return;
        for (int i = next; i < points.size() && !points.get(next).getFloor().equals(here.getFloor()); i++) {
            if (points.get(i).getFloor().equals(here.getFloor())) next = i;
        }
        while (next < points.size() - 1 && points.get(next).getFloor().equals(here.getFloor())
                && distance(here, points.get(next)) < REACHED) {
            next++;
        }
        NavigatePoint end = points.get(points.size() - 1);
        if (!arrived && end.getFloor().equals(here.getFloor()) && distance(here, end) <= DISTANCE_END) {
            arrived = true;
            if (navigateCallBack != null) navigateCallBack.onArrived();
            return;
        }
        if (arrived) return;
        NavigatePoint a = points.get(next - 1), b = points.get(next);
        if (a.getFloor().equals(here.getFloor()) && b.getFloor().equals(here.getFloor())
                && toSegment(here.getX(), Math.abs(here.getY()), a, b) > DEVIATED) {
            if (navigateCallBack != null) navigateCallBack.onMyLocationObliqued();
            if (!replanWhenDeviated) return;
            if (planCallBack != null) planCallBack.onGuidePathReplan();
            List<NavigatePoint> path = plan(position(here), target);
            if (path != null) {
                setPath(path, target);
                next = 1;
                if (navigateCallBack != null) navigateCallBack.onPathReplaned(length(0), getNavigateRoutePoints());
            }
        }
        List<RouteNode> book = roadBook(here);
        if (navigateCallBack != null && !book.isEmpty()) navigateCallBack.onRouteBookChanged(book, book.get(0));
    }

    private static float toSegment(float x, float y, NavigatePoint a, NavigatePoint b) {
        float dx = b.x - a.x, dy = b.y - a.y;
        float len = dx * dx + dy * dy;
        float t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len));
        return (float) Math.hypot(x - (a.x + t * dx), y - (a.y + t * dy));
    }

    /** Where my position is drawn: on the path when constrained while navigating. */
    PointF drawnPosition(RMLocation here) {
        float x = here.getX(), y = Math.abs(here.getY());
        if (pathConstraint && navigating && next < points.size() && next > 0) {
            NavigatePoint a = points.get(next - 1), b = points.get(next);
            if (a.getFloor().equals(here.getFloor()) && b.getFloor().equals(here.getFloor())) {
                float dx = b.x - a.x, dy = b.y - a.y, len = dx * dx + dy * dy;
                float t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len));
                x = a.x + t * dx;
                y = a.y + t * dy;
            }
        }
        return mapView.toScreen(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (FloorRoute route : floorRoutes) {
            List<NavigatePoint> list = route.getPoints();
            if (!mapView.isFloorShown(list.get(0).getBuildId(), list.get(0).getFloor())) continue;
            for (int i = 0; i + 1 < list.size(); i++) {
                PointF a = mapView.toScreen(list.get(i).x, list.get(i).y);
                PointF b = mapView.toScreen(list.get(i + 1).x, list.get(i + 1).y);
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            }
        }
    }
}
