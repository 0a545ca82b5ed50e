package com.belrero.gansugst.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Scans for Bluetooth LE devices (the top-up boxes and OBU tags) for at most SCAN_PERIOD_MS, and
 * keeps the device the user picked in mDevice.
 */
public class BlueToothUtil {
    private static final long SCAN_PERIOD_MS = 15000;

    /** The device picked for connecting; set by the screens. */
    public BluetoothDevice mDevice;

    private final Context context;
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter.LeScanCallback scanCallback;
    private BleStateCallback stateCallback;

    public interface BleStateCallback {
        void startScan();

        void stopScan();
    }

    private final Runnable stopLater = new Runnable() {
        @Override
        public void run() {
            stopScanDevice();
        }
    };

    public BlueToothUtil(Context context) {
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public void setBleStateCallback(BleStateCallback callback) {
        this.stateCallback = callback;
    }

    /** Starts a scan reporting to callback, stopping any running one first. */
    @SuppressWarnings("deprecation")
    public void scanDevice(BluetoothAdapter.LeScanCallback callback) {
        if (adapter == null) {
            ToastUtil.show(context, "该手机不支持蓝牙");
            return;
        }
        if (!adapter.isEnabled()) {
            ToastUtil.show(context, "请先打开手机蓝牙");
            return;
        }
        stopScanDevice();
        if (!adapter.startLeScan(callback)) {
            ToastUtil.show(context, "蓝牙扫描失败，请重试");
            return;
        }
        scanCallback = callback;
        handler.postDelayed(stopLater, SCAN_PERIOD_MS);
        if (stateCallback != null) {
            stateCallback.startScan();
        }
    }

    @SuppressWarnings("deprecation")
    public void stopScanDevice() {
        handler.removeCallbacks(stopLater);
        if (scanCallback == null) {
            return;
        }
        adapter.stopLeScan(scanCallback);
        scanCallback = null;
        if (stateCallback != null) {
            stateCallback.stopScan();
        }
    }

    /** This phone's name as set by the user, else its model. */
    public String getMyDeviceName() {
        String name = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                ? Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME) : null;
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }
}
