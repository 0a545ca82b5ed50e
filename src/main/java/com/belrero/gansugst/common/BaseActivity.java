/*
 * Base class for the app's screens. It keeps one location listener registered on the shared
 * CurrApplication.locHelper, stores each non-null fix in CurrApplication.mlocation, and passes
 * results to the overridable afterLocation and afterLocationFail hooks. openLocation starts
 * location only after the "LOCATION" permission group is granted, and a stored preference flag
 * stops it from asking again after a denial. Unless a subclass clears isForceSetPortOrienation,
 * the screen is held in portrait. Every HTTP callback and every back press ends the shared
 * DialogHelper loading indicator.
 */
package com.belrero.gansugst.common;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.blankj.utilcode.util.PermissionUtils;
import com.belrero.gansugst.R;
import com.belrero.gansugst.activity.LoginActivity;
import com.belrero.gansugst.dialog.MCDialog;
import com.belrero.gansugst.model.BarMDL;
import com.belrero.gansugst.model.LocOptionMDL;
import com.belrero.gansugst.util.OpenActivityUtil;
import com.belrero.gansugst.util.SPUtils;
import com.belrero.lib.widget.dialog.ComfirmDialog;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.locmap.LocationHelper;
import com.belrero.locmap.model.LocationMDL;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 基础activity
 */

public class BaseActivity extends BaseBelreroActivity implements
		EasyPermissions.PermissionCallbacks {
	/**
	 * 是否关闭屏幕旋转
	 */
	protected boolean isForceSetPortOrienation = true;
	/**
	 * 动态申请权限，提示框
	 */
	protected MCDialog mcDialog;
	protected String[] needPermissions = { Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION, };
	/**
	 * Kept in a field so that onResume can register this same instance again.
	 */
	private LocationHelper.Locationlistener locationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("openactivity", this.getClass().getName().toString());
		// The listener goes onto the helper shared through CurrApplication, so every activity
		// created or resumed sets it again and its own afterLocation receives the results.
		locationListener = new LocationHelper.Locationlistener() {
			@Override
			public void locationFail(String arg0) {
				afterLocationFail();
			}
			
			@Override
			public void locationComplete(LocationMDL mlocation) {
				// A null result still reaches afterLocation (subclasses must allow for null), but
				// the last stored fix in CurrApplication.mlocation is kept.
				if (mlocation != null) {
					CurrApplication.mlocation = mlocation;
				}
				afterLocation(mlocation);
			}
		};
		CurrApplication.locHelper.setLocationListener(locationListener);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The flag is read at each configuration change and on each resume, so a subclass can set
		// it to false at any time to allow rotation.
		if (isForceSetPortOrienation) {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CurrApplication.locHelper.setLocationListener(locationListener);
		if (isForceSetPortOrienation) {
			if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void openLocation(LocOptionMDL option) {
		// FirstGetLocation defaults to true. The first call made without the permission shows the
		// tips dialog and asks for the permission. Only onDenied writes false, and after that
		// every call made without the permission just shows the toast and returns.
		boolean firstGranted = (Boolean) SPUtils.get(this,
				GlobalData.FirstGetLocation, true);
		if (!PermissionUtils.isGranted("LOCATION")) {
			if (!firstGranted) {
				showLongToast("定位权限被拒绝，如需使用请请点击\"我的\"-\"权限管理\"-打开所需权限。");
				return;
			} else {
				// The tips dialog is shown before the request, and both permission callbacks
				// dismiss it.
				showMcDialog(
						"位置信息",
						getResources().getString(
								R.string.permission_tips_location));
				PermissionUtils.permissionGroup("LOCATION")
						.callback(new PermissionUtils.FullCallback() {
							@Override
							public void onGranted(List<String> permissionsList) {
								if (mcDialog != null) {
									mcDialog.dismiss();
								}
								// After a grant, location starts from here, so the caller does not
								// need to call openLocation again.
								CurrApplication.locHelper.openLocation();
							}

							@Override
							public void onDenied(
									List<String> deniedForeverList,
									List<String> deniedList) {
								if (mcDialog != null) {
									mcDialog.dismiss();
								}
								// False is written on any denial, whether it is permanent or not,
								// so later calls go straight to the toast.
								SPUtils.put(BaseActivity.this,
										GlobalData.FirstGetLocation, false);
								showLongToast("定位权限被拒绝，如需使用请请点击\"我的\"-\"权限管理\"-打开所需权限。");
							}
						}).request();
			}
		} else {
			CurrApplication.locHelper.openLocation();
		}
	}
	
	/**
	 * Each call assigns a new dialog to mcDialog, so the dismiss calls elsewhere in this class
	 * reach only the latest one.
	 */
	protected void showMcDialog(String title, String tips) {
		mcDialog = new MCDialog(this);
		mcDialog.show();
		mcDialog.setTitle(title);
		mcDialog.setTips(tips);
		mcDialog.setOnViewClickListener(new MCDialog.OnViewClickListener() {

			@Override
			public void diss() {
				mcDialog.dismiss();
			}
		});
	}
	
	@Override
	public void onPermissionsGranted(int requestCode, List<String> list) {
		// These EasyPermissions callbacks dismiss the tips dialog on any result. Only request code
		// 111 then starts location.
		if (mcDialog != null) {
			mcDialog.dismiss();
		}
		if (requestCode == 111) {
				CurrApplication.locHelper.openLocation();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> list) {
		if (mcDialog != null) {
			mcDialog.dismiss();
		}
	}

	/* loc定位 */
	// 关闭定位
	public void closeLocation() {
		CurrApplication.locHelper.closeLocation();
	}

	/**
	 * 请求成功后执行，需要在子类中重写该方法，处理json数据
	 * 
	 * @param json
	 *            返回的json数据
	 * @param tag
	 *            请求tag
	 */
	public void OnHttpTaskComplete(String json, String tag) {
		// The three HTTP callbacks each run super first and then end the loading indicator, so
		// subclasses that call super get it closed on success, network error and failure alike.
		super.OnHttpTaskComplete(json, tag);
		DialogHelper.endLoading();
	}

	/**
	 * 请求失败，网络原因，返回错误信息
	 * 
	 * @param stringBody
	 *            错误信息
	 */
	public void OnHttpNetWork(String method) {
		super.OnHttpNetWork(method);
		DialogHelper.endLoading();
	}

	public void OnHttpFailure(String method) {
		super.OnHttpFailure(method);
		DialogHelper.endLoading();
	}

	/**
	 * 显示登陆对话框
	 */
	public void showLoginDialog() {
		DialogHelper.showComfirmDialog(this, "", "此功能需要登录账号，是否前往登录？",
				"取消", "去登录", new ComfirmDialog.DialogOnclick() {

					@Override
					public void PerDialogclick(Dialog dialog) {
						dialog.dismiss();
					}
				}, new ComfirmDialog.DialogOnclick() {

					@Override
					public void PerDialogclick(Dialog dialog) {
						dialog.dismiss();
						openActivity(LoginActivity.class);
					}
				});
	}

	/**
	 * 显示绑定手机号对话框
	 */
	public void showBindPhoneDialog() {
		DialogHelper.showComfirmDialog(this, "", "此功能需要完善个人信息，是否前往完善？",
				"取消", "去完善", new ComfirmDialog.DialogOnclick() {

					@Override
					public void PerDialogclick(Dialog dialog) {
						dialog.dismiss();
					}
				}, new ComfirmDialog.DialogOnclick() {

					@Override
					public void PerDialogclick(Dialog dialog) {
						Bundle bundle = new Bundle();
						bundle.putString("type", "update");
						dialog.dismiss();
					}
				});
	}

	/**
	 * 页面跳转
	 */
	public void openActivity(BarMDL mdl) {
		OpenActivityUtil.openActivity(this, mdl);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Loading is ended on a back key press here and also in onBackPressed, before the
			// default handling runs.
			DialogHelper.endLoading();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		DialogHelper.endLoading();
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * An empty hook that subclasses override to receive location results. mdl may be null.
	 */
	public void afterLocation(LocationMDL mdl) {
		
	}
	
	public void afterLocationFail() {
		
	}
}
