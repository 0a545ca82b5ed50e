/*
 * Adds NFC handling on top of BaseActivity. When the subclass's isOpenNfc returns true, onCreate
 * creates an NfcManager, onResume and onPause forward to it unless lifecycle binding is turned
 * off, and onDestroy destroys it. isOpenNfc is asked again in every one of these lifecycle
 * methods, so it must give the same answer for the whole life of the activity. getNfc,
 * showNfcProblemDialog and isNfcSupport need mNfc, which is created only when isOpenNfc returned
 * true. showNfcProblemDialog reports the NFC status and opens a dialog for the unsupported and
 * disabled cases.
 */
package com.belrero.gansugst.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.belrero.gansugst.R;
import com.belrero.lib.util.log.LogUtil;
import com.belrero.lib.widget.dialog.ComfirmDialog;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.nfc.NfcManager;

public abstract class BaseNfcActivity extends BaseActivity {
	/**
	 * The request code used for the settings screen. onActivityResult here only logs it.
	 */
	public static final int REQ_NFC_OPEN = 0x9000;
	//NfcManager
	private NfcManager mNfc;
	/**
	 * When this is false, the subclass must drive onResume and onPause itself through getNfc.
	 */
	private boolean mIsWidthLifeCycle = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDatas();
	}
	private void initDatas() {
		if(isOpenNfc()){
			mNfc = new NfcManager(this);			
		}
	}
	/**
	 * NfcManager
	 */
	public final NfcManager getNfc() {
		return mNfc;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// If isOpenNfc returned false in onCreate, mNfc is null, so this check must still be false
		// here.
		if(isOpenNfc() && mIsWidthLifeCycle){
			mNfc.onResume();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(isOpenNfc() && mIsWidthLifeCycle){
			mNfc.onPause();
		}
	}
	/**
	 * 是否开启Nfc
	 */
	public abstract boolean isOpenNfc();
	
	/**
	 * 设置为是否和生命周期绑定
	 * @param isWidthLifeCycle
	 */
	public void setNfcWidthLifeCycle(boolean isWidthLifeCycle) {
		mIsWidthLifeCycle = isWidthLifeCycle;
	}
	/**
	 * 判断nfc是否可用，没有打开nfc功能会有弹框提示跳转到打开界面。
	 * @return 当前nfc是否可用；true 可用，false 不可用。
	 */
	public final boolean showNfcProblemDialog(){
		int status = mNfc.getStatus();
		//当前Activity正在销毁，避免弹出对话框异常。
		if(isFinishing()){
			return status==NfcManager.NFC_ABLED;
		}
			
		if(status==NfcManager.NFC_NOT_SUPPORT){
			AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
			alertDialog.setCancelable(false);
			alertDialog.setTitle("提示")
			.setMessage(R.string.info_nfc_not_support)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onNfcNotSupportClick();
				}
			});
			AlertDialog alert=alertDialog.create();
			alert.show();			
		}else if(status==NfcManager.NFC_DISABLED){
			DialogHelper.showComfirmDialog(this, "",
					getString(R.string.info_nfc_tips_open),
					getString(android.R.string.cancel), "去开启", new ComfirmDialog.DialogOnclick() {

				@Override
				public void PerDialogclick(Dialog dialog) {
					onNfcDisabledCancelClick(dialog);
				}
			}, new ComfirmDialog.DialogOnclick() {

				@Override
				public void PerDialogclick(Dialog dialog) {
					onNfcDisabledGoOpenClick(dialog);
				}
			});	
		}	
		// The dialog is shown without waiting for the user, so the result reflects the status
		// before any choice. Only NFC_ABLED gives true.
		return status==NfcManager.NFC_ABLED;
	}
	
	/**
	 * nfc硬件是否可用，只进行硬件层是否集成了手机操作，作act生命周期中的可用判断，而不参与业务中的可用判断。
	 */
	public boolean isNfcSupport(){
		// A disabled NFC still counts as supported. Only NFC_NOT_SUPPORT, or a finishing activity,
		// gives false.
		int status = mNfc.getStatus();	
		//当前Activity正在销毁，避免出现异常。
		if(isFinishing()){
			return false;
		}else{
			return !(status==NfcManager.NFC_NOT_SUPPORT);
		}		
	}
	public void onNfcNotSupportClick(){
		
	}
	public void  onNfcDisabledGoOpenClick(Dialog dialog){
		startNfcSettingsActivity();
		dialog.dismiss();
	}
	public void onNfcDisabledCancelClick(Dialog dialog){
		dialog.dismiss();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i("BaseNfcActivity","onActivityResult requestCode:"+requestCode);
		LogUtil.i("BaseNfcActivity","onActivityResult resultCode:"+resultCode);
	}
	//跳转至NFC开启页面
	private void startNfcSettingsActivity(){
		try{
			// If the NFC settings screen can't be launched, the general settings screen is opened
			// with the same request code.
			startActivityForResult(new Intent(android.provider.Settings.ACTION_NFC_SETTINGS),REQ_NFC_OPEN);
		}catch (Exception e) {
			startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS),REQ_NFC_OPEN);
		}
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    if(isOpenNfc()){
        mNfc.destory();
      }
	}
}
