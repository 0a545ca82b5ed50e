/*
 * Drives one GATT link to the top-up box and runs its traffic in series. Each command is queued as
 * a code and a message, and only one is in flight (current). Its frames are written one at a time,
 * each after the previous write is confirmed, and reply frames are joined until a whole message
 * arrives. Every GATT callback and the timeout post their work to the main-thread handler. The
 * send methods change the same unsynchronised state directly, so calling them from another thread
 * would race with the callbacks. The needed order is initializeBle, connect, wait for services,
 * setNotificationWay, then send. Any failure empties the queue, so queued commands are dropped,
 * not retried.
 */
package com.belrero.gansugst.quancun;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.belrero.lib.util.log.LogUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Talks to the Bluetooth top-up box over GATT. connect() opens the link and discovers the box's
 * service; setNotificationWay() turns on its reply notifications. Commands go out one at a time,
 * framed as CmdHelper frames them, each frame written after the last one's write is confirmed;
 * reply frames are joined and the reply is broadcast with the command's code. Broadcasts, to this
 * app only: ACTION_GATT_SERVICES_DISCOVERED, ACTION_ACTIVITY_RESP_INIT_SUCCESS (notifications on),
 * ACTION_ACTIVITY_RECEIVCE_DATA_COMPLETE (extra EXTRA_CMD_RECEIVCE_DATA, a CmdReceiveData),
 * ACTION_ACTIVITY_STATE_DISCONNECTED, ACTION_ACTIVITY_TRANSFER_EXCEPTIONS (a write failed, a frame
 * was bad, or no reply came within 10 s).
 */
public class TopUpBluetoothLeService extends Service {
    /**
     * All four use the Bluetooth base UUID with 16-bit short ids; CCCD_UUID is the standard Client
     * Characteristic Configuration descriptor, written to turn notifications on.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * The action strings carry no package prefix; broadcast() limits delivery to this app's
     * package, so other apps' receivers do not get them.
     */
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_ACTIVITY_RESP_INIT_SUCCESS = "ACTION_ACTIVITY_RESP_INIT_SUCCESS";
    public static final String ACTION_ACTIVITY_RECEIVCE_DATA_COMPLETE = "ACTION_ACTIVITY_RECEIVCE_DATA_COMPLETE";
    public static final String ACTION_ACTIVITY_STATE_DISCONNECTED = "ACTION_ACTIVITY_STATE_DISCONNECTED";
    public static final String ACTION_ACTIVITY_TRANSFER_EXCEPTIONS = "ACTION_ACTIVITY_TRANSFER_EXCEPTIONS";
    public static final String EXTRA_CMD_RECEIVCE_DATA = "EXTRA_CMD_RECEIVCE_DATA";

    private static final String TAG = "TopUpBluetoothLeService";
    /**
     * Counted from just before a command's first frame is written, so it covers all its frame
     * writes plus the reply. Ten seconds without a complete reply calls fail().
     */
    private static final long REPLY_TIMEOUT_MS = 10000;

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * codes and messages are parallel queues. enqueue adds to both, next polls both, and fail and
     * close clear both, so their heads always belong to the same command.
     */
    private final ArrayDeque<Integer> codes = new ArrayDeque<>();
    private final ArrayDeque<byte[]> messages = new ArrayDeque<>();
    /**
     * The frames of the command in flight not yet written; writeFrame takes them from the front,
     * one per confirmed write.
     */
    private final List<byte[]> frames = new ArrayList<>();
    /**
     * One assembler for the whole link. It resets itself on any frame with index 0, so a stray
     * partial reply is discarded when a new reply starts.
     */
    private final CmdHelper.Assembler assembler = new CmdHelper.Assembler();
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeChar;
    private BluetoothGattCharacteristic notifyChar;
    /** The code of the command waiting for its reply, or -1. */
    private int current = -1;
    /**
     * The message number put in each frame header. It goes up by one per command and is masked to
     * one byte, so command 256 is sent with number 0.
     */
    private int seq;

    /**
     * Posted when a command starts and removed when its reply completes, on failure and on close,
     * so it fires only while a command is still waiting.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            LogUtil.e(TAG, "no reply to 0x" + Integer.toHexString(current));
            fail();
        }
    };

    public class LocalBinder extends Binder {
        public TopUpBluetoothLeService getService() {
            return TopUpBluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Dropping the link on unbind also drops any queued commands; Service.onUnbind returns
        // false, so onRebind will not be called.
        close();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }

    /**
     * Must succeed before connect, which returns false while adapter is null.
     */
    public boolean initializeBle() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    /** Opens the GATT link to the box; the rest follows in the callbacks. */
    public boolean connect(String address) {
        if (adapter == null || address == null) {
            return false;
        }
        // Closing first means a second connect drops the old link and its queue; connection and
        // discovery callbacks of the old gatt are then ignored because they compare it with the
        // field.
        close();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // autoConnect false makes one direct attempt; from API 23 TRANSPORT_LE asks for a
        // Bluetooth LE link even on dual-mode devices.
        gatt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? device.connectGatt(this, false, callback, BluetoothDevice.TRANSPORT_LE)
                : device.connectGatt(this, false, callback);
        // True only means the attempt started; the outcome arrives in onConnectionStateChange.
        return gatt != null;
    }

    /** Turns on the box's reply notifications; ACTION_ACTIVITY_RESP_INIT_SUCCESS follows. */
    public boolean setNotificationWay() {
        // notifyChar is set only after service discovery, so this returns false if called before
        // ACTION_GATT_SERVICES_DISCOVERED. Enabling notifications locally is not enough; the box
        // sends them only once its CCCD is written.
        if (gatt == null || notifyChar == null || !gatt.setCharacteristicNotification(notifyChar, true)) {
            return false;
        }
        BluetoothGattDescriptor cccd = notifyChar.getDescriptor(CCCD_UUID);
        if (cccd == null) {
            return false;
        }
        // From API 33 the value goes with the write call and the result is a status code; before
        // that the value is set on the descriptor and the call returns a boolean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return gatt.writeDescriptor(cccd, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == BluetoothStatusCodes.SUCCESS;
        }
        cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(cccd);
    }

    /** A box command (0xA2, 0xA5, 0xC2, 0xC3). */
    public void sendCmd(int code) {
        // CmdHelper.command gives a one-byte message for codes up to 0xFF and an A3 message for
        // the card codes.
        enqueue(code, CmdHelper.command(code));
    }

    /** A card command with its own APDUs (Cmd.CMD_CARD_*). */
    public void sendDirectCmd(int code) {
        // The same call as sendCmd: the code, not the method, decides the form of the message.
        enqueue(code, CmdHelper.command(code));
    }

    /** Runs the server's load script on the card. */
    public void sendVerifyCmd(int code, String... instructions) {
        // For the script codes the instruction strings are joined in order, with nulls skipped. A
        // CMD_CARD_* code passed here ignores them and uses its built-in APDUs.
        enqueue(code, CmdHelper.command(code, instructions));
    }

    private void enqueue(int code, byte[] message) {
        codes.add(code);
        messages.add(message);
        // Sends at once only when nothing is in flight; otherwise the command waits until
        // received() completes the current one and calls next().
        if (current == -1) {
            next();
        }
    }

    private void next() {
        if (codes.isEmpty()) {
            return;
        }
        current = codes.poll();
        byte[] message = messages.poll();
        // If the link is not ready, fail() drops this command and every queued one, and reports a
        // single transfer exception.
        if (gatt == null || writeChar == null) {
            fail();
            return;
        }
        frames.clear();
        // The frame length is read from shared preferences each time (92 payload bytes unless
        // initFrameLen stored another). Example: a 200-byte message at 92 gives frames with 92, 92
        // and 16 payload bytes, each with a 5-byte header in front.
        frames.addAll(CmdHelper.frames(seq++ & 0xFF, message, CmdHelper.getFrameLen(this)));
        // The timeout is armed before the first write, so a write whose callback never comes still
        // ends in fail().
        handler.postDelayed(timeout, REPLY_TIMEOUT_MS);
        writeFrame();
    }

    private void writeFrame() {
        // An empty list means the last frame was confirmed, and the command now just waits for its
        // reply. After fail() the list is empty too, so a late write callback does nothing.
        if (frames.isEmpty() || gatt == null) {
            return;
        }
        byte[] frame = frames.remove(0);
        boolean ok;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // WRITE_TYPE_DEFAULT asks for a write with response, so onCharacteristicWrite fires
            // for each frame and paces the next one.
            ok = gatt.writeCharacteristic(writeChar, frame, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) == BluetoothStatusCodes.SUCCESS;
        } else {
            writeChar.setValue(frame);
            ok = gatt.writeCharacteristic(writeChar);
        }
        // A refused write gets no callback, so the command is failed here rather than left to the
        // timeout.
        if (!ok) {
            fail();
        }
    }

    private void received(byte[] frame) {
        byte[] message;
        try {
            // A bad or out-of-order frame throws, and fail() drops the whole queue. The assembler
            // keeps its partial data until the next frame with index 0 resets it.
            message = assembler.add(frame);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, e.getMessage());
            fail();
            return;
        }
        // A complete reply that arrives while current is -1, as after a timeout, is dropped
        // instead of broadcast.
        if (message == null || current == -1) {
            return;
        }
        // The timeout is cancelled and current cleared before the broadcast; next() then sends the
        // following queued command, if any.
        handler.removeCallbacks(timeout);
        CmdReceiveData data = new CmdReceiveData(current, message);
        current = -1;
        broadcast(new Intent(ACTION_ACTIVITY_RECEIVCE_DATA_COMPLETE).putExtra(EXTRA_CMD_RECEIVCE_DATA, data));
        next();
    }

    /**
     * Resets all command state but keeps the GATT link, so new commands can be sent after a
     * failure.
     */
    private void fail() {
        handler.removeCallbacks(timeout);
        codes.clear();
        messages.clear();
        frames.clear();
        current = -1;
        broadcast(new Intent(ACTION_ACTIVITY_TRANSFER_EXCEPTIONS));
    }

    /**
     * Unlike fail(), this also closes the GATT and forgets the characteristics, and it sends no
     * broadcast of its own.
     */
    private void close() {
        handler.removeCallbacks(timeout);
        codes.clear();
        messages.clear();
        frames.clear();
        current = -1;
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        writeChar = null;
        notifyChar = null;
    }

    private void broadcast(Intent intent) {
        // setPackage makes the broadcast explicit to this app's package, so only its receivers get
        // it.
        sendBroadcast(intent.setPackage(getPackageName()));
    }

    /** GATT callbacks come on a binder thread; each is handled on the main thread. */
    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Ignores callbacks from a gatt that a newer connect replaced or that was
                    // already closed.
                    if (g != gatt) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        g.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // close() sets gatt to null before the broadcast; a command still waiting
                        // is dropped without a transfer-exception broadcast.
                        close();
                        broadcast(new Intent(ACTION_ACTIVITY_STATE_DISCONNECTED));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A stale gatt, a failed discovery or a device without SERVICE_UUID all end in
                    // fail(), while the link itself stays open.
                    BluetoothGattService service = g == gatt && status == BluetoothGatt.GATT_SUCCESS ? g.getService(SERVICE_UUID) : null;
                    if (service == null) {
                        LogUtil.e(TAG, "no top-up service on " + g.getDevice().getAddress());
                        fail();
                        return;
                    }
                    // Either characteristic may come back null. setNotificationWay then returns
                    // false, and next() fails any command because writeChar is missing.
                    writeChar = service.getCharacteristic(WRITE_UUID);
                    notifyChar = service.getCharacteristic(NOTIFY_UUID);
                    broadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the CCCD write counts; its status picks which broadcast goes out, and
                    // success tells the caller it may start sending.
                    if (!CCCD_UUID.equals(descriptor.getUuid())) {
                        return;
                    }
                    broadcast(new Intent(status == BluetoothGatt.GATT_SUCCESS ? ACTION_ACTIVITY_RESP_INIT_SUCCESS
                            : ACTION_ACTIVITY_TRANSFER_EXCEPTIONS));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A failed frame write drops the whole queue; a confirmed one sends the next
                    // frame of the same command.
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        fail();
                    } else {
                        writeFrame();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            changed(characteristic, value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            changed(characteristic, characteristic.getValue());
        }

        private void changed(BluetoothGattCharacteristic characteristic, byte[] value) {
            if (!NOTIFY_UUID.equals(characteristic.getUuid()) || value == null) {
                return;
            }
            // The value is copied before posting, since the characteristic's buffer can be
            // overwritten by the next notification before the main thread runs.
            final byte[] frame = value.clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    received(frame);
                }
            });
        }
    };
}
