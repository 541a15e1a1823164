package com.jalbemex.frm.nmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalbemex.common.model.POI;
import com.jalbemex.common.model.RMLocation;
import com.jalbemex.core.XunluMap;
import com.jalbemex.core.model.Location;
import com.jalbemex.core.utils.Handlerlist;
import com.jalbemex.frm.nmap.ifs.OnMapLoadCallBack;
import com.jalbemex.frm.nmap.ifs.OnMapModeChangedCallBack;
import com.jalbemex.frm.nmap.ifs.OnMapStatusChangedCallBack;
import com.jalbemex.frm.nmap.ifs.OnMapTouchCallBack;
import com.jalbemex.frm.nmap.ifs.OnPoiSelectedCallBack;
import com.jalbemex.frm.nmap.listener.OnCompassClickListener;
import com.jalbemex.frm.nmap.utils.TouchControler;
import com.jalbemex.frm.nmap.view.CompassView2;
import com.jalbemex.frm.nmap.view.LogoView;
import com.jalbemex.frm.nmap.view.ScaleView;
import com.jalbemex.net.MapClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the indoor-map SDK's map view (the vendor's GL engine is not rebuilt): downloads a
 * building's map file from the map server once for the app's key (a refused download ends the load
 * too, with no floor), and draws the loaded floor plainly on a Canvas (the outline, the POIs with
 * their names, the layers, my position) under the SDK's own overlays (ScaleView, CompassView2,
 * LogoView). Touches go through the SDK's TouchControler: pan, zoom, rotate, tilt and tap (the
 * tapped POI). Zoom level 8 shows 3 dp a metre; each level lower doubles it.
 */
public class MapView extends FrameLayout implements TouchControler.OnTouchChangeListener {

    private static final Map<String, JSONObject> BUILDINGS = new ConcurrentHashMap<String, JSONObject>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<MapLayer> layers = new ArrayList<MapLayer>();
    private final ScaleView scaleView;
    private final CompassView2 compassView;
    private final LogoView logoView;
    private final TouchControler touchControler;
    private final RouteLayer routeLayer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();

    private String buildId = "";
    private String floor = "";
    private JSONObject building;
    private List<POI> pois = new ArrayList<POI>();
    private int loadSeq;
    private boolean loadOver;
    private float scaleLevel = 8;
    private float roll;
    private float pitch;
    private float centerX;
    private float centerY;
    private int locationMode = 2;
    private RMLocation location;
    private Bitmap locationIcon;
    private boolean showLocMarker = true;
    private POI selectedPoi;
    private int floorColor = Color.rgb(0xF2, 0xEE, 0xE6);
    private int poiColor = Color.rgb(0x6A, 0x9B, 0xD8);
    private int textColor = Color.DKGRAY;

    private OnMapLoadCallBack loadCallBack;
    private OnMapTouchCallBack touchCallBack;
    private OnMapModeChangedCallBack modeCallBack;
    private OnMapStatusChangedCallBack statusCallBack;
    private OnPoiSelectedCallBack poiCallBack;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        scaleView = new ScaleView(context);
        compassView = new CompassView2(context);
        logoView = new LogoView(context);
        addView(scaleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(compassView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(logoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        compassView.setOnCompassClickListener(new OnCompassClickListener() {
            @Override
            public void onCompassClick() {
                resetMap();
            }
        });
        touchControler = new TouchControler(context, this);
        routeLayer = new RouteLayer(this);
    }

    // ---- loading

    /** Loads a floor of a building (its first floor when it has no such floor); callbacks come on the main thread. */
    public void loadMap(final String buildId, final String floor) {
        final int seq = ++loadSeq;
        loadOver = false;
        this.buildId = buildId;
        this.floor = floor;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (seq != loadSeq) return;
                if (loadCallBack != null) loadCallBack.onMapLoadBegin();
                Handlerlist.getInstance().notify(1, null);
                JSONObject cached = building(buildId);
                if (cached != null) {
                    finishLoad(seq, cached, floor);
                    return;
                }
                MapClient.get("map/download", new MapClient.Callback() {
                    @Override
                    public void onResult(JSONObject json) {
                        if (seq != loadSeq) return;
                        JSONObject b = json.optJSONObject("build");
                        if (json.optInt("error_code", -1) != 0 || b == null) {
                            Handlerlist.getInstance().notify(json.optInt("error_code", -1) == -1 ? 902 : 905, json.optString("error_msg"));
                            loadFailed(json.optString("error_msg", "map download failed"));
                            return;
                        }
                        BUILDINGS.put(XunluMap.getInstance().getKey() + "/" + buildId, b);
                        Handlerlist.getInstance().notify(904, buildId);
                        if (loadCallBack != null) loadCallBack.onMapLoaded(50);
                        finishLoad(seq, b, floor);
                    }
                }, "key", XunluMap.getInstance().getKey(), "buildid", buildId);
            }
        });
    }

    private void finishLoad(int seq, JSONObject b, String wanted) {
        if (seq != loadSeq) return;
        JSONArray floors = b.optJSONArray("floors");
        JSONObject f = floor(b, wanted);
        if (f == null && floors != null) f = floors.optJSONObject(0);
        if (f == null) {
            loadFailed("no floor");
            return;
        }
        building = b;
        buildId = b.optString("build_id");
        floor = f.optString("floor");
        pois = floorPois(b, floor);
        centerX = (float) b.optDouble("length") / 2;
        centerY = (float) b.optDouble("width") / 2;
        Handlerlist.getInstance().notify(903, "success");
        if (loadCallBack != null) loadCallBack.onMapLoaded(100);
        loadOver = true;
        Handlerlist.getInstance().notify(2, null);
        statusChanged();
        if (loadCallBack != null) loadCallBack.onMapLoadOver();
    }

    /** A failed load is over too, with no floor shown. */
    private void loadFailed(String message) {
        building = null;
        pois = new ArrayList<POI>();
        loadOver = true;
        if (loadCallBack != null) loadCallBack.onMapLoadError(message);
    }

    /** The map file of a building downloaded with the app's key, or null. */
    static JSONObject building(String buildId) {
        return buildId == null ? null : BUILDINGS.get(XunluMap.getInstance().getKey() + "/" + buildId);
    }

    static JSONObject floor(JSONObject building, String floor) {
        JSONArray floors = building.optJSONArray("floors");
        for (int i = 0; floors != null && i < floors.length(); i++) {
            if (floors.optJSONObject(i).optString("floor").equals(floor)) return floors.optJSONObject(i);
        }
        return null;
    }

    static List<POI> floorPois(JSONObject building, String floor) {
        List<POI> list = new ArrayList<POI>();
        JSONObject f = floor(building, floor);
        JSONArray array = f == null ? null : f.optJSONArray("pois");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            POI poi = new POI(building.optString("build_id"), floor, o.optInt("poi_no"), o.optString("name"),
                    (float) o.optDouble("x"), (float) o.optDouble("y"));
            poi.setCategroyId(o.optString("category", null));
            list.add(poi);
        }
        return list;
    }

    public boolean isLoadOver() {
        return loadOver;
    }

    public String getCurrentBuildId() {
        return buildId;
    }

    public String getCurrentFloor() {
        return floor;
    }

    boolean isFloorShown(String buildId, String floor) {
        return loadOver && this.floor.equals(floor) && (buildId == null || buildId.isEmpty() || this.buildId.equals(buildId));
    }

    public float getBuildLength() {
        return building == null ? 0 : (float) building.optDouble("length");
    }

    public float getBuildWidth() {
        return building == null ? 0 : (float) building.optDouble("width");
    }

    /** The angle (degrees) from north to the map's y axis pointing up. */
    public float getMapAngle() {
        return building == null ? 0 : (float) building.optDouble("angle");
    }

    // ---- POIs of the floor shown

    /** POIs of the floor shown whose name contains (fuzzy) or equals the name; never null. */
    public List<POI> findPoisByName(String name, boolean fuzzy) {
        List<POI> found = new ArrayList<POI>();
        for (POI p : pois) {
            if (name != null && p.getName() != null && (fuzzy ? p.getName().contains(name) : p.getName().equals(name))) {
                found.add(p);
            }
        }
        return found;
    }

    /** POIs of the floor shown between the radii (metres) around a point, nearest first. */
    public List<POI> findPOIsInScope(int in, int out, Location center) {
        List<POI> found = new ArrayList<POI>();
        List<Float> distances = new ArrayList<Float>();
        for (POI p : new ArrayList<POI>(pois)) {
            float d = (float) Math.hypot(p.getX() - center.getX(), p.getY() - center.getY());
            if (d < in || d > out) continue;
            int i = 0;
            while (i < distances.size() && distances.get(i) <= d) i++;
            distances.add(i, d);
            found.add(i, p);
        }
        return found;
    }

    public POI getSelectedPoi() {
        return selectedPoi;
    }

    // ---- view state

    public void setScaleLevel(float level) {
        scaleLevel = Math.max(4, Math.min(12, level));
        statusChanged();
    }

    public float getScaleLevel() {
        return scaleLevel;
    }

    /** 1 follow my position, 2 free, 3 follow and turn (compass). */
    public void setLocationMode(int mode) {
        locationMode = mode;
        if (mode != 2) centerOnLocation();
        if (modeCallBack != null) modeCallBack.onMapModeChanged();
    }

    public int getLocationMode() {
        return locationMode;
    }

    public void setShowCompass(boolean show) {
        compassView.setShow(show);
    }

    public void setShowLogo(boolean show) {
        logoView.setShowLogo(show);
    }

    public void setShowScale(boolean show) {
        scaleView.setShowScale(show);
    }

    public void setShowLocMarker(boolean show) {
        showLocMarker = show;
        invalidate();
    }

    public void setLocationIcon(Bitmap icon) {
        locationIcon = icon;
        invalidate();
    }

    /** Colours from a skin file of the assets: {"floor":"#RRGGBB","poi":"#RRGGBB","text":"#RRGGBB"}. */
    public void setDiySkin(String asset) {
        try (InputStream in = getContext().getAssets().open(asset)) {
            byte[] bytes = new byte[in.available()];
            int n = in.read(bytes);
            JSONObject skin = new JSONObject(new String(bytes, 0, Math.max(n, 0), "UTF-8"));
            floorColor = Color.parseColor(skin.optString("floor", "#F2EEE6"));
            poiColor = Color.parseColor(skin.optString("poi", "#6A9BD8"));
            textColor = Color.parseColor(skin.optString("text", "#444444"));
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** An opaque map paints its background; a clear one lets what lies below show through. */
    public void setOpaque(boolean opaque) {
        setBackgroundColor(opaque ? Color.WHITE : Color.TRANSPARENT);
    }

    public RouteLayer getRouterLayer() {
        return routeLayer;
    }

    public void moveToCenter(float x, float y) {
        centerX = x;
        centerY = y;
        invalidate();
    }

    public void moveToCenter(Location location) {
        moveToCenter(location.getX(), location.getY());
    }

    /** Turns the map back to north up and flat. */
    public void resetMap() {
        roll = 0;
        pitch = 0;
        statusChanged();
    }

    /** Zooms and moves so that all the points fit in the rectangle of the view. */
    public void showPathOverview(List<Location> points, Rect rect) {
        if (points == null || points.isEmpty() || rect.width() <= 0 || rect.height() <= 0) return;
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (Location l : points) {
            minX = Math.min(minX, l.getX());
            maxX = Math.max(maxX, l.getX());
            minY = Math.min(minY, l.getY());
            maxY = Math.max(maxY, l.getY());
        }
        float span = Math.max(Math.max(maxX - minX, maxY - minY), 10);
        float ppm = Math.min(rect.width(), rect.height()) / span;
        setScaleLevel(8 - (float) (Math.log(ppm / basePpm()) / Math.log(2)));
        centerX = (minX + maxX) / 2;
        centerY = (minY + maxY) / 2;
        PointF at = fromScreen(rect.exactCenterX(), rect.exactCenterY());
        centerX += centerX - at.x;
        centerY += centerY - at.y;
        invalidate();
    }

    /** The position fix: drawn as my position, followed in modes 1 and 3, and handed to navigation. */
    public void setMyCurrentLocation(RMLocation location) {
        this.location = location;
        centerOnLocation();
        routeLayer.onLocation(location);
        invalidate();
    }

    RMLocation getMyLocation() {
        return location;
    }

    private void centerOnLocation() {
        if (locationMode != 2 && location != null && isFloorShown(location.getBuildID(), location.getFloor())) {
            moveToCenter(location.getX(), Math.abs(location.getY()));
        }
    }

    public void setOnMapLoadCallBack(OnMapLoadCallBack callBack) {
        loadCallBack = callBack;
    }

    public void setOnMapTouchCallBack(OnMapTouchCallBack callBack) {
        touchCallBack = callBack;
    }

    public void setOnMapModeChangedCallBack(OnMapModeChangedCallBack callBack) {
        modeCallBack = callBack;
    }

    public void setOnMapStatusChangedCallBack(OnMapStatusChangedCallBack callBack) {
        statusCallBack = callBack;
    }

    public void setOnPoiSelectedCallBack(OnPoiSelectedCallBack callBack) {
        poiCallBack = callBack;
    }

    void addLayer(MapLayer layer) {
        layers.add(layer);
    }

    private void statusChanged() {
        scaleView.setScale(1 / (basePpm() * (float) Math.pow(2, 8 - scaleLevel)));
        compassView.setAngle(roll);
        if (statusCallBack != null) statusCallBack.onMapStatusChanged(scaleLevel, roll, pitch);
        invalidate();
    }

    // ---- drawing: map metres to screen pixels

    private float basePpm() {
        return 3 * getResources().getDisplayMetrics().density;
    }

    private void updateMatrix() {
        float ppm = basePpm() * (float) Math.pow(2, 8 - scaleLevel);
        matrix.reset();
        matrix.postTranslate(-centerX, -centerY);
        matrix.postScale(ppm, ppm);
        matrix.postRotate(roll);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        matrix.invert(inverse);
    }

    /** The screen point of a map point (metres) of the floor shown. */
    public PointF toScreen(float x, float y) {
        updateMatrix();
        float[] p = {x, y};
        matrix.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    PointF fromScreen(float x, float y) {
        updateMatrix();
        float[] p = {x, y};
        inverse.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (building == null || !loadOver) return;
        updateMatrix();
        float[] outline = {0, 0, getBuildLength(), 0, getBuildLength(), getBuildWidth(), 0, getBuildWidth()};
        matrix.mapPoints(outline);
        Path path = new Path();
        path.moveTo(outline[0], outline[1]);
        for (int i = 2; i < 8; i += 2) path.lineTo(outline[i], outline[i + 1]);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(floorColor);
        canvas.drawPath(path, paint);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (POI p : pois) {
            PointF s = toScreen(p.getX(), p.getY());
            paint.setColor(poiColor);
            canvas.drawCircle(s.x, s.y, 4 * getResources().getDisplayMetrics().density, paint);
            paint.setColor(textColor);
            canvas.drawText(p.getName(), s.x, s.y - 6 * getResources().getDisplayMetrics().density, paint);
        }
        for (MapLayer layer : layers) {
            layer.onDraw(canvas);
        }
        if (showLocMarker && locationIcon != null && location != null && isFloorShown(location.getBuildID(), location.getFloor())) {
            PointF s = routeLayer.drawnPosition(location);
            canvas.drawBitmap(locationIcon, s.x - locationIcon.getWidth() / 2f, s.y - locationIcon.getHeight() / 2f, null);
        }
    }

    // ---- touches

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchControler.onTouch(event);
        if (touchCallBack != null) touchCallBack.OnMapTouch(event);
        return true;
    }

    @Override
    public void onMove(PointF start, PointF end, float xVel, float yVel) {
        PointF a = fromScreen(start.x, start.y);
        PointF b = fromScreen(end.x, end.y);
        centerX += a.x - b.x;
        centerY += a.y - b.y;
        if (locationMode != 2) setLocationMode(2);
        invalidate();
    }

    @Override
    public void onSingleTap(float x, float y) {
        POI hit = null;
        float best = 24 * getResources().getDisplayMetrics().density;
        for (POI p : pois) {
            PointF s = toScreen(p.getX(), p.getY());
            float d = (float) Math.hypot(s.x - x, s.y - y);
            if (d < best) {
                best = d;
                hit = p;
            }
        }
        selectedPoi = hit;
        PointF at = fromScreen(x, y);
        invalidate();
        if (poiCallBack != null) poiCallBack.onPoiSelected(hit, new Location(at.x, at.y));
    }

    @Override
    public void onDoubleTap(float x, float y) {
        setScaleLevel(scaleLevel - 1);
    }

    @Override
    public void onZoom(PointF mid, float dst) {
        setScaleLevel(scaleLevel - (float) (Math.log(Math.abs(dst)) / Math.log(2)));
    }

    @Override
    public void onRotate(PointF mid, float ang) {
        roll = (roll + ang + 360) % 360;
        statusChanged();
    }

    @Override
    public void onPitch(float dst) {
        pitch = Math.max(0, Math.min(60, pitch + dst));
        statusChanged();
    }

    @Override
    public void onLongClick(float x, float y) {
    }
}
