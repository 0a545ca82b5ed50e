// Part of the AMap search SDK stand-ins (the SDK and its servers cannot be had here): reads the data
// files that the weather and POI stand-ins answer from, and matches city names in them.
package com.amap.api.services.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Data files of the search stand-ins, kept beside their classes on the class path.
 */
public class StubData {

    /**
     * The JSON array in the file next to the class.
     */
    public static JSONArray load(Class<?> owner, String fileName) {
        InputStream in = owner.getResourceAsStream(fileName);
        if (in == null) {
            throw new IllegalStateException("missing data file " + fileName + " beside " + owner.getName());
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return JSON.parseArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read data file " + fileName, e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Whether a city asked for names this city: its adcode, its full name ("兰州市") or the start
     * of it of at least two characters ("兰州", "临夏").
     */
    public static boolean cityMatches(String asked, String city, String adcode) {
        if (asked == null) {
            return false;
        }
        String name = asked.trim();
        return name.equals(adcode) || name.equals(city) || (name.length() >= 2 && city.startsWith(name));
    }
}
