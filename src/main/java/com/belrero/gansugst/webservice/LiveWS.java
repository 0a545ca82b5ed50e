/*
 * Holds the two live endpoint paths and builds their parameter maps, each starting from
 * getBaseParams() and adding the paging or play and user keys.
 */
package com.belrero.gansugst.webservice;

import java.util.HashMap;

public class LiveWS extends BaseWS {
	public static String getLiveList="live/getLiveList",
						 getLiveInfo="live/getLiveInfo";

	public static HashMap getLiveListParams(String index,String size){
		HashMap params = getBaseParams();
		params.put("index", index);
		params.put("size", size);
		return params;
	}
	
	public static HashMap getLiveInfoParams(String playId,String userUuid){
		HashMap params = getBaseParams();
		params.put("playid", playId);
		params.put("useruuid", userUuid);
		return params;
	}
}
