/*
 * Maps a weather text to one mipmap icon by looking for key characters in its first part, with
 * cloudy as the fallback; both public methods set the same icon.
 */
package com.belrero.gansugst.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.belrero.gansugst.R;

/**
 * Picks the icon for a weather text such as "晴", "多云转阴" or "小雨". For a changing weather the
 * first part counts.
 */
public class WeatherUtils {

    public static void showWeaherFlat(ImageView imageView, String weather) {
        imageView.setImageResource(getWeatherIcon(weather));
    }

    public static void showWeaherBody(ImageView imageView, String weather) {
        imageView.setImageResource(getWeatherIcon(weather));
    }

    private static int getWeatherIcon(String weather) {
        if (TextUtils.isEmpty(weather)) {
            return R.mipmap.ic_weather_cloudy;
        }
        // Splitting on 转 keeps the part before the change, so "多云转阴" becomes "多云" and gets the
        // cloudy icon; text without 转 stays whole.
        String now = weather.split("转")[0];
        // The order of the checks decides mixed texts: "雨夹雪" contains both 雪 and 雨 and gets snow,
        // and precipitation, fog and dust all win over 阴 and 云.
        if (now.contains("雪")) {
            return R.mipmap.ic_weather_snow;
        } else if (now.contains("雨")) {
            return R.mipmap.ic_weather_rain;
        } else if (now.contains("雾") || now.contains("霾")) {
            return R.mipmap.ic_weather_fog;
        } else if (now.contains("沙") || now.contains("尘")) {
            return R.mipmap.ic_weather_dust;
        } else if (now.contains("阴")) {
            return R.mipmap.ic_weather_overcast;
        } else if (now.contains("云")) {
            return R.mipmap.ic_weather_cloudy;
        } else if (now.contains("晴")) {
            return R.mipmap.ic_weather_sunny;
        }
        // Any text without a known character also falls back to cloudy.
        return R.mipmap.ic_weather_cloudy;
    }
}
