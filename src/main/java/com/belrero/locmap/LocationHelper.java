/*
 * A singleton on the application context that turns GPS and network fixes into LocationMDL objects
 * with addresses. openLocation checks permission and providers, ends any earlier run, registers
 * one provider listener on the main looper and hands over the newest last known fix. Every fix
 * then passes through deliver, which geocodes it on a single daemon thread and posts the result
 * back to the main thread. There the session counter, bumped by every open and close, and the
 * started flag decide whether a finished fix still reaches the listener. getRegeocodeAddress uses
 * the same worker thread but no session, so its result always arrives.
 */
package com.belrero.locmap;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.belrero.locmap.model.LocationMDL;
import com.belrero.locmap.model.RegeocodeResultMDL;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Location and reverse geocoding for the whole app, on android.location. Fixes come from the GPS
 * and network providers; each fix is reverse geocoded with {@link Geocoder} off the main thread and
 * handed to the one {@link Locationlistener} on the main thread.
 */
public class LocationHelper {
    /**
     * Updates at most every 2 s, with no minimum distance.
     */
    private static final long MIN_TIME_MS = 2000;
    /**
     * Created by the first getInstance; later context arguments are ignored.
     */
    private static LocationHelper instance;

    private final Context context;
    private final LocationManager locationManager;
    /** Used only on the geocoding thread. */
    private final Geocoder geocoder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so geocoding for fixes and address searches runs one request at a time in
     * the order queued; the daemon flag keeps it from holding the process open.
     */
    private final ExecutorService geocodeExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "locmap-geocoder");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Fixes and failures are dropped while this is null.
     */
    private Locationlistener locationListener;
    /**
     * Counts openLocation/closeLocation calls, so a fix still being geocoded when location is
     * closed is dropped.
     */
    private int session;
    /**
     * True between an openLocation that registered its updates and the next closeLocation; fixes
     * are handed over only while it holds.
     */
    private boolean started;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Runs on the main thread, since updates are requested with the main looper, and tags
            // the fix with the session current now.
            deliver(location, session);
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

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        // The geocoder's locale is fixed to Locale.CHINA, which sets the language of the address
        // text it returns.
        this.geocoder = new Geocoder(this.context, Locale.CHINA);
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    /**
     * Sets the only listener; a later call replaces it.
     */
    public void setLocationListener(Locationlistener listener) {
        this.locationListener = listener;
    }

    /**
     * Starts fixes from the GPS and network providers the device has, and first hands over the
     * last known fix if there is one. Without location permission or provider, calls locationFail.
     */
    public void openLocation() {
        // Either fine or coarse location permission is enough to go on.
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            fail("没有定位权限");
            return;
        }
        List<String> providers = new ArrayList<String>();
        if (locationManager != null) {
            // getAllProviders lists the providers the device has, whether enabled or not.
            List<String> all = locationManager.getAllProviders();
            if (all.contains(LocationManager.GPS_PROVIDER)) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
            if (all.contains(LocationManager.NETWORK_PROVIDER)) {
                providers.add(LocationManager.NETWORK_PROVIDER);
            }
        }
        if (providers.isEmpty()) {
            fail("没有可用的定位服务");
            return;
        }
        // Closing first keeps a repeated open from registering twice and makes fixes of the
        // earlier run stale.
        closeLocation();
        session++;
        try {
            Location last = null;
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0f, providerListener,
                        Looper.getMainLooper());
                Location known = locationManager.getLastKnownLocation(provider);
                // Keeps the newest last known fix of all providers, by fix time.
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
            started = true;
            if (last != null) {
                deliver(last, session);
            }
        } catch (SecurityException e) {
            // Thrown when permission is lost between the check and the request; updates already
            // registered are removed, and started stays false.
            locationManager.removeUpdates(providerListener);
            fail("没有定位权限");
        }
    }

    /**
     * Stops the fixes; a fix still being geocoded is dropped.
     */
    public void closeLocation() {
        // Bumped even when nothing is running, so any fix already queued in deliver is dropped.
        session++;
        if (started) {
            started = false;
            locationManager.removeUpdates(providerListener);
        }
    }

    /**
     * Looks up the address of a point with {@link Geocoder}. The listener gets, on the main
     * thread, the names found (address lines first, then place names) and the district, or
     * onRegeocodeSearchedFail. Addresses farther than radius metres from the point are left out.
     * latLonType names the coordinate system of AMap; the point is used as given, in the same
     * system as the fixes of this helper.
     */
    public void getRegeocodeAddress(final double latitude, final double longitude, final float radius,
                                    String latLonType, final OnGeocodeSearchListener listener) {
        // The listener is called without a null check, so it must not be null; closeLocation does
        // not stop this search.
        geocodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String error = null;
                List<Address> found = new ArrayList<Address>();
                if (!Geocoder.isPresent()) {
                    error = "没有可用的地址解析服务";
                } else {
                    try {
                        List<Address> addresses = geocode(latitude, longitude, 5);
                        for (Address address : addresses) {
                            // Of the up to 5 candidates, those without coordinates are kept
                            // unchecked; e.g. with radius 100, one 150 m away is skipped.
                            if (address.hasLatitude() && address.hasLongitude()) {
                                float[] distance = new float[1];
                                Location.distanceBetween(latitude, longitude, address.getLatitude(),
                                        address.getLongitude(), distance);
                                if (distance[0] > radius) {
                                    continue;
                                }
                            }
                            found.add(address);
                        }
                        if (found.isEmpty()) {
                            error = "未找到该位置的地址";
                        }
                    } catch (IOException | IllegalArgumentException e) {
                        error = "地址解析失败:" + e.getMessage();
                    }
                }
                final String failMessage = error;
                // Names and district are built on the worker thread; the district comes from the
                // first address kept.
                final String[] names = failMessage == null ? names(found) : null;
                final RegeocodeResultMDL result = failMessage == null
                        ? new RegeocodeResultMDL(district(found.get(0))) : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failMessage != null) {
                            listener.onRegeocodeSearchedFail(failMessage);
                        } else {
                            // On success both overloads are called, names first, then the district
                            // result.
                            listener.onRegeocodeSearched(names);
                            listener.onRegeocodeSearched(result);
                        }
                    }
                });
            }
        });
    }

    private boolean hasPermission(String permission) {
        // Checks the grant for this app's own process id and user id.
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Always posted, so locationFail arrives after openLocation has returned, even on the main
     * thread.
     */
    private void fail(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (locationListener != null) {
                    locationListener.locationFail(message);
                }
            }
        });
    }

    /**
     * Turns a fix into a LocationMDL, with the address when the geocoder finds one, and hands it to
     * the listener on the main thread unless location was closed or reopened meanwhile.
     */
    private void deliver(Location location, final int fixSession) {
        // Coordinates are set at once; province, city and address text are set only if the
        // geocoder returns an address.
        final LocationMDL mdl = new LocationMDL(location.getLatitude(), location.getLongitude());
        geocodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> addresses = geocode(mdl.getLatitude(), mdl.getLongitude(), 1);
                        if (!addresses.isEmpty()) {
                            Address address = addresses.get(0);
                            mdl.setProvince(address.getAdminArea());
                            // City falls back to the sub-admin area when the locality is empty.
                            mdl.setCity(TextUtils.isEmpty(address.getLocality())
                                    ? address.getSubAdminArea() : address.getLocality());
                            mdl.setAddrStr(addressText(address));
                        }
                    } catch (IOException | IllegalArgumentException e) {
                        // The fix is still handed over, without an address.
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dropped if location was closed or reopened since the fix arrived, or if
                        // no listener is set.
                        if (fixSession == session && started && locationListener != null) {
                            locationListener.locationComplete(mdl);
                        }
                    }
                });
            }
        });
    }

    @SuppressWarnings("deprecation")
    private List<Address> geocode(double latitude, double longitude, int max) throws IOException {
        // A null result is turned into an empty list so callers can loop over it.
        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, max);
        return addresses == null ? new ArrayList<Address>() : addresses;
    }

    private static String addressText(Address address) {
        // The first address line when present; otherwise the parts are joined from broad to
        // narrow.
        if (address.getMaxAddressLineIndex() >= 0 && !TextUtils.isEmpty(address.getAddressLine(0))) {
            return address.getAddressLine(0);
        }
        StringBuilder sb = new StringBuilder();
        String[] parts = {address.getAdminArea(), address.getLocality(), address.getSubLocality(),
                address.getThoroughfare(), address.getSubThoroughfare(), address.getFeatureName()};
        for (String part : parts) {
            // A part already contained in the text built so far is skipped; e.g. a locality equal
            // to the admin area is written once.
            if (!TextUtils.isEmpty(part) && sb.indexOf(part) < 0) {
                sb.append(part);
            }
        }
        // Null when no part is present; names skips it, and deliver stores null as the address
        // text.
        return sb.length() == 0 ? null : sb.toString();
    }

    private static String district(Address address) {
        // Most specific first: sub-locality, then sub-admin area, locality, admin area; an empty
        // string if none is set.
        String[] candidates = {address.getSubLocality(), address.getSubAdminArea(), address.getLocality(),
                address.getAdminArea()};
        for (String candidate : candidates) {
            if (!TextUtils.isEmpty(candidate)) {
                return candidate;
            }
        }
        return "";
    }

    private static String[] names(List<Address> addresses) {
        // Insertion order is kept and exact repeats collapse; address texts come before feature
        // names.
        Set<String> names = new LinkedHashSet<String>();
        for (Address address : addresses) {
            String text = addressText(address);
            if (text != null) {
                names.add(text);
            }
        }
        for (Address address : addresses) {
            String feature = address.getFeatureName();
            // A feature name is added only if no collected name already contains it.
            if (!TextUtils.isEmpty(feature) && !containsText(names, feature)) {
                names.add(feature);
            }
        }
        return names.toArray(new String[0]);
    }

    private static boolean containsText(Set<String> names, String text) {
        for (String name : names) {
            if (name.contains(text)) {
                return true;
            }
        }
        return false;
    }

    public interface Locationlistener {
        void locationFail(String message);

        void locationComplete(LocationMDL location);
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearchedFail(String message);

        void onRegeocodeSearched(String[] names);

        void onRegeocodeSearched(RegeocodeResultMDL result);
    }
}
