/*
 * Plays the box end of the Bluetooth top-up link under Robolectric: attach wraps the app's GATT
 * callback, so every successful write to the write characteristic is first passed on to the app
 * and then handed, as a copy, to the assembler. Only a completed message gets an answer.
 * CmdHelper.frames cuts each reply into frames under one sequence number, which wraps at 256. Each
 * frame is posted on its own to the main looper, so the app receives the notifications in order,
 * after its write callback has already run.
 */
package com.belrero.gansugst.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.belrero.gansugst.quancun.CmdHelper;
import com.belrero.gansugst.quancun.TopUpBluetoothLeService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The Bluetooth top-up box (a stand-in device) with a card in its slot. It offers the top-up GATT
 * service (write and notify characteristics, TopUpBluetoothLeService's UUIDs) through Robolectric's
 * ShadowBluetoothGatt, reads each frame the app writes, and answers each whole command with
 * notification frames on the main looper. Commands and replies are CmdHelper's: A2 box info (B2,
 * byte 3 = longest frame 97), A5 serial number (B4, ASCII from byte 4), C2 start of a load (B5,
 * byte 4 = battery), C3 end (B6), A3 APDUs for the card (B3; status 01 when the slot is empty).
 */
public class EtcBox {
    public final String address;
    public final String name;
    public final String serialNo;
    /** Battery level, 0-100; 0 makes the app warn before a load. */
    public int battery = 90;
    /** The card in the slot, or null. */
    public EtcCard card;
    private final CmdHelper.Assembler assembler = new CmdHelper.Assembler();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int seq;

    public EtcBox(String address, String name, String serialNo) {
        this.address = address;
        this.name = name;
        this.serialNo = serialNo;
    }

    /** Takes a connection the app opened: offers the service and reports the link up. */
    void attach(BluetoothGatt gatt) {
        ShadowBluetoothGatt sg = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(TopUpBluetoothLeService.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(TopUpBluetoothLeService.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(TopUpBluetoothLeService.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(TopUpBluetoothLeService.CCCD_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(notify);
        final BluetoothGattCallback app = sg.getGattCallback();
        sg.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] frame = c.getValue() == null ? null : c.getValue().clone();
                app.onCharacteristicWrite(g, c, status);
                if (status == BluetoothGatt.GATT_SUCCESS && c.getUuid().equals(TopUpBluetoothLeService.WRITE_UUID)) {
                    received(g, app, notify, frame);
                }
            }
        });
        sg.notifyConnection(address);
    }

    private void received(final BluetoothGatt g, final BluetoothGattCallback app, final BluetoothGattCharacteristic notify, byte[] frame) {
        byte[] message = assembler.add(frame);
        if (message == null) {
            return;
        }
        for (final byte[] f : CmdHelper.frames(seq++ & 0xFF, answer(message), 92)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    notify.setValue(f);
                    app.onCharacteristicChanged(g, notify, f);
                }
            });
        }
    }

    /** The reply to one command message. */
    synchronized byte[] answer(byte[] m) {
        switch (m[0] & 0xFF) {
            case 0xA2:
                return new byte[]{(byte) 0xB2, 0, 1, 97, 2, 4};
            case 0xA5: {
                byte[] s = serialNo.getBytes(StandardCharsets.US_ASCII);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(0xB4);
                out.write(0);
                out.write(s.length >> 8);
                out.write(s.length);
                out.write(s, 0, s.length);
                return out.toByteArray();
            }
            case 0xC2:
                return new byte[]{(byte) 0xB5, 0, 0, 1, (byte) battery};
            case 0xC3:
                return new byte[]{(byte) 0xB6, 0};
            case 0xA3:
                return runApdus(m);
            default:
                return new byte[]{(byte) 0xBF, 2};
        }
    }

    private byte[] runApdus(byte[] m) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xB3);
        out.write(card == null ? 1 : 0);
        out.write(m, 1, 4);
        if (card == null) {
            out.write(0);
            return out.toByteArray();
        }
        ByteArrayOutputStream replies = new ByteArrayOutputStream();
        int count = m[5] & 0xFF;
        int ran = 0;
        int at = 6;
        for (int i = 0; i < count; i++) {
            boolean goOn = m[at] == 1;
            int len = ((m[at + 1] & 0xFF) << 8) | (m[at + 2] & 0xFF);
            byte[] r = card.transceive(Arrays.copyOfRange(m, at + 3, at + 3 + len));
            at += 3 + len;
            replies.write(r.length >> 8);
            replies.write(r.length);
            replies.write(r, 0, r.length);
            ran++;
            boolean ok = r.length >= 2 && r[r.length - 2] == (byte) 0x90 && r[r.length - 1] == 0;
            if (!ok && !goOn) {
                break;
            }
        }
        out.write(ran);
        byte[] rb = replies.toByteArray();
        out.write(rb, 0, rb.length);
        return out.toByteArray();
    }
}
