package com.belrero.gansugst.webservice;

import java.util.HashMap;

/**
 * Card binding and lookup. The Card/ paths are form posts to QuancunWS.base_url + path (the
 * setFrequentCard field already holds the full URL); the etc/ paths are app API functions on
 * Base_Url (doRequest). validAndSendsms, historyinputlist and canStoreAmount are only compared as
 * reply tags.
 */
public class ETCCardWS extends BaseWS {

    public static String fetchMyCards = "Card/fetchMyCards",
            searchMyCards = "etc/searchMyCards",
            setFrequentCard = QuancunWS.base_url + "Card/setFrequentCard",
            unbindCard = "Card/unbindCard",
            bindCard = "Card/bindCard",
            verify = "etc/verify",
            send = "etc/send",
            validAndSendsms = "etc/validAndSendsms",
            getCardInfo = "Card/getCardInfo",
            queryuserinfo = "Card/queryUserInfo",
            historyinputlist = "Card/historyInputList",
            canStoreAmount = QuancunWS.canStoreAmount;

    public static HashMap fetchMyCardsParams(String useruuid) {
        HashMap params = new HashMap();
        params.put("useruuid", useruuid);
        return params;
    }

    public static HashMap searchMyCardsParams(String useruuid, String keyword) {
        HashMap params = new HashMap();
        params.put("useruuid", useruuid);
        params.put("keyword", keyword);
        return params;
    }

    /** flag "1" makes the card the user's default one. */
    public static HashMap setFrequentCardParams(String useruuid, String cardid, String flag) {
        HashMap params = new HashMap();
        params.put("useruuid", useruuid);
        params.put("cardid", cardid);
        params.put("isfrequent", flag);
        return params;
    }

    public static HashMap unbindCardParams(String cardno) {
        HashMap params = new HashMap();
        params.put("cardno", cardno);
        return params;
    }

    /** plateColorIndex is the index in the platecolor array (0 blue … 6 blue-white). */
    public static HashMap bindCardParams(String cardno, String useruuid, String plate, String plateColorIndex) {
        HashMap params = new HashMap();
        params.put("cardno", cardno);
        params.put("useruuid", useruuid);
        params.put("plate", plate);
        params.put("plateColor", plateColorIndex);
        return params;
    }

    /** Checks that the card, the plate and the mobile number belong together. */
    public static HashMap verifyParams(String useruuid, String cardno, String plate, String mobile) {
        HashMap params = new HashMap();
        params.put("useruuid", useruuid);
        params.put("cardno", cardno);
        params.put("hphm", plate);
        params.put("mobile", mobile);
        return params;
    }

    /** Sends an SMS code to the mobile number. */
    public static HashMap sendParams(String useruuid, String mobile) {
        HashMap params = new HashMap();
        params.put("useruuid", useruuid);
        params.put("mobile", mobile);
        return params;
    }

    public static HashMap getCardInfoParams(String cardno, String useruuid) {
        HashMap params = new HashMap();
        params.put("cardno", cardno);
        params.put("useruuid", useruuid);
        return params;
    }

    public static HashMap queryuserinfoParams(String plateNo, String plateColorIndex, String useruuid) {
        HashMap params = new HashMap();
        params.put("plateNo", plateNo);
        params.put("plateColor", plateColorIndex);
        params.put("useruuid", useruuid);
        return params;
    }
}
