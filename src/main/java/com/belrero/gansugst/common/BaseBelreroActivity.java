/*
 * Base activity that wraps each subclass screen in a shared frame made of a status-bar spacer, a
 * title bar with a back button and an optional right action, a content area, a load/error overlay
 * and a top layer for extra views. onCreate inflates and wires that frame, and subclasses then
 * place their own layout with setBaseContentLayout. Requests go out through OkHttp, either as
 * plain form posts or as a JSON envelope encrypted with AES128Helper. Results come back through
 * OnHttpTaskComplete, OnHttpNetWork or OnHttpFailure, with the caller's method string as the id.
 * Subclasses override those callbacks, and onRightClick, onBaseRefresh and onBaseBack, to react.
 */
package com.belrero.gansugst.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.dialog.MaterialDialog;
import com.belrero.gansugst.util.UIUtils;
import com.belrero.lib.data.Constant;
import com.belrero.lib.http.OkHttpUtils;
import com.belrero.lib.http.builder.PostFormBuilder;
import com.belrero.lib.http.builder.PostStringBuilder;
import com.belrero.lib.http.callback.StringCallback;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.activity.ActivityUtil;
import com.belrero.lib.util.encrypt.AES128Helper;
import com.belrero.lib.util.encrypt.SecurityUtil;
import com.belrero.lib.util.log.LogUtil;
import com.belrero.lib.util.net.NetWorkUtil;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public abstract class BaseBelreroActivity extends AppCompatActivity {

    private View baseTitle;
    private RelativeLayout rlBaseTitle;
    private TextView tvBaseTitle;
    private Button btnBaseLeft;
    private TextView tvBaseRight;
    private LinearLayout llBaseRight;
    private FrameLayout flBaseContent;
    private FrameLayout flBaseLoad;
    private FrameLayout flBaseFont;
    private ImageView ivBaseLoad;
    private TextView tvBaseLoad;
    private LinearLayout llBaseRefresh;
    private TextView tvBaseRefresh;
    private TextView tvBaseBack;
    /**
     * Page flags default off and toast flags default on, so by default an offline or failed
     * request only shows a toast. OnHttpNetWork and OnHttpFailure read these flags.
     */
    private boolean showNoNetPage = false;
    private boolean showErrorPage = false;
    private boolean showNoNetToast = true;
    private boolean showErrorToast = true;
    /**
     * Read only by initStatusBar, which runs once inside onCreate.
     */
    private boolean isShowFliter = true;
    View baseLine;//标题栏的下划线
    private View vStatusBar;
    private LinearLayout llBaseLeft;

    /**
     * 找到布局中的各个view
     */
    private void assignViews() {
        // All lookups run against activity_base_belrero, so this must follow setContentView. The
        // setters in this class dereference these fields without null checks.
        flBaseContent = findViewById(R.id.flBaseContent);
        flBaseLoad = findViewById(R.id.flBaseLoad);
        flBaseFont = findViewById(R.id.flBaseFont);
        llBaseLeft = findViewById(R.id.llBaseLeft);
        rlBaseTitle = findViewById(R.id.rlBaseTitle);
        tvBaseRight = findViewById(R.id.tvBaseRight);
        llBaseRight = findViewById(R.id.llBaseRight);
        btnBaseLeft = findViewById(R.id.btnBaseLeft);
        tvBaseTitle = findViewById(R.id.tvBaseTitle);
        baseTitle = findViewById(R.id.baseTitle);
        baseLine = findViewById(R.id.baseLine);
        vStatusBar = findViewById(R.id.vStatusBar);

        // Defaults applied to every screen are the back icon, the title color and a visible
        // underline. setTitle later replaces the title color with white.
        setLeftBtn(R.mipmap.ic_back);
        tvBaseTitle.setTextColor(getResources().getColor(R.color.colorUnderLine));
        baseLine.setVisibility(View.VISIBLE);
        btnBaseLeft.setOnClickListener(onClickListener);
        llBaseRight.setOnClickListener(onClickListener);
    }

    /**
     * One shared listener serves the title bar and the load overlay, branching on the clicked
     * view's id. The overlay background is registered too but matches no case, so its clicks are
     * swallowed instead of reaching the content beneath.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBaseLeft:
                    Back();
                    break;
                case R.id.llBaseRight:
                    onRightClick(v);
                    break;
                case R.id.ivBaseLoad:
                    // The bare image acts as a retry button only when both the label and the
                    // refresh row are hidden, which is the state setPageNetworkError leaves. After
                    // setPageLoading the label is visible, and after setPageLoadNodata the refresh
                    // row is, so image taps are ignored in those states.
                    if (tvBaseLoad.getVisibility() == View.GONE && llBaseRefresh.getVisibility() == View.GONE) {
                        onBaseRefresh(v);
                    }
                    break;
                case R.id.tvBaseRefresh:
                    onBaseRefresh(v);
                    break;
                case R.id.tvBaseBack:
                    onBaseBack(v);
                    break;
            }
        }
    };

    /**
     * Only takes effect if called before super.onCreate, because initStatusBar reads the flag
     * during onCreate.
     */
    protected void setShowFliter(boolean isShowFliter) {
        this.isShowFliter = isShowFliter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("OpenActivity", getClass().getName().toString());
        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 是否显示标题栏
        setContentView(R.layout.activity_base_belrero);
        // Order matters: views are bound first, addBaseLoadView needs flBaseLoad, and
        // initStatusBar sizes vStatusBar.
        assignViews();
        addBaseLoadView();
        initStatusBar();
        setTitleBarColor(R.color.colorPrimary);
    }

    /**
     * @return 1:MIUI 2:Flyme 3:android6.0
     */
    protected int statusBarLightMode(Activity activity) {
        // Tries the two vendor-specific reflection paths first, then the standard light-status-bar
        // flag on API 23 and above. It returns 0 below API 19 or when nothing applied: a stock API
        // 22 device yields 0 and a stock API 26 device yields 3.
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (setMIUIStatusBarLightMode(activity, true)) {
                result = 1;
            } else if (flymeSetStatusBarLightMode(activity.getWindow(), true)) {
                result = 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                result = 3;
            }
        }
        return result;
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    protected boolean flymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // These fields exist only in some vendor builds. On other devices getDeclaredField
                // throws, and the empty catch below turns that into a false result.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, hence getInt(null). It is ORed into or masked out
                // of the per-window value: value 4 with bit 2 becomes 6 for dark and returns to 4
                // when cleared.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Edits to the attributes object only apply once they are written back through
                // setAttributes.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Returns true once the vendor flag is set, whether or not the standard-flag step below
     * succeeds.
     */
    protected boolean setMIUIStatusBarLightMode(Activity activity, boolean darkmode) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // If this vendor class or its field is missing, the method returns false at once
                // and the standard system UI flags below are never touched.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // The second argument is the mask, so passing the flag as both value and mask sets
                // it, and passing 0 with the mask clears it.
                Method setExtraFlagsMethod = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    setExtraFlagsMethod.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    setExtraFlagsMethod.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {
                return false;
            }

            // On API 23 and above the standard light-status-bar flag is applied as well. A failure
            // here still returns the true from the vendor step.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (darkmode) {
                        activity.getWindow().getDecorView()
                                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
            } catch (Exception e) {
                return result;
            }
        }
        return result;
    }

    protected void hideBaseLine() {
        baseLine.setVisibility(View.GONE);
    }

    protected void showBaseLine() {
        baseLine.setVisibility(View.VISIBLE);
    }

    protected void showStatusBar() {
        vStatusBar.setVisibility(View.VISIBLE);
    }

    protected void hideStatusBar() {
        vStatusBar.setVisibility(View.GONE);
    }

    protected void setStatusBarColor(int color) {
        // The argument is a color resource id, not a color value. Resource ids are positive, so 0
        // or a negative value skips the call entirely.
        if (color > 0 && vStatusBar != null) {
            vStatusBar.setVisibility(View.VISIBLE);
            vStatusBar.setBackgroundColor(getResources().getColor(color));
        }
    }

    protected void showPerDialog(String desc) {
        MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle(desc);
        dialog.setTips("");
        dialog.show();
    }

    protected void setTitleBarColor(int color) {
        // Uses the same resource-id convention as setStatusBarColor. The null check covers calls
        // made before assignViews.
        if (color > 0 && rlBaseTitle != null) {
            rlBaseTitle.setBackgroundColor(getResources().getColor(color));
        }
    }

    protected void initStatusBar() {
        if (isShowFliter) {
            int statusBarHeight = -1;
            // getIdentifier returns 0 when the system dimension is absent; the height then stays
            // -1 and the code falls through to hideStatusBar.
            int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                statusBarHeight = this.getResources().getDimensionPixelSize(identifier);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && statusBarHeight > 0) {
                // With a translucent status bar the window draws underneath it, so vStatusBar is
                // sized to the bar height, for example 72 px, and colored to fill that strip.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup.LayoutParams params = vStatusBar.getLayoutParams();
                params.height = statusBarHeight;
                vStatusBar.setLayoutParams(params);
                setStatusBarColor(R.color.colorPrimary);
            } else {
                hideStatusBar();
            }
        }
    }

    /**
     * 请求服务器
     *
     * @param url
     * @param params
     * @param method
     */
    public void doNoSecurityRequest(String url, HashMap<String, String> params, String method) {
        doNoSecurityPost(url, params, method);
    }

    /**
     * 不加密传递
     *
     * @param url
     * @param params
     * @param method
     */
    public void doNoSecurityPost(String url, HashMap<String, String> params, final String method) {
        // Offline requests are never sent, and the caller learns of them only through
        // OnHttpNetWork.
        boolean connected = NetWorkUtil.checkNet(this);
        if (!connected) {
            OnHttpNetWork(method);
        } else {
            LogUtil.i("BaseBelreroActivity", "接口请求=>\nurl:" + url + "\n参数：" + String.valueOf(params));
            PostFormBuilder postFormBuilder = OkHttpUtils.post();
            // Null or empty params send a form post with no fields.
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    postFormBuilder.addParams(entry.getKey(), entry.getValue());
                }
            }
            // The method string becomes the request id and comes back as id in both callbacks.
            // That is how OnHttpTaskComplete tells concurrent requests apart.
            postFormBuilder.url(url)
                    .id(method)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, String id) {
                            OnHttpFailure(id);
                            LogUtil.i("BaseBelreroActivity", "接口返回错误==>\nid:" + id + "\nresult:" + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, String id) {
                            // An exception thrown by a subclass's OnHttpTaskComplete is caught
                            // here and reported as a failure, and the success log line is then
                            // skipped.
                            try {
                                OnHttpTaskComplete(response, id);
                                LogUtil.i("BaseBelreroActivity", "接口返回成功==>\nid:" + id + "\nresult:" + response);
                            } catch (Exception ex) {
                                OnHttpFailure(id);
                                LogUtil.i("BaseBelreroActivity", "接口解析异常==>\nid:" + id + "\nresult:" + ex.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * 根据方法请求
     *
     * @param func
     * @param params
     * @param method
     */
    public void doRequest(String func, Map<String, ?> params, String method) {
        // Exceptions thrown by doPost before sending, such as a failing package lookup or JSON
        // conversion, become OnHttpFailure for the same method.
        try {
            doPost(false, func, params, method);
        } catch (Exception e) {
            OnHttpFailure(method);
        }
    }

    /**
     * url不需要拼接当次请求
     *
     * @param func
     * @param params
     * @param method
     */
    public void doAllUrlRequest(String func, HashMap<String, Object> params, String method) {
        // Same as doRequest, except that func is taken as the complete URL. It is still sent as
        // func in the body and used to build the sign.
        try {
            doPost(true, func, params, method);
        } catch (Exception e) {
            OnHttpFailure(method);
        }
    }

    /**
     * Callers other than doRequest and doAllUrlRequest must handle the declared exception
     * themselves.
     */
    public void doPost(boolean isAllUrl, String func, Map<String, ?> params, final String method) throws Exception {
        boolean connected = NetWorkUtil.checkNet(this);
        if (!connected) {
            OnHttpNetWork(method);
        } else {
            PostStringBuilder postStringBuilder = OkHttpUtils.postString();
            PackageManager manager = getPackageManager();
            PackageInfo info = null;
            String versionName = "";
            info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            // Debug builds report beta here instead of the installed version name.
            postStringBuilder.addHeader("x-app-version", GlobalData.isDebug ? "beta" : info.versionName);
            postStringBuilder.addHeader("x-app-type", "Android");
            // The body envelope is {func, sign, data}, where sign comes from
            // SecurityUtil.EncoderByMd5 applied to func alone and data holds the caller's params.
            // For example, func user/info with params {id: 7} becomes
            // {"func":"user/info","sign":...,"data":{"id":7}}.
            Map<String, String> map = new HashMap<String, String>();
            map.put("func", func);
            map.put("sign", SecurityUtil.EncoderByMd5(func));
            // Both maps are turned into JSON text and parsed back so the params object can be
            // nested under the data key.
            JSONObject data = JSON.parseObject(FastJsonUtils.map2JSON(params));
            JSONObject std = JSON.parseObject(FastJsonUtils.map2JSON(map));
            std.put("data", data);
            final String content = std.toJSONString();
            AES128Helper.encrypt(content);
            if (GlobalData.isDebug) {
                Log.e("doPost", content);
                Log.e("doPost", AES128Helper.encrypt(content));
            }
            String url = "";
            // Relative func names are appended to Constant.BASE_URL. With isAllUrl true, func must
            // already be a full URL.
            if (!isAllUrl) {
                url = Constant.BASE_URL + func;
            } else {
                url = func;
            }
            Log.e("posturl", url);
            // The whole envelope is sent encrypted as the raw string body, tagged with the method
            // id.
            postStringBuilder.url(url)
                    .id(method)
                    .content(AES128Helper.encrypt(content)).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, String id) {
                            if (GlobalData.isDebug) {
                                Log.i("base", id + "-->" + e.toString());
                            }
                            OnHttpFailure(id);
                        }

                        @Override
                        public void onResponse(String response, String id) {
                            try {
                                String data = "";
                                // Responses are decrypted before dispatch, so OnHttpTaskComplete
                                // receives plain text. A decrypt error or a handler exception
                                // becomes OnHttpFailure.
                                data = AES128Helper.decrypt(response);
                                if (GlobalData.isDebug) {
                                    Log.i("base", id + "-->" + data);
                                }
                                OnHttpTaskComplete(data, id);
                            } catch (Exception e) {
                                OnHttpFailure(id);
                            }
                        }
                    });
        }
    }

    public void setTitle(String title) {
        // Always forces white text, overriding the default color from assignViews. Call
        // setTitleTextColor afterwards for any other color.
        tvBaseTitle.setText(title);
        tvBaseTitle.setTextColor(Color.WHITE);
    }

    public void setTitleTextColor(int color) {
        tvBaseTitle.setTextColor(color);
    }

    public Button getLeftButton() {
        return btnBaseLeft;
    }

    public void setLeftBtn(int resid) {
        btnBaseLeft.setBackgroundResource(resid);
    }

    public void setTitleBackground(int resid) {
        baseTitle.setBackgroundResource(resid);
    }

    public void setTitleBackgroundColor(int color) {
        baseTitle.setBackgroundColor(color);
    }

    public void setNoTitle() {
        baseTitle.setVisibility(View.GONE);
    }

    public void showBaseTitle() {
        baseTitle.setVisibility(View.VISIBLE);
    }

    public TextView getRight() {
        return tvBaseRight;
    }

    /**
     * 标题栏右侧文字
     *
     * @param text
     */
    public void setRightText(String text, int resid) {
        // The right area is shown even when text is empty and resid is 0. Empty text keeps
        // whatever text was set before.
        llBaseRight.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            tvBaseRight.setText(text);
        }
        if (resid > 0) {
            Drawable drawable = getResources().getDrawable(resid);
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size. The icon sits to the left of the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvBaseRight.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 把子类布局添加到父布局中
     *
     * @param layoutResID 子类布局文件
     */
    public void setBaseContentLayout(int layoutResID) {
        // Removing existing children makes repeated calls replace the content rather than stack
        // it.
        flBaseContent.removeAllViews();
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means the layout root's own layout_ attributes are not
        // applied.
        View contentView = mInflater.inflate(layoutResID, null);
        flBaseContent.addView(contentView);
        UIUtils.blockCopyAndPaste(this);
    }

    /**
     * 把子类布局添加到父布局中(没有上面的标题栏)
     *
     * @param layoutResID 子类布局文件
     */
    public void setBaseContentLayoutWithoutTitle(int layoutResID) {
        // Unlike the View overload, this variant also hides the title underline.
        baseTitle.setVisibility(View.GONE);
        setBaseContentLayout(layoutResID);
        hideBaseLine();
    }

    /**
     * 把子类布局添加到父布局中
     *
     * @param view 子类布局view
     */
    public void setBaseContentLayout(View view) {
        flBaseContent.removeAllViews();
        flBaseContent.addView(view);
    }

    /**
     * 把子类布局添加到父布局中(没有上面的标题栏)
     *
     * @param view 子类布局view
     */
    public void setBaseContentLayoutWithoutTitle(View view) {
        baseTitle.setVisibility(View.GONE);
        setBaseContentLayout(view);
    }

    protected void showLongToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            DialogHelper.showShortTost(this, text);
        }
    }

    public void showShortToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            DialogHelper.showShortTost(this, text);
        }
    }

    protected void showMsgToast(JSONObject joMobilePhone) {
        // The message is read from the msg key, and no toast is shown when it is empty.
        String msg = FastJsonUtils.getErrorString(joMobilePhone, "msg");
        if (!TextUtils.isEmpty(msg)) {
            showShortToast(msg);
        }
    }

    protected void showErrorToast(JSONObject joMobilePhone) {
        String msg = FastJsonUtils.getErrorString(joMobilePhone, "msg");
        if (!TextUtils.isEmpty(msg)) {
            showShortToast(msg);
        }
    }

    protected void openActivity(Class<?> cls) {
        ActivityUtil.openActivity(this, cls);
    }

    protected void openActivity(Class<?> cls, Bundle bundle) {
        ActivityUtil.openActivity(this, cls, bundle);
    }

    protected void openHistoryActivity(Class<?> cls) {
        ActivityUtil.openActivityFromHistory(this, cls);
    }

    protected void openActivity(String action, Bundle bundle) {
        ActivityUtil.openActivity(this, action, bundle);
    }

    /**
     * 加载等待时,显示图片和文字提示加载中
     */
    protected void addBaseLoadView() {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The overlay layout lives inside flBaseLoad, so its children are found from the inflated
        // view rather than the activity.
        View contentView = mInflater.inflate(R.layout.view_baseload, null);
        flBaseLoad.addView(contentView);
        ivBaseLoad = contentView.findViewById(R.id.ivBaseLoad);
        tvBaseLoad = contentView.findViewById(R.id.tvBaseLoad);
        llBaseRefresh = contentView.findViewById(R.id.llBaseRefresh);
        tvBaseRefresh = contentView.findViewById(R.id.tvBaseRefresh);
        tvBaseBack = contentView.findViewById(R.id.tvBaseBack);
        flBaseLoad.setOnClickListener(onClickListener);
        ivBaseLoad.setOnClickListener(onClickListener);
        tvBaseRefresh.setOnClickListener(onClickListener);
        tvBaseBack.setOnClickListener(onClickListener);
    }

    /**
     * 添加可以点击的内容
     *
     * @param view
     */
    protected void addBaseFontView(View view) {
        // Views added here stack up, since this class never removes them, and the layer stays
        // visible once shown.
        flBaseFont.addView(view);
        flBaseFont.setVisibility(View.VISIBLE);
    }

    public void setPagePic(int resId, String text) {
        // Shows the overlay with the given image. A null or empty text hides the label, which also
        // lets image taps trigger a retry.
        flBaseLoad.setVisibility(View.VISIBLE);
        ivBaseLoad.setImageResource(resId);
        if (!TextUtils.isEmpty(text)) {
            tvBaseLoad.setVisibility(View.VISIBLE);
            tvBaseLoad.setText(text);
        } else {
            tvBaseLoad.setVisibility(View.GONE);
        }
    }

    protected void setPageLoading() {
        setPagePic(R.mipmap.ic_base_loading, "正在加载...");
        llBaseRefresh.setVisibility(View.GONE);
    }

    protected void hideBaseRefresh() {
        llBaseRefresh.setVisibility(View.GONE);
    }

    /**
     * Hides the whole overlay. The image, label and refresh row keep their last state until the
     * next setPagePic.
     */
    protected void setPageEndLoading() {
        flBaseLoad.setVisibility(View.GONE);
    }

    protected void setPageNetworkError() {
        // No caption and no refresh row, so the image alone is the retry target.
        setPagePic(R.mipmap.ic_base_no_net, "");
        llBaseRefresh.setVisibility(View.GONE);
    }

    protected void setPageLoadNodata() {
        setPagePic(R.mipmap.ic_base_error, "");
        // The refresh row carries the retry and back actions, so image taps are disabled in this
        // state.
        llBaseRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * Routes the title back button through onBackPressed, so overriding that also changes this
     * button.
     */
    public void Back() {
        onBackPressed();
    }

    public void setShowErrorPage(boolean showErrorPage) {
        this.showErrorPage = showErrorPage;
    }

    public void setShowNoNetPage(boolean showNoNetPage) {
        this.showNoNetPage = showNoNetPage;
    }

    public void setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    public void setShowNoNetToast(boolean showNoNetToast) {
        this.showNoNetToast = showNoNetToast;
    }

    /**
     * 在子类中应该根据不同的method进行处理
     *
     * @param strResult
     * @param method
     */
    public void OnHttpTaskComplete(String strResult, String method) {

    }

    public void OnHttpNetWork(String method) {
        // With default flags only the toast shows. setShowNoNetPage(true) adds the network-error
        // page, whose image taps call onBaseRefresh.
        if (showNoNetPage) {
            setPageNetworkError();
        }
        if (showNoNetToast) {
            showShortToast("网络异常，请检查网络");
        }
    }

    public void OnHttpFailure(String method) {
        // With default flags only the toast shows. setShowErrorPage(true) adds the no-data page,
        // whose refresh row calls onBaseRefresh or onBaseBack.
        if (showErrorPage) {
            setPageLoadNodata();
        }
        if (showErrorToast) {
            showShortToast("系统繁忙，请稍后再试");
        }
    }

    /**
     * 子类要重绘才有用
     *
     * @param v
     */
    protected void onRightClick(View v) {

    }

    protected void onBaseBack(View v) {

    }

    protected void onBaseRefresh(View v) {

    }

}
