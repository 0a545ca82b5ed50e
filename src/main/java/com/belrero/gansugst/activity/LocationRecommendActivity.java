/*
 * Shows a list of address strings passed in under the "Recommends" extra and returns the one the
 * user taps. onCreate reads the array once and gives the same array to the adapter and to the
 * click handler, so a row's position is also its index in that array. The chosen string goes back
 * to the caller under "Select_Recommend" with result code ReportActivity.RECOMMEND_RESULT, and the
 * activity then closes.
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

public class LocationRecommendActivity extends BaseActivity {
    private ListView lv_location_recommend;
    private Context context;
    private String[] recommendses;
    private RecommendAdapter recommendAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_location_recommend);
        setTitle("选择地址");

        lv_location_recommend = (ListView) findViewById(R.id.lv_location_recommend);
        context = LocationRecommendActivity.this;
        Bundle bundle = getIntent().getExtras();
        // The caller must put a String array under "Recommends". The adapter's rows and the click
        // lookup below both depend on it.
        recommendses = bundle.getStringArray("Recommends");
        recommendAdapter = new RecommendAdapter(context, recommendses);
        lv_location_recommend.setAdapter(recommendAdapter);
        lv_location_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same array the adapter draws from, so the text returned
                // is the text the tapped row shows.
                String recommend = recommendses[position];
                Intent intent = new Intent();
                intent.putExtra("Select_Recommend", recommend);
                // The caller tells this reply apart by this result code and reads the choice from
                // "Select_Recommend".
                setResult(ReportActivity.RECOMMEND_RESULT, intent);
                finish();
            }
        });
    }

    private class  RecommendAdapter extends BaseAdapter{

        private Context context;
        private String[] recommends;

        public RecommendAdapter(Context context, String[] recommends) {
            this.context = context;
            this.recommends = recommends;
        }


        @Override
        public int getCount() {
            return recommends.length;
        }

        @Override
        public Object getItem(int position) {
            return recommends[position];
        }

        @Override
        public long getItemId(int position) {
            // Rows have no ids of their own, so the id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A view holder is created only when a row view is first inflated and is stored in its
            // tag. Recycled views reuse it, so findViewById runs once per view rather than on
            // every bind.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_location_recommend, null);
                holder.tv_location_recommend = (TextView) convertView.findViewById(R.id.tv_location_recommend);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_location_recommend.setText(recommends[position]);
            return convertView;
        }

        class ViewHolder{
            TextView tv_location_recommend;
        }
    }
}
