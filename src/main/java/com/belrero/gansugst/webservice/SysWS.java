/*
 * Names four sys endpoints and builds their parameter maps; three send only getBaseParams(), while
 * logFunctionParams adds filecode, devicetype and useruuid.
 */
package com.belrero.gansugst.webservice;

import java.util.HashMap;

public class SysWS extends BaseWS{
	public static String getConfig = "sys/getConfig",
						 getWelcome = "sys/getWelcome",
						 getAppShareInfo = "sys/getAppShareInfo",
						 logFunction = "sys/logFunction";

	public static HashMap getConfigParams(){
		return getBaseParams();
	}
	
	public static HashMap getWelcomeParams(){
		return getBaseParams();
	}
	
	public static HashMap getAppShareInfoParams(){
		return getBaseParams();
	}
	
	/**
	 * Values are stored as passed, so a null useruuid becomes a null entry instead of a missing
	 * key.
	 */
	public static HashMap logFunctionParams(String filecode,String devicetype,String useruuid){
		HashMap params = getBaseParams();
		params.put("filecode", filecode);
		params.put("devicetype", devicetype);
		params.put("useruuid", useruuid);
		return params;
	}
}
