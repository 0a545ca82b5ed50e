// Stand-in for the AMap search SDK's PoiSearch (the SDK and its servers cannot be had here): a
// keyword search in a city, answered from pois.json beside this class on the main thread, with
// AMap's codes: 1000 for success (also when nothing matches), 1 for a city it does not know or a
// query with neither keyword nor type.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.core.StubData;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches places by keyword, optionally limited to a type and a city.
 */
public class PoiSearch {
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_ERROR = 1;

    private static JSONArray places;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    /**
     * @throws AMapException when the privacy policy was not shown and agreed through ServiceSettings
     */
    public PoiSearch(Context context, Query query) throws AMapException {
        if (!ServiceSettings.isPrivacyAgreed()) {
            throw new AMapException("隐私政策未展示或未同意，不能使用地点搜索");
        }
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers the query later on the main thread: the places of the city whose name, address or
     * type contains the keyword and whose type contains one of the "|"-separated types, in pages of
     * the query's size, the page numbered from 1.
     */
    public void searchPOIAsyn() {
        final String keyword = query.keyword == null ? "" : query.keyword.trim();
        final String types = query.category == null ? "" : query.category.trim();
        final String city = query.city == null ? "" : query.city.trim();
        final int pageSize = Math.max(1, query.pageSize);
        final int pageNum = Math.max(1, query.pageNum);
        final OnPoiSearchListener target = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (keyword.isEmpty() && types.isEmpty()) {
                    target.onPoiSearched(null, CODE_ERROR);
                    return;
                }
                List<JSONObject> inCity = new ArrayList<JSONObject>();
                for (JSONObject place : places()) {
                    if (city.isEmpty() || StubData.cityMatches(city, place.getString("city"), place.getString("adcode"))) {
                        inCity.add(place);
                    }
                }
                if (inCity.isEmpty()) {
                    target.onPoiSearched(null, CODE_ERROR);
                    return;
                }
                List<PoiItem> found = new ArrayList<PoiItem>();
                for (JSONObject place : inCity) {
                    String name = place.getString("name");
                    String address = place.getString("address");
                    String type = place.getString("type");
                    boolean keywordMatches = keyword.isEmpty() || name.contains(keyword)
                            || address.contains(keyword) || type.contains(keyword);
                    if (keywordMatches && typeMatches(types, type)) {
                        found.add(new PoiItem(new LatLonPoint(place.getDoubleValue("lat"), place.getDoubleValue("lng")),
                                name, address, place.getString("city")));
                    }
                }
                int pageCount = (found.size() + pageSize - 1) / pageSize;
                int from = Math.min(found.size(), (pageNum - 1) * pageSize);
                int to = Math.min(found.size(), from + pageSize);
                target.onPoiSearched(new PoiResult(new ArrayList<PoiItem>(found.subList(from, to)), pageCount), CODE_SUCCESS);
            }
        });
    }

    private static boolean typeMatches(String types, String type) {
        if (types.isEmpty()) {
            return true;
        }
        for (String wanted : types.split("\\|")) {
            if (!TextUtils.isEmpty(wanted.trim()) && type.contains(wanted.trim())) {
                return true;
            }
        }
        return false;
    }

    private static synchronized List<JSONObject> places() {
        if (places == null) {
            places = StubData.load(PoiSearch.class, "pois.json");
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < places.size(); i++) {
            list.add(places.getJSONObject(i));
        }
        return list;
    }

    /**
     * What to search: a keyword, a type ("医院", "火车站"..., several joined by "|", or "" for any)
     * and a city ("" for all), with paging (20 a page from page 1 unless set).
     */
    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String ctgr, String city) {
            this.keyword = query;
            this.category = ctgr;
            this.city = city;
        }

        public void setPageSize(int size) {
            this.pageSize = size;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * Answers a search by place id, which this stand-in does not offer; never called.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
