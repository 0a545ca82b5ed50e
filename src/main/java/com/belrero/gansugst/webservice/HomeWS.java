/*
 * Relative paths of the home screen's ad, news-and-video and traffic-event calls, each paired with
 * a builder that returns BaseWS's base parameters unchanged.
 */
package com.belrero.gansugst.webservice;

import java.util.HashMap;

public class HomeWS extends BaseWS {
	public static String getAD = "sys/getAD",
						 getMainNewsAndVideo = "news/getMainNewsAndVideo",
						 getMainTrafficEvents = "traffic/getMainTrafficEvents";

	public static HashMap getADParams() {
		return getBaseParams();
	}

	public static HashMap getMainNewsAndVideoParams() {
		return getBaseParams();
	}

	public static HashMap getMainTrafficEventsParams() {
		return getBaseParams();
	}
}
