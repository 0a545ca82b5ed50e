package com.belrero.gansugst.webservice;

import java.util.HashMap;

public class OrderWS extends BaseWS{
	
	/**
	 * The field placeOrderNew maps to the path "Order/placeOrder"; paths in this class start with
	 * a capital "Order/".
	 */
	public static String getOrderByCard = "Order/getOrderByCard",
			                          placeOrderNew = "Order/placeOrder";
	/**
	 * 生成订单
	 * @param useruuid
	 * @param orderfrom
	 * @param cardno
	 * @param money
	 * @param plate
	 * @param paytype
	 * @param ordertype
	 * @return
	 */
	public static HashMap placeOrderNewParams(String useruuid,String orderfrom,String cardno,String money,String plate,String paytype,String ordertype){
		// Starts from an empty map, not getBaseParams(), so none of the base entries are sent with
		// orders.
		HashMap params = new HashMap();
		params.put("useruuid", useruuid);
		params.put("orderfrom", orderfrom);
		params.put("cardno", cardno);
		params.put("money", money);
		params.put("plate", plate);
		params.put("paytype", paytype);
		params.put("ordertype", ordertype);
		return params;
	}
	/**
	 * 查询订单
	 * @param useruuid
	 * @param plate
	 * @return
	 */
	public static HashMap getOrderByCardParams(String useruuid,String plate){
		HashMap params = new HashMap();
		params.put("useruuid", useruuid);
		params.put("plate", plate);
		return params;
	}
}
