/*
 * Runs the Bluetooth card top-up screen. It binds a BLE service to the device address passed in
 * the launch intent, reads the card, asks the server how much may be loaded, and then writes the
 * server-approved amount to the card. Device replies arrive as local broadcasts, and server
 * replies arrive in OnHttpTaskComplete; most replies in one start the next step in the other, so
 * the two callbacks form a single chain. The read order is A2 handshake, card balance, card
 * number, PIN check, then A5 serial polling, which starts the balance query. The write order is C2
 * battery check, authgm, init-store, store and store-confirm, followed by one last balance read
 * that opens the success fragment. Fields such as seno, onlinenetsn, mSessionId, chargeMoney and
 * isQuancunStart carry state from one step to the next.
 */
package com.belrero.gansugst.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.fragment.ETCChargeFragment;
import com.belrero.gansugst.fragment.ETCChargeSuccessFragment;
import com.belrero.gansugst.model.AccountQueryBean;
import com.belrero.gansugst.model.AuthgmBean;
import com.belrero.gansugst.model.InitStoreBean;
import com.belrero.gansugst.model.StoreBean;
import com.belrero.gansugst.quancun.Cmd;
import com.belrero.gansugst.quancun.CmdHelper;
import com.belrero.gansugst.quancun.CmdReceiveData;
import com.belrero.gansugst.quancun.Code;
import com.belrero.gansugst.quancun.TopUpBluetoothLeService;
import com.belrero.gansugst.quancun.TopUpCardInfo;
import com.belrero.gansugst.quancun.TopUpUtil;
import com.belrero.gansugst.util.SPUtils;
import com.belrero.gansugst.webservice.QuancunWS;
import com.belrero.gansugst.widget.ETCConnetSuccessDialog;
import com.belrero.gansugst.widget.QuanCunDialoger;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.log.LogUtil;
import com.belrero.lib.util.string.StringUtils;
import com.belrero.lib.widget.dialog.ComfirmDialog;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.lib.widget.dialog.LoadingDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements Cmd and Code, so command constants such as CMD_A2 and CMD_CARD_BALANCE are used here
 * without qualification.
 */
public class ETCBleChargeActivity extends BaseActivity implements Cmd,Code,EasyPermissions.PermissionCallbacks {
	protected TextView tvBleDevice;
	protected TextView tvMyDevice;
	private boolean isChargeSuccess=false;
	private String deviceName;
	private String deviceAddress;
	private String type;
	/**
	 * Set to true by doNextStep(1). While it is true, the A5 polling stops, a device error reply
	 * closes the screen, and the next balance reply opens the success page instead of reading the
	 * card number.
	 */
	private boolean isQuancunStart=false;
	private Context mContext;
	private FrameLayout flContent;
	private Fragment nowFragment;
	private ETCChargeFragment chargeFragment;
	private ETCChargeSuccessFragment chargeSuccessFragment;
	private ETCConnetSuccessDialog connetSuccessDialog;
    private boolean isServiceBind = false;
	private QuanCunDialoger quanCunDialoger;
	private String cardVersion;
	private String deviceVersionNo ;
	private String correctMoney;
	/**
	 * Last balance taken from a CMD_CARD_BALANCE reply. It is shown in the connection dialog and
	 * on the success page.
	 */
	private String cardMoney;
	/**
	 * Card status from the balance query. Only "1" lets the flow continue.
	 */
	private String cardstatus;
	/**
	 * Amount to write to the card. It comes from the server's rechargeAmountAll, the pending
	 * recovery amount, the charge fragment after payment, or the charge listener, and it is sent
	 * in the init-store request.
	 */
	private String chargeMoney;
	private String cardNo;
	private String plateColor="";
	private String myDeviceName;
	private TopUpBluetoothLeService mBluetoothLeService;
	/**
	 * Set once store-confirm succeeds, so a disconnect broadcast after that point no longer closes
	 * the screen.
	 */
	private boolean isQuancunSuccess=false;
	/**
	 * Session id returned by authgm. The init-store, store and store-confirm requests all send it,
	 * so authgm must succeed before any of them.
	 */
	private String mSessionId ;
	LoadingDialog dialog;
	int step=1;
	private State state = State.START;
	private HashMap lastParams;
	private int numOfReSend = 0;
	private String repeat="";
	private DecimalFormat format;
	private String cardType;
	/**
	 * Pending amount from the balance query. A value that is non-empty and not "0" means an
	 * earlier card write is written again before anything else.
	 */
	private String recover="";
	/**
	 * Set by progress tip 8. After that, doNextTransferTips ignores every later call, so the
	 * rewrite message stays on screen.
	 */
	private boolean isRecover=false;
	/**
	 * Lets only the first A5 reply start the balance query, even though polling keeps sending A5
	 * until the write starts.
	 */
	boolean isCheck=true;
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
        	isServiceBind = true;
            // The binder is the service's LocalBinder, so this cast gives the running service
            // instance that every later command goes through.
            mBluetoothLeService = ((TopUpBluetoothLeService.LocalBinder) service)
                    .getService();
            // A failed initialisation is only logged. connect(deviceAddress) is still attempted,
            // and its result is logged too.
            if (!mBluetoothLeService.initializeBle()) {
                LogUtil.i("ETCBleChargeActivity","Unable to initialize Bluetooth");
            }
            LogUtil.i("ETCBleChargeActivity","mServiceConnection:"+mBluetoothLeService.connect(deviceAddress));
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the reference makes the null check in onDestroy skip the closing command.
            mBluetoothLeService = null;
        }
    };
    /**
     * Device serial text decoded from each A5 reply. auth() does nothing while it is empty.
     */
    private String seno;
    /**
     * User id read from preferences, or an empty string when none is stored. The balance, store
     * and confirm requests send it.
     */
    private String useruuid;
    
    @Override
    public void OnHttpFailure(String method){
        super.OnHttpFailure(method);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_etc_load);
        mContext=this;
        setTitle("陇通卡充值");
        initView();
        initData();
        loadData();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later the receiver is registered as not exported, so it only gets
            // broadcasts sent inside this app. Older APIs use the overload without that flag.
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
        // Starting frame length for CmdHelper. The A2 reply later replaces it with a value taken
        // from the device.
        CmdHelper.initFrameLen(92, mContext);
        // Binding happens after the receiver is registered, so broadcasts sent once the service
        // connects are already received.
        connectBle();
    }
    private void initView() {
    	useruuid= (String) SPUtils.get(ETCBleChargeActivity.this,GlobalData.Login_Useruuid,"");
        quanCunDialoger=new QuanCunDialoger(this);
        flContent = (FrameLayout) findViewById(R.id.flContent);
        connetSuccessDialog=new ETCConnetSuccessDialog(this,R.style.default_dialog);
        connetSuccessDialog.setOnConfirmListener(new ETCConnetSuccessDialog.OnConfirmListener() {
			@Override
			public void onToLoad() {
				// Only the exact string "0" is blocked here. Any other value goes on to the C2
				// battery check.
				if("0".equals(chargeMoney)){
					showShortToast("可圈存金额为0");
					return;
				}
				ETCBleChargeActivity.this.doNextStep(1);
			}
			@Override
			public void onToCharge() {
				// Closes this screen without starting a card write.
				finish();
			}
		});
    }
    private void initData() {
        // getExtras() must not be null, so the launching screen has to pass a bundle. An empty
        // deviceAddress makes connectBle refuse to bind, and a non-empty type skips the PIN check.
        Bundle bundle = getIntent().getExtras();
        deviceAddress = bundle.getString("deviceAddress", "");
        deviceName = bundle.getString("deviceName", "");
        type=bundle.getString("type", "");
    }
    private void loadData() {
    	chargeFragment=new ETCChargeFragment();
    	chargeSuccessFragment=new ETCChargeSuccessFragment();
    	nowFragment=chargeFragment;
    	// With from set to null, changeFragment only adds the charge fragment, because nothing is
    	// there to hide yet.
    	changeFragment(null, nowFragment);
    	chargeFragment.setOnChargeStatusListener(new ETCChargeFragment.OnChargeStatusListener(){
            @Override
            public void chargeSuccess(String actualMoney, String money,String cardStatus) {
                isChargeSuccess = true;
                // When cardStatus is not "1", the amount is scaled by 100 and the success page is
                // shown directly; "12.5" gives "1250.0". When cardStatus is "1", the amount is used
                // as given and the card write starts.
                if(!"1".equals(cardStatus)){
                    chargeMoney = String.valueOf(StringUtils.Convert2Double(actualMoney) * 100.0);
                    cardMoney = money;
                    cardMoney=TopUpUtil.divideHundred(cardMoney);
                    ETCChargeSuccess();
                }else{
                     chargeMoney=money;
                     doNextStep(1);
                }
            }
            @Override
            public void chargeFail() {
            }
        });
    	// Blocking loading dialog that outside taps cannot dismiss. It is closed in the
    	// CMD_CARD_NUMBER branch, both on a valid reply and on one with a bad first byte.
    	dialog = new LoadingDialog(this, R.style.baseCustomDialog);
		dialog.initLoading();
		dialog.setCanceledOnTouchOutside(false);
    	dialog.setMsg("");
		dialog.show();
    }
    /**
     * Fills the success fragment's arguments, with type "1" and the card type as status, then
     * swaps it in over the charge fragment.
     */
    public void ETCChargeSuccess(){
        Bundle bundle1 = new Bundle();
        bundle1.putString("cardNo",cardNo);
        bundle1.putString("cardMoney", cardMoney);
        bundle1.putString("chargeMoney", chargeMoney);
        bundle1.putString("type","1");
        bundle1.putString("status",cardType);
        chargeSuccessFragment.setArguments(bundle1);
        changeFragment(chargeFragment, chargeSuccessFragment);
    }
    /**
     * Hides the old fragment instead of removing it, so both keep their state. For example, (null,
     * charge) adds charge; the first (charge, success) call adds success; later calls only show it
     * again.
     */
    private void changeFragment(Fragment from, Fragment to) {
        if (nowFragment != to) {
            nowFragment = to;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (from == null) {
            transaction.add(R.id.flContent, to).commit();
        } else {
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.flContent, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }
    /**
     * The action strings are matched literally by the same strings in onReceive, so both places
     * must be changed together.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("ACTION_ACTIVITY_RESP_INIT_SUCCESS");
        intentFilter.addAction("ACTION_ACTIVITY_RECEIVCE_DATA_COMPLETE");
        intentFilter.addAction("ACTION_ACTIVITY_STATE_DISCONNECTED");
        intentFilter.addAction("ACTION_ACTIVITY_TRANSFER_EXCEPTIONS");
        return intentFilter;
    }
    private void connectBle() {
        // With no address there is nothing to connect to. The screen stays open, showing a toast
        // and the loading dialog.
        if (TextUtils.isEmpty(deviceAddress)) {
            showShortToast("蓝牙地址为空，无法连接,请退出重试");
            return;
        }
        bindServiceConnAddress();
    }
    private void bindServiceConnAddress() {
		Intent gattServiceIntent = new Intent(this, TopUpBluetoothLeService.class);
		// BIND_AUTO_CREATE starts the service if it is not running. The return value is kept so
		// onDestroy unbinds only after a successful bind.
		isServiceBind = bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }
    /**
     * Only step 1 does anything. It marks the write as started, which ends the A5 polling loop,
     * shows tip 7 and sends CMD_C2; the C2 reply then runs the battery check and auth(). The
     * service must already be connected.
     */
    public void doNextStep(int step){
        if(step==1){
        	isQuancunStart=true;
        	doNextTransferTips(7);
            mBluetoothLeService.sendCmd(CMD_C2);
        }
    }
    private void auth() {
    	// First server call of the write chain. It is skipped when seno is empty, which happens
    	// when no A5 reply has arrived yet.
    	if(!TextUtils.isEmpty(seno)){
    		doNextTransferTips(1);
            lastParams = QuancunWS.authgmParams(seno,"0",cardNo);
            doNoSecurityPost(QuancunWS.base_url + QuancunWS.authgm_url, lastParams,QuancunWS.authgm_url);
    	}
	}
    private void getBalance() {
        // The result is handled in the canStoreAmount branch of OnHttpTaskComplete. The request
        // sends onlinenetsn from the PIN reply and seno from an A5 reply, so both must have
        // arrived first.
        DialogHelper.showLoading(ETCBleChargeActivity.this,"正在查询可圈存余额...");
        doNoSecurityPost(QuancunWS.base_url + QuancunWS.canStoreAmount, QuancunWS.canStoreAmountParams(cardNo,onlinenetsn,useruuid,seno,"0"), QuancunWS.canStoreAmount);
    }
	/**
	 * Four hex characters cut from the PIN reply. They are sent in the balance query and passed to
	 * the charge fragment.
	 */
	private String onlinenetsn = "";
    private boolean firstLoad = true;
    // Polls the device serial number repeatedly until the top-up starts
	private void startCountDown() {
		// Reschedules itself every time milliseconds (10 s) for as long as isQuancunStart is
		// false. Once doNextStep(1) sets the flag, the loop stops at the next tick, and onDestroy
		// clears any pending run.
		if(!isQuancunStart){
			state=State.CMD_A5;
			mBluetoothLeService.sendCmd(CMD_A5);
			handler.postDelayed(new Runnable() {
			    @Override
			    public void run() {
			    	startCountDown();
			    }
			},time);
		}
	}
	/**
	 * "0" for a normal write and "1" once a pending amount is being written again. The store
	 * request sends it.
	 */
	private String rewriteFlag="0";
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Notifications are enabled only after services are discovered, and the result is
                // logged.
                LogUtil.i("ETCBleChargeActivity","mBluetoothLeService.setNotificationWay():"+mBluetoothLeService.setNotificationWay());
            } else if ("ACTION_ACTIVITY_TRANSFER_EXCEPTIONS".equals(action)) {
                showShortToast("圈存错误，请拔卡重试");
                finish();
            } else if ("ACTION_ACTIVITY_RESP_INIT_SUCCESS".equals(action)) {
                    // Starts the read chain with the A2 handshake. Its reply leads to the balance,
                    // card number and PIN commands in turn.
                    SendCmd(CMD_A2);
                    LogUtil.i("ETCBleChargeActivity","ACTION_RESP_INIT_SUCCESS");
            } else if ("ACTION_ACTIVITY_STATE_DISCONNECTED".equals(action)) {
            	// After a confirmed write, a disconnect is expected and is ignored. Otherwise the
            	// screen shows a toast and closes after 1000 ms.
            	if(isQuancunSuccess){
            		return ;
            	}
            	showShortToast("设备已与手机断开连接");
        		new Handler().postDelayed(new Runnable() {
        			@Override
        			public void run() {
        				finish();
        			}
        		}, 1000);
            } else if ("ACTION_ACTIVITY_RECEIVCE_DATA_COMPLETE".equals(action)) {
                Bundle extras = intent.getExtras();
                // Every data-complete broadcast must carry the reply under this key; the code
                // reads it without a null check.
                CmdReceiveData receiveData = (CmdReceiveData) extras
                        .getSerializable("EXTRA_CMD_RECEIVCE_DATA");
                LogUtil.i("ETCBleChargeActivity","ACTION_RECEIVCE_DATA_COMPLETE receiveData:"+ receiveData.toString());
                int cmdType = receiveData.getCmdType();
                byte[] data = receiveData.getData();
                LogUtil.e("ETCBleChargeActivity","CMD指令返回数据："+TopUpUtil.bytes2HexString(data));
                // A nonzero second byte is treated as a failed command. During a write it closes
                // the screen; for CMD_CARD_PIN0 it shows the PIN failure dialog. Either way the
                // switch below is skipped.
                if(data[1]!=0){
                	LogUtil.e("ETCBleChargeActivity","!=0");
                	if(isQuancunStart){
                		isQuancunStart=false;
                		showShortToast("圈存失败，请拔卡重试");
                        dismissTransferDialog();
                        finish();
                	}
                	if (CMD_CARD_PIN0 == cmdType) {
                		DialogHelper.showComfirmDialog(mContext,"",
								"验pin失败，请勿重复操作避免锁卡，请前往甘肃高速ETC自营网点进行解卡处理或拨打我省ETC客服电话0000-0000000进行咨询", "取消", "确定", new ComfirmDialog.DialogOnclick() {
									@Override
									public void PerDialogclick(Dialog dialog) {
										dialog.dismiss();
										finish();
									}
						}, new ComfirmDialog.DialogOnclick() {

							@Override
							public void PerDialogclick(Dialog dialog) {
								dialog.dismiss();
								finish();
							}
						});
            		}
                	return;
                }
                switch (cmdType) {
                case CMD_A2:
                    // The A2 reply is used only when its first byte is -78. Any other reply is
                    // dropped silently, and no further command is sent.
                    if(data[0] != -78){
                    	LogUtil.e("ETCBleChargeActivity","!=178");
                        return ;
                    }
                        // The new frame length is the fourth byte minus 5; for example, a byte of
                        // 40 gives 35. A Java byte is signed, so values above 127 come out
                        // negative.
                        int len = data[3] - 5;
                        LogUtil.i("ETCBleChargeActivity", "帧长度:" + len);
						CmdHelper.initFrameLen(len,mContext);
                    SendCmd(CMD_CARD_BALANCE);
                	break;
                case CMD_A5:
                    // Skips the first 8 hex characters and decodes the rest from ASCII hex into
                    // the serial.
                    String dataStr = TopUpUtil.bytes2HexString(data).substring(8);
                    seno = TopUpUtil.asciiToString(dataStr);
                    // When the first decoding contains nine "3" characters, the serial is decoded
                    // again with asciiToString3.
                    if(seno.contains("333333333")){
                    	seno = TopUpUtil.asciiToString3(dataStr);
                    }
                    if(isCheck){
                    	getBalance();
                    	isCheck=false;
                    }
                    LogUtil.i("ETCBleChargeActivity", "设备表面号"+seno);
                	break;
                case CMD_C2:
                	// The C2 reply is used only when its first byte is -75. Otherwise the write
                	// stalls with its progress dialog still open.
                	if(data[0] != -75){
                    	LogUtil.e("ETCBleChargeActivity","!=181");
                		return;
                	}
                	// Reads one byte at offset 4 as two hex characters. "00" asks the user whether
                	// to go on: confirm calls auth(), cancel closes the screen.
                	String electricity = TopUpUtil.byte2Hex(data, 4, 1);
                    LogUtil.i("ETCBleChargeActivity", "电池电量："+electricity);
                	if("00".equals(electricity)){
                		DialogHelper.showComfirmDialog(mContext,"",
								"当前圈存设备电量过低，继续圈存有可能造成圈存异常，是否继续？", "取消", "确定", new ComfirmDialog.DialogOnclick() {
									@Override
									public void PerDialogclick(Dialog dialog) {
										dialog.dismiss();
										dismissTransferDialog();
										finish();
									}
						}, new ComfirmDialog.DialogOnclick() {
							@Override
							public void PerDialogclick(Dialog dialog) {
								dialog.dismiss();
								auth();
							}
						});
                	}else{
                		LogUtil.i("ETCBleChargeActivity", "电量充足");
                		auth();
                	}
                	break;
                case CMD_CARD_BALANCE:
                	try{
                		// A balance reply whose first byte is not -77 is ignored.
                		if(data[0] != -77){
        					LogUtil.e("ETCBleChargeActivity","!=179");
        					return;
        				}
                		String cardMoney=TopUpUtil.getCardBalance(data);
                		ETCBleChargeActivity.this.cardMoney=cardMoney;
                		LogUtil.i("ETCBleChargeActivity", "card Balance:" + cardMoney);
                		// The same reply serves two purposes. Before the write it leads on to the
                		// card number; after store-confirm it opens the success page with the new
                		// balance.
                		if (isQuancunStart) {
                			isQuancunStart = false;
                			Bundle bundle = new Bundle();
                			bundle.putString("cardNo",cardNo);
                			bundle.putString("cardMoney",cardMoney);
							bundle.putString("chargeMoney",chargeMoney);
							bundle.putString("type", "1");
							bundle.putString("status",cardType);
							chargeSuccessFragment.setArguments(bundle);
							changeFragment(chargeFragment, chargeSuccessFragment);
                		}else{
                			SendCmd(CMD_CARD_NUMBER);
        				}
                	}catch(Exception e){
                		e.printStackTrace();
                	}
                	break;
                case CMD_CARD_NUMBER:
                    // A bad card-number reply closes the loading dialog and leaves the screen open
                    // with a toast.
                    if(data[0] != -77){
    					LogUtil.e("ETCBleChargeActivity","!=179");
    					showShortToast("获取卡信息失败，请稍后重试");
    					dialog.dismiss();
    					return;
    				}
                	// The card area parsed from this reply is checked below against the two
                	// accepted values in GlobalData.
                	String bytes=TopUpUtil.getCardNumber(data).getCardArea();
                	LogUtil.i("ETCBleChargeActivity", "修改前，cardArea:"+bytes);
                	TopUpCardInfo cardInfo = TopUpUtil.getCardNumber(data);
                	String cardNumber = cardInfo.getCardNumber();
                	cardVersion = cardInfo.getCardVersion();
                	plateColor = cardInfo.getColor();
                	String license = cardInfo.getPlateNum();
                	cardNo = cardNumber;
                	LogUtil.i("ETCBleChargeActivity", "0015data:"+ TopUpUtil.bytes2HexString(data));
                	LogUtil.i("ETCBleChargeActivity", "card number:" + cardNumber);
                	// Card type is characters 5–6 of the card number; for example, "620123…" gives
                	// "23". The card number must therefore be at least 6 characters long.
                	cardType= cardNo.substring(4, 6);
                	// Type "23" is refused, and both dialog buttons close the screen.
                	if("23".equals(cardType)){
                		DialogHelper.showComfirmDialog(context,"","该卡为记账卡，暂不支持充值圈存","取消","确定", new ComfirmDialog.DialogOnclick() {
							@Override
							public void PerDialogclick(Dialog dialog) {
								dialog.dismiss();
								finish();
							}
						}, new ComfirmDialog.DialogOnclick() {
							@Override
							public void PerDialogclick(Dialog dialog) {
								dialog.dismiss();
								finish();
							}
						});
                		return;
                	}
                	// The balance is scaled by 100 for the fragment; for example, "12.5" becomes
                	// "1250.0". A non-numeric balance throws here and ends this branch.
                	String correctMoney=String.valueOf(Double.parseDouble(cardMoney)*100.0);
					Bundle bundle = new Bundle();
					bundle.putString("cardNo",cardNo);
					bundle.putString("cardMoney",correctMoney);
					bundle.putString("license",license);
					bundle.putString("plateColor",plateColor);
					bundle.putString("deviceName",deviceName);
					bundle.putString("ordertype", "1");
					// The fragment is filled before the area check, so a card that fails the check
					// still shows its data until the dialog closes the screen.
					chargeFragment.setDates("1",cardNo,correctMoney,license,plateColor,deviceName);
					dialog.dismiss();
					deviceVersionNo=TopUpUtil.getCardNumber(data).getCardVersion();

                	// The card area must equal GlobalData.cardArea or cardArea2. Any other area
                	// shows a dialog whose buttons both close the screen.
                	if(!GlobalData.cardArea.equals(bytes) && !GlobalData.cardArea2.equals(bytes)){
                		DialogHelper.showComfirmDialog(context,"","系统只支持陇通卡", "取消", "确定",  new ComfirmDialog.DialogOnclick() {
							@Override
							public void PerDialogclick(Dialog dialog) {
								dialog.dismiss();
								finish();
							}
						}, new ComfirmDialog.DialogOnclick() {
							@Override
							public void PerDialogclick(Dialog dialog) {
								dialog.dismiss();
								finish();
							}
						});
                		return;
                	}
                	 // The PIN check, and with it polling and the balance query, runs only when
                	 // the launch intent had no type.
                	 if(TextUtils.isEmpty(type)){
                		SendCmd(CMD_CARD_PIN0);
                	 }
                	break;
                case CMD_CARD_PIN0:
					String pin=TopUpUtil.bytes2HexString(data);
					LogUtil.e("ETCBleChargeActivity","PIN指令返回==>"+pin);
					// From the hex reply, characters 34–37 become onlinenetsn and characters 18–21
					// are the status. "9000" starts polling, "6983" shows the locked-card dialog,
					// and any other status shows the PIN failure dialog.
					onlinenetsn = pin.substring(34,38);
					String pinRes=pin.substring(18,22);
					if("9000".equals(pinRes)){
						runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
								setTitle("陇通卡充值");
								startCountDown();
                            }
                        });
                    }else if("6983".equalsIgnoreCase(pinRes)){
            			DialogHelper.showComfirmDialog(ETCBleChargeActivity.this,"",
								"该卡已死锁，请前往原申办网点进行换卡处理或拨打我省ETC客服电话0000-0000000进行咨询", "", "确定", null, new ComfirmDialog.DialogOnclick() {
									@Override
									public void PerDialogclick(Dialog dialog) {
										finish();
									}
						});
            		}else{
            			DialogHelper.showComfirmDialog(ETCBleChargeActivity.this,"",
								"验pin失败，请勿重复操作避免锁卡，请前往甘肃高速ETC自营网点进行解卡处理或拨打我省ETC客服电话0000-0000000进行咨询",
								"", "确定", null, new ComfirmDialog.DialogOnclick() {
							@Override
							public void PerDialogclick(Dialog dialog) {
								finish();
							}
						});
                    }
                    break;
                case CMD_SCRIPT_AUTH:
                    try {
                    	// The card's answer to the authgm instructions goes to the server with
                    	// chargeMoney and the device address to open init-store.
                    	String paramString = TopUpUtil.getInstructionResp(data);
                    	state=State.HTTP_INIT_STORE;
                        numOfReSend = 0;
                        lastParams = QuancunWS.initstoreParams(mSessionId,chargeMoney,paramString,deviceAddress);
                        doNextTransferTips(4);
                        doNoSecurityPost(QuancunWS.base_url + QuancunWS.initstore_url, lastParams,QuancunWS.initstore_url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CMD_SCRIPT_INIT_STORE:
                    try {
                        // The card's init-store answer is sent to the server's store step,
                        // together with rewriteFlag.
                        String paramString = TopUpUtil.getInstructionResp(data);
                        state = State.HTTP_INIT_STORE;
                        numOfReSend = 0;
                        lastParams = QuancunWS.storeParams(mSessionId,paramString,useruuid,deviceAddress,rewriteFlag);
                        doNextTransferTips(5);
                        doNoSecurityPost(QuancunWS.base_url + QuancunWS.store_url, lastParams, QuancunWS.store_url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CMD_SCRIPT_STORE:
                    try {
                        // The card's store answer is sent to store-confirm, the last server step.
                        String paramString = TopUpUtil.getInstructionResp(data);
                        state = State.HTTP_INIT_STORE;
                        numOfReSend = 0;
                        lastParams = QuancunWS.storeConfirmParams(mSessionId,paramString,useruuid,deviceAddress);
                        doNextTransferTips(6);
                        doNoSecurityPost(QuancunWS.base_url + QuancunWS.storeconfirm_url, lastParams,QuancunWS.storeconfirm_url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                   break;
                }
            }
        }
    };
    @Override
    public void OnHttpTaskComplete(String result, String tag) {
        Log.e("qqqqq", "r:" + result);
        try {
            DialogHelper.endLoading();
            numOfReSend = 0;
            JSONObject object = JSONObject.parseObject(result);
            if (object.getBoolean("status")) {
                if (tag.equals(QuancunWS.canStoreAmount)) {
                    AccountQueryBean bean = FastJsonUtils.parseDataObjectJSON(object, AccountQueryBean.class);
                    if (bean == null) {
                        showShortToast("获取可圈存余额失败，请重试！");
                        return;
                    }
                    cardstatus = bean.getCardStatus();
                    String rechargeAmountAll = bean.getRechargeAmountAll();
                    recover = bean.getAmount();
                    // Any status other than "1" ends the flow. For example, "3" shows its matching
                    // text, and codes not listed keep the generic text.
                    if (!"1".equals(cardstatus)) {
                        String statusText = "异常";
                        switch (cardstatus) {
                        case "2":
                            statusText = "有卡挂起";
                            break;
                        case "3":
                            statusText = "无卡挂起";
                            break;
                        case "4":
                            statusText = "有卡注销";
                            break;
                        case "5":
                            statusText = "无卡注销";
                            break;
                        case "6":
                            statusText = "卡挂失";
                            break;
                        }
                        DialogHelper.showComfirmDialog(this, "", "您的卡片为" + statusText + "，暂不支持充值", "取消", "确定", new ComfirmDialog.DialogOnclick() {
                            @Override
                            public void PerDialogclick(Dialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        }, new ComfirmDialog.DialogOnclick() {
                            @Override
                            public void PerDialogclick(Dialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        return;
                    }
                    // A previous write-to-card failed: re-write the pending amount
                    if (!TextUtils.isEmpty(recover) && !"0".equals(recover)) {
                        // Tip 8 locks the progress text. chargeMoney becomes the pending amount,
                        // and flag "1" goes into the store request.
                        doNextTransferTips(8);
                        rewriteFlag = "1";
                        chargeMoney = recover;
                        doNextStep(1);
                        return;
                    }
                    // The server amount becomes chargeMoney. The connection dialog appears only
                    // when it is above zero, but the fragment is enabled for payment even at zero.
                    if (!TextUtils.isEmpty(rechargeAmountAll)) {
                        chargeMoney = rechargeAmountAll;
                        if (StringUtils.Convert2Double(rechargeAmountAll) > 0.0) {
                            connetSuccessDialog.setContext(cardNo, TopUpUtil.divideHundred(chargeMoney), cardMoney);
                            connetSuccessDialog.show();
                        }
                        chargeFragment.setCardInfo(onlinenetsn, cardstatus);
                        chargeFragment.setIsCanPay(true);
                    } else {
                        showShortToast("可圈存余额为空");
                    }
                } else if (tag.equals(QuancunWS.authgm_url)) {
                    AuthgmBean bean = FastJsonUtils.parseDataObjectJSON(object, AuthgmBean.class);
                    if (bean == null) {
                        showShortToast("国密握手失败");
                        return;
                    }
                    mSessionId = bean.getSessionid();
                    String instructions = bean.getInstructions();
                    // Sends the server's instructions to the card. The card's answer comes back as
                    // a CMD_SCRIPT_AUTH broadcast.
                    mBluetoothLeService.sendVerifyCmd(CMD_SCRIPT_AUTH, instructions);
                } else if (tag.equals(QuancunWS.initstore_url)) {
                    String instructions = FastJsonUtils.parseDataObjectJSON(object, InitStoreBean.class).getInstructions();
                    mBluetoothLeService.sendVerifyCmd(CMD_SCRIPT_INIT_STORE, instructions);
                } else if (tag.equals(QuancunWS.store_url)) {
                    String instructions = FastJsonUtils.parseDataObjectJSON(object, StoreBean.class).getInstructions();
                    mBluetoothLeService.sendVerifyCmd(CMD_SCRIPT_STORE, instructions);
                } else if (tag.equals(QuancunWS.storeconfirm_url)) {
                    LogUtil.i("ETCBleChargeActivity", "圈存确认成功");
                    dismissTransferDialog();
                    isQuancunSuccess = true;
                    // Final balance read. isQuancunStart is still true here, so the balance branch
                    // of the receiver opens the success page.
                    mBluetoothLeService.sendDirectCmd(CMD_CARD_BALANCE);
                }
            } else {
                // A server refusal during a write clears the started flag so that later device
                // errors no longer close the screen.
                if (isQuancunStart) {
                    isQuancunStart = false;
                    dismissTransferDialog();
                }
                DialogHelper.showComfirmDialog(this, "", FastJsonUtils.getErrorString(object, "msg"), "", "确定", null, new ComfirmDialog.DialogOnclick() {
                    @Override
                    public void PerDialogclick(Dialog dialog) {
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissTransferDialog();
            showShortToast("系统繁忙，请稍后重试:" + tag);
        }
    }
    @Override
    public void OnHttpNetWork(String method) {
        showShortToast("网络异常");
        DialogHelper.endLoading();
        if (isQuancunStart) {
            dismissTransferDialog();
        }
    }
    /**
     * This overload shows the failure message given by the caller and otherwise matches
     * OnHttpNetWork.
     */
    public void OnHttpFailure(String r, String msg) {
        showShortToast(msg);
        DialogHelper.endLoading();
        if (isQuancunStart) {
            dismissTransferDialog();
        }
    }
    private void SendCmd(int cmdFlag) {
        // The one-argument form passes an empty string as the single variadic value.
        SendCmd(cmdFlag, "");
    }
    /**
     * Records the stage in state, then sends the command through sendCmd, sendDirectCmd or
     * sendVerifyCmd, passing a0 as data only for the verify sends. Flags with no case here send
     * nothing.
     */
    private void SendCmd(int cmdFlag,String ...a0) {
        switch (cmdFlag) {
        case CMD_A2:
        	state = State.CMD_A2;
            mBluetoothLeService.sendCmd(CMD_A2);
            break;
        case 196:
        	state = State.CMD_C4;
            mBluetoothLeService.sendCmd(196);
            break;
        case 197:
        	state = State.CMD_C5;
            mBluetoothLeService.sendVerifyCmd(197, a0);
            break;
        case CMD_CARD_BALANCE:
        	state = State.CMD_CARD_BALANCE;
            mBluetoothLeService.sendDirectCmd(CMD_CARD_BALANCE);
            break;
        case CMD_CARD_NUMBER:
        	state = State.CMD_CARD_NUMEBR;
            mBluetoothLeService.sendDirectCmd(CMD_CARD_NUMBER);
            break;
        case 1048580:
        	state = State.CMD_FILE_0015;
            mBluetoothLeService.sendVerifyCmd(1048580,a0);
            break;
        case 1048581:
        	state = State.CMD_INIT_STORE;
            mBluetoothLeService.sendVerifyCmd(1048581,a0);
            break;
        case 1048582:
        	state = State.CMD_STORE;
            mBluetoothLeService.sendVerifyCmd(1048582,a0);
            break;
        case 16777240:
        	state = State.CMD_CARD_PIN3;
            mBluetoothLeService.sendDirectCmd(16777240);
            break;
        case 16777241:
        	state = State.CMD_CARD_PIN6;
            mBluetoothLeService.sendDirectCmd(16777241);
            break;
        case CMD_CARD_PIN0:
        	state = State.CMD_CARD_PIN0;
            mBluetoothLeService.sendDirectCmd(CMD_CARD_PIN0);
            break;
        }
    }
    /**
     * Created while the activity is being constructed, so it posts the polling runs to the main
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Polling interval in milliseconds, which is 10 s.
     */
    private long time=10*1000;

    private void startWait() {
    	quanCunDialoger.showETCquancunDialog();
	}
	private void dismissTransferDialog() {
		quanCunDialoger.dismissETCquancunDialog();
	}
	/**
	 * Maps step numbers to progress text. Numbers with no case are ignored, and once step 8 has
	 * run, every later call returns at once.
	 */
	public void doNextTransferTips(int step) {
		if(isRecover){
			return;
		}
		switch (step) {
		case 1:
			quanCunDialoger.setContent("连接圈存平台");
			break;
		case 2:
			quanCunDialoger.setContent("圈存平台安全认证");
			break;
		case 3:
			quanCunDialoger.setContent("生成安全保护密码");
			break;
		case 4:
			quanCunDialoger.setContent("圈存初始化");
			break;
		case 5:
			quanCunDialoger.setContent("圈存写卡");
			break;
		case 6:
			quanCunDialoger.setContent("圈存确认");
			break;
		case 7:
			quanCunDialoger.setContent("正在圈存，请勿移动陇通卡");
			break;
		case 8:
			quanCunDialoger.setContent("你的上次圈存写卡失败，现为您补写"+TopUpUtil.divideHundred(recover)+"元！");
			isRecover=true;
			break;
		}
	}
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        // Cleanup runs when the activity is destroyed, so the service and receiver stay alive
        // while another screen, such as payment, is on top. Command 195 is sent first, only when
        // finishing and while the service is still connected.
        handler.removeCallbacksAndMessages(null);
        // If the service disconnected earlier, the reference is null and this step is skipped.
        if (isFinishing() && mBluetoothLeService != null) {
			mBluetoothLeService.sendCmd(CMD_C3);
		}
		if(isServiceBind){
			unbindService(mServiceConnection);
			isServiceBind = false;
		}
		unregisterReceiver(mGattUpdateReceiver);
		mBluetoothLeService = null;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;
        }
        String str = "";
        Bundle bundle = data.getExtras();
        String result = bundle.getString("pay_result");
        if ("success".equals(result)) {
            chargeMoney=chargeFragment.getChargeMoney();
            getBalance();
            str="支付成功！";
        } else if (result.equalsIgnoreCase("fail")) {
            str="支付失败！";
        } else if (result.equalsIgnoreCase("cancel")) {
            str="用户取消了支付";
        }
        showShortToast(str);
    }
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
	}
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
	}
	private enum State {
		START,
		CMD_A5,
		CMD_A2,
		CMD_CARD_BALANCE,
		CMD_CARD_NUMEBR,
		CMD_CARD_PIN0,
        CMD_C4,
        HTTP_C4,
        CMD_C5,
        HTTP_FILE_0015,
        CMD_FILE_0015,
        HTTP_INIT_STORE,
        CMD_INIT_STORE,
        HTTP_STORE,
        CMD_STORE,
        CMD_CARD_PIN3,
        CMD_CARD_PIN6,
        HTTP_STORE_CONFIRM
	}
}
