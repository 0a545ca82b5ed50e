/*
 * Shows one service area's facilities as a grid of icon labels, two fuel-grade lists and an HTML
 * pane, and reacts to taps on ten of the labels. onCreate inflates the layout and wires the views,
 * the adapters and one shared click listener. A caller then passes a data bean to setData, which
 * loads the HTML, paints every label grey or blue through the listener's changeUI, and refills the
 * petrol and diesel lists. A tap looks up that label's bean in the stored data, toggles the
 * label's selected state, repaints it and hands it to work. work restores the previously chosen
 * bean's look, then either highlights the 'gasstation' label and shows the content panel, or opens
 * WebViewActivity for any other bean.
 */
package com.belrero.gansugst.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.activity.WebViewActivity;
import com.belrero.gansugst.model.ServiceDetailMDL2;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on BaseFragment.setBaseContentLayout to supply the root view. Every view field stays null
 * until onCreate has run, so setData must not be called earlier.
 */
public class ServiceDetailFragment extends BaseFragment {
    private TextView tvFood;
    private TextView tvOther;
    private TextView tvSuperMarket;
    private TextView tvWc;
    private TextView tvHotel;
    private TextView tvRepair;
    private TextView tvPark;
    private TextView tvFillingStation;
    private TextView tvGasStation;
    private TextView tvChargePile;
    private LinearLayout llServiceContent;
    private TextView tvServiceDetailContnet;
    private WebView tvServiceIntroduce;
    private LinearLayout llOil;
    private ListView lvLeft;
    private ListView lvRight;
    /**
     * These lists back the two adapters. setData clears and refills these same instances, so the
     * adapters keep seeing them and only need notifyDataSetChanged.
     */
    private List<ServiceDetailMDL2.Bean.PetroloilBean> leftDatas = new ArrayList<>();
    private List<ServiceDetailMDL2.Bean.DieseloilBean> rightDatas = new ArrayList<>();
    private TextView tvRvStation;
    private TextView tvTouristCenter;
    private TextView tvNursingRoom;
    private TextView tvMedicalConsortium;
    private String type;
    private CommonAdapter<ServiceDetailMDL2.Bean.PetroloilBean> leftCommonAdapter;
    private CommonAdapter<ServiceDetailMDL2.Bean.DieseloilBean> rightCommonAdapter;
    /**
     * Holds the last bean given to setData. The click listener reads its service list and
     * petrol_open on every tap, so taps made before setData change nothing.
     */
    ServiceDetailMDL2.Bean data;
    /**
     * One listener is shared by ten labels. setData also calls it to paint labels, so it must be
     * created before setData runs.
     */
    MyOnclickListener onclickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setBaseContentLayout returns the inflated root. Views are looked up here in onCreate, so
        // they exist as soon as the fragment is created.
        View view = setBaseContentLayout(R.layout.fragment_service_detail);
        assignViews(view);
    }

    /**
     * Binds every view and sets up the WebView, both fuel adapters and the shared listener.
     * setData dereferences the listener, the adapters and the WebView, so this method must finish
     * first.
     */
    private void assignViews(View view) {
        tvFood = (TextView) view.findViewById(R.id.tv_food);
        tvOther = (TextView) view.findViewById(R.id.tv_other);
        tvSuperMarket = (TextView) view.findViewById(R.id.tv_super_market);
        tvWc = (TextView) view.findViewById(R.id.tv_wc);
        tvHotel = (TextView) view.findViewById(R.id.tv_hotel);
        tvPark = (TextView) view.findViewById(R.id.tv_park);
        tvFillingStation = (TextView) view.findViewById(R.id.tv_filling_station);
        tvGasStation = (TextView) view.findViewById(R.id.tv_gas_station);
        tvChargePile = (TextView) view.findViewById(R.id.tv_charge_pile);
        tvRepair = (TextView) view.findViewById(R.id.tv_repair);
        tvRvStation = (TextView) view.findViewById(R.id.tv_rv_station);
        tvTouristCenter = (TextView) view.findViewById(R.id.tv_tourist_center);
        tvNursingRoom = (TextView) view.findViewById(R.id.tv_nursing_room);
        tvMedicalConsortium = (TextView) view.findViewById(R.id.tv_medical_consortium);
        llServiceContent = (LinearLayout) view.findViewById(R.id.ll_service_content);
        llOil = (LinearLayout) view.findViewById(R.id.ll_oil);
        tvServiceDetailContnet = (TextView) view.findViewById(R.id.tv_service_detail_contnet);
        tvServiceIntroduce = (WebView) view.findViewById(R.id.tv_service_introduce);
        lvLeft = (ListView) view.findViewById(R.id.lv_left);
        lvRight = (ListView) view.findViewById(R.id.lv_right);

        // Configures the introduction pane that setData fills with an HTML string: JavaScript on,
        // zoom off, app cache off.
        WebSettings ws = tvServiceIntroduce.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(false);
        ws.setAppCacheEnabled(false);
        // Every override only forwards to the default WebViewClient, so errors, page finishes and
        // link taps get stock handling. Because a client is installed at all, links the user
        // follows load inside this WebView instead of being handed to another app.
        tvServiceIntroduce.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        // Row binder for petrol grades. A val of '1' shows the provided icon and '0' the
        // not-provided icon. A val of '2' clears the background and shows the literal text 紧张
        // instead of an icon. Any other value sets nothing on the indicator.
        leftCommonAdapter = new CommonAdapter<ServiceDetailMDL2.Bean.PetroloilBean>(getContext(), R.layout.item_oil_service_detail, leftDatas) {
            @Override
            protected void convert(ViewHolder viewHolder, ServiceDetailMDL2.Bean.PetroloilBean item, int position) {
                TextView oilName = viewHolder.getView(R.id.tv_oil_name);
                TextView right = viewHolder.getView(R.id.tv_right);
                if ("1".equalsIgnoreCase(item.val)) {
                    right.setBackgroundResource(R.mipmap.ic_servicearea_oil_provide);
                    // Clearing the text matters wherever a row view is reused: without it, text
                    // left by an earlier '2' row would stay next to the icon.
                    right.setText("");
                } else if ("0".equalsIgnoreCase(item.val)) {
                    right.setBackgroundResource(R.mipmap.ic_servicearea_noprovide);
                    right.setText("");
                } else if ("2".equalsIgnoreCase(item.val)) {
                    right.setBackgroundResource(R.color.transparent);
                    right.setText("紧张");
                }
                oilName.setText(item.name);
            }
        };
        // Applies the same val mapping as the petrol adapter, this time to diesel grades. The two
        // adapters differ only in bean type, so a change to the indicator rules has to be made in
        // both.
        rightCommonAdapter = new CommonAdapter<ServiceDetailMDL2.Bean.DieseloilBean>(getContext(), R.layout.item_oil_service_detail, rightDatas) {
            @Override
            protected void convert(ViewHolder viewHolder, ServiceDetailMDL2.Bean.DieseloilBean item, int position) {
                TextView oilName = viewHolder.getView(R.id.tv_oil_name);
                TextView right = viewHolder.getView(R.id.tv_right);
                if ("1".equalsIgnoreCase(item.val)) {
                    right.setBackgroundResource(R.mipmap.ic_servicearea_oil_provide);
                    right.setText("");
                } else if ("0".equalsIgnoreCase(item.val)) {
                    right.setBackgroundResource(R.mipmap.ic_servicearea_noprovide);
                    right.setText("");
                } else if ("2".equalsIgnoreCase(item.val)) {
                    right.setBackgroundResource(R.color.transparent);
                    right.setText("紧张");
                }
                oilName.setText(item.name);
            }
        };
        // The adapters are attached while their lists are still empty. Rows appear only once
        // setData fills the lists.
        lvLeft.setAdapter(leftCommonAdapter);
        lvRight.setAdapter(rightCommonAdapter);

        // All fourteen labels start unselected, because onClick reads isSelected to decide which
        // value a tap paints.
        tvWc.setSelected(false);
        tvHotel.setSelected(false);
        tvRepair.setSelected(false);
        tvSuperMarket.setSelected(false);
        tvFood.setSelected(false);
        tvPark.setSelected(false);
        tvFillingStation.setSelected(false);
        tvGasStation.setSelected(false);
        tvChargePile.setSelected(false);
        tvOther.setSelected(false);
        tvRvStation.setSelected(false);
        tvTouristCenter.setSelected(false);
        tvNursingRoom.setSelected(false);
        tvMedicalConsortium.setSelected(false);

        // Only ten labels get this listener. tvRvStation, tvTouristCenter, tvNursingRoom and
        // tvMedicalConsortium are painted by changeUI but do not react to taps.
        onclickListener = new MyOnclickListener();
        tvWc.setOnClickListener(onclickListener);
        tvHotel.setOnClickListener(onclickListener);
        tvRepair.setOnClickListener(onclickListener);
        tvSuperMarket.setOnClickListener(onclickListener);
        tvFood.setOnClickListener(onclickListener);
        tvPark.setOnClickListener(onclickListener);
        tvFillingStation.setOnClickListener(onclickListener);
        tvGasStation.setOnClickListener(onclickListener);
        tvChargePile.setOnClickListener(onclickListener);
        tvOther.setOnClickListener(onclickListener);
    }

    /**
     * Needs data, data.service, data.petroloil and data.dieseloil to be non-null, since it
     * iterates over them and calls addAll on them. pileUrl is rendered as HTML markup, not fetched
     * as an address. With a null base URL, relative links in the markup resolve against
     * about:blank.
     */
    public void setData(ServiceDetailMDL2.Bean data, String pileUrl, String type) {
        this.data = data;
        this.type = type;
        tvServiceIntroduce.loadDataWithBaseURL(null, pileUrl, "text/html", "utf-8", null);
        // The content panel is hidden again for each new bean. Only work, reached from a
        // filling-station tap, shows it again.
        llServiceContent.setVisibility(View.GONE);

        // Paints each label from its bean. The 'gasstation' bean is painted from data.petrol_open
        // instead of its own val; for example, val '1' with petrol_open '0' paints that label
        // grey. Beans with an unrecognised type change nothing, and a null type throws inside
        // changeUI's switch.
        for (ServiceDetailMDL2.Bean.ServiceBean serviceBean : data.service) {
            if ("gasstation".equalsIgnoreCase(serviceBean.type)) {
                onclickListener.changeUI(serviceBean, data.petrol_open);
            } else {
                onclickListener.changeUI(serviceBean, serviceBean.val);
            }
        }
        // Refilling the existing lists, instead of assigning new ones, keeps them the same objects
        // the adapters were built with.
        leftDatas.clear();
        leftDatas.addAll(data.petroloil);
        leftCommonAdapter.notifyDataSetChanged();
        rightDatas.clear();
        rightDatas.addAll(data.dieseloil);
        rightCommonAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the bean found for each tappable label and the current selection. As an inner class,
     * it reads the fragment's data and views directly.
     */
    public class MyOnclickListener implements View.OnClickListener {
        /**
         * Each of these ten fields keeps the bean last matched for its label. A field is written
         * only on a match, so if a later data bean lacks that type, the earlier bean is still
         * used.
         */
        ServiceDetailMDL2.Bean.ServiceBean wc;
        ServiceDetailMDL2.Bean.ServiceBean hotel;
        ServiceDetailMDL2.Bean.ServiceBean repair;
        ServiceDetailMDL2.Bean.ServiceBean superMarket;
        ServiceDetailMDL2.Bean.ServiceBean food;
        ServiceDetailMDL2.Bean.ServiceBean park;
        ServiceDetailMDL2.Bean.ServiceBean filling;
        ServiceDetailMDL2.Bean.ServiceBean gas;
        ServiceDetailMDL2.Bean.ServiceBean charge;
        ServiceDetailMDL2.Bean.ServiceBean other;
        TextView selectTextView;
        /**
         * Holds the bean most recently passed to work. The next work call repaints it from its own
         * val before taking the new one, which is how the filling-station highlight gets undone.
         */
        ServiceDetailMDL2.Bean.ServiceBean selectedBean;


        /**
         * Every branch follows the same steps: find the bean by type in data.service, stop if
         * there is none, choose the value to paint, flip the selection, repaint and call work. The
         * other branches also stop when the bean's val is '0'. Label-to-type pairs include tv_wc
         * with 'toilet', tv_super_market with 'shop', tv_park with 'parking', and tv_gas_station
         * with 'fill'.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_wc) {
                if (data != null) {
                    // Takes the first bean whose type is 'toilet'. Each item.type must be non-null
                    // here, because equals is called on it.
                    for (ServiceDetailMDL2.Bean.ServiceBean item : data.service) {
                        if (item.type.equals("toilet")) {
                            wc = item;
                            break;
                        }
                    }
                }
                // A service whose val is '0' ignores taps completely, so its selected state never
                // changes.
                if (wc == null || wc.val.equals("0")) return;
                // Worked case with wc.val '1'. The first tap on the unselected label paints with
                // '2', which changeUI uses only to set the name, and then marks the label
                // selected. The second tap finds it selected, paints with '1' (blue icon, dark
                // grey text) and clears the selection.
                String val = "2";
                boolean selected = v.isSelected();
                if (selected) {
                    val = wc.val;
                }
                v.setSelected(!selected);
                changeUI(wc, val);
                // work runs on both taps, so every tap on an available label opens the web page,
                // whichever way the selection flipped.
                work(wc, val);
            } else if (v.getId() == R.id.tv_hotel) {
                if (data != null) {
                    for (ServiceDetailMDL2.Bean.ServiceBean item : data.service) {
                        if (item.type.equals("hotel")) {
                            hotel = item;
                            break;
                        }
                    }
                }
                if (hotel == null || hotel.val.equals("0")) return;
                String val = "2";
                boolean selected = v.isSelected();
                if (selected) {
                    val = hotel.val;
                }
                v.setSelected(!selected);
                changeUI(hotel, val);
                work(hotel, val);
            } else if (v.getId() == R.id.tv_super_market) {
                if (data != null) {
                    for (ServiceDetailMDL2.Bean.ServiceBean item : data.service) {
                        if (item.type.equals("shop")) {
                            superMarket = item;
                            break;
                        }
                    }
                }
                if (superMarket == null || superMarket.val.equals("0")) return;
                String val = "2";
                boolean selected = v.isSelected();
                if (selected) {
                    val = superMarket.val;
                }
                v.setSelected(!selected);
                changeUI(superMarket, val);
                work(superMarket, val);
            } else if (v.getId() == R.id.tv_park) {
                if (data != null) {
                    for (ServiceDetailMDL2.Bean.ServiceBean item : data.service) {
                        if (item.type.equals("parking")) {
                            park = item;
                            break;
                        }
                    }
                }
                if (park == null || park.val.equals("0")) return;
                String val = "2";
                boolean selected = v.isSelected();
                if (selected) {
                    val = park.val;
                }
                v.setSelected(!selected);
                changeUI(park, val);
                work(park, val);
            } else if (v.getId() == R.id.tv_filling_station) {
                if (data != null) {
                    // This label is gated on data.petrol_open being exactly '1', not on the bean's
                    // val, which matches how setData painted it.
                    if (!"1".equals(data.petrol_open)) {
                        return;
                    }
                    for (ServiceDetailMDL2.Bean.ServiceBean item : data.service) {
                        if (item.type.equals("gasstation")) {
                            filling = item;
                            break;
                        }
                    }
                    // No changeUI call follows here: work paints this label itself with the
                    // highlight colours. If no 'gasstation' bean has ever been matched, filling is
                    // null and work returns, even though the selection has already flipped.
                    String val = "2";
                    boolean selected = v.isSelected();
                    if (selected) {
                        // The value here is petrol_open, already known to be '1', so every tap on
                        // this label ends with the highlight and the panel shown.
                        val = data.petrol_open;
                    }
                    v.setSelected(!selected);
                    work(filling, val);
                }
            } else if (v.getId() == R.id.tv_gas_station) {
                if (data != null) {
                    for (ServiceDetailMDL2.Bean.ServiceBean item : data.service) {
                        // The gas-station label looks up type 'fill', while the filling-station
                        // label uses 'gasstation'. changeUI pairs the types with the labels the
                        // same way.
                        if (item.type.equals("fill")) {
                            gas = item;
                            break;
                        }
                    }
                }
                if (gas == null || gas.val.equals("0")) return;
                String val = "2";
                boolean selected = v.isSelected();
                if (selected) {
                    val = gas.val;
                }
                v.setSelected(!selected);
                changeUI(gas, val);
                work(gas, val);
            } else if (v.getId() == R.id.tv_charge_pile) {
                if (data != null) {
                    for (ServiceDetailMDL2.Bean.ServiceBean item : data.service) {
                        if (item.type.equals("charge")) {
                            charge = item;
                            break;
                        }
                    }
                }
                if (charge == null || charge.val.equals("0")) return;
                String val = "2";
                boolean selected = v.isSelected();
                if (selected) {
                    val = charge.val;
                }
                v.setSelected(!selected);
                changeUI(charge, val);
                work(charge, val);
            } else if (v.getId() == R.id.tv_repair) {
                if (data != null) {
                    for (ServiceDetailMDL2.Bean.ServiceBean item : data.service) {
                        if (item.type.equals("repair")) {
                            repair = item;
                            break;
                        }
                    }
                }
                if (repair == null || repair.val.equals("0")) return;
                String val = "2";
                boolean selected = v.isSelected();
                if (selected) {
                    val = repair.val;
                }
                v.setSelected(!selected);
                changeUI(repair, val);
                work(repair, val);
            } else if (v.getId() == R.id.tv_other) {
                if (data != null) {
                    for (ServiceDetailMDL2.Bean.ServiceBean item : data.service) {
                        if (item.type.equals("other")) {
                            other = item;
                            break;
                        }
                    }
                }
                if (other == null || other.val.equals("0")) return;
                String val = "2";
                boolean selected = v.isSelected();
                if (selected) {
                    val = other.val;
                }
                v.setSelected(!selected);
                changeUI(other, val);
                work(other, val);
            } else if (v.getId() == R.id.tv_food) {
                if (data != null) {
                    for (ServiceDetailMDL2.Bean.ServiceBean item : data.service) {
                        if (item.type.equals("food")) {
                            food = item;
                            break;
                        }
                    }
                }
                if (food == null || food.val.equals("0")) return;
                String val = "2";
                boolean selected = v.isSelected();
                if (selected) {
                    val = food.val;
                }
                v.setSelected(!selected);
                changeUI(food, val);
                work(food, val);
            }
        }

        /**
         * 改变界面显示
         *
         * @param serviceBean
         * @param val
         */
        public void changeUI(ServiceDetailMDL2.Bean.ServiceBean serviceBean, String val) {
            // Returns quietly on a null bean or an empty name. An empty val is treated as '0',
            // which paints the label grey.
            if (serviceBean == null) return;
            String name = serviceBean.name;
            String type = serviceBean.type;
            if (TextUtils.isEmpty(name)) return;
            if (TextUtils.isEmpty(val)) {
                val = "0";
            }
            // A null type throws here, since switching on a null String raises
            // NullPointerException. These cases change only the icon and the text colour, through
            // setServiceContent. They include the four labels that have no click handler.
            switch (type) {
                // 'charge' is also handled by the chain below. That chain repeats the styling and
                // adds the name and a white background.
                case "charge":
                    setServiceContent(tvChargePile, R.mipmap.ic_charge_pile_blue, R.mipmap.ic_charge_pile_gray, val);
                    break;
                case "hashotel":
                    setServiceContent(tvHotel, R.mipmap.ic_drivers_house_blue, R.mipmap.ic_drivers_house_gray, val);
                    break;
                // 'hasgas' paints tvFillingStation and 'filling' paints tvGasStation.
                case "hasgas":
                    setServiceContent(tvFillingStation, R.mipmap.ic_filling_station_blue, R.mipmap.ic_filling_station_gray, val);
                    break;
                case "filling":
                    setServiceContent(tvGasStation, R.mipmap.ic_gas_station_blue, R.mipmap.ic_gas_station_gray, val);
                    break;
                case "hasrepair":
                    setServiceContent(tvRepair, R.mipmap.ic_repair_blue, R.mipmap.ic_repair_gray, val);
                    break;
                case "hasparking":
                    setServiceContent(tvPark, R.mipmap.ic_park_blue, R.mipmap.ic_park_gray, val);
                    break;
                case "hastoilet":
                    setServiceContent(tvWc, R.mipmap.ic_wc_blue, R.mipmap.ic_wc_gray, val);
                    break;
                case "hasfood":
                    setServiceContent(tvFood, R.mipmap.ic_food_blue, R.mipmap.ic_food_gray, val);
                    break;
                case "hasshop":
                    setServiceContent(tvSuperMarket, R.mipmap.ic_super_market_blue, R.mipmap.ic_super_market_gray, val);
                    break;
                case "motorhomePostStation":
                    setServiceContent(tvRvStation, R.mipmap.ic_rv_station_blue, R.mipmap.ic_rv_station_gray, val);
                    break;
                case "tourismCenter":
                    setServiceContent(tvTouristCenter, R.mipmap.ic_tourist_center_blue, R.mipmap.ic_tourist_center_gray, val);
                    break;
                case "motherAndBabyRoom":
                    setServiceContent(tvNursingRoom, R.mipmap.group1, R.mipmap.group_g, val);
                    break;
                case "medicalConsortium":
                    setServiceContent(tvMedicalConsortium, R.mipmap.ic_medical_consortium_blue, R.mipmap.ic_medical_consortium_gray, val);
                    break;
            }
            // This chain handles the plain type names. It sets the label text to the bean name,
            // and for '0' or '1' it also resets the background to white. Any other val, such as
            // the '2' that onClick passes, changes only the text.
            if (type.equals("fill")) {
                tvGasStation.setText(name);
                if (val.equals("0")) {
                    tvGasStation.setTextColor(getResources().getColor(R.color.gray));
                    tvGasStation.setBackgroundColor(getResources().getColor(R.color.white));
                    tvGasStation.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_gas_station_gray, 0, 0);
                } else if (val.equals("1")) {
                    tvGasStation.setTextColor(getResources().getColor(R.color.darkgray));
                    tvGasStation.setBackgroundColor(getResources().getColor(R.color.white));
                    tvGasStation.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_gas_station_blue, 0, 0);
                }
            } else if (type.equals("shop")) {
                tvSuperMarket.setText(name);
                if (val.equals("0")) {
                    tvSuperMarket.setTextColor(getResources().getColor(R.color.gray));
                    tvSuperMarket.setBackgroundColor(getResources().getColor(R.color.white));
                    tvSuperMarket.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_super_marketgray, 0, 0);
                } else if (val.equals("1")) {
                    tvSuperMarket.setTextColor(getResources().getColor(R.color.darkgray));
                    tvSuperMarket.setBackgroundColor(getResources().getColor(R.color.white));
                    tvSuperMarket.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_super_market_blue, 0, 0);
                }
            } else if (type.equals("toilet")) {
                tvWc.setText(name);
                if (val.equals("0")) {
                    tvWc.setTextColor(getResources().getColor(R.color.gray));
                    tvWc.setBackgroundColor(getResources().getColor(R.color.white));
                    tvWc.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_wc_gray, 0, 0);
                } else if (val.equals("1")) {
                    tvWc.setTextColor(getResources().getColor(R.color.darkgray));
                    tvWc.setBackgroundColor(getResources().getColor(R.color.white));
                    tvWc.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_wc_blue, 0, 0);
                }
            } else if (type.equals("charge")) {
                tvChargePile.setText(name);
                if (val.equals("0")) {
                    tvChargePile.setTextColor(getResources().getColor(R.color.gray));
                    tvChargePile.setBackgroundColor(getResources().getColor(R.color.white));
                    tvChargePile.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_charge_pile_gray, 0, 0);
                } else if (val.equals("1")) {
                    tvChargePile.setTextColor(getResources().getColor(R.color.darkgray));
                    tvChargePile.setBackgroundColor(getResources().getColor(R.color.white));
                    tvChargePile.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_charge_pile_blue, 0, 0);
                }
            } else if (type.equals("repair")) {
                tvRepair.setText(name);
                if (val.equals("0")) {
                    tvRepair.setTextColor(getResources().getColor(R.color.gray));
                    tvRepair.setBackgroundColor(getResources().getColor(R.color.white));
                    tvRepair.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_repair_gray, 0, 0);
                } else if (val.equals("1")) {
                    tvRepair.setTextColor(getResources().getColor(R.color.darkgray));
                    tvRepair.setBackgroundColor(getResources().getColor(R.color.white));
                    tvRepair.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_repair_blue, 0, 0);
                }
            } else if (type.equals("hotel")) {
                tvHotel.setText(name);
                if (val.equals("0")) {
                    tvHotel.setTextColor(getResources().getColor(R.color.gray));
                    tvHotel.setBackgroundColor(getResources().getColor(R.color.white));
                    tvHotel.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_drivers_house_gray, 0, 0);
                } else if (val.equals("1")) {
                    tvHotel.setTextColor(getResources().getColor(R.color.darkgray));
                    tvHotel.setBackgroundColor(getResources().getColor(R.color.white));
                    tvHotel.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_drivers_house_blue, 0, 0);
                }
            } else if (type.equals("parking")) {
                tvPark.setText(name);
                if (val.equals("0")) {
                    tvPark.setTextColor(getResources().getColor(R.color.gray));
                    tvPark.setBackgroundColor(getResources().getColor(R.color.white));
                    tvPark.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_park_gray, 0, 0);
                } else if (val.equals("1")) {
                    tvPark.setTextColor(getResources().getColor(R.color.darkgray));
                    tvPark.setBackgroundColor(getResources().getColor(R.color.white));
                    tvPark.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_park_blue, 0, 0);
                }
            } else if (type.equals("gasstation")) {
                // A 'gasstation' bean drives tvFillingStation. The white background set here
                // replaces the home_blue highlight that work applies.
                tvFillingStation.setText(name);
                if (val.equals("0")) {
                    tvFillingStation.setTextColor(getResources().getColor(R.color.gray));
                    tvFillingStation.setBackgroundColor(getResources().getColor(R.color.white));
                    tvFillingStation.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_filling_station_gray, 0, 0);
                } else if (val.equals("1")) {
                    tvFillingStation.setTextColor(getResources().getColor(R.color.darkgray));
                    tvFillingStation.setBackgroundColor(getResources().getColor(R.color.white));
                    tvFillingStation.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_filling_station_blue, 0, 0);
                }
            } else if (type.equals("food")) {
                tvFood.setText(name);
                if (val.equals("0")) {
                    tvFood.setTextColor(getResources().getColor(R.color.gray));
                    tvFood.setBackgroundColor(getResources().getColor(R.color.white));
                    tvFood.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_food_gray, 0, 0);
                } else if (val.equals("1")) {
                    tvFood.setTextColor(getResources().getColor(R.color.darkgray));
                    tvFood.setBackgroundColor(getResources().getColor(R.color.white));
                    tvFood.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_food_blue, 0, 0);
                }
            } else if (type.equals("other")) {
                tvOther.setText(name);
                if (val.equals("0")) {
                    tvOther.setTextColor(getResources().getColor(R.color.gray));
                    tvOther.setBackgroundColor(getResources().getColor(R.color.white));
                    tvOther.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_other_gray, 0, 0);
                } else if (val.equals("1")) {
                    tvOther.setTextColor(getResources().getColor(R.color.darkgray));
                    tvOther.setBackgroundColor(getResources().getColor(R.color.white));
                    tvOther.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_other_blue, 0, 0);
                }
            }
        }

        /**
         * Paints a label for '0' (grey text, gray icon) or '1' (dark grey text, blue icon); any
         * other value leaves it unchanged. It never touches the background or the text. Resources
         * are read through getActivity(), so the fragment must be attached.
         */
        private void setServiceContent(TextView servicdeContent, int blueIcon, int grayIcon, String content){
            if (content.equals("0")) {
                servicdeContent.setTextColor(getActivity().getResources().getColor(R.color.gray));
                servicdeContent.setCompoundDrawablesWithIntrinsicBounds(0, grayIcon, 0, 0);
            } else if (content.equals("1")) {
                servicdeContent.setTextColor(getActivity().getResources().getColor(R.color.darkgray));
                servicdeContent.setCompoundDrawablesWithIntrinsicBounds(0, blueIcon, 0, 0);
            }
        }
        /**
         * 处理业务逻辑
         *
         * @param serviceBean
         * @param val
         */
        public void work(ServiceDetailMDL2.Bean.ServiceBean serviceBean, String val) {
            // Returns before changing anything on a null bean or an empty val or name, so the
            // previous selection stays in place.
            if (serviceBean == null) return;
            String name = serviceBean.name;
            String type = serviceBean.type;
            if (TextUtils.isEmpty(val) || TextUtils.isEmpty(name))
                return;
            // The panel is hidden first, so that it ends up visible only when the new choice is
            // the 'gasstation' bean.
            llServiceContent.setVisibility(View.GONE);
            if (selectedBean != null) {

                // Repaints the previous choice from its own val. If the same bean is chosen twice,
                // it is repainted here and then handled again below.
                changeUI(selectedBean, selectedBean.val);
            }
            selectedBean = serviceBean;
            // Only the 'gasstation' type stays in this fragment: its label gets white text, the
            // home_blue background and a white icon, and the content panel is shown.
            if (type.equals("gasstation")) {
                tvFillingStation.setTextColor(getResources().getColor(R.color.white));
                tvFillingStation.setBackgroundColor(getResources().getColor(R.color.home_blue));
                tvFillingStation.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_filling_station_white, 0, 0);
                llServiceContent.setVisibility(View.VISIBLE);
            } else {
                // Every other type opens WebViewActivity with the bean name under 'title' and its
                // remark under 'url'. These keys have to match what that activity reads.
                Bundle bundle = new Bundle();
                bundle.putString("title", name);
                bundle.putString("url", serviceBean.remark);
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP: if a WebViewActivity is already in the task, the
                // activities above it are cleared and that instance is brought to the top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }


}
