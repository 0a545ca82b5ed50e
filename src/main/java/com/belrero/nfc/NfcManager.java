/*
 * Wraps the device NFC adapter for one activity: it tracks whether NFC is absent, off or on, sends
 * scanned tags back to the activity through foreground dispatch, and keeps the last tag seen. Card
 * reads and command sends go to ReaderManager's background tasks with that tag. Each of them
 * returns false and starts nothing when no tag is held. onResume and onPause belong in the
 * matching activity callbacks, so dispatch is on only while the activity is in front.
 * readCard(Intent, ...) is the call that captures a new tag; the other send methods reuse it.
 */
package com.belrero.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;

import com.belrero.nfc.reader.ReaderListener;
import com.belrero.nfc.reader.ReaderManager;

/**
 * nfc管理类
 *
 */
public class NfcManager {
    /** 不支持 */
    public final static int NFC_NOT_SUPPORT = -1;
    /** 不可用 */
    public final static int NFC_DISABLED = 0;
    /** 可用 */
    public final static int NFC_ABLED = 1;

    /**
     * Null until a tag is taken from an intent or set directly; every read and send method checks
     * it first.
     */
    private Tag mTag;
    private final Activity activity;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent; // 前台分发使用

    /**
     * Built once in the static block; each inner array is one alternative, so a tag offering
     * either IsoDep or NfcA matches.
     */
    private static String[][] TECHLISTS;
    /**
     * Tech and NDEF discoveries of any MIME type; if building these throws, the empty catch leaves
     * both arrays null.
     */
    private static IntentFilter[] TAGFILTERS;

    /**
     * Cached value that updateStatus compares against to detect a change.
     */
    private int status;

    static {
        try {
            TECHLISTS = new String[][]{
                    new String[]{IsoDep.class.getName()},
                    new String[]{NfcA.class.getName()}
            };
            TAGFILTERS = new IntentFilter[]{
                    new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED, "*/*"),
                    new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED, "*/*")};
        } catch (Exception e) {
        }
    }

    public NfcManager(Activity activity) {
        this.activity = activity;
        // Null on devices without NFC, which getStatus reports as NFC_NOT_SUPPORT and which turns
        // onPause and onResume into no-ops.
        this.nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        // SINGLE_TOP makes a scanned tag come back to the running activity through onNewIntent
        // instead of starting a new instance. The intent is mutable so the system can add the tag.
        this.pendingIntent = PendingIntent.getActivity(activity, 0, new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        this.status = getStatus();
    }

    public Tag getTag() {
        return mTag;
    }

    public void setTag(Tag mTag) {
        this.mTag = mTag;
    }

    public void onPause() {
        if (this.nfcAdapter != null) this.nfcAdapter.disableForegroundDispatch(activity);
    }

    public void onResume() {
        if (nfcAdapter != null) nfcAdapter.enableForegroundDispatch(activity, pendingIntent, TAGFILTERS, TECHLISTS);
    }

    /**
     * 更新nfc状态
     *
     * @return true-状态发生改变；false-状态无改变
     */
    public boolean updateStatus() {
        // For example, if the cached status is NFC_DISABLED (0) and the user turns NFC on, this
        // reads 1, stores it and returns true; the next call returns false.
        int newStatus = getStatus();
        if (newStatus != this.status) {
            this.status = newStatus;
            return true;
        }
        return false;
    }

    /**
     * 获取nfc状态
     */
    public int getStatus() {
        if (nfcAdapter == null) {
            return NFC_NOT_SUPPORT;
        } else return nfcAdapter.isEnabled() ? NFC_ABLED : NFC_DISABLED;
    }

    /**
     * 读卡
     *
     * @param intent  intent
     * @param REQUEST_CODE  请求码
     * @param listener  callback
     * @return true-检测到卡，并执行请求；false-未检测到卡
     */
    public boolean readCard(Intent intent, int REQUEST_CODE, ReaderListener listener) {
        // Overwrites the held tag even with null, so an intent without a tag clears an earlier tag
        // and later sends return false.
        mTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (mTag != null) {
            ReaderManager.readCardExecute(REQUEST_CODE, mTag, listener);
            return true;
        }
        return false;
    }

    /**
     * Reuses the tag from the last readCard(Intent, ...) or setTag, which may no longer be in the
     * field.
     */
    public boolean readCard(int REQUEST_CODE, ReaderListener listener) {
        if (mTag != null) {
            ReaderManager.readCardExecute(REQUEST_CODE, mTag, listener);
            return true;
        }
        return false;
    }

    public boolean sendTlvCmd(int REQUEST_CODE, String cmd, ReaderListener listener) {
        if (mTag != null) {
            ReaderManager.sendTlvCmdExecute(REQUEST_CODE, mTag, cmd, listener);
            return true;
        }
        return false;
    }

    public boolean sendCmd(int REQUEST_CODE, String cmd, ReaderListener listener) {
        // Wrapping the command in a one-element array sends it as a plain command list, not as
        // TLV.
        return sendCmds(REQUEST_CODE, new String[]{cmd}, listener);
    }

    public boolean sendCmds(int REQUEST_CODE, String[] cmds, ReaderListener listener) {
        if (mTag != null) {
            ReaderManager.sendArrayCmdExecute(REQUEST_CODE, mTag, cmds, listener);
            return true;
        }
        return false;
    }

    public void destory() {
        // Closes the IsoDep held statically by ReaderManager, which every NfcManager shares.
        ReaderManager.destory();
    }

    /**
     * 设置IsoDep是否可以关闭
     *
     * @param isCanClose boolean
     */
    public void setIsoDepCanClose(boolean isCanClose) {
        // Sets a static flag, so it applies to all later exchanges from any manager.
        ReaderManager.setIsoDepCanClose(isCanClose);
    }
}
