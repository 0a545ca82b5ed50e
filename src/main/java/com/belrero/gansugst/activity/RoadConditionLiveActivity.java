/*
 * Shows live-stream entries from LiveWS.getLiveList in a two-column grid, where the first entry of
 * page 1 goes into a header view above the grid and the rest fill datas. Every resume calls
 * pullToLoadData, which clears the header and list and requests page 1, except the first call
 * after initViewData, which only clears isfirtin. loadMoreData requests the next page only once a
 * response has set canloadmore. Tapping an entry shows a toast for trailers, fetches
 * LiveWS.getLiveInfo and then opens WebViewActivity for link type "3", and opens
 * LiveDetailActivity otherwise. When opened as a main menu page, leaving by back needs two presses
 * within two seconds.
 */
package com.belrero.gansugst.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.rv.MyDividerItemDecoration;
import com.belrero.gansugst.common.BaseRefreshRvActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.model.LiveMDL;
import com.belrero.gansugst.webservice.LiveWS;
import com.belrero.lib.adapter.rv.CommonAdapter;
import com.belrero.lib.adapter.rv.ViewHolder;
import com.belrero.lib.adapter.rv.wrapper.HeaderAndFooterWrapper;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 直播列表
 */
public class RoadConditionLiveActivity extends BaseRefreshRvActivity {
    /**
     * Page number of the latest list request; pullToLoadData resets it to 1 and loadMoreData
     * raises it before requesting.
     */
    private int index = 1;
    /**
     * Sent as the page size, and also the threshold for a last page: fewer than 9 rows ends
     * load-more.
     */
    private final int SIZE = 9;
    private CommonAdapter<LiveMDL> adapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private HeadViewHolder headerViewHolder;
    /**
     * Shared by grid cells and the header for the type label: orange for "回放", blue otherwise.
     */
    private Drawable pointBlueIcon, pointOrangeICON;
    private ArrayList<LiveMDL> datas;
    /**
     * Kept false between a page 1 request and its response so load-more triggers are ignored until
     * a response arrives.
     */
    private boolean canloadmore = false;
    /**
     * Position of the most recently bound grid cell; the "common" response updates the item at
     * this position.
     */
    private int curPoi = 0;

    @Override
    protected void initViewData() {
        // Makes the first pullToLoadData, which comes from onResume, skip its request.
        isfirtin = true;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A value of "1" turns on the two-press back exit in onBackPressed.
            mainmenu = bundle.getString("mainmenu", "0");
        }
        setTitle(getResources().getString(R.string.title_road_condition_live_activity));
        int space10 = getResources().getDimensionPixelSize(R.dimen.space_10);
        // Bottom padding is left at zero so the grid runs to the bottom edge.
        rl_rootview.setPadding(space10, space10, space10, 0);
        pointBlueIcon = this.getResources().getDrawable(R.drawable.ic_point_blue);  //蓝色点
        pointOrangeICON = this.getResources().getDrawable(R.drawable.ic_point_orange); //橙色点
        pointBlueIcon.setBounds(0, 0, pointBlueIcon.getMinimumWidth(), pointBlueIcon.getMinimumHeight()); // 必须设置图片的大小否则不显示
        pointOrangeICON.setBounds(0, 0, pointOrangeICON.getMinimumWidth(), pointOrangeICON.getMinimumHeight()); // 必须设置图片的大小否则不显示
        datas = new ArrayList<>();
        adapter = new CommonAdapter<LiveMDL>(this, R.layout.item_live_info, datas) {
            @Override
            protected void convert(ViewHolder holder, final LiveMDL item, int position) {
                holder.getView(R.id.divider_left).setVisibility(View.VISIBLE);
                holder.getView(R.id.divider_right).setVisibility(View.GONE);

                // Even positions show the left divider and odd positions the right one; both views
                // are set each time because holders are reused across positions.
                if (position % 2 != 0) {
                    holder.getView(R.id.divider_left).setVisibility(View.GONE);
                    holder.getView(R.id.divider_right).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.divider_left).setVisibility(View.VISIBLE);
                    holder.getView(R.id.divider_right).setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.headpic))
                    holder.setImageByUrl(R.id.iv_bg, item.headpic);
                if (!TextUtils.isEmpty(item.title))
                    holder.setText(R.id.tv_title, item.title);
                TextView tvVideoType = holder.getView(R.id.tv_video_type);
                // "回放" gets the orange dot, every other type the blue one.
                if (item.videotypename.equals("回放")) {
                    tvVideoType.setCompoundDrawables(pointOrangeICON, null, null, null);
                } else {
                    tvVideoType.setCompoundDrawables(pointBlueIcon, null, null, null);
                }
                curPoi = position;

                holder.setOnClickListener(R.id.ll_rootview, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Trailer ("预告") entries only show a toast and open nothing.
                        if (item.videotypename.equals("预告")) {
                            showShortToast(getResources().getString(R.string.toast_trailer_tips));
                            return;
                        }
                        // For link type "3" the item is remembered in selectLiveMDL, and the
                        // getLiveInfo response then opens WebViewActivity with its title and
                        // videourl.
                        if (item.linktype.equals("3")) {
                            RoadConditionLiveActivity.this.selectLiveMDL = item;
                            getLiveInfo(item.playid);
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("title", item.title);
                        bundle.putString("playid", item.playid);
                        bundle.putString("url", item.videourl);
                        openActivity(LiveDetailActivity.class, bundle);
                    }
                });
            }
        };
        // Two columns; the header view is supplied by the wrapper set as the adapter below.
        lv_load_more.setLayoutManager(new GridLayoutManager(this, 2));
        lv_load_more.addItemDecoration(new MyDividerItemDecoration(this));

        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<LiveMDL>(adapter);
        headerViewHolder = new HeadViewHolder(this);
        mHeaderAndFooterWrapper.addHeaderView(headerViewHolder.rootView);
        lv_load_more.setAdapter(mHeaderAndFooterWrapper);
        // Load-more stays off until the first page sets it in handleJsonData.
        lv_load_more.setCanLoadMore(false);
    }

    @Override
    protected void loadMoreData() {
        if (canloadmore) {
            index++;
            Map<String, String> params = LiveWS.getLiveListParams(index + "", SIZE + "");
            doRequest(LiveWS.getLiveList, params, LiveWS.getLiveList);
        }
    }

    private boolean isfirtin = false;

    @Override
    public void pullToLoadData() {
        if (!isfirtin) {
            index = 1;
            // The header is hidden and the list emptied before the request, so old entries are not
            // shown while page 1 loads.
            headerViewHolder.clear();
            datas.clear();
            adapter.notifyDataSetChanged();
            lv_load_more.notifyDataSetChanged();
            // The widget is allowed to load more, but canloadmore stays false, so loadMoreData
            // does nothing until this request's response arrives.
            lv_load_more.setCanLoadMore(true);
            canloadmore = false;
            Map<String, String> params = LiveWS.getLiveListParams(index + "", SIZE + "");
            doRequest(LiveWS.getLiveList, params, LiveWS.getLiveList);
        } else {
            isfirtin = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pullToLoadData();
    }

    private Integer lastnetMobile;

    private void getLiveInfo(String playid) {
        // An empty user id is sent when no user is logged in.
        String useruuid = CurrApplication.getInstance().userMDL == null ? "" : CurrApplication.getInstance().userMDL.useruuid;
        // Closed in the getLiveInfo branch of handleJsonData.
        DialogHelper.showLoading(this, "");
        Map<String, String> params = LiveWS.getLiveInfoParams(playid, useruuid);
        doRequest(LiveWS.getLiveInfo, params, LiveWS.getLiveInfo);
    }

    private LiveMDL selectLiveMDL;

    @Override
    protected void handleJsonData(JSONObject jsonObject, String apiName) {
        // Set by every response, whatever the api name.
        canloadmore = true;
        if (LiveWS.getLiveList.equalsIgnoreCase(apiName)) {
            List<LiveMDL> mData = FastJsonUtils.parseDataArrayJSON(jsonObject, LiveMDL.class);
            if (mData != null && mData.size() > 0) {
                rlNoData.setVisibility(View.GONE);
                // Checked before the header entry is taken out, so a page 1 of 9 rows still counts
                // as full even though only 8 reach the grid.
                if (mData.size() < SIZE) {
                    lv_load_more.setCanLoadMore(false);
                } else {
                    lv_load_more.setCanLoadMore(true);
                }
                // Example: page 1 returns 9 entries, the header gets entry 0 and datas gets the
                // other 8.
                if (index == 1) {
                    headerViewHolder.data = mData.get(0);
                    mData.remove(0);
                }
                datas.addAll(mData);
                headerViewHolder.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                lv_load_more.notifyDataSetChanged();
            } else {
                // An empty page 1 shows the no-data view; an empty later page keeps it hidden.
                if (index == 1) {
                    rlNoData.setVisibility(View.VISIBLE);
                } else {
                    rlNoData.setVisibility(View.GONE);
                }
                lv_load_more.setCanLoadMore(false);
            }
        } else if ("header".equals(apiName)) {
            // Marks the header entry liked and adds one to praised: empty becomes "1", "4" becomes
            // "5".
            headerViewHolder.data.islike = "1";
            if (TextUtils.isEmpty(headerViewHolder.data.praised)) {
                headerViewHolder.data.praised = "1";
            } else {
                int curpriase = Integer.parseInt(headerViewHolder.data.praised) + 1;
                headerViewHolder.data.praised = "" + curpriase;
            }
            headerViewHolder.notifyDataSetChanged();
        } else if ("common".equals(apiName)) {
            // Updates the entry at the last bound position the same way as the header branch.
            LiveMDL item = datas.get(curPoi);
            item.islike = "1";
            if (TextUtils.isEmpty(item.praised)) {
                item.praised = "1";
            } else {
                int curpriase = Integer.parseInt(item.praised) + 1;
                item.praised = "" + curpriase;
            }
            adapter.notifyDataSetChanged();
        } else if (LiveWS.getLiveInfo.equals(apiName)) {
            DialogHelper.endLoading();
            // Opens the page of the entry remembered when it was tapped.
            if (selectLiveMDL != null) {
                Bundle bundle = new Bundle();
                bundle.putString("title", selectLiveMDL.title);
                bundle.putString("url", selectLiveMDL.videourl);
                openActivity(WebViewActivity.class, bundle);
            }
        }
    }

    @Override
    protected void jsonStatuFail(JSONObject json, String apiName) {
        super.jsonStatuFail(json, apiName);
    }

    private String mainmenu = "0";

    @Override
    public void onBackPressed() {
        // Example: the first press stores nowtime and shows a toast; a second press within 2000 ms
        // falls through to super, while a press after 2000 ms shows the toast again.
        if (!TextUtils.isEmpty(mainmenu) && mainmenu.equals("1")) {
            if (System.currentTimeMillis() - nowtime >= 2000) {
                nowtime = System.currentTimeMillis();
                showShortToast(getString(R.string.toast_main_exit));
                return;
            }
        }
        super.onBackPressed();
    }

    private long nowtime = 0;

    /**
     * Inflated header view for the first entry of page 1; it reads the activity's drawables and
     * opens pages through the activity's methods.
     */
    class HeadViewHolder {
        private Context context;
        public View rootView;

        public RelativeLayout rlLiveInfo;
        public ImageView ivBg;
        public TextView tvTitle;
        public TextView tvContent;
        public TextView tvVideoType;
        public TextView tvCommentSum;
        public TextView tvPlaySum;
        public TextView tvHistoryZan;
        public LiveMDL data;

        public HeadViewHolder(Context context) {
            this.context = context;
            rootView = LayoutInflater.from(context).inflate(R.layout.item_livelist_head, null);
            rlLiveInfo = (RelativeLayout) rootView.findViewById(R.id.rl_live_info);
            ivBg = (ImageView) rootView.findViewById(R.id.iv_bg);
            tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            tvContent = (TextView) rootView.findViewById(R.id.tv_content);
            tvVideoType = (TextView) rootView.findViewById(R.id.tv_video_type);
        }

        /**
         * Does nothing while data is null; otherwise makes the header visible, binds the entry and
         * attaches the same tap handling as grid cells.
         */
        public void notifyDataSetChanged() {
            if (data != null) {
                if (rootView.getVisibility() != View.VISIBLE) {
                    rootView.setVisibility(View.VISIBLE);
                }
                CurrApplication.getInstance().imgHelper.loadImage(context, data.headpic, ivBg);
                tvTitle.setText(data.title);
                tvContent.setText(data.description);
                tvVideoType.setText(data.videotypename);
                if (data.videotypename.equals("回放")) {
                    tvVideoType.setCompoundDrawables(pointOrangeICON, null, null, null);
                } else {
                    tvVideoType.setCompoundDrawables(pointBlueIcon, null, null, null);
                }

                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (data.videotypename.equals("预告")) {
                            showShortToast(getResources().getString(R.string.toast_trailer_tips));
                            return;
                        }
                        if (data.linktype.equals("3")) {
                            RoadConditionLiveActivity.this.selectLiveMDL = data;
                            getLiveInfo(data.playid);
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("title", data.title);
                        bundle.putString("playid", data.playid);
                        bundle.putString("url", data.videourl);
                        openActivity(LiveDetailActivity.class, bundle);
                    }
                });
            }
        }

        private void changePriseIcon(boolean isprise) {
            Drawable pariseicon = getResources().getDrawable(R.mipmap.ic_zan_live_normal);
            if (isprise) {
                pariseicon = getResources().getDrawable(R.mipmap.ic_event_upvote);
            }
            pariseicon.setBounds(0, 0, pariseicon.getIntrinsicWidth(), pariseicon.getMinimumHeight());
            tvHistoryZan.setCompoundDrawables(pariseicon, null, null, null);
        }


        /**
         * Called by pullToLoadData so the header stays hidden until page 1 supplies a new entry.
         */
        public void clear() {
            data = null;
            rootView.setVisibility(View.GONE);
        }
    }
}
