/*
 * Builds the parameter maps for the three payment endpoints, each from the same five arguments.
 * Unlike the news and traffic builders, each starts from a new HashMap rather than
 * getBaseParams(), so the map holds only these five keys.
 */
package com.belrero.gansugst.webservice;

import java.util.HashMap;

public class PayWS extends BaseWS{

	public static String fetchWechatpayPrepayid = "Pay/fetchWechatpayPrepayid",
							aliAppPay = "Pay/aliAppPay",unionPayApp = "Pay/unionPayApp";
	
	public static HashMap fetchWechatpayPrepayidParams(String payno,String appuuid,String appcode,String sdkversion,String systemcode){
		HashMap params = new HashMap();
		params.put("payno", payno);
		// A null appuuid is replaced by an empty string so the key always holds a string, while
		// aliAppPayParams and unionPayAppParams store whatever is passed, null included.
		if(appuuid != null){
			params.put("appuuid", appuuid);
		}else{
			params.put("appuuid", "");
		}
		params.put("appcode", appcode);
		params.put("sdkversion", sdkversion);
		params.put("systemcode", systemcode);
		return params;
	}
	
	public static HashMap aliAppPayParams(String payno,String appuuid,String appcode,String sdkversion,String systemcode){
		HashMap params = new HashMap();
		params.put("payno", payno);
		params.put("appuuid", appuuid);
		params.put("appcode", appcode);
		params.put("sdkversion", sdkversion);
		params.put("systemcode", systemcode);
		return params;
	}
	
	public static HashMap unionPayAppParams(String payno,String appuuid,String appcode,String sdkversion,String systemcode){
		HashMap params = new HashMap();
		params.put("payno", payno);
		params.put("appuuid", appuuid);
		params.put("appcode", appcode);
		params.put("sdkversion", sdkversion);
		params.put("systemcode", systemcode);
		return params;
	}
}
