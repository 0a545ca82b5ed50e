/*
 * Holds a server base address and the Trap card-store endpoint paths, and builds a plain parameter
 * map for each step. None of these builders calls getBaseParams(), so each map contains only the
 * keys it puts. initstore, getStore and storeConfirm all carry a sessionId that the caller
 * supplies, alongside instructionResps and mac_address.
 */
package com.belrero.gansugst.webservice;

import com.belrero.gansugst.common.GlobalData;

import java.util.HashMap;

public class QuancunWS extends BaseWS{

	/**
	 * base_url is chosen once, when the class initializes: the test server path when
	 * GlobalData.isDebug is true, the other path otherwise. Changing isDebug after that does not
	 * change base_url.
	 */
	public static String base_url = GlobalData.isDebug?"https://etcapi.example/GanSuETCAPIServerTest/index.php?/api/"
													:"https://etcapi.example/GanSuETCAPIServer/index.php?/api/",
						 authgm_url = "Trap/auth",
						 get0015File_url = "/auth/get0015File",
						 initstore_url = "Trap/initstore",
						 store_url = "Trap/getStore",
						 storeconfirm_url = "Trap/storeConfirm",
						 canStoreAmount = "Trap/canStoreAmount";

	/**
	 * The final modifier on cardno, onlinesn and useruuid only stops them being reassigned inside
	 * the method, and the map stores every value as passed.
	 */
	public static HashMap canStoreAmountParams(final String cardno,final String onlinesn,final String useruuid,String deviceno,String isnfc){
		HashMap params = new HashMap();
		params.put("cardno", cardno);
		params.put("onlinesn", onlinesn);
		params.put("useruuid", useruuid);
		params.put("deviceno", deviceno);
		params.put("isnfc", isnfc);
		return params;
	}
	
	public static HashMap authgmParams(String deviceno,String isnfc,String cardno){
		HashMap params = new HashMap();
		params.put("deviceno", deviceno);
		params.put("isnfc", isnfc);
		params.put("cardno", cardno);
		return params;
	}
	
	public static HashMap get0015FileParams(String msgtype,String institutionCode,String sessionId){
		HashMap params = new HashMap();
		params.put("msgtype", msgtype);
		params.put("institutionCode", institutionCode);
		params.put("sessionId", sessionId);
		return params;
	}
	
	public static HashMap initstoreParams(String sessionId,String money,String instructionResps,String mac_address){
		HashMap params = new HashMap();
		params.put("sessionId", sessionId);
		params.put("money", money);
		params.put("instructionResps", instructionResps);
		params.put("mac_address", mac_address);
		return params;
	}
	
	/**
	 * Differs from storeConfirmParams only by the extra rewriteFlag key; both send sessionId,
	 * instructionResps, useruuid and mac_address.
	 */
	public static HashMap storeParams(String sessionId,String instructionResps,String useruuid,String mac_address,String rewriteFlag){
		HashMap params = new HashMap();
		params.put("sessionId", sessionId);
		params.put("instructionResps", instructionResps);
		params.put("useruuid", useruuid);
		params.put("mac_address", mac_address);
		params.put("rewriteFlag", rewriteFlag);
		return params;
	}
	
	public static HashMap storeConfirmParams(String sessionId,String instructionResps,String useruuid,String mac_address){
		HashMap params = new HashMap();
		params.put("sessionId", sessionId);
		params.put("instructionResps", instructionResps);
		params.put("useruuid", useruuid);
		params.put("mac_address", mac_address);
		return params;
	}
}
