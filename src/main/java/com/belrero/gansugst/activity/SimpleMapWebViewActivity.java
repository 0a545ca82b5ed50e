/*
 * Hosts a WebView that shows a map page stored on external storage. When the page file is absent,
 * a background task downloads and unzips its resource package, then tries the load again. Layer
 * toggles, zoom and refresh buttons drive the page by loading "javascript:" URLs. The page calls
 * back through an object registered as "uroadhtml" to show loading dialogs, pick and upload
 * photos, preview images, or request details for a tapped item. Detail replies arrive in
 * OnHttpTaskComplete and fill a swipeable card panel or a dialog, and an EventBus
 * "download_finish" message reloads the page while the activity is started.
 */
package com.belrero.gansugst.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseWebViewActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.commonenum.PoiTypeEnum;
import com.belrero.gansugst.dialog.SimpleMapEventDetailDialog;
import com.belrero.gansugst.model.EventMDL;
import com.belrero.gansugst.model.GaodeEventMDL;
import com.belrero.gansugst.model.ImageMDL;
import com.belrero.gansugst.model.MessageEvent;
import com.belrero.gansugst.model.RefreshEvent;
import com.belrero.gansugst.model.RoadEventMDL;
import com.belrero.gansugst.util.FileImageUtil;
import com.belrero.gansugst.webservice.BaseWS;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.lib.adapter.BasePageAdapter;
import com.belrero.lib.http.OkHttpUtils;
import com.belrero.lib.http.builder.PostFormBuilder;
import com.belrero.lib.http.callback.StringCallback;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.file.FileUtils;
import com.belrero.lib.util.string.StringUtils;
import com.belrero.lib.widget.PointView;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.lib.widget.dialog.LoadingDialog;
import com.belrero.lib.widget.dialog.ShowPicDialog;
import com.belrero.lib.widget.photopicker.PhotoPickUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 简图
 */
public class SimpleMapWebViewActivity extends BaseWebViewActivity {

    /**
     * Obtained in initView and extended in setLocation, so initView has to run before setLocation.
     */
    private WebSettings webSettings;
    private ProgressBar progressBar;

    private WebView webView;
    private LinearLayout ll_controls;
    private ImageView iv_up;
    private ImageView iv_down;
    private ImageView iv_refresh;
    private ImageView iv_menu;
    /**
     * Layer menu panel; it and iv_menu swap visibility with opposite animations, so only one of
     * the two is visible after each click.
     */
    private View view_menu;
    ImageView iv_close;
    private ToggleButton tg_event;
    private ToggleButton tg_construct;
    private ToggleButton tg_gaode;
    private ToggleButton tg_station;
    private ToggleButton tg_servicearea;
    private TextView tvStation;
    private TextView tvTip;
    /**
     * Preferences file holding the package download URL plus the version and update-flag keys that
     * updataTask reads and writes.
     */
    private SharedPreferences svgSp;

    /**
     * Loaded once in initView and shared by both menu transitions: the show animation goes to the
     * view appearing, the hide animation to the view disappearing.
     */
    private Animation menuAnimShow;
    private Animation menuAnimHide;

    /**
     * Overlay panel holding the card pager and its page dots; shown by setSelectEvent and
     * setSelectGaodeEvent, hidden by any close icon.
     */
    RelativeLayout rl_eventdetail;
    ViewPager pager;
    PointView pointview;
    ImageView iv_eventclose;

    BasePageAdapter eventAdapter;
    /**
     * eventViews and eventids are cleared and refilled together, one entry per card, so index i in
     * one matches pager page i and the other list.
     */
    List<View> eventViews = new ArrayList<>();
    /**
     * Holds the last list passed to setSelectEvent; rebuilding cards for gaode items leaves it
     * unchanged.
     */
    List<EventMDL> lastEvents = null;
    List<String> eventids = new ArrayList<>();

    /**
     * Both storage permissions must be held before loadData starts the package download.
     */
    protected String[] needPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int PERMISSON_REQUESTCODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_simplemap_webview);
        svgSp = getSharedPreferences(GlobalData.File_Svg_Name, Context.MODE_PRIVATE);
        // initView runs first because loadData, setLocation and setListener all use the WebView,
        // its settings or the controls it looks up.
        initView();
        initSelectEvent();
        loadData();
        setLocation();
        setListener();
    }

    /**
     * Wires the card pager to the dot indicator and the panel's own close icon; the cards
     * themselves are supplied later by the setSelect methods.
     */
    private void initSelectEvent() {
        pager = (ViewPager) findViewById(R.id.pager);
        rl_eventdetail = (RelativeLayout) findViewById(R.id.rl_eventdetail);
        pointview = (PointView) findViewById(R.id.pointview);
        iv_eventclose = (ImageView) findViewById(R.id.iv_eventclose);

        pointview.setPointImage(R.drawable.point_selector);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot equal to the visible page index.
                pointview.setCurrPoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        iv_eventclose.setOnClickListener(view -> {
            rl_eventdetail.setVisibility(View.GONE);
        });
    }

    String svgUrl;

    /**
     * Reads the "title" and "url" extras and chooses among loading the page, showing the
     * permission tip, or starting the package download; without extras nothing happens. updataTask
     * calls this again when it ends, and isSvgDownloadFinish then prevents a second download even
     * if the page file is still absent.
     */
    private void loadData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String title = bundle.getString("title");
            svgUrl = bundle.getString("url");
            if (title != null) {
                setTitle(title);
            } else {
                setTitle("详情");
            }
            // The presence of this file under the app's storage root is taken to mean the package
            // is unpacked; updataTask unzips into "gansugst/" under the same root.
            File file = new File(FileUtils.getSDPath(this) + "gansugst/SVG/index.html");
            if (file.exists()) {
                // An empty "url" extra leaves the views as laid out: nothing is loaded and the tip
                // is not shown.
                if (!TextUtils.isEmpty(svgUrl)) {
                    //先判断有没有权限
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // Loading requires read permission granted and no rationale pending;
                        // setTipVisiable(false) also loads svgUrl and shows the WebView and
                        // controls.
                        webView.loadUrl(svgUrl);
                        setTipVisiable(false);
                    } else {
                        // Otherwise the WebView and its controls are hidden and the text tip takes
                        // their place.
                        setTipVisiable(true);
                    }
                }
            } else {
                // Only the first call per activity instance can start the download; without the
                // permissions a toast is shown and no request for them is made here.
                if (!isSvgDownloadFinish) {
                    //检查存储权限
                    if (EasyPermissions.hasPermissions(this, needPermissions)) {
                        new updataTask().execute(0);
                    } else {
                        showShortToast("请打开存储权限方可使用简图");
                    }
                }
            }
        }
    }

    /**
     * Looks up every control and configures the WebView: JavaScript and file access on, gesture
     * zoom without on-screen buttons, and the bridge object the page calls.
     */
    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        webView = (WebView) findViewById(R.id.webview);
        ll_controls = (LinearLayout) findViewById(R.id.ll_controls);
        iv_up = (ImageView) findViewById(R.id.iv_up);
        iv_down = (ImageView) findViewById(R.id.iv_down);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        view_menu = findViewById(R.id.view_menu);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tvStation = (TextView) findViewById(R.id.tv_station);
        tvTip = (TextView) findViewById(R.id.tvTip);
        tg_event = (ToggleButton) findViewById(R.id.btnEvent);
        tg_construct = (ToggleButton) findViewById(R.id.btnConstruction);
        tg_gaode = (ToggleButton) findViewById(R.id.btnGaode);
        tg_station = (ToggleButton) findViewById(R.id.btnStation);
        tg_servicearea = (ToggleButton) findViewById(R.id.btnService);

        menuAnimShow = AnimationUtils.loadAnimation(this, R.anim.navi_menu_show_anim);
        menuAnimHide = AnimationUtils.loadAnimation(this, R.anim.navi_menu_hide_anim);

        webView.setWebViewClient(new NewsWebViewClient());
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webSettings = webView.getSettings();
        // JavaScript is needed both for the page's own script and for the "javascript:" URLs this
        // class loads; file access lets the WebView read the unpacked package from storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);// 显示放大缩小
        webSettings.setDisplayZoomControls(false);// 隐藏浮窗式缩小倍数和放大倍数
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The page reaches the inner JavascriptInterface methods as uroadhtml.methodName(...);
        // only methods carrying the annotation are exposed to it.
        webView.addJavascriptInterface(new JavascriptInterface(), "uroadhtml");
    }

    /**
     * true hides the WebView, zoom controls, refresh and menu buttons behind the tip; false loads
     * svgUrl and restores them, leaving view_menu untouched.
     */
    private void setTipVisiable(boolean flag) {
        if (flag) {
            tvTip.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            ll_controls.setVisibility(View.GONE);
            iv_refresh.setVisibility(View.GONE);
            iv_menu.setVisibility(View.GONE);
        } else {
            webView.loadUrl(svgUrl);
            tvTip.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            ll_controls.setVisibility(View.VISIBLE);
            iv_refresh.setVisibility(View.VISIBLE);
            iv_menu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The page's script calls these methods on a WebView background thread rather than the main
     * thread, which is why UI work here is wrapped in runOnUiThread.
     */
    public class JavascriptInterface {

        /**
         * isShow "1" in any case shows the loading dialog with tip, or with an empty message when
         * tip is empty; any other non-empty value closes it; an empty or null isShow does nothing.
         */
        @android.webkit.JavascriptInterface
        public void uroadplus_showLoading(String tip, String isShow) {
            if (!TextUtils.isEmpty(isShow)) {
                if (TextUtils.isEmpty(tip)) tip = "";
                final String msg = tip;
                if (isShow.equalsIgnoreCase("1")) {
                    runOnUiThread(() -> showLoading(SimpleMapWebViewActivity.this, msg));
                } else {
                    runOnUiThread(() -> endLoading());
                }
            }
        }

        /**
         * Opens the picker for a single photo; the chosen path comes back through
         * onActivityResult, which uploads it. The sender argument is not used.
         */
        @android.webkit.JavascriptInterface
        public void uroadplus_takePhoto(String sender) {
            PhotoPickUtils.startPick(SimpleMapWebViewActivity.this, new ArrayList<>(), 1);
        }

        /**
         * Shows one image in a preview dialog, starting at index 0 of a one-element list.
         */
        @android.webkit.JavascriptInterface
        public void uroadplus_showImage(String url) {
            runOnUiThread(() -> {
                ShowPicDialog showPicDialog = new ShowPicDialog(SimpleMapWebViewActivity.this);
                ArrayList<String> pics = new ArrayList<>();
                pics.add(url);
                showPicDialog.setData(pics, 0);
                showPicDialog.show();
            });
        }

        @android.webkit.JavascriptInterface
        public void uroadplus_close() {
            finish();
        }

        @android.webkit.JavascriptInterface
        public void uroadplus_login() {

        }

        /**
         * Dispatches by type: "1" loads a traffic event, "2" a gaode item and stores its id in
         * gaodeId, while "3" and "4" call handlers with empty bodies. Other types and an empty id
         * do nothing. gaodeId is cleared at once on the calling thread and set later on the main
         * thread.
         */
        @android.webkit.JavascriptInterface
        public void eventclick(String id, String type) {
            if (GlobalData.isDebug) Log.i("eventclick", "eventids:" + id + ",type" + type);
            gaodeId = "";
            runOnUiThread(() -> {
                if (!TextUtils.isEmpty(id)) {
                    if (type.equalsIgnoreCase("1"))
                        loadSelectEvent(id);
                    else if (type.equalsIgnoreCase("2")) {
                        loadGaodeEvent(id);
                        gaodeId = id;
                    } else if (type.equalsIgnoreCase("3"))
                        loadKpEvent(id);
                    else if (type.equalsIgnoreCase("4"))
                        loadStationEvent(id);
                }
            });
        }

        /**
         * Same lookup as eventclick but keyed by layer names: "plan" requests a construction item,
         * "event" a traffic event, "gaode" a gaode item.
         */
        @android.webkit.JavascriptInterface
        public void uroadplus_showPOI(String type, String id) {
            runOnUiThread(() -> {
                if (type.equalsIgnoreCase("plan"))
                    loadSelectPlan(id);
                else if (type.equalsIgnoreCase("event"))
                    loadSelectEvent(id);
                else if (type.equalsIgnoreCase("gaode"))
                    loadGaodeEvent(id);
            });
        }
    }

    /**
     * The "','" in the middle closes the first string literal and opens a second, so trafficdate
     * "a" with mode 1 yields javascript:uroadplus_showSVGTraffic('a','1').
     */
    private void uroadplus_showSVGTraffic(String trafficdate, int mode) {
        onLoadPost("uroadplus_showSVGTraffic", trafficdate + "','" + mode);
    }

    /**
     * The value is sent as a string: 1 from iv_up, 0 from iv_down.
     */
    private void uroadplus_zoomSVG(int event) {
        onLoadPost("uroadplus_zoomSVG", event + "");
    }

    private void uroadplus_refreshSVG() {
        onLoadPost("uroadplus_refreshSVG");
    }


    /**
     * Wraps args in one pair of single quotes, so func "f" with args "x" gives javascript:f('x').
     * Posting to the WebView runs the load on the main thread after pending view work, so this may
     * be called from any thread.
     */
    public final void onLoadPost(final String func, final String args) {
        final String call = "javascript:" + func + "('" + args + "')";
        webView.post(() -> webView.loadUrl(call));
    }

    public final void onLoadPost(final String func) {
        final String call = "javascript:" + func + "()";
        webView.post(() -> webView.loadUrl(call));
    }

    /**
     * Unlike onLoadPost this loads immediately, so it has to be called on the main thread.
     */
    public final void onLoad(final String func) {
        final String call = "javascript:" + func + "()";
        webView.loadUrl(call);
    }

    public final void onLoad(final String func, final String args) {
        final String call = "javascript:" + func + "('" + args + "')";
        webView.loadUrl(call);
    }

    /**
     * One dialog instance is reused across showLoading calls until endLoading dismisses it and
     * clears the field.
     */
    private LoadingDialog dialog;

    /**
     * Creates the dialog on first use with the given context, then only updates its message and
     * shows it if hidden; any exception is printed and dropped.
     */
    public void showLoading(Context mContext, String msg) {
        try {
            if (dialog == null) {
                dialog = new LoadingDialog(mContext, R.style.baseCustomDialog);
                dialog.initLoading();
                dialog.setCanceledOnTouchOutside(false);
            }
            dialog.setMsg(msg);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the field after dismiss makes the next showLoading build a fresh dialog; a dialog
     * that exists but is hidden is kept.
     */
    public void endLoading() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //oss

    private final String UpLoadFile = "UpLoadFile";

    /**
     * Builds one multipart POST holding every picked file and sends it to
     * BaseWS.UploadFileFromOSSUrl. A null or empty path, or a file that does not exist, stops the
     * method with a toast before anything is sent. Each file is first compressed into
     * /sdcard/gansuImage/, and the compressed copy is sent when it exists.
     */
    private void uploadImageFromOSS(List<String> filePaths) {
        PostFormBuilder formBuilder = OkHttpUtils.post();
        File file;
        for (int i = 0; i < filePaths.size(); i++) {
            String filePath = filePaths.get(i);
            if (TextUtils.isEmpty(filePath)) {
                showShortToast("文件路径为空");
                return;
            }
            file = new File(filePath);
            if (!file.exists()) {
                showShortToast("上传文件不存在");
                return;
            }
            DialogHelper.showLoading(SimpleMapWebViewActivity.this, "正在上传");
            String fileDuCompress = "/sdcard/gansuImage/";
            File filePathS = new File(fileDuCompress);
            if (!filePathS.exists()) {
                filePathS.mkdirs();
            }
            // Compressed copies are named by position (compressPic0.jpg, compressPic1.jpg and so
            // on), so each upload overwrites the copies from the previous one.
            String filePtathCompress = fileDuCompress + "compressPic" + i + ".jpg";
            String compressPath = FileImageUtil.compressImage(filePath, filePtathCompress, 30);
            File compressFile = new File(compressPath);
            // 压缩成功时上传压缩后的图片，否则上传原图
            if (compressFile.exists()) {
                file = compressFile;
            }

            // Form fields are named filename0, filename1 and onward, in list order.
            formBuilder = formBuilder.addFile("filename" + i, "jpg", file);
        }

        final String URL = BaseWS.UploadFileFromOSSUrl;
        // The request id comes back as the api argument of both callbacks, which is how
        // onNetCompeleteCallBack recognizes the upload reply; an exception while handling the
        // reply is routed to OnHttpFailure.
        formBuilder.id(UpLoadFile)
                .url(URL)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, String api) {
                        OnHttpFailure(api);
                    }

                    @Override
                    public void onResponse(String result, String api) {
                        try {
                            onNetCompeleteCallBack(result, api);
                        } catch (Exception e) {
                            OnHttpFailure(api);
                        }
                    }
                });
    }

    /**
     * Closes the DialogHelper loading view, then, for a successful upload reply, collects the
     * returned file URLs into the file field. An empty result does nothing more; a failed status
     * shows a retry toast.
     */
    private void onNetCompeleteCallBack(String result, String api) {
        DialogHelper.endLoading();
        if (!TextUtils.isEmpty(result)) {
            if (GlobalData.isDebug) {
                Log.i("uploadimg", result);
            }
            com.alibaba.fastjson.JSONObject json = JSON.parseObject(result);
            if (json != null && FastJsonUtils.getJsonStatu(json)) {
                if (api.equalsIgnoreCase(UpLoadFile)) {
                    List<ImageMDL> mList = FastJsonUtils.parseDataArrayJSON(json, ImageMDL.class);
                    if (FastJsonUtils.listHasData(mList)) {
                        for (int i = 0; i < mList.size(); i++) {
                            ImageMDL mdl = mList.get(i);
                            if (!TextUtils.isEmpty(mdl.getFileUrl())) {
                                // Index 0 replaces the previous value and each later non-empty URL
                                // is appended after a comma, so URLs a and b give "a,b".
                                if (i == 0)
                                    file = mdl.getFileUrl();
                                else
                                    file += "," + mdl.getFileUrl();
                            }
                        }
                    } else {
                        showShortToast("请求失败，请重试...");
                    }
                }
            } else {
                showShortToast("请求失败，请重试...");
            }
        }
    }

    /**
     * Comma-separated URLs from the latest upload reply.
     */
    String file = "";

    /**
     * Only photo-picker results are acted on: a non-empty selection is uploaded, while failure,
     * cancel and preview-back are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        PhotoPickUtils.onActivityResult(requestCode, resultCode, data, new PhotoPickUtils.PickHandler() {
            @Override
            public void onPickSuccess(ArrayList<String> selects) {
                if (FastJsonUtils.listHasData(selects)) {
                    uploadImageFromOSS(selects);
                }
            }

            @Override
            public void onPickFail(String error) {
            }

            @Override
            public void onPickCancle() {

            }

            @Override
            public void onPreviewBack(ArrayList<String> selects) {

            }
        });
    }

    /**
     * Requests details for traffic-event ids; the PoiTypeEnum code passed last is one of the codes
     * OnHttpTaskComplete compares api with when choosing how to show the reply.
     */
    private void loadSelectEvent(String ids) {
        DialogHelper.showLoading(this, "");
        doRequest(TrafficWS.getPoiInfoByIDs, TrafficWS.getPoiInfoByIDsParams(PoiTypeEnum.交通事件.getCode(), ids), PoiTypeEnum.交通事件.getCode());
    }

    /**
     * Same request as loadSelectEvent, with the construction-event code.
     */
    private void loadSelectPlan(String ids) {
        DialogHelper.showLoading(this, "");
        doRequest(TrafficWS.getPoiInfoByIDs, TrafficWS.getPoiInfoByIDsParams(PoiTypeEnum.施工事件.getCode(), ids), PoiTypeEnum.施工事件.getCode());
    }

    /**
     * Id of the gaode item last tapped through eventclick; empty after any other eventclick.
     */
    String gaodeId;

    /**
     * Uses the gaode detail endpoint with the ids-only parameter overload.
     */
    private void loadGaodeEvent(String ids) {
        DialogHelper.showLoading(this, "");
        doRequest(TrafficWS.getGaodeDetail, TrafficWS.getPoiInfoByIDsParams(ids), PoiTypeEnum.高德路况.getCode());
    }

    private void loadKpEvent(String ids) {

    }

    private void loadStationEvent(String ids) {

    }

    private void setListener() {

        // The title-bar left button steps back in WebView history before closing, matching
        // onKeyDown.
        getLeftButton().setOnClickListener(view -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });
        iv_up.setOnClickListener(clickListener);
        iv_down.setOnClickListener(clickListener);
        iv_refresh.setOnClickListener(clickListener);
        iv_menu.setOnClickListener(clickListener);
        iv_close.setOnClickListener(clickListener);

        tg_station.setOnCheckedChangeListener(changeListener);
        tg_servicearea.setOnCheckedChangeListener(changeListener);
        tg_gaode.setOnCheckedChangeListener(changeListener);
        tg_event.setOnCheckedChangeListener(changeListener);
        tg_construct.setOnCheckedChangeListener(changeListener);

        // Checking each toggle runs changeListener, which tells the page to show that layer.
        // setChecked fires the listener only when the state actually changes, so a toggle already
        // checked in the layout sends nothing.
        tg_event.setChecked(true);
        tg_construct.setChecked(true);
        tg_gaode.setChecked(true);
        tg_station.setChecked(true);
        tg_servicearea.setChecked(true);
    }

    /**
     * Maps each toggle to a label and passes "1" when checked, "0" when unchecked; the label used
     * for btnGaode selects the "gaode" layer in showPoi.
     */
    CompoundButton.OnCheckedChangeListener changeListener = (compoundButton, isOpen) -> {
        switch (compoundButton.getId()) {
            case R.id.btnConstruction:
                if (isOpen) {
                    showPoi("计划事件", "1");
                } else {
                    showPoi("计划事件", "0");
                }
                break;
            case R.id.btnGaode:
                if (isOpen) {
                    showPoi("百度事件", "1");
                } else {
                    showPoi("百度事件", "0");
                }
                break;
            case R.id.btnEvent:
                if (isOpen) {
                    showPoi("突发事件", "1");
                } else {
                    showPoi("突发事件", "0");
                }
                break;
            case R.id.btnStation:
                if (isOpen) {
                    showPoi("收费站", "1");
                } else {
                    showPoi("收费站", "0");
                }
                break;
            case R.id.btnService:
                if (isOpen) {
                    showPoi("服务区", "1");
                } else {
                    showPoi("服务区", "0");
                }
                break;
        }
    };

    /**
     * Translates a label into the page's layer name, with unknown labels becoming an empty name,
     * and posts uroadplus_showPOILayer to the page.
     */
    public void showPoi(String type, String isshow) {
        if (type.equalsIgnoreCase("突发事件")) {
            type = "event";
        } else if (type.equalsIgnoreCase("服务区")) {
            type = "servicearea";
        } else if (type.equalsIgnoreCase("计划事件")) {
            type = "plan";
        } else if (type.equalsIgnoreCase("收费站")) {
            type = "station";
        } else if (type.equalsIgnoreCase("百度事件")) {
            type = "gaode";
        } else {
            type = "";
        }
        // Example: checking btnEvent gives javascript:uroadplus_showPOILayer('event','1').
        String finallyUrl = "javascript:uroadplus_showPOILayer('" + type + "','" + isshow + "')";
        webView.post(() -> {
            webView.loadUrl(finallyUrl);
        });
    }

    /**
     * Refreshes through the page's own uroadplus_refreshpage function rather than reloading the
     * WebView.
     */
    private void refresh() {
        String finallyUrl = "javascript:uroadplus_refreshpage()";
        webView.post(() -> webView.loadUrl(finallyUrl));
    }

    /**
     * Zoom buttons send 1 or 0 to uroadplus_zoomSVG; the menu icon and the close icon swap between
     * view_menu and iv_menu.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_up) {
                uroadplus_zoomSVG(1);
            } else if (v.getId() == R.id.iv_down) {
                uroadplus_zoomSVG(0);
            } else if (v.getId() == R.id.iv_refresh) {
                refresh();
            } else if (v.getId() == R.id.iv_menu) {
                // The incoming view gets the show animation and the outgoing one the hide
                // animation, and visibility is set right after each animation starts.
                view_menu.startAnimation(menuAnimShow);
                iv_menu.startAnimation(menuAnimHide);
                view_menu.setVisibility(View.VISIBLE);
                iv_menu.setVisibility(View.INVISIBLE);
            } else if (v.getId() == R.id.iv_close) {
                view_menu.setVisibility(View.INVISIBLE);
                iv_menu.setVisibility(View.VISIBLE);
                view_menu.startAnimation(menuAnimHide);
                iv_menu.startAnimation(menuAnimShow);
            }
        }
    };

    /**
     * Turns on web database, geolocation and DOM storage, and installs the chrome client that
     * answers location prompts and drives the progress bar.
     */
    private void setLocation() {
        webSettings.setDatabaseEnabled(true);//开启数据库存储
        // getDir creates the folder in app-private storage if needed; the WebView keeps
        // geolocation permission data at this path.
        String dir = this.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationEnabled(true);//开启定位
        webSettings.setGeolocationDatabasePath(dir); //定位数据库路径
        // 开启本地DOM存储
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            // Grants location to every origin that asks, without retaining the grant (third
            // argument false), so later requests prompt again.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);

            }

            // At 100 the bar is hidden; any lower value shows it again if it is hidden and sets
            // its progress, so each new page load brings it back.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Child views are removed before destroy, and both happen before super.onDestroy.
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    /**
     * When the page has history, Back navigates within it and the key is consumed; otherwise
     * default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only "download_finish" on an activity that is not finishing reloads svgUrl; every message is
     * logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        Log.i("Test", event.message);
        if (!isFinishing()) {
            if ("download_finish".equals(event.message)) {
                //加载本地资源
                webView.loadUrl(svgUrl);
            }
        }
    }


    /**
     * Posts a "finish" MessageEvent on the default EventBus after super has begun finishing the
     * activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post(new MessageEvent("finish"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so messages posted while the activity is stopped
        // are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Keeps every navigation inside this WebView by loading the URL itself and returning true.
     */
    class NewsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    }

    /**
     * Download links are handed to whichever app handles ACTION_VIEW for the URL instead of being
     * downloaded here.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void OnHttpFailure(String api) {
        super.OnHttpFailure(api);
    }

    /**
     * Closes the loading view, then dispatches on api in order, first match winning. The ids
     * lookup goes to a single-item dialog, the station-tips endpoint fills the marquee, the
     * traffic or construction code fills the card panel, and the gaode code fills it with
     * congestion cards. A failed status shows the server's error message.
     */
    @Override
    public void OnHttpTaskComplete(String data, String api) {
        super.OnHttpTaskComplete(data, api);
        DialogHelper.endLoading();
        com.alibaba.fastjson.JSONObject jsonResult = JSON.parseObject(data);
        if (FastJsonUtils.getJsonStatuByInt(jsonResult)) {
            if (TrafficWS.getPoiInfoByIDs.equals(api)) {
                List<RoadEventMDL> eventMDLs = FastJsonUtils.parseDataArrayJSON(jsonResult, RoadEventMDL.class);
                if (FastJsonUtils.listHasData(eventMDLs)) {
                    showPoiDialog(eventMDLs);
                }
            } else if (TrafficWS.getSimpleTips.equals(api)) {//收费站详情
                // All three counts are read from the "data" object; the banner appears only when
                // none of them is negative.
                int unusual = FastJsonUtils.getInt(FastJsonUtils.getObject(jsonResult, "data"), "effortnum");
                int total = FastJsonUtils.getInt(FastJsonUtils.getObject(jsonResult, "data"), "totalnum");
                int normal = FastJsonUtils.getInt(FastJsonUtils.getObject(jsonResult, "data"), "normalnum");
                if (unusual >= 0 && total >= 0 && normal >= 0) {
                    tvStation.setVisibility(View.VISIBLE);
                    // Example: total 10, normal 8, abnormal 2 renders three bold numbers between
                    // gray label segments, total in black, normal in the title color and abnormal
                    // in red.
                    String showTip = "<font color='" + getResources().getColor(R.color.lightgray) + "'>全省收费站</font> <font color='black' size='+2'><b>" + total
                            + "</b></font> <font color='" + getResources().getColor(R.color.lightgray) + "'>个，正常收费站</font> <font color='" + getResources().getColor(R.color.color_title) + "' size='+2'><b>" + normal
                            + "</b></font> <font color='" + getResources().getColor(R.color.lightgray) + "'>个，异常收费站</font> <font color='" + getResources().getColor(R.color.red) + "' size='+2'><b>" + unusual + "</b></font> <font color='" + getResources().getColor(R.color.lightgray) + "'>个</font>";
                    tvStation.setText(Html.fromHtml(showTip));
                    // A marquee scrolls only when the text is single-line and the view is
                    // selected, which is why these calls accompany it.
                    tvStation.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    tvStation.setSingleLine(true);
                    tvStation.setSelected(true);
                    tvStation.setFocusable(true);
                    tvStation.setFocusableInTouchMode(true);
                } else {
                    tvStation.setVisibility(View.GONE);
                }
            } else if (api.equalsIgnoreCase(PoiTypeEnum.交通事件.getCode()) || api.equalsIgnoreCase(PoiTypeEnum.施工事件.getCode())) {//交通事件 计划事件
                List<EventMDL> eventMDLs = FastJsonUtils.parseDataArrayJSON(jsonResult, EventMDL.class);
                if (FastJsonUtils.listHasData(eventMDLs)) {
                    setSelectEvent(eventMDLs, api);
                }
            } else if (api.equalsIgnoreCase(PoiTypeEnum.高德路况.getCode())) {//百度
                List<GaodeEventMDL> gaodeEventMDLs = FastJsonUtils.parseDataArrayJSON(jsonResult, GaodeEventMDL.class);
                setSelectGaodeEvent(gaodeEventMDLs, api);
            }
        } else {
            showLongToast(FastJsonUtils.getErrMsg(jsonResult));
        }
    }

    /**
     * Rebuilds the card list from scratch, inflating one item per event. type picks the badge,
     * replacing the cause name set just before: the traffic-event code gives a red accident badge,
     * the control-event code an orange one, and any other code a yellow construction badge. Each
     * card's detail link opens EventDetailActivity with the event id and type "event".
     */
    private void setSelectEvent(List<EventMDL> eventMDLList, String type) {
        lastEvents = eventMDLList;
        eventViews.clear();
        eventids.clear();
        for (int i = 0; i < eventMDLList.size(); i++) {
            EventMDL eventMDL = eventMDLList.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.item_simplemap, null);
            TextView status = (TextView) view.findViewById(R.id.tvstatus);
            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            TextView tvRoadName = (TextView) view.findViewById(R.id.tvRoadName);
            TextView tvDetail = (TextView) view.findViewById(R.id.tvDetail);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            ImageView iv_eventclose = (ImageView) view.findViewById(R.id.iv_eventclose);
            // Each card's close icon hides the whole panel.
            iv_eventclose.setOnClickListener(view1 -> rl_eventdetail.setVisibility(View.GONE));
            status.setText(eventMDL.eventcausename);
            tvContent.setText(eventMDL.tip);
            CurrApplication.imgHelper.loadImage(this, eventMDL.headpic, ivIcon);
            String eventid = eventMDL.eventid;
            String causetype = eventMDL.eventcausename;
            tvRoadName.setText(eventMDL.title);
            if (type.equalsIgnoreCase(PoiTypeEnum.交通事件.getCode())) {
                status.setBackgroundResource(R.drawable.bg_roundretangle_red_shape);
                status.setText("事故");
            } else if (type.equalsIgnoreCase(PoiTypeEnum.管制事件.getCode())) {
                status.setBackgroundResource(R.drawable.bg_roundretangle_orange_shape);
                status.setText("特情");
            } else {
                status.setBackgroundResource(R.drawable.bg_roundretangle_yellow_shape);
                status.setText("施工");
            }
            tvDetail.setOnClickListener(view12 -> {
                Bundle bundle = new Bundle();
                bundle.putString("eventid", eventid);
                bundle.putString("type", "event");
                openActivity(EventDetailActivity.class, bundle);
            });
            // Added at the same index as the view added next, keeping eventids aligned with pages.
            eventids.add(eventid);
            eventViews.add(view);
        }
        try {
            // A new adapter per rebuild replaces the old page set at once; adapter errors are
            // printed and skipped.
            eventAdapter = new BasePageAdapter(this, eventViews);
            pager.setAdapter(eventAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (eventViews.size() > 0) {
            int size = eventViews.size();
            rl_eventdetail.setVisibility(View.VISIBLE);
            // Consuming every touch on the panel keeps taps and drags from falling through to the
            // map below, while the pager, as a child, still receives its own.
            rl_eventdetail.setOnTouchListener((view, motionEvent) -> true);
            pointview.setPoints(eventViews.size());
            // Each rebuild starts at page 0 with the first dot highlighted.
            pager.setCurrentItem(0);
            pointview.setCurrPoint(0);
        }
    }

    /**
     * Same card and panel flow as setSelectEvent, except that every badge is yellow with the
     * item's type text, the detail link is hidden, and lastEvents is not touched. An empty list
     * leaves an empty pager and the panel's visibility as it was.
     */
    private void setSelectGaodeEvent(List<GaodeEventMDL> eventMDLList, String type) {
        eventViews.clear();
        eventids.clear();
        for (int i = 0; i < eventMDLList.size(); i++) {
            GaodeEventMDL eventMDL = eventMDLList.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.item_simplemap, null);
            TextView status = (TextView) view.findViewById(R.id.tvstatus);
            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            TextView tvRoadName = (TextView) view.findViewById(R.id.tvRoadName);
            TextView tvDetail = (TextView) view.findViewById(R.id.tvDetail);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            ImageView iv_eventclose = (ImageView) view.findViewById(R.id.iv_eventclose);
            status.setText(eventMDL.getEventtype());
            status.setBackgroundResource(R.drawable.bg_roundretangle_yellow_shape);
            iv_eventclose.setOnClickListener(view2 -> rl_eventdetail.setVisibility(View.GONE));
            // jamdist is parsed as a number and divided by 1000, so "2500" becomes 2.5 in the
            // kilometre text.
            tvContent.setText(eventMDL.getPubtime() + "," + eventMDL.getRoadname() + " " + eventMDL.getStartstationname() + "至" + eventMDL.getEndstationname()
                    + "之间发生拥堵，拥堵距离为" + StringUtils.Convert2Double(eventMDL.getJamdist()) / 1000 + "公里，平均车速为 " + eventMDL.getJamspeed() + "km/h，持续时间为 " + eventMDL.getLongtime() + "分钟");
            CurrApplication.imgHelper.loadImage(this, eventMDL.getPicurl(), ivIcon);
            tvRoadName.setText(eventMDL.getRoadname());
            tvDetail.setVisibility(View.GONE);
            // An empty id keeps eventids the same length as eventViews for cards that have no
            // detail link.
            eventids.add("");
            eventViews.add(view);
        }
        try {
            eventAdapter = new BasePageAdapter(this, eventViews);
            pager.setAdapter(eventAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (eventViews.size() > 0) {
            int size = eventViews.size();
            rl_eventdetail.setVisibility(View.VISIBLE);
            rl_eventdetail.setOnTouchListener((view, motionEvent) -> true);
            pointview.setPoints(eventViews.size());
            pager.setCurrentItem(0);
            pointview.setCurrPoint(0);
        }
    }

    /**
     * Only the first item is shown; callers pass lists already checked for data.
     */
    private void showPoiDialog(List<RoadEventMDL> list) {
        SimpleMapEventDetailDialog simpleMapEventDetailDialog = new SimpleMapEventDetailDialog(this);
        simpleMapEventDetailDialog.showDialog(list.get(0));
    }

    /**
     * Set by updataTask when it ends, whether or not the download worked, so loadData does not
     * start it again.
     */
    boolean isSvgDownloadFinish = false;

    /**
     * Downloads the package from the URL stored under GlobalData.Svg_Url, unzips it into the
     * storage root and records the latest version as the local one, reporting progress as
     * "step/total" strings. Every path returns 1 and onPostExecute ignores the value: it closes
     * the loading view, marks the download done and calls loadData again.
     */
    private class updataTask extends AsyncTask<Integer, String, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                // "1/2" shows the loading view with that text; see onProgressUpdate.
                publishProgress("1/2");
                //下载简图资源包
                String url = svgSp.getString(GlobalData.Svg_Url, "");
                if (!TextUtils.isEmpty(url)) {
                }
                // 判断SD卡是否已挂载
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // 得到当前外部存储设备的目录
                    // ( SDCARD )
                    String path = FileUtils.getSDPath(SimpleMapWebViewActivity.this) + "gansugstDownload";
                    // An empty stored URL makes this throw MalformedURLException, which ends the
                    // task without a download; unmounted storage skips the whole block.
                    URL url2 = new URL(url);
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url2
                            .openConnection();
                    InputStream is = null;
                    FileOutputStream fos = null;
                    File apkFile;
                    try {
                        conn.connect();
                        // 获取文件大小
                        int length = conn.getContentLength();
                        // 创建输入流
                        is = conn.getInputStream();

                        // mkdir creates only the last folder, relying on the storage root already
                        // existing.
                        File file = new File(path);
                        // 判断文件目录是否存在
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        // The saved file takes the last path segment of the URL as its name, so a
                        // URL ending in pkg.zip saves gansugstDownload/pkg.zip.
                        apkFile = new File(path, new File(url2.getFile())
                                .getName());
                        fos = new FileOutputStream(apkFile);
                        // Copies 1024-byte chunks until read reports end of stream (-1) or zero
                        // bytes.
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int numread = is.read(buffer);
                            if (numread <= 0) {
                                break;
                            }
                            // 写入文件
                            fos.write(buffer, 0, numread);
                        }
                    } finally {
                        // Streams are closed and the connection dropped even when the copy throws;
                        // the exception still reaches the outer catch.
                        if (fos != null) fos.close();
                        if (is != null) is.close();
                        conn.disconnect();
                    }
                    publishProgress("1/2");
                    // Only a file whose format is "zip" is unpacked; any other download stays in
                    // gansugstDownload and the version keys are not updated.
                    if ("zip".equals(FileUtils.getFileFormat(apkFile.getName()))) {
                        try {
                            // Unpacks to "gansugst/" under the same root that loadData checks for
                            // SVG/index.html, so the archive has to hold that path at its top
                            // level for the page to be found.
                            FileUtils.upZipFile(apkFile, FileUtils.getSDPath(SimpleMapWebViewActivity.this) + "gansugst/");
                        } catch (Exception e) {
                            e.printStackTrace();
                            return 1;
                        }
                        // Promotes the stored latest version to the local version and clears the
                        // update flag, marking the package current.
                        String verson = svgSp.getString(GlobalData.Svg_Lastest_Verson, "");
                        SharedPreferences.Editor edit = svgSp.edit();
                        edit.putBoolean(GlobalData.Svg_isUpdate, false);
                        edit.putString(GlobalData.Svg_Local_Verson, verson)
                                .commit();
                        edit.commit();
                        publishProgress("2/2");
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return 1;
            } catch (IOException e) {
                e.printStackTrace();
                return 1;
            }
            return 1;
        }

        // 更新进度是触发
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Splits a value such as "1/2" into 1 and 2, then divides the second by the first with
            // integer division: 2/1 = 2 shows the loading view, while "2/2" gives 1 and closes it.
            String[] args = values[0].split("/");
            if (args.length == 2) {
                int vint1 = StringUtils.Convert2Int(args[0]);
                int vint2 = StringUtils.Convert2Int(args[1]);
                if (vint2 / vint1 == 1) {
                    DialogHelper.endLoading();
                } else {
                    DialogHelper.showLoading(SimpleMapWebViewActivity.this, "加载数据" + values[0]);
                }
            }
        }

        // 下载完成后触发
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Closing here also covers error paths that ended before "2/2" was published.
            DialogHelper.endLoading();
            isSvgDownloadFinish = true;
            loadData();
        }
    }
}
