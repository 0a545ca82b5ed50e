/*
 * Scans for Bluetooth LE devices, lists each named device once, and hands the chosen one to a
 * follow-up screen. Scanning starts in onResume and from the scan button. Each scan result is
 * skipped if its address is already in devicelist; otherwise it is appended on the main thread to
 * both devicelist and msgs, so the two lists stay aligned with the adapter rows. A device whose
 * address matches the MAC saved in SharedPreferences opens automatically, and a tapped row opens
 * and has its address saved for next time. The "type" extra picks the next screen and is passed on
 * when switching to the NFC screen.
 */
package com.belrero.gansugst.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.BleListAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.util.BlueToothUtil;
import com.belrero.lib.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ETCBleScanActivity extends BaseActivity {
    private Context mContext;
    /**
     * Address of the device being opened, set on a row tap or an auto-connect before toConnect
     * reads it.
     */
    public String mDeviceMacAddress;
    private BleListAdapter mAdapter;
    private RelativeLayout mRlBleList;
    private RecyclerView mListView;
    private SharedPreferences sp;
    /**
     * Loaded from preferences in initView; an empty value means no saved device, which turns
     * auto-connect off.
     */
    private String mLastConnectedDevice;
    private BlueToothUtil mBlueToothUtil;

    private AnimationDrawable animationDrawable;
    private boolean isStartScan=false;
    private ImageView ivScan;
    private TextView tvScan;
    private TextView tvToNFC;

    /**
     * Display names given to the adapter; devicelist holds the device at the same index, so an
     * adapter position can index devicelist directly.
     */
    private List<String> msgs=new ArrayList<>();
    private List<BluetoothDevice> devicelist=new ArrayList<>();
    /**
     * Stays empty when there are no extras, but becomes null if extras exist without a "type" key;
     * toConnect treats both the same as any value other than "load".
     */
    private String type="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_etc_readcard_ble);

        setTitle("蓝牙盒子连接");
        initView();
        // Must run before initListener, which attaches a click listener to the adapter created
        // here.
        initBleSacnView();
        initListener();
    }

    private void initView(){
        mContext = this;
        ivScan=findViewById(R.id.ivScan);
        tvScan=findViewById(R.id.tvScan);
        tvToNFC=findViewById(R.id.tvToNFC);
        sp=getSharedPreferences(GlobalData.File_Ble_Device_Name, MODE_PRIVATE);
        mLastConnectedDevice = sp.getString(GlobalData.Ble_Device_Mac,"");
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            type=bundle.getString("type");
        }
    }
    private void initBleSacnView(){
        mRlBleList=findViewById(R.id.rl_ble_scan_list);
        mListView = findViewById(R.id.lv_ble_scan);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mListView.setLayoutManager(manager);
        mAdapter=new BleListAdapter(mContext,msgs);
        mListView.setAdapter(mAdapter);
    }
    private void initListener(){
        tvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is swapped to ble_start_scan and then cast, so that drawable must be an
                // AnimationDrawable.
                startScan();
                isStartScan=true;
                tvScan.setText("扫描中");
                ivScan.setImageResource(R.drawable.ble_start_scan);
                animationDrawable = (AnimationDrawable) ivScan.getDrawable();
                animationDrawable.start();
            }
        });
        tvToNFC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("type",type);
                // Forwards type so the NFC screen continues the same flow; finish removes this
                // screen from the back stack.
                openActivity(ETCNFCScanActivity.class,bundle);
                finish();
            }
        });

        // Created here in onCreate, before onResume calls startScan, which uses it.
        mBlueToothUtil = new BlueToothUtil(mContext);
        mAdapter.setOnItemClickListener(new BleListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes devicelist because each row is added to devicelist and msgs
                // together.
                mDeviceMacAddress = devicelist.get(position).getAddress();
                mBlueToothUtil.mDevice = devicelist.get(position);
                // toConnect reads mDeviceMacAddress and mDevice, so both are set first.
                toConnect();
                mBlueToothUtil.stopScanDevice();
                showSacnList(false);
                finish();

                // finish() does not end this method, so the MAC is still saved; commit writes it
                // synchronously, and the next scan auto-connects to this address.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(GlobalData.Ble_Device_Mac, mDeviceMacAddress);
                editor.commit();
            }
        });


        // Keeps the button text and animated icon in step with scan starts and stops reported by
        // BlueToothUtil.
        mBlueToothUtil.setBleStateCallback(new BlueToothUtil.BleStateCallback(){
            @Override
            public void stopScan() {
                isStartScan=false;
                tvScan.setText("读卡");
                animationDrawable.stop();
                ivScan.setImageResource(R.mipmap.ic_etc_ble_scan);
            }

            @Override
            public void startScan() {
                isStartScan=true;
                tvScan.setText("扫描中");
                ivScan.setImageResource(R.drawable.ble_start_scan);
                animationDrawable = (AnimationDrawable) ivScan.getDrawable();
                animationDrawable.start();
            }
        });
    }
    private void toConnect(){
        // "load" opens QuancunCardInfoActivity with the address, the device name and the util's
        // own name, with the other fields empty; any other type opens ETCBleChargeActivity with
        // the address, the name and an empty type.
        if("load".equals(type)){
            QuancunCardInfoActivity.openActivity(mContext,mDeviceMacAddress,mBlueToothUtil.mDevice.getName(),
                    mBlueToothUtil.getMyDeviceName(),"","","");
        }else{
            Bundle bundle=new Bundle();
            bundle.putString("deviceAddress",mDeviceMacAddress);
            bundle.putString("deviceName",mBlueToothUtil.mDevice.getName());
            bundle.putString("type","");
            openActivity(ETCBleChargeActivity.class,bundle);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning restarts each time the screen comes to the foreground.
        startScan();
    }

    public void startScan() {
        mBlueToothUtil.scanDevice(new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {


                // A device that advertises repeatedly gets through only once, the first time its
                // address is seen.
                for (BluetoothDevice _device : devicelist) {
                    if (device.getAddress().equals(_device.getAddress())) {
                        return;
                    }
                }
                // Devices without a name are neither listed nor auto-connected.
                if(TextUtils.isEmpty(device.getName())){
                    return;
                }

                //自动连接
                if ((!TextUtils.isEmpty(mLastConnectedDevice)) && mLastConnectedDevice.equals(device.getAddress())) {
                    // A match with the saved MAC connects without a tap; the method carries on
                    // afterwards, so the device is still added to the list below.
                    mDeviceMacAddress = device.getAddress();

                    mBlueToothUtil.mDevice = device;
                    toConnect();
                    mBlueToothUtil.stopScanDevice();
                    showSacnList(false);
                    finish();
                }

                LogUtil.i("", "onLeScan:" + device.getAddress());
                //在主线程刷新UI
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both lists are appended together on the UI thread to keep their indexes
                        // aligned.
                        devicelist.add(device);
                        msgs.add(device.getName());
                        mAdapter.notifyDataSetChanged();
                        // The list container appears once the first device arrives.
                        showSacnList(true);
                    }
                });
            }
        });


    }

    /**
     * GONE hides the container and also frees its layout space.
     */
    public void showSacnList(boolean isShow) {
        if (isShow) {
            mRlBleList.setVisibility(View.VISIBLE);
        } else {
            mRlBleList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Scanning stops here only when the screen is finishing, not when it is merely covered by
        // another screen.
        if(isFinishing()){
            mBlueToothUtil.stopScanDevice();
        }

    }
}
