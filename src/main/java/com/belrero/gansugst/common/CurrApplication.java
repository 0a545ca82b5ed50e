/*
 * Sets up process-wide state when the app starts. onCreate runs the warning suppression on Android
 * P and later, relaxes the VM policy and stores the instance and context in statics. It then takes
 * the location and image-loader singletons, fills Constant with the server URL and keys, blanks
 * the MQTT settings and creates the DaoUtils. Every static set in onCreate is null until onCreate
 * has run. Device details are loaded separately by onLoadDevice, and getdevice joins them into one
 * string.
 */
package com.belrero.gansugst.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.belrero.gansugst.R;
import com.belrero.gansugst.activity.SplashActivity;
import com.belrero.gansugst.model.UserMDL;
import com.belrero.gansugst.util.DaoUtils;
import com.belrero.gansugst.util.ImeiUtil;
import com.belrero.gansugst.util.SPUtils;
import com.belrero.gansugst.webservice.BaseWS;
import com.belrero.lib.application.BaseApplication;
import com.belrero.lib.data.Constant;
import com.belrero.lib.imageloader.ImageLoaderHelper;
import com.belrero.lib.util.log.LogUtil;
import com.belrero.locmap.LocationHelper;
import com.belrero.locmap.model.LocationMDL;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class CurrApplication extends BaseApplication {

    public static LocationMDL mlocation;

    /**
     * Assigned only in onCreate, so getInstance returns null before the application has been
     * created.
     */
    private static CurrApplication instance;

    public static CurrApplication getInstance() {
        return instance;
    }

    public static UserMDL userMDL;
    public static Context context;

    public static final String TAG = "gansugst";
    public static final String APP_FOLDER_NAME = "gansugst";

    /**
     * Filled by onLoadDevice; each stays null until that runs, and stays null if an earlier step
     * in it throws.
     */
    public String devicemodel;
    public String deviceversion;
    public String imei;
    public String appversion;
    public String appname;

    /**
     * Assigned once in onCreate; code that reads them before that, such as a static initializer,
     * gets null.
     */
    public static LocationHelper locHelper;
    public static ImageLoaderHelper imgHelper;
    public static DaoUtils daoUtils;

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            closeAndroidPDialog();
        }

        // A policy built with no detections enabled replaces any stricter VM policy, so StrictMode
        // reports no VM violations for the rest of the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        instance = this;

        context = this;
        locHelper = LocationHelper.getInstance(getApplicationContext());
        imgHelper = ImageLoaderHelper.getInstance();
        LogUtil.isPrintLog = GlobalData.isDebug;
        // These three calls fill Constant and daoUtils, so request and database code must not run
        // before onCreate reaches this point.
        initWebservice();
        initDKF();
        initDataBase();
    }

    // Suppresses the hidden-API warning dialog shown on Android P and later
    private void closeAndroidPDialog() {
        // Each lookup has its own try, so a failure in the first one does not stop the second from
        // running.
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
            // currentActivityThread is static, so it is invoked with a null receiver and returns
            // the running ActivityThread whose field is then set.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDataBase() {
        // Passes the Application itself, so the DaoUtils is not tied to any one activity and is
        // shared through the static field.
        daoUtils = new DaoUtils(this);
    }

    private void initWebservice() {
        // 若为debug模式，则使用测试地址
        if (GlobalData.isDebug) {

            // Both the URL and the AES settings are copied once; changing GlobalData.isDebug later
            // does not switch the URL unless this method runs again.
            Constant.BASE_URL = BaseWS.Base_Url_Debug;
        } else {

            Constant.BASE_URL = BaseWS.Base_Url;
        }
        Constant.AES_KEY = BaseWS.Base_AES_KEY;
        Constant.AES_IV = BaseWS.Base_AES_IV;

    }

    public void onLoadDevice() {
        // The first exception skips every step after it. For example, getPackageInfo throws
        // NameNotFoundException if the installed package name differs from the hard-coded one,
        // leaving appversion null.
        try {
            imei = ImeiUtil.getImei(this);
            deviceversion = Build.VERSION.RELEASE;
            devicemodel = Build.MODEL;
            appname = this.getResources().getString(R.string.app_name);
            appversion = getPackageManager().getPackageInfo(
                    "com.belrero.gansugst", 0).versionName;
        } catch (Exception ex) {
            if (GlobalData.isDebug) {
                Log.e("读取设备信息失败", ex.getMessage());
            }
        }
    }

    public String getdevice() {
        // Returns an empty string until an IMEI is set. Example: imei 123, model M, release 10 and
        // version 1.0.0 give 123|Android|M|10|1.0.0; a field that is still null appears as the
        // text null.
        if (!TextUtils.isEmpty(imei)) {
            String device = "";
            device = imei + "|Android|" + devicemodel + "|" + deviceversion + "|"
                    + appversion;
            return device;
        } else {
            return "";
        }
    }

    public void initSDK() {
    }

    private void initBugly() {
    }

    private void initDKF() {
        Constant.MQTT_IP = "";
        Constant.MQTT_PORT = "";
        Constant.MQTT_USERNAME = "";
        Constant.MQTT_PASSWORD = "";
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate uses classes from secondary dex files.
        MultiDex.install(this);
    }

    public void restartApp() {
        // NEW_TASK is needed because the start comes from the application context, not an
        // activity. Killing the process afterwards makes every static here be rebuilt by onCreate.
        Intent intent = new Intent(instance, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instance.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public String getUseruuid() {
        // Returns an empty string when no uuid has been saved under Login_Useruuid.
        String useruuid = (String) SPUtils.get(CurrApplication.this, GlobalData.Login_Useruuid, "");
        return useruuid;
    }

    private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable exception) {
            restartApp();//发生崩溃异常时,重启应用
        }
    };

    public static String getProcessName(final Context context, final int pid) {
        // Returns null when the process list is null or no entry has the given pid.
        final ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (null == processInfos) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
    /**
     * Kept only in memory, so it goes back to 1.0.0 whenever the process restarts.
     */
    private static String OnlineVersionCode = "1.0.0";

    public static String getOnlineVersionCode() {
        return OnlineVersionCode;
    }

    public static void setOnlineVersionCode(String onlineVersionCode) {
        OnlineVersionCode = onlineVersionCode;
    }

    private static String XunFeiKey = "";
}
