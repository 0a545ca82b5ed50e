// Stand-in for the turn-by-turn navigation engine behind locmap (AMap Navi): the engine cannot be
// had here, so a navigation request is handed to whatever map app the device has, through a "geo:"
// intent, and the request is kept for inspection.
package com.belrero.locmap;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.widget.Toast;

/**
 * Starts navigation to a destination by handing it to an external map app.
 */
public class NaviHelper {
    private static NaviHelper instance;

    private final Context context;

    /** The last request: start, destination, type and straight-line distance in metres. */
    public double lastFromLat, lastFromLng, lastToLat, lastToLng;
    public int lastType;
    public float lastDistance;

    private NaviHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NaviHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NaviHelper(context);
        }
        return instance;
    }

    /**
     * Navigates from the start to the destination. type is kept with the request; every type is
     * handed off the same way.
     */
    public void navi(double fromLat, double fromLng, double toLat, double toLng, int type) {
        float[] distance = new float[1];
        Location.distanceBetween(fromLat, fromLng, toLat, toLng, distance);
        lastFromLat = fromLat;
        lastFromLng = fromLng;
        lastToLat = toLat;
        lastToLng = toLng;
        lastType = type;
        lastDistance = distance[0];

        String point = toLat + "," + toLng;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可用于导航的地图应用", Toast.LENGTH_SHORT).show();
        }
    }
}
