/*
 * Base fragment that wraps subclass content in a fixed root view holding a content frame and a
 * status overlay for loading, no-network and error states. The root is built in onCreate and
 * handed back by every onCreateView, and onDestroyView detaches it so it can be attached again.
 * doPost wraps parameters in a func/sign/data JSON envelope, AES-encrypts it, posts it, and
 * decrypts the reply. Replies reach the OnHttpTaskComplete hook; failures go to OnHttpNetWork or
 * OnHttpFailure. The four show flags decide whether each of those two cases switches the overlay,
 * shows a toast, or both.
 */
package com.belrero.gansugst.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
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

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public abstract class BaseFragment extends Fragment {
    private View view;
    private FrameLayout flBaseLoad;
    private FrameLayout flBaseContent;

    private ImageView ivBaseLoad;
    private TextView tvBaseLoad;
    protected LinearLayout llBaseRefresh;
    private TextView tvBaseRefresh, tvBaseBack;
    //默认不显示无网网页
    private boolean showNoNetPage = false;
    //默认不显示错误网页
    private boolean showErrorPage = false;
    //默认显示无网提示
    private boolean showNoNetToast = true;
    //默认显示错误提示
    private boolean showErrorToast = true;

    /**
     * Uses getActivity, so it can only run once the fragment is attached, as it is in onCreate.
     */
    private void assignViews() {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base_fragment, null);
        flBaseContent = (FrameLayout) view.findViewById(R.id.flBaseContent);
        flBaseLoad = (FrameLayout) view.findViewById(R.id.flBaseLoad);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view and overlay are built once per fragment instance, not per view creation,
        // so content set by subclasses survives view recreation.
        assignViews();
        addBaseLoadView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The same root instance is returned each time; container is ignored and the view is not
        // attached here.
        return view;
    }

    /**
     * The retained root must leave its old parent before a later onCreateView returns it again,
     * because a view can have only one parent. A missing parent makes the cast chain throw, and
     * that is swallowed.
     */
    @Override
    public void onDestroyView() {
        try {
            ((ViewGroup) view.getParent()).removeView(view);
        } catch (Exception e) {

        }
        super.onDestroyView();
    }

    /**
     * http请求
     *
     * @param url:     接口名
     * @param hashMap: 请求参数
     * @param id:      请求ID
     */
    public void doRequest(String url, HashMap<String, Object> hashMap, String id) {
        try {
            doPost(url, hashMap, id);
        } catch (Exception e) {
            OnHttpFailure(id);
        }
    }

    /**
     * post请求，不加密
     *
     * @param url:     网址
     * @param hashMap: 请求参数
     * @param id:      请求ID
     */
    public void doNoSecurityPost(String url, HashMap<String, String> hashMap, final String id) {
        // With no network, nothing is sent and only OnHttpNetWork runs for this id.
        if (!NetWorkUtil.checkNet(getContext())) {
            OnHttpNetWork(id);
            return;
        }
        LogUtil.i("BaseBelreroActivity", "接口请求=>\nurl:" + url + "\n参数：" + hashMap);
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        if (hashMap != null && hashMap.size() > 0) {
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                postFormBuilder.addParams(entry.getKey(), entry.getValue());
            }
        }
        postFormBuilder.url(url).id(id).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, String id) {
                OnHttpFailure(id);
                LogUtil.i("BaseBelreroActivity", "接口返回错误==>\nid:" + id + "\nresult:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, String id) {
                try {
                    OnHttpTaskComplete(response, id);
                    LogUtil.i("BaseBelreroActivity", "接口返回成功==>\nid:" + id + "\nresult:" + response);
                } catch (Exception e) {
                    OnHttpFailure(id);
                    LogUtil.i("BaseBelreroActivity", "接口解析异常==>\nid:" + id + "\nresult:" + e.getMessage());
                }
            }
        });
    }

    /**
     * post请求
     *
     * @param url:     接口名
     * @param hashMap: 请求参数
     * @param id:      请求ID
     */
    public void doPost(String url, HashMap<String, Object> hashMap, final String id) throws Exception {
        if (!NetWorkUtil.checkNet(getContext())) {
            OnHttpNetWork(id);
            return;
        }
        PostStringBuilder postStringBuilder = OkHttpUtils.postString();
        postStringBuilder.addHeader("x-app-version", "beta");
        postStringBuilder.addHeader("x-app-type", "Android");
        HashMap<String, Object> data = new HashMap<>();
        data.put("func", url);
        data.put("sign", SecurityUtil.EncoderByMd5(url));

        // Both maps go through JSON text so the parameters become a nested object under "data"
        // instead of a string.
        JSONObject hashmapJsonObject = JSON.parseObject(FastJsonUtils.map2JSON(hashMap));

        JSONObject dataJsonObject = JSON.parseObject(FastJsonUtils.map2JSON(data));
        dataJsonObject.put("data", hashmapJsonObject);
        //待加密内容
        String aes_data = dataJsonObject.toJSONString();
        Log.e("doPost", url);
        postStringBuilder.url(Constant.BASE_URL + url).id(id).content(AES128Helper.encrypt(aes_data)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, String id) {
                OnHttpFailure(id);
                setPageNetworkError();
            }

            @Override
            public void onResponse(String response, String id) {
                // A reply that fails to decrypt, or an exception thrown by OnHttpTaskComplete,
                // ends in OnHttpFailure.
                try {
                    //解密
                    String s = AES128Helper.decrypt(response);
                    OnHttpTaskComplete(s, id);
                } catch (Exception e) {
                    OnHttpFailure(id);
                }
            }
        });
    }

    /**
     * A null or empty message shows nothing.
     */
    protected void showLongToast(String msg) {
        if (!TextUtils.isEmpty(msg))
            DialogHelper.showShortTost(getActivity(), msg);
    }

    protected void showShortToast(String msg) {
        if (!TextUtils.isEmpty(msg))
            DialogHelper.showShortTost(getActivity(), msg);
    }


    /**
     * Replaces any earlier content with the inflated layout and returns the fragment's root, not
     * the inflated child, so find views under the root.
     */
    public View setBaseContentLayout(int layoutid) {
        flBaseContent.removeAllViews();
        LayoutInflater baseInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = baseInflater.inflate(layoutid, null);
        flBaseContent.addView(view);
        UIUtils.blockCopyAndPaste(view);
        return this.view;
    }

    public View setBaseContentLayout(View contentlayoutview) {
        flBaseContent.removeAllViews();
        flBaseContent.addView(contentlayoutview);
        UIUtils.blockCopyAndPaste(contentlayoutview);
        return this.view;
    }

    protected void openActivity(Class<?> cls) {
        ActivityUtil.openActivity(getActivity(), cls);
    }

    protected void openActivity(Class<?> cls, Bundle bundle) {
        ActivityUtil.openActivity(getActivity(), cls, bundle);
    }

    protected void openHistoryActivity(Class<?> cls) {
        ActivityUtil.openActivityFromHistory(getActivity(), cls);
    }

    protected void openActivity(String cls, Bundle bundle) {
        ActivityUtil.openActivity(getActivity(), cls, bundle);
    }


    /**
     * Inflates the status overlay into flBaseLoad and routes its clickable parts to one listener.
     * Called from onCreate, so the overlay fields are set before any setPage method runs.
     */
    protected void addBaseLoadView() {
        LayoutInflater baseInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = baseInflater.inflate(R.layout.view_baseload, null);
        flBaseLoad.addView(view);

        ivBaseLoad = (ImageView) view.findViewById(R.id.ivBaseLoad);
        tvBaseLoad = (TextView) view.findViewById(R.id.tvBaseLoad);

        llBaseRefresh = (LinearLayout) view.findViewById(R.id.llBaseRefresh);
        tvBaseRefresh = (TextView) view.findViewById(R.id.tvBaseRefresh);
        tvBaseBack = (TextView) view.findViewById(R.id.tvBaseBack);

        // flBaseLoad has no branch in the listener; making it clickable lets the visible overlay
        // take touches meant for the content below.
        flBaseLoad.setOnClickListener(onClickListener);
        ivBaseLoad.setOnClickListener(onClickListener);
        tvBaseRefresh.setOnClickListener(onClickListener);
        tvBaseBack.setOnClickListener(onClickListener);
    }

    /**
     * Dispatches by view id to the onBaseRefresh and onBaseBack hooks that subclasses override.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ivBaseLoad) {
                //只有请求数据失败的情况下，才允许点击刷新
                if (tvBaseLoad.getVisibility() == View.GONE
                        && llBaseRefresh.getVisibility() == View.GONE) {
                    onBaseRefresh(v);
                }
            } else if (id == R.id.tvBaseRefresh) {
                onBaseRefresh(v);
            } else if (id == R.id.tvBaseBack) {
                onBaseBack(v);
            }
        }
    };

    protected void onBaseRefresh(View v) {
    }

    protected void onBaseBack(View v) {
    }

    /**
     * Shows the overlay with the given picture. A null or empty msg hides the text line, which is
     * what enables the icon tap above.
     */
    public void setPagePic(int id, String msg) {
        flBaseLoad.setVisibility(View.VISIBLE);
        ivBaseLoad.setImageResource(id);
        if (!TextUtils.isEmpty(msg)) {
            tvBaseLoad.setVisibility(View.VISIBLE);
            tvBaseLoad.setText(msg);
        } else {
            tvBaseLoad.setVisibility(View.GONE);
        }
    }

    //开始加载
    protected void setPageLoading() {
        setPagePic(R.drawable.ic_base_loading, "正在加载...");
        llBaseRefresh.setVisibility(View.GONE);

    }

    //结束加载
    protected void setPageEndLoading() {
        flBaseLoad.setVisibility(View.GONE);
    }

    //无网络
    protected void setPageNetworkError() {
        // An empty message hides the text, and the refresh row is hidden as well, which leaves the
        // icon itself as the retry control.
        setPagePic(R.drawable.ic_base_no_net, "");
        llBaseRefresh.setVisibility(View.GONE);
    }

    //加载失败
    protected void setPageLoadNodata() {
        // Shows the refresh row, so retry goes through tvBaseRefresh, not the icon.
        setPagePic(R.drawable.ic_base_error, "");
        llBaseRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * 是否显示错误页面
     *
     * @param showErrorPage
     */
    public void setShowErrorPage(boolean showErrorPage) {
        this.showErrorPage = showErrorPage;
    }

    /**
     * 是否显示无网页面
     *
     * @param showNoNetPage
     */
    public void setShowNoNetPage(boolean showNoNetPage) {
        this.showNoNetPage = showNoNetPage;
    }

    /**
     * 是否显示错误提示
     *
     * @param showErrorToast
     */
    public void setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    /**
     * 是否显示无网提示
     *
     * @param showNoNetToast
     */
    public void setShowNoNetToast(boolean showNoNetToast) {
        this.showNoNetToast = showNoNetToast;
    }


    /**
     * Called with no network. By default only the toast is shown, because showNoNetPage starts
     * false. The id is not used here.
     */
    public void OnHttpNetWork(String id) {
        if (showNoNetPage) {
            setPageNetworkError();
        }
        if (showNoNetToast) {
            showShortToast("网络异常，请检查网络");
        }
    }

    /**
     * Called on request failure. By default only the toast appears; setShowErrorPage(true) also
     * switches the overlay to the error state with the refresh row.
     */
    public void OnHttpFailure(String id) {
        if (showErrorPage) {
            setPageLoadNodata();
        }
        if (showErrorToast) {
            showShortToast("系统繁忙，请稍后再试");
        }
    }

    /**
     * Subclasses receive the reply body here: decrypted for doPost, raw for doNoSecurityPost.
     * Anything thrown is caught by the caller and turned into OnHttpFailure.
     */
    public void OnHttpTaskComplete(String result, String id) {
    }
}
