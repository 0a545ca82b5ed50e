/*
 * Shows the app's about screen: a version label, terms-of-use and privacy links that open in
 * WebViewActivity, and a manual update check. Tapping the update button sends the config request
 * through doRequest, and OnHttpTaskComplete receives the reply under the same task name. On
 * success it hands the reply to handleConfig. When the installed version needs an update, that
 * entry's fields are copied into instance fields so the dialog callbacks in showDownloadDialog can
 * read them later. A GoogleApiClient built in onCreate is connected in onStart and disconnected in
 * onStop, around the app-indexing view action.
 */
package com.belrero.gansugst.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.model.ConfigMDL;
import com.belrero.gansugst.webservice.SysWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.check.VersonUtil;
import com.belrero.lib.util.sys.SystemUtil;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.List;

public class AboutUsActivity extends BaseActivity implements
		View.OnClickListener {
	TextView tv_verson;
	private TextView tv_grade;
	private TextView tvuseage;
	private TextView btn_update;
	private TextView tvprivacy;
	private GoogleApiClient client;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_about_us);
		setTitle("关于我们");
		tv_verson = findViewById(R.id.tv_verson);
		tv_grade = findViewById(R.id.tv_grade);
		tvuseage = findViewById(R.id.tvuseage);
		tvprivacy = findViewById(R.id.tvprivacy);
		btn_update = findViewById(R.id.btn_update);
		tv_grade.setOnClickListener(this);
		tvuseage.setOnClickListener(this);
		tvprivacy.setOnClickListener(this);
		btn_update.setOnClickListener(this);
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
		// The version text comes from the installed package through SystemUtil, the same value
		// handleConfig compares against the server's version.
		tv_verson.setText("版本："+SystemUtil.getVersionName(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tvuseage:
				openWebView(GlobalData.TERMS_OF_USE_URL,"使用条款");
				break;
			case R.id.tvprivacy:
				openWebView(GlobalData.PRIVACY_STATEMENT_URL,"隐私声明");
				break;
			case R.id.btn_update:
				loadConfig();
				break;
		}
	}

	private void loadConfig(){
		// OnHttpTaskComplete receives the third argument back as taskName, so it must match the
		// SysWS.getConfig check there.
		doRequest(SysWS.getConfig, SysWS.getConfigParams(),
				SysWS.getConfig);
	}

	@Override
	public void OnHttpTaskComplete(String jsonObject, String taskName) {
		super.OnHttpTaskComplete(jsonObject, taskName);
		JSONObject json = JSON.parseObject(jsonObject);
		// Replies under other task names, such as the welcome request sent from the dialog, are
		// parsed here but nothing more is done with them in this class.
		if(taskName.equals(SysWS.getConfig)){
			if(FastJsonUtils.getJsonStatuByInt(json)){
				handleConfig(json);
			}else{
				showMsgToast(json);
			}
		}
	}
	/**
	 * handleConfig sets these before showDownloadDialog runs, and the dialog lambdas read them
	 * when the user taps, not when the dialog is built.
	 */
	String updateUrl;
	String updateTitle;
	String updateContent;
	int isforce=0;
	private void handleConfig(JSONObject json) {
		List<ConfigMDL> configList = FastJsonUtils.parseDataArrayJSON(json,ConfigMDL.class);
		if(FastJsonUtils.listHasData(configList)){
			for(ConfigMDL config : configList){
				// Only entries named "android" are checked. If the list holds several, each is
				// compared and each may show its own dialog or toast.
				if(config.getConf_name().equals("android")){
					if(VersonUtil.isNeedUpdate(SystemUtil.getVersionName(this), config.getConf_ver())){
						updateUrl = config.getUrl();
						updateTitle = config.getTitle();
						updateContent = config.getContent();
						isforce = config.getIsforce();
						showDownloadDialog();
					}else{
						showShortToast("当前已是最新版本");
					}
				}
			}
		}
	}

	private void showDownloadDialog() {
		DialogHelper.showComfirmDialog(this, updateTitle, updateContent,
				"暂不下载", "去下载", dialog -> {
					// For a forced update (isforce 1), declining closes this screen instead of
					// sending the welcome request.
					if(isforce == 1){
						finish();
					}else{
						doRequest(SysWS.getWelcome,SysWS.getWelcomeParams(),SysWS.getWelcome);
					}
					dialog.dismiss();
				}, dialog -> {
					// An empty url gives an error toast. Otherwise an ACTION_VIEW intent hands the
					// link to whichever app handles it.
					if (!TextUtils.isEmpty(updateUrl)) {
						//下载
						Uri uri = Uri.parse(updateUrl);
						Intent it = new Intent(Intent.ACTION_VIEW,uri);
						startActivity(it);
					} else {
						showShortToast("链接错误");
					}
					dialog.dismiss();
				});
	}

	/**
	 * 打开网页
	 * @param url 地址
	 * @param title 页面标题
	 */
	private void openWebView(String url, String title) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		openActivity(WebViewActivity.class, bundle);
	}

	public Action getIndexApiAction() {
		Thing object = new Thing.Builder()
				.setName("AboutUs Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
				.build();
		return new Action.Builder(Action.TYPE_VIEW)
				.setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED)
				.build();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The client is connected before AppIndexApi.start, and in onStop end runs before
		// disconnect, so the view action stays inside the connected period.
		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();
		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}
}
