/*
 * Shows a list of places found by one keyword search within a city, made when the fragment is
 * created. init binds the list view and adapter to the shared mylist, then starts loadData. The
 * search reply arrives asynchronously; its callback rebuilds mylist through toPoiInfo and then
 * refreshes the adapter. When the app holds a current location, each place gets a distance in km
 * and the list is reordered nearest-first by sort.
 */
package com.belrero.gansugst.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.PoiSearchAdapter;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.model.PoiInfoMDL;
import com.belrero.lib.util.string.StringUtils;
import com.belrero.locmap.model.LocationMDL;

import java.util.ArrayList;
import java.util.List;

public class PlaceFragment extends BaseFragment {
    private PoiSearchAdapter adapter;
    private ListView lv_result;
    /**
     * Backing list shared with the adapter: it is cleared and refilled in place, so the adapter
     * keeps seeing the same object.
     */
    private List<PoiInfoMDL> mylist;
    /**
     * keyword and city are read only once, when init runs inside onCreate, so they must be set
     * before that to affect the search.
     */
    public String keyword = "";
    public String city = "";
    View view;
    /**
     * Request paging: the search asks for page index with size results, which is page 1 of 20
     * unless changed.
     */
    int index = 1, size = 20;

    List<PoiInfoMDL> nearPois =new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before init, because init looks its views up inside it.
        view = setBaseContentLayout(R.layout.fragment_place);
        init();
    }

    private void init() {
        lv_result = view.findViewById(R.id.lv_result);
        mylist = new ArrayList<>();
        adapter = new PoiSearchAdapter(getActivity(), mylist);
        lv_result.setAdapter(adapter);
        lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoiInfoMDL mdl = mylist.get(position);


            }
        });
        loadData(city, keyword);

    }

    /**
     * Searches the keyword in the city with the place search; with a known location each place
     * gets its distance in km and the nearest come first.
     */
    private void loadData(String city, String keyword) {
        // The empty second argument leaves the place category open, so only the keyword and city
        // narrow the search.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
        query.setPageSize(size);
        query.setPageNum(index);
        PoiSearch poiSearch;
        try {
            // If the search object cannot be built, the toast shows the SDK's message, and no
            // listener is attached and no request is sent.
            poiSearch = new PoiSearch(getActivity(), query);
        } catch (AMapException e) {
            showShortToast(e.getMessage());
            return;
        }
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                // The reply can come after the fragment is detached; returning early avoids
                // touching the adapter or showing a toast then.
                if (!isAdded()) {
                    return;
                }
                // Each reply replaces the previous results rather than adding to them, so a failed
                // reply leaves an empty list.
                mylist.clear();
                // Only code 1000 with a non-null result fills the list; any other outcome falls
                // through to the empty-list toast.
                if (rCode == 1000 && result != null) {
                    // The location is read when the reply arrives, not when the search starts. If
                    // it is null, the places have no distance and are not sorted.
                    LocationMDL location = CurrApplication.mlocation;
                    for (PoiItem item : result.getPois()) {
                        mylist.add(toPoiInfo(item, location));
                    }
                    if (location != null) {
                        sort(mylist);
                    }
                }
                adapter.notifyDataSetChanged();
                if (mylist.isEmpty()) {
                    showShortToast("没有找到相关地点");
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int rCode) {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * A found place, with its distance in km from the given location when there is one.
     */
    public static PoiInfoMDL toPoiInfo(PoiItem item, LocationMDL from) {
        // Name, address, city and coordinates are copied straight from the search item.
        PoiInfoMDL poi = new PoiInfoMDL();
        poi.setName(item.getTitle());
        poi.setAddress(item.getSnippet());
        poi.setCity(item.getCityName());
        poi.setLatitude(item.getLatLonPoint().getLatitude());
        poi.setLongitude(item.getLatLonPoint().getLongitude());
        if (from != null) {
            float[] results = new float[1];
            Location.distanceBetween(from.getLatitude(), from.getLongitude(),
                    poi.getLatitude(), poi.getLongitude(), results);
            // distanceBetween gives metres; dividing by 1000 and formatting to one decimal turns
            // 2345 m into "2.3". The string is parsed back to a number in sort.
            poi.setDistance(String.format("%.1f", results[0] / 1000));
        }
        return poi;
    }

    // Bubble sort by distance, ascending; stops early once a pass makes no swap
    private List<PoiInfoMDL> sort(List<PoiInfoMDL> list) {
        // Sorts the list in place and returns the same object; loadData ignores the return value.
        // After pass i, the smallest remaining distance sits at index i.
        for (int i = 0; i < list.size(); i++) {
            boolean flag = false;
            // Walks from the end down to i+1, moving smaller distances forward. For [3.0, 1.2,
            // 2.5], pass 0 gives [1.2, 3.0, 2.5] and pass 1 gives [1.2, 2.5, 3.0]. Pass 2 makes no
            // swap and stops the loop.
            for (int j = list.size() - 1; j > i; j--) {
                if (StringUtils.Convert2Double(list.get(j).getDistance()) < StringUtils.Convert2Double(list.get(j - 1).getDistance())) {
                    PoiInfoMDL poiInfoMDL = list.get(j);
                    list.set(j, list.get(j - 1));
                    list.set(j - 1, poiInfoMDL);

                    flag = true;
                }
            }
            // A pass with no swap means the list is already ordered, so the remaining passes are
            // skipped.
            if (flag == false) {
                break;
            }
        }
        return list;
    }
}
