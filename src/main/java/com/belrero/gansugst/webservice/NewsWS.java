/*
 * Names the news endpoints as path strings and builds a parameter map for the ones that take
 * arguments. Each builder starts from getBaseParams() and adds its own keys on top, so a caller
 * pairs a path constant such as getDetail with the map from the matching builder.
 */
package com.belrero.gansugst.webservice;

import java.util.HashMap;

public class NewsWS extends BaseWS {
	/**
	 * Six paths share one declaration; getFunction sits at the end of the last line and pairs with
	 * getFunctionParams.
	 */
	public static String getList = "news/getList",
			                           getLightHouseList = "news/getLightHouseList",
			                           getDetail = "news/getDetail",
			                           getRoadWeather = "news/getRoadWeather",
			                           getTravelInfo = "news/getTravelInfo",getFunction="news/getFunction";

	public static HashMap getFunctionParams(String functiontype){
		HashMap params = getBaseParams();
		params.put("functiontype", functiontype);
		return params;
	}
	/**
	 * 新闻列表
	 * @param index
	 * @param size
	 * @param newstype
	 * @return
	 */
	public static HashMap getListParams(String index, String size,
			String newstype) {
		HashMap params = getBaseParams();
		params.put("index", index);
		params.put("size", size);
		params.put("newstype", newstype);
		return params;
	}
	/**
	 * 灯塔列表
	 * @param index
	 * @param size
	 * @return
	 */
	public static HashMap getLightHouseListParams(String index, String size) {
		HashMap params = getBaseParams();
		params.put("index", index);
		params.put("size", size);
		return params;
	}

	public static HashMap getDetailParams(String newsid, String useruuid) {
		HashMap params = getBaseParams();
		params.put("newsid", newsid);
		params.put("useruuid", useruuid);
		return params;
	}

	/**
	 * 获取出行资讯数据
	 * @param index
	 * @param size
	 * @param newstype
	 * @param ishot
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public static HashMap getTravelInfoParams(String index, String size,
			String newstype, String ishot, String latitude, String longitude) {
		// Flag and coordinate values such as ishot, latitude and longitude arrive as strings and
		// are stored unparsed, so the caller decides their format.
		HashMap params = getBaseParams();
		params.put("index", index);
		params.put("size", size);
		params.put("newstype", newstype);
		params.put("ishot", ishot);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		return params;
	}

	/**
	 * Adds no keys of its own and sends only what getBaseParams() supplies.
	 */
	public static HashMap getRoadWeatherParams() {
		return getBaseParams();
	}
}
