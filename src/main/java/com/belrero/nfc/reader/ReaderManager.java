/*
 * Runs one NFC exchange per AsyncTask instance. A static factory binds a request code and listener
 * and executes with the tag, plus an optional command string or array. doInBackground chooses one
 * of three flows from the argument shape: a fixed card-info read parsed into a PCard, a TLV string
 * split into commands and reassembled, or a plain hex command array. All three pass through
 * transceiveData. The IsoDep connection sits in a static field shared by all tasks. The listener
 * gets IDLE before work, READING during it, then SUCCESS or ERROR with the result code.
 */
package com.belrero.nfc.reader;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belrero.nfc.SPEC;
import com.belrero.nfc.bean.PCard;
import com.belrero.nfc.tlv.Tlv;
import com.belrero.nfc.tlv.TlvUtils;
import com.belrero.nfc.tools.EtcUtils;
import com.belrero.nfc.tools.LogTools;
import com.belrero.nfc.tools.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReaderManager extends AsyncTask<Object, SPEC.EVENT, Object> {
	public final static int RESULT_SUCCESS = 0;
	/** 异常 */
	public final static int RESULT_IO_EXCEPTION = 2;
	/** 请放卡 */
	public final static int RESULT_CARD_NO_FOUND = 3;
	/** 未知卡 */
	public final static int RESULT_UNKNOW_CARD = 4;

	/**
	 * Each flow overwrites this, and an ERROR event carries whatever code was set last.
	 */
	private int mResultCode = RESULT_CARD_NO_FOUND;
	private final int REQUEST_CODE;
	private ReaderListener mRealListener;
	/**
	 * Static, so a connection opened by one task is reused by the next for the same tag.
	 */
	private static IsoDep mIsoDep;
	/** issuer id、balance */
	public final static String[] CARD_INFO_CMDS = new String[] { "00A40000021001", "00B095002B", "805C000204" };
	/**
	 * False by default, so the connection stays open after each exchange until destory runs.
	 */
	private static boolean isIsoDepCanClose = false;
	
	private ReaderManager(int requestCode, ReaderListener readerListener) {
		REQUEST_CODE = requestCode;
		mRealListener = readerListener;
	}

	public static void readCardExecute(int mRequestCode, Tag tag, ReaderListener readerListener) {
		ReaderManager rdm = new ReaderManager(mRequestCode, readerListener);
		// An AsyncTask instance can execute only once, hence a new instance per request.
		rdm.execute(tag);
	}

	public static void sendTlvCmdExecute(int mRequestCode, Tag mTag, String cmd, ReaderListener readerListener) {
		ReaderManager rdm = new ReaderManager(mRequestCode, readerListener);
		rdm.execute(mTag, cmd);
	}

	public static void sendArrayCmdExecute(int mRequestCode, Tag mTag, String[] cmds, ReaderListener readerListener) {
		ReaderManager rdm = new ReaderManager(mRequestCode, readerListener);
		rdm.execute(mTag, cmds);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mRealListener != null) mRealListener.onReadEvent(REQUEST_CODE, SPEC.EVENT.IDLE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {
		Tag mTag = (Tag) params[0];
		// A second parameter that is neither String nor String[] yields null, which onPostExecute
		// reports as ERROR.
		if (params.length == 2) {
			Object object = params[1];
			if (object instanceof String) {
				return sendTlvCmd(mTag, (String) object);
			} else if (object instanceof String[]) {
				return sendArrayCmd(mTag, (String[]) object);
			}
			return null;
		} else {
			return readCard(mTag);
		}
	}

	@Override
	protected void onProgressUpdate(SPEC.EVENT... values) {
		// Only the first published event is forwarded.
		if (mRealListener != null) mRealListener.onReadEvent(REQUEST_CODE, values[0]);
	}

	@Override
	protected void onPostExecute(Object object) {
		if (mRealListener != null) {
			// readCard returns a PCard even on failure, so the result code, not just null, decides
			// between ERROR and SUCCESS.
			if (object == null || mResultCode != RESULT_SUCCESS) {
				mRealListener.onReadEvent(REQUEST_CODE, SPEC.EVENT.ERROR, mResultCode);
			} else if (object instanceof PCard) {
				PCard mCard = (PCard) object;
				mRealListener.onReadEvent(REQUEST_CODE, SPEC.EVENT.SUCCESS, mCard);
			} else if (object instanceof String) {
				mRealListener.onReadEvent(REQUEST_CODE, SPEC.EVENT.SUCCESS, object);
			} else if (object instanceof List<?>) {
				mRealListener.onReadEvent(REQUEST_CODE, SPEC.EVENT.SUCCESS, object);
			}
		}
	}

	/**
	 * 收发指令
	 * 
	 * @param tag
	 * @param cmds
	 * @param isExecuteNext
	 */
	private List<String> transceiveData(Tag tag, String[] cmds, boolean... isExecuteNext) {

		List<String> resps = new ArrayList<>();
		// Called on the background thread; the listener receives READING on the UI thread through
		// onProgressUpdate.
		publishProgress(SPEC.EVENT.READING);
		// An existing IsoDep is reused, and one is only taken from this tag when none is held or
		// the held one belongs to another tag.
		if (mIsoDep == null || mIsoDep.getTag() != tag) mIsoDep = IsoDep.get(tag);
		// IsoDep.get returns null for a tag without IsoDep, such as an NfcA-only tag.
		if (mIsoDep == null) {
			mResultCode = RESULT_UNKNOW_CARD;
			return resps;
		}

		try {
			if (!mIsoDep.isConnected()) mIsoDep.connect();

			StringBuilder sb = new StringBuilder();
			byte[] sendbuf = null;
			byte[] result = null;
			for (int i = 0; i < cmds.length; i++) {
				String cmd = cmds[i];
				LogTools.d("transceive data: " + cmd);
				sendbuf = Util.HexStringToByteArray(cmd);
				result = mIsoDep.transceive(sendbuf);
				String resp = Util.ByteArrayToHexString(result);
				LogTools.d("resp transceive data: " + resp);
				resps.add(resp);
				sb.append(resp);
				// An early stop needs the flags array, a false flag at this index and a response
				// that is not OK. Calls without flags, such as the card read and plain arrays, run
				// every command.
				if ((!EtcUtils.isDataOk(resp)) && (isExecuteNext != null) && (isExecuteNext.length > 0)
						&& (!isExecuteNext[i])) {
					LogTools.w("resp 指令出错,结束执行：" + resp);
					break;
				}
			}

			// Runs on the background thread with all responses joined as hex, before the caller
			// decides success.
			if (mRealListener != null) mRealListener.onResultListener(sb.toString());
			if(isIsoDepCanClose) mIsoDep.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Responses collected before the failure are still returned.
			mResultCode = RESULT_IO_EXCEPTION;
		}

		return resps;
	}

	private List<String> sendArrayCmd(Tag mTag, String[] sendCmds) {

		List<String> resp = transceiveData(mTag, sendCmds);
		// Only the count is checked, so every command must have answered; the response status
		// words are not examined here.
		if (resp != null && (resp.size() == sendCmds.length)) {
			mResultCode = RESULT_SUCCESS;
		}

		return resp;
	}

	private String sendTlvCmd(Tag mTag, String cmd) {

		// Each Tlv's value is sent as a command, and its tag decides whether to continue after a
		// bad response.
		List<Tlv> mInstructionsLists = TlvUtils.getSendTlv(cmd);
		LogTools.i("mInstructionsLists:" + mInstructionsLists.toString());

		String[] mTempInstructionsArray = new String[mInstructionsLists.size()];
		boolean[] isExecuteNext = new boolean[mInstructionsLists.size()];
		for (int i = 0; i < mInstructionsLists.size(); i++) {
			Tlv tlv = mInstructionsLists.get(i);
			mTempInstructionsArray[i] = tlv.getValue();
			isExecuteNext[i] = TlvUtils.isNeedExecuteNextByTag(tlv.getTag());
		}

		List<String> Resps = transceiveData(mTag, mTempInstructionsArray, isExecuteNext);
		// Needs at least one response and no IO failure; an empty reassembled string falls through
		// to null and so to ERROR.
		if (Resps.size() > 0 && mResultCode != RESULT_IO_EXCEPTION) {
			String respString = TlvUtils.getRespTlvString(Resps, mInstructionsLists);
			LogTools.i("resp tlvData:" + respString);
			if (!TextUtils.isEmpty(respString)) {
				mResultCode = RESULT_SUCCESS;
				return respString;
			}
		}

		return null;
	}

	private PCard readCard(Tag mTag) {
		PCard mCard = new PCard();

		List<String> resps = transceiveData(mTag, CARD_INFO_CMDS);
		// Needs all three responses, with the second and third OK; the first response is not
		// checked.
		if ((resps.size() == CARD_INFO_CMDS.length) && (EtcUtils.isDataOk(resps.get(1))) && (EtcUtils.isDataOk(resps.get(2)))) {
			//卡片信息
			EtcUtils.parse0015Data(mCard, resps.get(1));
			//余额
			mCard.setBalance("" + EtcUtils.getBanlance(resps.get(2)));
		} else {
			mResultCode = RESULT_UNKNOW_CARD;
		}

		// 成功
		if (!TextUtils.isEmpty(mCard.getIssueFlag()) && !TextUtils.isEmpty(mCard.getBalance())) {
			// Success comes from the parsed fields, so an empty issue flag or balance leaves the
			// earlier code in place.
			mResultCode = RESULT_SUCCESS;
		}

		return mCard;
	}

	public static void destory() {
		if (mIsoDep != null) {
			try {
				mIsoDep.close();
				LogTools.i("IsoDep is close");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Cleared even if close throws, so the next exchange obtains a fresh IsoDep from
				// its tag.
				mIsoDep = null;
			}
		}
	}
	
	/**
	 * 设置IsoDep是否可以关闭
	 * @param isCan boolean
	 */
	public static void setIsoDepCanClose(boolean isCan) {
		// Read by every later task, since the field is static.
		isIsoDepCanClose = isCan;
	}
}
