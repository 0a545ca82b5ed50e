package com.belrero.nfc;

/**
 * The listener gets IDLE before the work starts, READING when commands are sent, then ERROR or
 * SUCCESS.
 */
public class SPEC {
	/**
	 * 读卡状态
	 */
	public enum EVENT {
        /** 初始化 */
        IDLE,
        /** 读取中 */
        READING,
        /** 读取错误 */
        ERROR,
        /** 读取成功 */
        SUCCESS,
    }
}
