/*
 * Names the sys/getDKFUrl function; its request sends only the empty base parameters.
 */
package com.belrero.gansugst.webservice;

import java.util.HashMap;

public class DkfWS extends BaseWS {
	public static String getDKFUrl = "sys/getDKFUrl";

	public static HashMap getDKFUrlParams() {
		return getBaseParams();
	}
}
