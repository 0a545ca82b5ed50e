/*
 * Runs the launch screen: it settles permissions, asks the server for configuration, then either
 * shows the first-install guide pager or heads to MainActivity2. The config response can cancel
 * the delayed hand-off to show an update dialog, or fetch a welcome ad whose image, once loaded,
 * starts a per-second countdown. Several paths race to leave the screen: the 4-second delayed
 * runnable, the countdown on the Timer thread, skip and guide clicks, the dialog close and the
 * HTTP failure callbacks. All of them funnel into gotoMain, whose isCantoMain flag lets only the
 * first caller open the main screen. Shared preferences remember whether the guide and the
 * permission check are still due.
 */
package com.belrero.gansugst.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.MyViewPagerAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.dialog.DownloadDialog;
import com.belrero.gansugst.model.ConfigMDL;
import com.belrero.gansugst.util.StatusBarUtils;
import com.belrero.gansugst.webservice.SysWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.check.VersonUtil;
import com.belrero.lib.util.string.StringUtils;
import com.belrero.lib.util.sys.SystemUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    LinearLayout llFinish;
    ImageView ivSplash;
    ImageView ivGo;
    RelativeLayout rlGuide;
    TextView tvFinish;
    TextView tvTime;
    Timer timer;
    TimerTask task;
    Handler handler;
    /**
     * sp holds the first-install and permission-check flags; svgSp holds the svg resource version,
     * update flag and download URL that handleConfig writes.
     */
    SharedPreferences sp,svgSp;
    /**
     * Overwritten in onCreate from FirstInstall, which defaults to true, so a fresh install shows
     * the guide instead of the welcome ad.
     */
    boolean isFirst = false;
    String updateTitle;
    String updateContent;
    String updateUrl;


    /**
     * url is the ad's click target and jpgurl the ad image; both are filled from the welcome
     * response.
     */
    String url;
    String jpgurl;
    /**
     * Countdown seconds; replaced by the server's adtime and decremented by the timer task.
     */
    int adtime = 5;
    /**
     * Guide pages, one full-screen image each; with three entries, ivGo appears when position 2 is
     * selected.
     */
    private final static int[] pics = {
            R.mipmap.bg_guide1,
            R.mipmap.bg_guide2,
            R.mipmap.bg_guide3};
    private List<View> views;
    private MyViewPagerAdapter mAdapter;

    ViewPager mViewPager;
    /**
     * Guards loadConfig so the config request goes out once per activity instance, even though
     * onResume, checkPermissions and the permission callback can each reach that path.
     */
    boolean firupdate = true;
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // ivGo is visible only on the last guide page; swiping back hides it again.
            if (position == views.size() - 1) {
                ivGo.setVisibility(View.VISIBLE);
            } else {
                ivGo.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any click while isFirst is set clears FirstInstall for later launches; commit writes
            // synchronously before the activity may finish.
            if (isFirst) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(GlobalData.FirstInstall, false);
                editor.commit();
            }
            if (view.getId() == R.id.ivGo) {
                gotoMain();
            } else if (view.getId() == R.id.tvFinish) {
                gotoMain();
            } else if (view.getId() == R.id.ivSplash) {
                // Tapping the ad does nothing until the welcome response has supplied a url.
                if (!TextUtils.isEmpty(url)) {
                    // Both the countdown and the delayed hand-off are stopped first, so neither
                    // can open MainActivity2 once the web page is opened.
                    if (timer != null)
                        timer.cancel();
                    toMainHandler.removeCallbacks(toMainRunnable);
                    GlobalData.openMain = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("title", "详情");
                    openActivity(WebViewActivity.class, bundle);
                    finish();
                }

            } else if (view.getId() == R.id.llFinish) {
                if (isCantoMain) {
                    gotoMain();
                }
            }
        }
    };
    /**
     * Force flag from the android config entry, passed unchanged to DownloadDialog.
     */
    int isforce = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Android 9.0 上使用反射需添加如下代码
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            closeAndroidPDialog();
        }

        // When a launcher MAIN intent arrives in a task that already has activities below this
        // one, this instance finishes at once instead of running the launch flow a second time.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // Above API 18 the status bar is made translucent so the splash layout draws beneath it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_splash);
        StatusBarUtils.transparencyBar(this);
        sp = getSharedPreferences(GlobalData.File_Common_Name, Context.MODE_PRIVATE);
        svgSp = getSharedPreferences(GlobalData.File_Svg_Name, Context.MODE_PRIVATE);
        isFirst = sp.getBoolean(GlobalData.FirstInstall, true);
        // Defaults to true, so only the first resume after install runs checkPermissions.
        isNeedCheck = sp.getBoolean(GlobalData.IS_NEED_CHECK, true);
        mViewPager = (ViewPager) findViewById(R.id.vpGuide);
        ivSplash = (ImageView) findViewById(R.id.ivSplash);
        ivGo = (ImageView) findViewById(R.id.ivGo);
        rlGuide = (RelativeLayout) findViewById(R.id.rlGuide);
        tvTime = (TextView) findViewById(R.id.tvNewType);
        tvFinish = (TextView) findViewById(R.id.tvFinish);
        llFinish = (LinearLayout) findViewById(R.id.llFinish);
        ivSplash.setOnClickListener(onClickListener);
        llFinish.setOnClickListener(onClickListener);

        // Arms gotoMain; it stays true until the first hand-off or onDestroy clears it.
        isCantoMain = true;
        hideStatusBar();
        statusBarLightMode(this);
    }

    /**
     * Uses reflection to reach the current ActivityThread and set its mHiddenApiWarningShown field
     * to true; each reflective block has its own try, so a failure in one only prints a stack
     * trace and does not stop the other or onCreate.
     */
    private void closeAndroidPDialog(){
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only when isFirst is set; the skip label and the go button get their listeners here
     * rather than in onCreate, so they only react once the guide is showing.
     */
    private void showGuide() {
        rlGuide.setVisibility(View.VISIBLE);
        views = new ArrayList<>();
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < pics.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setImageResource(pics[i]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            views.add(iv);
        }
        mAdapter = new MyViewPagerAdapter(this, views);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        tvFinish.setOnClickListener(onClickListener);
        ivGo.setOnClickListener(onClickListener);
    }

    private Handler toMainHandler = new Handler();
    /**
     * Delayed hand-off posted by gotoMainToLater; the ad, update-dialog, web-page and destroy
     * paths remove it first.
     */
    private Runnable toMainRunnable = new Runnable() {
        @Override
        public void run() {
            gotoMain();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // First run: check permissions and persist IS_NEED_CHECK as false right away, so any later
        // resume takes the else branch instead of asking again.
        if (isNeedCheck) {
            checkPermissions(needPermissions);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(GlobalData.IS_NEED_CHECK, false);
            editor.commit();
            isNeedCheck = false;
        }else {
            // firupdate makes the config request, and the choice between guide and delayed
            // hand-off, happen only once per instance.
            if (firupdate) {
                firupdate = false;
                loadConfig();
                if (isFirst) {
                    showGuide();
                } else {
                    gotoMainToLater();
                }
            }
        }
    }

    private void loadConfig() {
        // The third argument is the same SysWS.getConfig value that OnHttpTaskComplete compares
        // function against.
        doRequest(SysWS.getConfig, SysWS.getConfigParams(), SysWS.getConfig);
    }

    private void checkPermissions(String... permissions) {
        // With needPermissions empty as declared, this list is empty and the flow continues
        // directly in the else branch.
        List<String> needRequestPermissionList = findDeniedPermissions(permissions);
        if (null != needRequestPermissionList
                && needRequestPermissionList.size() > 0) {
            // Any denied permission triggers the system prompt; the flow then continues in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    needRequestPermissionList.toArray(
                            new String[needRequestPermissionList.size()]),
                    PERMISSON_REQUESTCODE);
        } else {
            //开始提交请求，正常执行原请求
            if (firupdate) {
                firupdate = false;
                loadConfig();
            }
            // Guide for a first install, otherwise the 4-second delayed hand-off, which the config
            // or welcome response may still cancel.
            if (isFirst) {
                showGuide();
            } else {
                gotoMainToLater();
            }
        }
    }

    private static final int PERMISSON_REQUESTCODE = 0;
    /**
     * 判断是否需要检测，防止不停的弹框
     */
    private boolean isNeedCheck = true;

    /**
     * 获取权限集中的所有未授予的权限
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        // A permission counts as needed when it is not granted or when the system reports that a
        // rationale should be shown.
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty result array counts as not granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The launch flow continues here only when verifyPermissions returns false; when every
        // permission is granted, this callback does nothing further.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                if (firupdate) {
                    firupdate = false;
                    loadConfig();
                }
                if (isFirst) {
                    showGuide();
                } else {
                    gotoMainToLater();
                }
                isNeedCheck = false;
            }
        }

    }

    /**
     * Empty as declared, so findDeniedPermissions returns an empty list.
     */
    protected String[] needPermissions = new String[0];

    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        // The dialog cannot be dismissed by back or outside taps, so the user must pick cancel,
        // which finishes the activity, or settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);
        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
        builder.setPositiveButton(R.string.setting,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        // Opens this app's details page in system settings, addressed by a package: URI.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    private boolean isCantoMain = false;
    /**
     * Milliseconds gotoMainToLater waits before the hand-off.
     */
    private long toMainTime = 4000;

    private void statTime() {


        // The skip area becomes visible only when an ad countdown starts.
        llFinish.setVisibility(View.VISIBLE);
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so display updates go through handler.
                // With adtime 5, the ticks at 1s to 4s show 4s, 3s, 2s and 1s, and the fifth tick,
                // seeing 1, calls gotoMain.
                if (adtime > 1) {
                    adtime--;
                    handler.sendEmptyMessage(0);
                } else {
                    gotoMain();
                }
            }
        };

        // First tick after one second, then one every second.
        timer.schedule(task, 1000, 1000);
        // handler is assigned after scheduling and relies on the one-second initial delay before
        // the task first uses it; created on the main thread, it updates tvTime there.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    tvTime.setVisibility(View.VISIBLE);
                    tvTime.setText(adtime + "s");
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void OnHttpTaskComplete(final String response, final String function) {
        super.OnHttpTaskComplete(response, function);
        // The response is parsed once, then dispatched on function, the tag given to doRequest.
        JSONObject json = JSON.parseObject(response);
        if (function.equals(SysWS.getConfig)) {
            if (FastJsonUtils.getJsonStatuByInt(json)) {
                handleConfig(json);
            } else {
                showMsgToast(json);
            }
        } else if (function.equals(SysWS.getWelcome)) {
            if (FastJsonUtils.getJsonStatuByInt(json)) {
                if (!TextUtils.isEmpty(FastJsonUtils.getData(json))) {
                    // For a returning user the 4-second hand-off was posted earlier and is
                    // removed, so the ad's own countdown decides when to leave.
                    if (!isFirst) {

                        toMainHandler.removeCallbacks(toMainRunnable);
                    }

                    url = FastJsonUtils.getDataString(json, "url");
                    jpgurl = FastJsonUtils.getDataString(json, "jpgurl");
                    // The server's adtime replaces the default of 5.
                    adtime = StringUtils.Convert2Int(FastJsonUtils.getDataString(json, "adtime"));
                    // The countdown starts only once the image is displayed; a failed load shows
                    // bg_splash2 and falls back to the 4-second hand-off.
                    Glide.with(this).load(jpgurl).error(R.mipmap.bg_splash2).into(new GlideDrawableImageViewTarget(ivSplash){
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);
                            tvTime.setVisibility(View.VISIBLE);
                            tvTime.setText(adtime + "s");
                            statTime();
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            gotoMainToLater();
                        }
                    });

                }else {
                    // A successful response with empty data, or a failed status, leaves for the
                    // main screen at once.
                    gotoMain();
                }
            } else {
                gotoMain();
            }
        }
    }

    private void handleConfig(JSONObject json) {
        // Each entry is handled by conf_name: android drives the app update check, svg records the
        // svg resource version, and other names are ignored.
        List<ConfigMDL> confs = FastJsonUtils.parseDataArrayJSON(json, ConfigMDL.class);
        if (FastJsonUtils.listHasData(confs)) {
            for (ConfigMDL conf : confs){
                if (conf.getConf_name().equals("android")){
                    double serverVersionCode = StringUtils.Convert2Double(conf.getConf_ver());
                    double localVersionCode = StringUtils.Convert2Double(SystemUtil.getVersionName(this));
                    // VersonUtil compares the installed version name with conf_ver; when an update
                    // is needed, the pending hand-off is removed so the screen waits until the
                    // dialog is closed.
                    if (VersonUtil.isNeedUpdate(SystemUtil.getVersionName(this), conf.getConf_ver())) {
                        if (!isFirst) {
                            toMainHandler.removeCallbacks(toMainRunnable);
                        }
                        updateUrl = conf.getUrl();
                        updateTitle = conf.getTitle();
                        updateContent = conf.getContent();
                        isforce = conf.getIsforce();
                        // Publishes the server version application-wide.
                        CurrApplication.setOnlineVersionCode(conf.getConf_ver());
                        Log.e("qqqq", "vc:"+CurrApplication.getOnlineVersionCode());
                        showDownloadDialog();
                    } else {
                        // No update: a returning user gets the welcome ad request, while a
                        // first-install user stays on the guide.
                        if (!isFirst){
                            doRequest(SysWS.getWelcome, SysWS.getWelcomeParams(), SysWS.getWelcome);
                        }else {
                            if (pics.length == 0)
                                gotoMainToLater();
                        }
                    }
                }else if(conf.getConf_name().equals("svg")){
                    double serverVersionCode = StringUtils.Convert2Double(conf.getConf_ver());
                    // A missing local version reads as "0".
                    double localVersionCode = StringUtils.Convert2Double(svgSp.getString(GlobalData.Svg_Local_Verson,"0"));
                    //存贮最新版本
                    String lastestVersion = StringUtils.Double2String(serverVersionCode);
                    SharedPreferences.Editor editor = svgSp.edit();
                    editor.putString(GlobalData.Svg_Lastest_Verson,lastestVersion);
                    // Example: local 1.2 and server 1.3 set Svg_isUpdate to true, while equal or
                    // lower versions set it to false; the latest version and URL are stored either
                    // way.
                    if (localVersionCode<serverVersionCode){
                        editor.putBoolean(GlobalData.Svg_isUpdate,true);
                    }else {
                        editor.putBoolean(GlobalData.Svg_isUpdate,false);
                    }
                    editor.putString(GlobalData.Svg_Url,conf.getUrl());
                    editor.commit();
                }
            }
        }
}
/**
 * synchronized because the countdown task calls it from the Timer thread while clicks, the delayed
 * runnable and the dialog call it on the main thread; the check-and-clear of isCantoMain lets only
 * the first caller open MainActivity2 with mainmenu set to "1".
 */
private synchronized void gotoMain() {
    if (isCantoMain) {
        isCantoMain = false;
        if (timer != null)
            timer.cancel();
        if (task != null)
            task.cancel();
        Bundle bundle = new Bundle();
        bundle.putString("mainmenu","1");
        openActivity(MainActivity2.class, bundle);
        finish();
    }
}

    @Override
    protected void onDestroy() {
        // The gate is cleared first, so a tick or runnable that still fires cannot open
        // MainActivity2 after destruction.
        isCantoMain = false;
        if (timer != null)
            timer.cancel();
        toMainHandler.removeCallbacks(toMainRunnable);
        super.onDestroy();
    }

    private void gotoMainToLater() {
        // Several paths may post this; any run after the first does nothing because gotoMain is
        // gated.
        toMainHandler.postDelayed(toMainRunnable, toMainTime);
    }

    @Override
    public void OnHttpFailure(String method) {
        super.OnHttpFailure(method);
        // A failure of any request, config or welcome alike, falls back to the delayed hand-off,
        // so the splash moves on without a response.
        gotoMainToLater();
    }

    @Override
    public void OnHttpNetWork(String method) {
        super.OnHttpNetWork(method);
        // A missing network takes the same fallback.
        gotoMainToLater();
    }


    private void showDownloadDialog() {
        // Closing the dialog continues to MainActivity2; the title, content, force flag and URL
        // are passed to DownloadDialog.
        new DownloadDialog(this, updateTitle, updateContent, isforce, updateUrl, new DownloadDialog.Onclick() {
            @Override
            public void closeclick() {
                gotoMain();
            }
        }).show();
    }

}
