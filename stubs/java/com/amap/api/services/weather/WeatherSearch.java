// Stand-in for the AMap search SDK's WeatherSearch (the SDK and its servers cannot be had here): it
// answers from weather.json beside this class, keyed by city, on the main thread, with AMap's
// codes: 1000 for success, 1 for a city it does not know.
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.core.StubData;

/**
 * Looks up the weather of a city.
 */
public class WeatherSearch {
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_UNKNOWN_CITY = 1;

    private static JSONArray cities;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeatherSearchQuery query;
    private OnWeatherSearchListener listener;

    /**
     * @throws AMapException when the privacy policy was not shown and agreed through ServiceSettings
     */
    public WeatherSearch(Context context) throws AMapException {
        if (!ServiceSettings.isPrivacyAgreed()) {
            throw new AMapException("隐私政策未展示或未同意，不能使用天气查询");
        }
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers the current query later on the main thread, through the live or the forecast
     * callback according to its type.
     */
    public void searchWeatherAsyn() {
        final WeatherSearchQuery asked = query;
        final OnWeatherSearchListener target = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                JSONObject city = asked == null ? null : findCity(asked.getCity());
                int code = city == null ? CODE_UNKNOWN_CITY : CODE_SUCCESS;
                if (asked != null && asked.getType() == WeatherSearchQuery.WEATHER_TYPE_FORECAST) {
                    target.onWeatherForecastSearched(city == null ? null : new LocalWeatherForecastResult(), code);
                } else {
                    LocalWeatherLiveResult result = city == null ? null : new LocalWeatherLiveResult(
                            new LocalWeatherLive(city.getString("city"), city.getString("temperature"),
                                    city.getString("weather")));
                    target.onWeatherLiveSearched(result, code);
                }
            }
        });
    }

    private static synchronized JSONObject findCity(String name) {
        if (cities == null) {
            cities = StubData.load(WeatherSearch.class, "weather.json");
        }
        for (int i = 0; i < cities.size(); i++) {
            JSONObject city = cities.getJSONObject(i);
            if (StubData.cityMatches(name, city.getString("city"), city.getString("adcode"))) {
                return city;
            }
        }
        return null;
    }

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }
}
