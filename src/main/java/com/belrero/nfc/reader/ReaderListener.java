/*
 * Callbacks for raw concatenated responses and for request-coded progress and results.
 */
package com.belrero.nfc.reader;

import com.belrero.nfc.SPEC;

public interface ReaderListener {
    /**
     * 交易结果
     *
     * @param resp 返回报文
     */
    void onResultListener(String resp);

    void onReadEvent(int REQUEST_CODE, SPEC.EVENT event, Object... object);
}
