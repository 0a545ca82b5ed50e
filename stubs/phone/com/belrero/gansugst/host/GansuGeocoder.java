/*
 * Names any point after the nearest city of a fixed Gansu table.
 */
package com.belrero.gansugst.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the phone's geocoding service: a point is named after the nearest of Gansu's
 * cities. Plugged into Robolectric as the shadow of Geocoder.
 */
@Implements(Geocoder.class)
public class GansuGeocoder {
    static final Object[][] CITIES = {
            {"兰州市", 36.06, 103.83, "城关区"}, {"白银市", 36.54, 104.14, "白银区"},
            {"定西市", 35.58, 104.62, "安定区"}, {"天水市", 34.58, 105.72, "秦州区"},
            {"武威市", 37.93, 102.64, "凉州区"}, {"张掖市", 38.93, 100.45, "甘州区"},
            {"酒泉市", 39.73, 98.49, "肃州区"}, {"平凉市", 35.54, 106.66, "崆峒区"},
            {"庆阳市", 35.71, 107.64, "西峰区"}, {"陇南市", 33.40, 104.92, "武都区"},
            {"嘉峪关市", 39.77, 98.29, "嘉峪关"}, {"金昌市", 38.52, 102.19, "金川区"},
            {"临夏回族自治州", 35.60, 103.21, "临夏市"}, {"甘南藏族自治州", 34.98, 102.91, "合作市"}};

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /**
     * Unlike Android, max is ignored, out-of-range coordinates do not throw, and exactly one
     * address always comes back.
     */
    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) {
        Object[] best = CITIES[0];
        double bestD = Double.MAX_VALUE;
        for (Object[] c : CITIES) {
            double d = Math.pow((Double) c[1] - lat, 2) + Math.pow((Double) c[2] - lng, 2);
            if (d < bestD) {
                bestD = d;
                best = c;
            }
        }
        Address a = new Address(Locale.CHINA);
        a.setCountryName("中国");
        a.setAdminArea("甘肃省");
        a.setLocality((String) best[0]);
        a.setSubLocality((String) best[3]);
        a.setFeatureName((String) best[3]);
        a.setAddressLine(0, "甘肃省" + best[0] + best[3]);
        a.setLatitude(lat);
        a.setLongitude(lng);
        return Collections.singletonList(a);
    }
}
