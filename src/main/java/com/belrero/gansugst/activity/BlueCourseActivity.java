/*
 * Walks the user through a stepped guide for connecting either a Bluetooth box or an OBU tag,
 * chosen by the "type" extra, then scans for BLE devices and hands the chosen one to
 * ETCBleChargeActivity. Each press of the next button advances checknum: the "blue" path goes 1,
 * 2, 3, while any other type jumps from 1 straight to 3, and a press at step 3 starts the scan.
 * Scan results fill devicelist and msgs in parallel, so a list position names the same device in
 * both. A connection starts either when the user taps a listed device or automatically when a
 * scanned address matches the MAC saved from an earlier tap.
 */
package com.belrero.gansugst.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.BleListAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.util.BlueToothUtil;

import java.util.ArrayList;
import java.util.List;

public class BlueCourseActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rl1, rl2;
    private ImageView ivContent, ivOne;
    private TextView tvContent, tvContent1, tvContent2;
    private ImageView iv_ok1;
    private LottieAnimationView lottieView;
    private Button btnNext;
    /**
     * Current guide step: 1 at start, 2 reached only on the "blue" path, 3 means the next press
     * starts scanning.
     */
    private int checknum = 1;
    private  RecyclerView mListView;
    private  BleListAdapter mAdapter;
    private  BlueToothUtil mBlueToothUtil;
    private  RelativeLayout mRlBleList;
    /**
     * msgs backs the adapter with display names and devicelist holds the devices at the same
     * indexes; adding to one without the other would break the position lookup in the item click
     * handler.
     */
    private List<String> msgs = new ArrayList<String>();
    private List<BluetoothDevice> devicelist = new ArrayList<BluetoothDevice>();
    public String mDeviceMacAddress;
    private SharedPreferences sp;
    /**
     * MAC saved by an earlier list tap; empty when none, which turns off auto-connect in
     * startScan.
     */
    private String mLastConnectedDevice;
    /**
     * Starts empty so the comparisons in onCreate and onClick work when the intent carries no
     * extras.
     */
    String type="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_bluecourse);
        rl1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl2 = (RelativeLayout) findViewById(R.id.rl_2);
        ivContent = (ImageView) findViewById(R.id.iv_content);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent1 = (TextView) findViewById(R.id.tv_content1);
        ivOne = (ImageView) findViewById(R.id.ivOne);
        btnNext = (Button) findViewById(R.id.btn_next);
        lottieView = (LottieAnimationView) findViewById(R.id.lottieView);
        btnNext.setOnClickListener(this);
        tvContent2 = (TextView) findViewById(R.id.tv_content2);
        iv_ok1 = (ImageView) findViewById(R.id.iv_ok1);
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            type=bundle.getString("type");
        }
        // A type other than "blue" or "obu" leaves the title unchanged, while onClick treats it
        // like the OBU path.
        if (type.equals("blue")){
            setTitle("蓝牙盒子连接");
        }else if (type.equals("obu")){
            setTitle("OBU标签连接");
        }
        initBleSacnView();
    }

    /**
     * Loads the saved MAC, binds the RecyclerView to the shared msgs list and creates the
     * BlueToothUtil that startScan and toConnect use, so it must run before any scan.
     */
    private void initBleSacnView() {
        sp = getSharedPreferences(GlobalData.File_Ble_Device_Name, MODE_PRIVATE);
        mLastConnectedDevice = sp.getString(GlobalData.Ble_Device_Mac, "");
        mRlBleList = (RelativeLayout) findViewById(R.id.rl_ble_scan_list);
        mListView = (RecyclerView)findViewById(R.id.lv_ble_scan);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(layoutManager);
        //这是垂直布局，水平布局是LinearLayoutManager.HORIZONTAL
        mAdapter = new BleListAdapter(BlueCourseActivity.this,msgs);
        mListView.setAdapter(mAdapter);
        mBlueToothUtil = new BlueToothUtil(BlueCourseActivity.this);
        mAdapter.setOnItemClickListener(new BleListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes devicelist because that list is filled in step with msgs,
                // which the adapter displays.
                mDeviceMacAddress = devicelist.get(position).getAddress();
                mBlueToothUtil.mDevice = devicelist.get(position);
                toConnect();
                // Saves the tapped MAC so that the next time this screen scans, a named device
                // with that address is connected without a tap; commit writes synchronously.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(GlobalData.Ble_Device_Mac, mDeviceMacAddress);
                editor.commit();
            }
        });
    }

    public void startScan(){
        // The callback can report the same device many times, so each report is filtered before
        // the list or the auto-connect check sees it. The list changes go through runOnUiThread
        // because the adapter must be notified on the UI thread.
        mBlueToothUtil.scanDevice(new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, int rssi,
                                 byte[] scanRecord) {
                // Repeat reports from an address already in devicelist return here, before the
                // auto-connect check as well.
                for (BluetoothDevice d : devicelist) {
                    if (device.getAddress().equals(d.getAddress())) {
                        return;
                    }
                }
                // Devices without a name are skipped entirely, including auto-connect even when
                // their MAC matches the saved one.
                if(TextUtils.isEmpty(device.getName())){
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        devicelist.add(device);
                        msgs.add(device.getName());
                        mAdapter.notifyDataSetChanged();
                        showSacnList(true);
                    }
                });
                // Auto-connect is started from the scan callback itself rather than from the
                // posted UI runnable.
                if(!TextUtils.isEmpty(mLastConnectedDevice)
                        &&mLastConnectedDevice.equals(device.getAddress())){
                    mDeviceMacAddress = device.getAddress();
                    mBlueToothUtil.mDevice = device;
                    toConnect();
                }

            }
        });
    }

    /**
     * Expects mDeviceMacAddress and mBlueToothUtil.mDevice to be set by the caller. It stops the
     * scan, hides the list, shows a toast, then passes the address, the name and an empty "type"
     * to ETCBleChargeActivity.
     */
    private void toConnect(){

            Bundle bundle = new Bundle();
            bundle.putString("deviceAddress", mDeviceMacAddress);
            bundle.putString("deviceName",mBlueToothUtil.mDevice.getName());
            bundle.putString("type", "");
            mBlueToothUtil.stopScanDevice();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSacnList(false);
                }
            });
            showShortToast("连接成功");
            // Opens the charge screen 2000 ms later and finishes this one, so going back from the
            // charge screen skips the guide.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openActivity(ETCBleChargeActivity.class,bundle);
                    finish();
                }
            },2000);
    }

    /**
     * true shows the scan list container; false sets it to GONE, removing it from the layout.
     */
    public void showSacnList(boolean flag){
        if(flag){
            mRlBleList.setVisibility(View.VISIBLE);
        }else{
            mRlBleList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The scan is stopped only when the activity is finishing; moving it to the background
        // leaves the scan running.
        if(isFinishing()){
            mBlueToothUtil.stopScanDevice();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            if (checknum == 1) {
                ivOne.setBackground(getResources().getDrawable(R.mipmap.ic_2));
                if (type.equals("blue")){
                    ivContent.setVisibility(View.GONE);
                    lottieView.setVisibility(View.VISIBLE);
                    tvContent.setText("将陇通卡插入盒子中读取");
                    lottieView.playAnimation();
                    checknum = 2;
                }else {
                    // OBU path: shows the second panel with options A and B and jumps to step 3,
                    // so the next press starts scanning.
                    rl2.setVisibility(View.VISIBLE);
                    ivContent.setBackground(getResources().getDrawable(R.mipmap.ic_obu1));
                    iv_ok1.setVisibility(View.GONE);
                    tvContent.setText("选择A或B其中一种方式");
                    tvContent1.setText("a\n将陇通卡插入OBU\n标签内并打开标签蓝\n牙开关");
                    tvContent2.setText("b\n卡片在obu卡槽中\n快速插拔两次, 液晶\n屏显示\"蓝牙打开\"\n即可");
                    checknum = 3;
                }
            } else  if(checknum==2){
                // Step 2, reached only on the "blue" path: pauses the card animation, shows the
                // power notice and relabels the button for reading the card.
                ivOne.setBackground(getResources().getDrawable(R.mipmap.ic_3));
                ivContent.setBackground(getResources().getDrawable(R.mipmap.ic_content3));
                lottieView.pauseAnimation();
                tvContent.setText("打开蓝牙盒子设备并\n保证蓝牙盒子电源充足\n充值全程请勿移动卡片");
                btnNext.setText("读卡");
                checknum=3;
            }else if(checknum==3){
                // The button is disabled so a second scan can't be started; the screen is left
                // through toConnect.
                startScan();
                btnNext.setText("正在扫描，请勿断开连接...");
                btnNext.setEnabled(false);
            }
        }
    }
}
