// Stand-in for the AMap map view behind locmap (the real renderer, its tiles and its navigation
// engine cannot be had here): a plain FrameLayout that keeps the camera, markers, layers and routes
// that the app gives it. Markers are shown as small child ImageViews placed by a Web Mercator
// projection around the camera centre; routes are drawn as lines; no map tiles are drawn. Routes are
// computed from the given points (great-circle length, time at a fixed speed).
package com.belrero.locmap.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.view.RouteOverLay;
import com.belrero.locmap.NaviHelper;
import com.belrero.locmap.model.CameraPositionMDL;
import com.belrero.locmap.model.LatLngMDL;
import com.belrero.locmap.model.LocationMDL;
import com.belrero.locmap.model.MarkerMDL;
import com.belrero.locmap.model.RouteOverLayMDL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Map view: camera (centre and zoom), markers, layers and driving routes.
 */
public class MyMapView extends FrameLayout {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;
    private static final double MAX_LAT = 85.05112878;
    private static final double EARTH_RADIUS = 6371008.8;
    /** Driving speed used for route times, in km/h. */
    private static final double ROUTE_SPEED_KMH = 80;
    /** Toll per kilometre, in yuan. */
    private static final double TOLL_PER_KM = 0.45;
    /** Length of each route relative to the straight one: route 1 goes straight through the points. */
    private static final double[] DETOUR_FACTORS = {1.0, 1.15, 1.3};
    /** Route planning error codes, as AMap's: start point missing, end point missing. */
    private static final int ERROR_START_POINT = 3;
    private static final int ERROR_END_POINT = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final float density;
    private final int touchSlop;

    private double centerLat = 39.90923;
    private double centerLng = 116.397428;
    private float zoom = 10f;
    private List<LatLngMDL> pendingBounds;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private Overlay locationOverlay;
    private View infoWindow;
    private Overlay infoWindowAnchor;

    private boolean trafficEnabled;
    private String districtName;
    private float districtWidth;
    private int districtColor;
    private boolean autoLocation;
    private boolean resumed;
    private boolean locatedOnce;

    private final HashMap<Integer, Route> routes = new HashMap<Integer, Route>();
    private int selectedRouteId = -1;
    private final Paint routePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    private boolean cameraListenerArmed;
    private MyMapNaviListener myMapNaviListener;

    private float downX, downY, lastX, lastY;
    private boolean dragging;

    private final LocationListener autoLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            showMyLocation(location);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public MyMapView(Context context) {
        this(context, null);
    }

    public MyMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        routePaint.setStyle(Paint.Style.STROKE);
        routePaint.setStrokeCap(Paint.Cap.ROUND);
        routePaint.setStrokeJoin(Paint.Join.ROUND);
        routePaint.setStrokeWidth(6 * density);
    }

    // ---- lifecycle ----

    /**
     * Restores the camera saved by {@link #onSaveInstanceState(Bundle)}, if any.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("mymapview.zoom")) {
            centerLat = savedInstanceState.getDouble("mymapview.lat");
            centerLng = savedInstanceState.getDouble("mymapview.lng");
            zoom = savedInstanceState.getFloat("mymapview.zoom");
        }
    }

    public void onResume() {
        resumed = true;
        startAutoLocation();
    }

    public void onPause() {
        resumed = false;
        stopAutoLocation();
    }

    /**
     * Drops markers, routes and listeners, and anything still posted.
     */
    public void onDestroy() {
        stopAutoLocation();
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        overlays.clear();
        locationOverlay = null;
        infoWindow = null;
        infoWindowAnchor = null;
        routes.clear();
        onMarkerClickListener = null;
        onCameraChangeListener = null;
        myMapNaviListener = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("mymapview.lat", centerLat);
        outState.putDouble("mymapview.lng", centerLng);
        outState.putFloat("mymapview.zoom", zoom);
    }

    // ---- markers ----

    /**
     * Adds a marker with the given icon at the point; it is visible.
     */
    public MarkerMDL addOverlay(double lat, double lng, int iconRes) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(iconRes);
        return addMarker(new MarkerMDL(lat, lng), view, false).marker;
    }

    /**
     * Shows "my position" as a blue dot; it replaces the previous one.
     */
    public MarkerMDL addLocationIcon(LatLngMDL latLng) {
        ImageView view = new ImageView(getContext());
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.rgb(0x1A, 0x8C, 0xFF));
        dot.setStroke(Math.round(2 * density), Color.WHITE);
        int size = Math.round(16 * density);
        dot.setSize(size, size);
        view.setImageDrawable(dot);
        return setLocationOverlay(latLng, view);
    }

    /**
     * Shows "my position" with the given icon; it replaces the previous one.
     */
    public MarkerMDL addLocationIcon(LatLngMDL latLng, int iconRes) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(iconRes);
        return setLocationOverlay(latLng, view);
    }

    public void setVisible(MarkerMDL marker, boolean visible) {
        Overlay overlay = findOverlay(marker);
        if (overlay != null) {
            overlay.view.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (!visible && overlay == infoWindowAnchor) {
                hideInfoWindow();
            }
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    private MarkerMDL setLocationOverlay(LatLngMDL latLng, ImageView view) {
        if (locationOverlay != null) {
            overlays.remove(locationOverlay);
            removeView(locationOverlay.view);
        }
        locationOverlay = addMarker(new MarkerMDL(latLng.getLatitude(), latLng.getLongitude()), view, true);
        return locationOverlay.marker;
    }

    private Overlay addMarker(MarkerMDL marker, ImageView view, boolean centred) {
        final Overlay overlay = new Overlay(marker, view, centred);
        overlays.add(overlay);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMarkerClicked(overlay);
            }
        });
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (locationOverlay != null && locationOverlay != overlay) {
            locationOverlay.view.bringToFront();
        }
        positionOverlay(overlay);
        return overlay;
    }

    /**
     * Calls the listener with the marker, its index among the markers and its type. A view it
     * returns is shown above the marker as its info window.
     */
    private void onMarkerClicked(Overlay overlay) {
        hideInfoWindow();
        if (onMarkerClickListener == null) {
            return;
        }
        View info = onMarkerClickListener.onMarkerClick(overlay.marker, overlays.indexOf(overlay),
                overlay.marker.getType());
        if (info != null) {
            if (info.getParent() instanceof ViewGroup) {
                ((ViewGroup) info.getParent()).removeView(info);
            }
            infoWindow = info;
            infoWindowAnchor = overlay;
            addView(info, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            positionInfoWindow();
        }
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
            infoWindowAnchor = null;
        }
    }

    private Overlay findOverlay(MarkerMDL marker) {
        for (Overlay overlay : overlays) {
            if (overlay.marker == marker) {
                return overlay;
            }
        }
        return null;
    }

    // ---- camera ----

    /**
     * Centres the camera on the point, keeping the zoom.
     */
    public void animateMapStatus(double lat, double lng) {
        moveCamera(lat, lng, zoom);
    }

    /**
     * Centres the camera on the point at the zoom level (3 to 20).
     */
    public void animateMapStatus(double lat, double lng, float zoom) {
        moveCamera(lat, lng, zoom);
    }

    public void setZoomSize(float zoom) {
        moveCamera(centerLat, centerLng, zoom);
    }

    public void zoomUp() {
        moveCamera(centerLat, centerLng, zoom + 1);
    }

    public void zoomDown() {
        moveCamera(centerLat, centerLng, zoom - 1);
    }

    /**
     * Moves the camera so that all the points are in view, at the closest zoom that shows them.
     * Before the view has a size, this waits for it.
     */
    public void includeLatLngBounds(List<LatLngMDL> points) {
        if (points == null || points.isEmpty()) {
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            pendingBounds = new ArrayList<LatLngMDL>(points);
            return;
        }
        pendingBounds = null;
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (LatLngMDL point : points) {
            double x = mercatorX(point.getLongitude());
            double y = mercatorY(point.getLatitude());
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        float padding = 40 * density;
        double width = Math.max(1, getWidth() - 2 * padding);
        double height = Math.max(1, getHeight() - 2 * padding);
        double tile = 256 * density;
        float newZoom = zoom;
        if (maxX > minX || maxY > minY) {
            double scale = Math.min(maxX > minX ? width / ((maxX - minX) * tile) : Double.MAX_VALUE,
                    maxY > minY ? height / ((maxY - minY) * tile) : Double.MAX_VALUE);
            newZoom = (float) (Math.log(scale) / Math.log(2));
        }
        moveCamera(latitudeOf((minY + maxY) / 2), longitudeOf((minX + maxX) / 2), newZoom);
    }

    /**
     * Centres the camera on the fix and shows it as "my position".
     */
    public void onLocation(LocationMDL location) {
        LatLngMDL point = new LatLngMDL(location.getLatitude(), location.getLongitude());
        addLocationIcon(point);
        animateMapStatus(point.getLatitude(), point.getLongitude());
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    /**
     * From now on, every camera move is reported to the OnCameraChangeListener.
     */
    public void initListener() {
        cameraListenerArmed = true;
    }

    private void moveCamera(double lat, double lng, float newZoom) {
        centerLat = Math.max(-MAX_LAT, Math.min(MAX_LAT, lat));
        centerLng = lng;
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        cameraMoved();
        if (cameraListenerArmed && onCameraChangeListener != null) {
            CameraPositionMDL position = cameraPosition();
            onCameraChangeListener.onCameraChange(position);
            onCameraChangeListener.onCameraChangeFinish(position);
        }
    }

    private void cameraMoved() {
        for (Overlay overlay : overlays) {
            positionOverlay(overlay);
        }
        positionInfoWindow();
        invalidate();
    }

    private CameraPositionMDL cameraPosition() {
        return new CameraPositionMDL(new LatLngMDL(centerLat, centerLng));
    }

    // ---- layers ----

    /**
     * Turns the live-traffic layer on or off. There is no traffic data here, so nothing is drawn
     * for it.
     */
    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    /**
     * Asks for the boundary of a district to be outlined with the given width and colour. There is
     * no district data here, so the request is only kept.
     */
    public void setDistrictWithBoundary(String name, float width, int color) {
        this.districtName = name;
        this.districtWidth = width;
        this.districtColor = color;
    }

    /**
     * Turns the "my position" layer on or off: while the view is resumed, fixes from the device
     * move the blue dot, and the first one also centres the camera.
     */
    public void setAutoLocation(boolean enabled) {
        if (autoLocation == enabled) {
            return;
        }
        autoLocation = enabled;
        if (enabled) {
            startAutoLocation();
        } else {
            stopAutoLocation();
        }
    }

    private void startAutoLocation() {
        if (!autoLocation || !resumed) {
            return;
        }
        Context context = getContext();
        if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED
                && context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = null;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, 2000, 0f, autoLocationListener, Looper.getMainLooper());
                    Location known = manager.getLastKnownLocation(provider);
                    if (known != null && (last == null || known.getTime() > last.getTime())) {
                        last = known;
                    }
                }
            }
            if (last != null) {
                showMyLocation(last);
            }
        } catch (SecurityException e) {
            manager.removeUpdates(autoLocationListener);
        }
    }

    private void stopAutoLocation() {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(autoLocationListener);
    }

    private void showMyLocation(Location location) {
        addLocationIcon(new LatLngMDL(location.getLatitude(), location.getLongitude()));
        if (!locatedOnce) {
            locatedOnce = true;
            animateMapStatus(location.getLatitude(), location.getLongitude());
        }
    }

    // ---- routes ----

    /**
     * Strategy code for a driving route, as AMap Navi numbers them. With multipleRoute the codes
     * are 10 to 21 (several routes), otherwise 0 to 9 (one route).
     */
    public int getRouteStrategy(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                                boolean prioritiseHighway, boolean multipleRoute) {
        if (prioritiseHighway && !avoidHighway && !avoidCost) {
            if (multipleRoute) {
                return avoidCongestion ? 21 : 20;
            }
            return avoidCongestion ? 9 : 8;
        }
        if (multipleRoute) {
            if (avoidCongestion) {
                if (avoidHighway && avoidCost) {
                    return 19;
                }
                if (avoidHighway) {
                    return 17;
                }
                return avoidCost ? 18 : 12;
            }
            if (avoidHighway && avoidCost) {
                return 15;
            }
            if (avoidHighway) {
                return 13;
            }
            return avoidCost ? 14 : 10;
        }
        if (avoidCongestion) {
            if (avoidHighway && avoidCost) {
                return 7;
            }
            if (avoidHighway) {
                return 5;
            }
            return avoidCost ? 6 : 4;
        }
        if (avoidHighway && avoidCost) {
            return 3;
        }
        if (avoidHighway) {
            return 1;
        }
        return avoidCost ? 2 : 0;
    }

    public void setMyMapNaviListener(MyMapNaviListener listener) {
        this.myMapNaviListener = listener;
    }

    /**
     * Plans driving routes from the first start point to the first end point through the
     * waypoints, and reports them on the main thread. Route 1 goes straight through the points;
     * with a multiple-route strategy (10 and up), routes 2 and 3 are detours 15% and 30% longer.
     * Lengths are great-circle metres along the route, times are at 80 km/h and tolls 0.45 yuan a
     * kilometre. The routes replace those of an earlier search and the camera fits them.
     */
    public void searchMultiRoutes(List<LatLngMDL> from, List<LatLngMDL> to, List<LatLngMDL> wayPoints,
                                  final int strategy) {
        final List<LatLngMDL> points = new ArrayList<LatLngMDL>();
        final int error;
        if (from == null || from.isEmpty()) {
            error = ERROR_START_POINT;
        } else if (to == null || to.isEmpty()) {
            error = ERROR_END_POINT;
        } else {
            error = 0;
            points.add(from.get(0));
            if (wayPoints != null) {
                points.addAll(wayPoints);
            }
            points.add(to.get(0));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    if (myMapNaviListener != null) {
                        myMapNaviListener.onCalculateRouteFailure(error);
                    }
                    return;
                }
                routes.clear();
                selectedRouteId = -1;
                HashMap<Integer, RouteOverLayMDL> result = new HashMap<Integer, RouteOverLayMDL>();
                double straight = pathLength(points);
                int count = strategy >= 10 && straight > 0 ? DETOUR_FACTORS.length : 1;
                int[] ids = new int[count];
                List<LatLngMDL> allPoints = new ArrayList<LatLngMDL>();
                for (int i = 0; i < count; i++) {
                    List<LatLngMDL> line = detour(points, DETOUR_FACTORS[i], i % 2 == 1 ? 1 : -1);
                    double length = pathLength(line);
                    int allTime = (int) Math.round(length / (ROUTE_SPEED_KMH * 1000 / 3600));
                    int toll = (int) Math.round(length / 1000 * TOLL_PER_KM);
                    RouteOverLayMDL mdl = new RouteOverLayMDL(strategy, allTime, (int) Math.round(length),
                            new RouteOverLay(new AMapNaviPath(toll)));
                    int id = i + 1;
                    ids[i] = id;
                    result.put(id, mdl);
                    routes.put(id, new Route(line, mdl));
                    allPoints.addAll(line);
                }
                includeLatLngBounds(allPoints);
                invalidate();
                if (myMapNaviListener != null) {
                    myMapNaviListener.onCalculateMultipleRoutesSuccess(result, ids);
                }
            }
        });
    }

    /**
     * Marks the route that is drawn highlighted and that {@link #goNavi(boolean)} follows.
     */
    public void setSelectRoute(int routeId) {
        if (routes.containsKey(routeId)) {
            selectedRouteId = routeId;
            invalidate();
        }
    }

    /**
     * Starts navigation along the selected route: its start and destination go to
     * {@link NaviHelper}, which hands them to a map app. gps (real positioning or a simulated drive
     * in AMap) makes no difference there.
     */
    public void goNavi(boolean gps) {
        Route route = routes.get(selectedRouteId);
        if (route == null) {
            return;
        }
        LatLngMDL start = route.points.get(0);
        LatLngMDL end = route.points.get(route.points.size() - 1);
        NaviHelper.getInstance(getContext()).navi(start.getLatitude(), start.getLongitude(),
                end.getLatitude(), end.getLongitude(), 0);
    }

    /**
     * The path through the points made factor times longer: each leg bends out sideways at its
     * middle (side 1 left, -1 right) by the height that gives that length.
     */
    private static List<LatLngMDL> detour(List<LatLngMDL> points, double factor, int side) {
        List<LatLngMDL> line = new ArrayList<LatLngMDL>();
        line.add(points.get(0));
        for (int i = 1; i < points.size(); i++) {
            LatLngMDL a = points.get(i - 1);
            LatLngMDL b = points.get(i);
            if (factor > 1) {
                double cos = Math.cos(Math.toRadians((a.getLatitude() + b.getLatitude()) / 2));
                double dx = (b.getLongitude() - a.getLongitude()) * cos;
                double dy = b.getLatitude() - a.getLatitude();
                double half = Math.sqrt(dx * dx + dy * dy) / 2;
                if (half > 0) {
                    double height = half * Math.sqrt(factor * factor - 1);
                    double midX = a.getLongitude() * cos + dx / 2 - side * dy / (2 * half) * height;
                    double midY = a.getLatitude() + dy / 2 + side * dx / (2 * half) * height;
                    line.add(new LatLngMDL(midY, midX / cos));
                }
            }
            line.add(b);
        }
        return line;
    }

    private static double pathLength(List<LatLngMDL> line) {
        double length = 0;
        for (int i = 1; i < line.size(); i++) {
            length += greatCircle(line.get(i - 1), line.get(i));
        }
        return length;
    }

    /**
     * Great-circle distance in metres (haversine).
     */
    private static double greatCircle(LatLngMDL a, LatLngMDL b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // ---- drawing and touch ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingBounds != null && w > 0 && h > 0) {
            includeLatLngBounds(pendingBounds);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Overlay overlay : overlays) {
            positionOverlay(overlay);
        }
        positionInfoWindow();
    }

    /**
     * Routes, lowest z-index first, the selected one in blue and the others in green, each with its
     * overlay's transparency.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Route> ordered = new ArrayList<Route>(routes.values());
        Collections.sort(ordered, new Comparator<Route>() {
            @Override
            public int compare(Route a, Route b) {
                return a.mdl.getRouteOverlay().getZindex() - b.mdl.getRouteOverlay().getZindex();
            }
        });
        for (Route route : ordered) {
            RouteOverLay overlay = route.mdl.getRouteOverlay();
            boolean selected = routes.get(selectedRouteId) == route;
            routePaint.setColor(selected ? Color.rgb(0x1A, 0x8C, 0xFF) : Color.rgb(0x4C, 0xAF, 0x50));
            routePaint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, overlay.getTransparency()))));
            Path path = new Path();
            for (int i = 0; i < route.points.size(); i++) {
                LatLngMDL point = route.points.get(i);
                float x = screenX(point.getLongitude());
                float y = screenY(point.getLatitude());
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, routePaint);
        }
    }

    /**
     * A drag beyond the touch slop pans the map, also when it starts on a marker.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = event.getX();
            downY = lastY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
            dragging = true;
            return true;
        }
        return false;
    }

    /**
     * Dragging moves the camera: onCameraChange follows each move and onCameraChangeFinish comes
     * when the finger lifts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    double worldSize = worldSize();
                    double x = mercatorX(centerLng) - (event.getX() - lastX) / worldSize;
                    double y = mercatorY(centerLat) - (event.getY() - lastY) / worldSize;
                    centerLng = longitudeOf(x);
                    centerLat = latitudeOf(Math.max(0, Math.min(1, y)));
                    cameraMoved();
                    if (cameraListenerArmed && onCameraChangeListener != null) {
                        onCameraChangeListener.onCameraChange(cameraPosition());
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (cameraListenerArmed && onCameraChangeListener != null) {
                        onCameraChangeListener.onCameraChangeFinish(cameraPosition());
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    hideInfoWindow();
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Markers stand on their point with the bottom centre of the icon; the "my position" dot is
     * centred on it.
     */
    private void positionOverlay(Overlay overlay) {
        View view = overlay.view;
        float x = screenX(overlay.marker.getLongitude());
        float y = screenY(overlay.marker.getLatitude());
        view.setTranslationX(x - view.getWidth() / 2f);
        view.setTranslationY(overlay.centred ? y - view.getHeight() / 2f : y - view.getHeight());
    }

    private void positionInfoWindow() {
        if (infoWindow != null && infoWindowAnchor != null) {
            View anchor = infoWindowAnchor.view;
            infoWindow.setTranslationX(anchor.getTranslationX() + anchor.getWidth() / 2f - infoWindow.getWidth() / 2f);
            infoWindow.setTranslationY(anchor.getTranslationY() - infoWindow.getHeight());
        }
    }

    private double worldSize() {
        return 256 * density * Math.pow(2, zoom);
    }

    private float screenX(double lng) {
        double dx = mercatorX(lng) - mercatorX(centerLng);
        if (dx > 0.5) {
            dx -= 1;
        } else if (dx < -0.5) {
            dx += 1;
        }
        return (float) (getWidth() / 2.0 + dx * worldSize());
    }

    private float screenY(double lat) {
        return (float) (getHeight() / 2.0 + (mercatorY(lat) - mercatorY(centerLat)) * worldSize());
    }

    /** Web Mercator x of a longitude, 0 to 1 from 180°W eastwards. */
    private static double mercatorX(double lng) {
        return (lng + 180) / 360;
    }

    /** Web Mercator y of a latitude, 0 at the top (85°N) to 1 at the bottom. */
    private static double mercatorY(double lat) {
        double rad = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat)));
        return (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2;
    }

    private static double longitudeOf(double x) {
        double lng = x * 360 - 180;
        return ((lng + 540) % 360) - 180;
    }

    private static double latitudeOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    private static class Overlay {
        final MarkerMDL marker;
        final ImageView view;
        final boolean centred;

        Overlay(MarkerMDL marker, ImageView view, boolean centred) {
            this.marker = marker;
            this.view = view;
            this.centred = centred;
        }
    }

    private static class Route {
        final List<LatLngMDL> points;
        final RouteOverLayMDL mdl;

        Route(List<LatLngMDL> points, RouteOverLayMDL mdl) {
            this.points = points;
            this.mdl = mdl;
        }
    }

    public interface OnMarkerClickListener {
        /**
         * @param index the marker's place among the markers, in the order they were added
         * @param type  the marker's type
         * @return a view to show above the marker as its info window, or null for none
         */
        View onMarkerClick(MarkerMDL marker, int index, String type);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPositionMDL position);

        void onCameraChangeFinish(CameraPositionMDL position);
    }

    public interface MyMapNaviListener {
        void onCalculateRouteSuccess(RouteOverLayMDL route);

        void onCalculateMultipleRoutesSuccess(HashMap<Integer, RouteOverLayMDL> routes, int[] routeIds);

        void onCalculateRouteFailure(int code);
    }
}
