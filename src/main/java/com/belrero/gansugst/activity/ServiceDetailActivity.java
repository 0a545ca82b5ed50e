/*
 * Shows the details of one service or parking area, identified by the "poiid" intent extra.
 * onCreate sets the layout and title, binds the views, sizes the header image to the screen width,
 * and then sends the detail request. The response arrives in OnHttpTaskComplete, which passes a
 * successful status to handleJsonData and otherwise shows an error page and toast. handleJsonData
 * fills the text and image views from the parsed model and keeps the model in a field so the phone
 * click can use it. It then calls showServiceIcon, which appends one clickable icon for each
 * facility the model flags.
 */
package com.belrero.gansugst.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.commonenum.PoiTypeEnum;
import com.belrero.gansugst.model.ServiceDetailMDL;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.sys.SystemUtil;
import com.belrero.lib.widget.dialog.ComfirmDialog;
import com.belrero.lib.widget.dialog.DialogHelper;

/**
 * 服务区详情
 */
public class ServiceDetailActivity extends BaseActivity {
    /**
     * These views are bound in assignView, which onCreate calls before changeUI and before the
     * request, because both of those steps dereference them.
     */
    private TextView tvAddress, tvPhone, tvStatus, tvServiceNotice;
    private ImageView ivServiceIcon, ivStar1, ivStar2, ivStar3, ivStar4, ivStar5;
    private LinearLayout llServiceContent, llStarService;

    /**
     * Starts empty, so a tap on the address does nothing until initViewData has copied the extra.
     * If the key is absent, Bundle.getString returns null, and TextUtils.isEmpty treats that the
     * same as empty.
     */
    private String poiid = "";
    /**
     * Stays null until a detail response parses successfully, which is why the phone branch of the
     * listener checks it before use.
     */
    private ServiceDetailMDL serviceDetailMDL = null;

    /**
     * One listener is shared by tvAddress and tvPhone and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tvAddress) {
                if (!TextUtils.isEmpty(poiid)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("poiid", poiid);
                    // Sends the poiid together with the service-area POI type code, so the
                    // navigation screen receives the same type whether the title says service area
                    // or parking area.
                    bundle.putString("poitype", PoiTypeEnum.服务区.getCode());
                    openActivity(RoadpoiNaviActivity.class, bundle);
                }
            } else if (view.getId() == R.id.tvPhone) {
                // The phone branch acts only after a model is loaded with a non-empty phone. It
                // shows a confirm dialog with the number and the buttons "取消" and "呼叫", and both
                // button callbacks here only dismiss the dialog.
                if (serviceDetailMDL != null && !TextUtils.isEmpty(serviceDetailMDL.getPhone())) {
                    DialogHelper.showComfirmDialog(ServiceDetailActivity.this, "", serviceDetailMDL.getPhone(), "取消", "呼叫", new ComfirmDialog.DialogOnclick() {
                        @Override
                        public void PerDialogclick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, new ComfirmDialog.DialogOnclick() {
                        @Override
                        public void PerDialogclick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
    };
    /**
     * Defaults to "详情". It is also read when the response arrives to pick the error wording, so it
     * must be set in onCreate before the request goes out.
     */
    private String title = "详情";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_service_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The two-argument getString keeps "详情" when the extra has no "title" key.
            title = bundle.getString("title", "详情");
        }
        setTitle(title);

        // Order matters: ivServiceIcon must exist before changeUI resizes it, and every view must
        // exist before initViewData starts a request whose handler writes to them.
        assignView();
        changeUI();
        initViewData();
    }

    private void changeUI() {
        //按屏幕宽度设置图片高度
        int screenWidth = SystemUtil.getScreenWidth(this);
        ViewGroup.LayoutParams layoutParams = ivServiceIcon.getLayoutParams();
        // Keeps the image at a 496:212 aspect ratio. Integer math truncates, so a 1080 px wide
        // screen gives 1080*212/496 = 228960/496 = 461 px.
        layoutParams.height = screenWidth * 212 / 496;
        ivServiceIcon.setLayoutParams(layoutParams);
    }

    private void assignView() {
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvServiceNotice = (TextView) findViewById(R.id.tvServiceNotice);
        ivServiceIcon = (ImageView) findViewById(R.id.ivServiceIcon);
        ivStar1 = (ImageView) findViewById(R.id.ivStar1);
        ivStar2 = (ImageView) findViewById(R.id.ivStar2);
        ivStar3 = (ImageView) findViewById(R.id.ivStar3);
        ivStar4 = (ImageView) findViewById(R.id.ivStar4);
        ivStar5 = (ImageView) findViewById(R.id.ivStar5);
        llServiceContent = (LinearLayout) findViewById(R.id.llServiceContent);
        llStarService = (LinearLayout) findViewById(R.id.llStarService);


        // Only the address and phone rows are clickable; the facility icons get their own
        // listeners in showServiceIcon.
        tvAddress.setOnClickListener(clickListener);
        tvPhone.setOnClickListener(clickListener);
    }

    private void initViewData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Read here rather than in onCreate's bundle check, but from the same intent extras; a
            // missing bundle leaves poiid as "".
            poiid = bundle.getString("poiid");
        }

        // The third argument is the same TrafficWS.getServiceDetail constant that
        // OnHttpTaskComplete and handleJsonData compare actionName against.
        doRequest(TrafficWS.getServiceDetail, TrafficWS.getServiceDetailParams(poiid), TrafficWS.getServiceDetail);
    }

    @Override
    public void OnHttpTaskComplete(String result, String actionName) {
        super.OnHttpTaskComplete(result, actionName);
        JSONObject json = JSON.parseObject(result);

        // The status flag inside the parsed JSON, not the HTTP call alone, decides between filling
        // the page and showing an error.
        if (FastJsonUtils.getJsonStatuByInt(json)) {
            handleJsonData(json, actionName);
        } else {
            // The error page is shown only for the detail action, but the toast on the next step
            // is shown for any failed action.
            if (actionName.equals(TrafficWS.getServiceDetail)) {
                // A title containing "停车区" (parking area) picks the parking-area wording, and any
                // other title picks the service-area wording. The same choice is repeated in
                // handleJsonData.
                if (!TextUtils.isEmpty(title) && title.contains("停车区")) {
                    setPagePic(R.mipmap.ic_base_error, "暂无该停车区数据");
                } else {
                    setPagePic(R.mipmap.ic_base_error, "暂无该服务区数据");
                }
            }

            showErrorToast(json);
        }
    }

    /**
     * 解析json
     */
    private void handleJsonData(JSONObject json, String actionName) {
        if (actionName.equals(TrafficWS.getServiceDetail)) {
            // Assigned to the field, not a local, so the tvPhone click handler can later read the
            // phone number from it.
            serviceDetailMDL = FastJsonUtils.parseDataObjectJSON(json, ServiceDetailMDL.class);
            if (serviceDetailMDL != null) {
                CurrApplication.imgHelper.loadImage(ServiceDetailActivity.this, serviceDetailMDL.getPic(), ivServiceIcon);
                // Address and notice are written only when non-empty, so the layout's own text
                // stays otherwise.
                if (!TextUtils.isEmpty(serviceDetailMDL.getAddress())) {
                    tvAddress.setText(serviceDetailMDL.getAddress());
                }
                if (!TextUtils.isEmpty(serviceDetailMDL.getPhone())) {
                    tvPhone.setText(serviceDetailMDL.getPhone());
                }

                // The phone row always gets text: the number if present, otherwise "暂无电话" (no
                // phone).
                if (!TextUtils.isEmpty(serviceDetailMDL.getPhone())) {
                    tvPhone.setText(serviceDetailMDL.getPhone());
                } else {
                    tvPhone.setText("暂无电话");
                }

                if (!TextUtils.isEmpty(serviceDetailMDL.getContent())) {
                    tvServiceNotice.setText(serviceDetailMDL.getContent());
                }

                showServiceIcon(serviceDetailMDL);
            } else {
                // A successful status whose data fails to parse into a model falls back to the
                // same error page as a failed status.
                if (!TextUtils.isEmpty(title) && title.contains("停车区")) {
                    setPagePic(R.mipmap.ic_base_error, "暂无该停车区数据");
                } else {
                    setPagePic(R.mipmap.ic_base_error, "暂无该服务区数据");
                }
            }
        }
    }

    /**
     * 展示设施图标
     */
    private void showServiceIcon(final ServiceDetailMDL serviceDetailMDL) {
        // The icon size and spacing come from dimension resources, so every facility icon gets the
        // same width, height and left margin.
        int width = getResources().getDimensionPixelOffset(R.dimen.space_35);
        int height = getResources().getDimensionPixelOffset(R.dimen.space_22);
        int leftMargin = getResources().getDimensionPixelOffset(R.dimen.space_5);

        // Each facility flag greater than zero appends one icon, in fixed order: hotel, food, gas,
        // parking, repair, shop, special, toilet. For example, hasfood = 1 and hastoilet = 2 with
        // every other flag 0 gives two icons, food then toilet.
        if (serviceDetailMDL.getHashotel() > 0) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            // Only a left margin is set, which spaces each icon from the one before it in
            // llServiceContent.
            layoutParams.setMargins(leftMargin, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.mipmap.icon_mynear_hotel);

            // The click sends the facility's text as the "data" extra to WebViewActivity. With no
            // text it shows "该设施暂无详情" (no details for this facility) instead.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The method's final parameter is captured here, so the click reads the model
                    // that was current when this icon was built.
                    if (!TextUtils.isEmpty(serviceDetailMDL.getHoteltext())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("data", serviceDetailMDL.getHoteltext());
                        openActivity(WebViewActivity.class, bundle);
                    } else {
                        showShortToast("该设施暂无详情");
                    }
                }
            });

            llServiceContent.addView(imageView);
        }

        // Food icon. It follows the same pattern as the hotel icon, using the food flag and food
        // text.
        if (serviceDetailMDL.getHasfood() > 0) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(leftMargin, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.mipmap.icon_mynear_food);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(serviceDetailMDL.getFoodtext())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("data", serviceDetailMDL.getFoodtext());
                        openActivity(WebViewActivity.class, bundle);
                    } else {
                        showShortToast("该设施暂无详情");
                    }
                }
            });

            llServiceContent.addView(imageView);
        }

        // Gas station icon, using the gas station flag with the gastext field.
        if (serviceDetailMDL.getHasgasstation() > 0) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(leftMargin, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.mipmap.icon_mynear_gasstation);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(serviceDetailMDL.getGastext())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("data", serviceDetailMDL.getGastext());
                        openActivity(WebViewActivity.class, bundle);
                    } else {
                        showShortToast("该设施暂无详情");
                    }
                }
            });

            llServiceContent.addView(imageView);
        }

        // Parking icon, using the parking flag and parking text.
        if (serviceDetailMDL.getHasparking() > 0) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(leftMargin, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.mipmap.icon_mynear_parking);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(serviceDetailMDL.getParkingtext())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("data", serviceDetailMDL.getParkingtext());
                        openActivity(WebViewActivity.class, bundle);
                    } else {
                        showShortToast("该设施暂无详情");
                    }
                }
            });

            llServiceContent.addView(imageView);
        }

        // Repair icon, using the repair flag and repair text.
        if (serviceDetailMDL.getHasrepair() > 0) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(leftMargin, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.mipmap.icon_mynear_repair);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(serviceDetailMDL.getRepairtext())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("data", serviceDetailMDL.getRepairtext());
                        openActivity(WebViewActivity.class, bundle);
                    } else {
                        showShortToast("该设施暂无详情");
                    }
                }
            });

            llServiceContent.addView(imageView);
        }

        // Shop icon, using the shop flag and shop text.
        if (serviceDetailMDL.getHasshop() > 0) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(leftMargin, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.mipmap.icon_mynear_shop);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(serviceDetailMDL.getShoptext())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("data", serviceDetailMDL.getShoptext());
                        openActivity(WebViewActivity.class, bundle);
                    } else {
                        showShortToast("该设施暂无详情");
                    }
                }
            });

            llServiceContent.addView(imageView);
        }

        // Special-facility icon, using the special flag and special text.
        if (serviceDetailMDL.getHasspecial() > 0) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(leftMargin, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.mipmap.icon_mynear_special);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(serviceDetailMDL.getSpecialtext())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("data", serviceDetailMDL.getSpecialtext());
                        openActivity(WebViewActivity.class, bundle);
                    } else {
                        showShortToast("该设施暂无详情");
                    }
                }
            });

            llServiceContent.addView(imageView);
        }

        // Toilet icon, using the toilet flag and toilet text with the restroom image.
        if (serviceDetailMDL.getHastoilet() > 0) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(leftMargin, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.mipmap.icon_mynear_restroom);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(serviceDetailMDL.getToilettext())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("data", serviceDetailMDL.getToilettext());
                        openActivity(WebViewActivity.class, bundle);
                    } else {
                        showShortToast("该设施暂无详情");
                    }
                }
            });

            // Appended last, so it ends up rightmost when it is shown. Icons are only ever added
            // here, never removed.
            llServiceContent.addView(imageView);
        }
    }
}
