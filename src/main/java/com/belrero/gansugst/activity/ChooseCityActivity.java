/*
 * Shows a fixed list of 14 city names headed by an "所有城市" entry and returns the chosen name and id
 * to the caller through setResult(RESULT_OK) before finishing. The adapter shares the activity's
 * citys list, so getCityList refills that list in place and then notifies the adapter.
 */
package com.belrero.gansugst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseCityActivity extends BaseActivity {

    private ListView lv_city;


    private ChooseCityAdapter adapter;
    /**
     * Shared with the adapter by reference; it must be changed in place (clear, addAll), not
     * replaced, or the ListView stops seeing updates.
     */
    private List<CityMDL> citys=new ArrayList<>();
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setBaseContentLayout(R.layout.activity_choosecity);
        setTitle("选择城市");
        init();
    }

    private void init() {
        lv_city=(ListView)findViewById(R.id.lv_city);

        adapter=new ChooseCityAdapter(context,citys);
        lv_city.setAdapter(adapter);
        lv_city.setOnItemClickListener(onitemClickListener);
        getCityList();
    }

    private void getCityList() {
        String city="兰州市,嘉峪关市,金昌市,白银市,天水市,武威市,张掖市,平凉市,酒泉市,庆阳市,定西市,陇南市,临夏回族自治州,甘南藏族自治州";
        String[] cityArrays=city.split(",");
        List<CityMDL> _citys=new ArrayList<>();
        for (int i = 0; i < cityArrays.length; i++) {
            CityMDL _city=new CityMDL();
            _city.setCity(cityArrays[i]);
            // The id is the index in the string, e.g. 兰州市 gets "0" and 陇南市 gets "11"; reordering
            // the string changes the ids.
            _city.setCityid(i+"");
            _citys.add(_city);
        }
        // The all-cities entry with an empty id goes first, so ListView row 0 means all cities and
        // row i maps to city id i-1.
        citys.clear();
        CityMDL _city1=new CityMDL();
        _city1.setCity("所有城市");
        _city1.setCityid("");
        citys.add(_city1);
        citys.addAll(_citys);
        adapter.notifyDataSetChanged();
    }



    class CityMDL{
        private String cityid;
        private String city;

        public String getCityid() {
            return cityid;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }

    AdapterView.OnItemClickListener onitemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Intent intent=new Intent();
            intent.putExtra("city",citys.get(i).getCity());
            intent.putExtra("cityid",citys.get(i).getCityid());
            setResult(RESULT_OK,intent);
            finish();
        }
    };

    class ChooseCityAdapter extends BaseAdapter{
        private Context context;
        /**
         * The initial empty list is replaced by the constructor argument, which is the activity's
         * own list.
         */
        private List<CityMDL> citys=new ArrayList<>();

        public ChooseCityAdapter(Context context, List<CityMDL> citys) {
            this.context = context;
            this.citys = citys;
        }

        @Override
        public int getCount() {
            return citys.size();
        }

        @Override
        public Object getItem(int position) {
            return citys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder{
            TextView tv_city;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new holder is built on each call but is discarded when a recycled view already
            // carries one in its tag.
            ViewHolder vh=new ViewHolder();
            if (view==null){
                view= LayoutInflater.from(context).inflate(R.layout.item_choose_city,null);
                vh.tv_city=(TextView)view.findViewById(R.id.tv_city);
                view.setTag(vh);
            }else{
                vh=(ViewHolder)view.getTag();
            }
            vh.tv_city.setText(citys.get(i).getCity());

            return view;
        }
    }
}
