/*
 * Names the traffic endpoints as path strings and builds parameter maps for most of them, each
 * builder starting from getBaseParams() and adding its own keys. A caller pairs a path constant
 * with its builder. Several constants, such as getServicePetrol, have no builder in this class,
 * and some builders produce identical maps that differ only in the constant they are used with.
 */
package com.belrero.gansugst.webservice;

import java.util.HashMap;

public class TrafficWS extends BaseWS{
	/**
	 * Field names do not always match their paths: getTrafficEvents points at
	 * traffic/getNewTrafficEvents and getServiceUpDownDetailInfo at
	 * traffic/getServiceUpDownDetailInfoNew, so search by the path string when tracing a call.
	 */
	public static String getTrafficEvents = "traffic/getNewTrafficEvents",
						 getRoads = "traffic/getRoads",
						 getPoiInfoByIDs = "traffic/getPoiInfoByIDs",
						 fetchRoadsDetail = "traffic/fetchRoadsDetail",
						 getEventDetail = "traffic/getEventDetail",
						 getMapPoi = "traffic/getMapPoi",
						 saveReport = "traffic/saveReport",
						 getTrafficReport = "traffic/getTrafficReport",
						 saveLocation = "traffic/saveLocation",
						 saveNewLocation = "traffic/saveNewLocation",
						 searchStationByCity = "traffic/searchStationByCity",
						 setsearchPriceByStation = "traffic/setsearchPriceByStation",
						 searchServiceByKeyWord = "traffic/searchServiceByKeyWord",
						 getServiceListByRoadid = "traffic/getServiceListByRoadid",
						 getServiceCountByRoad = "traffic/getServiceCountByRoad",
						 getServiceDetailInfo = "traffic/getServiceDetailInfo",
						 getWeaterReportByCity = "traffic/getWeaterReportByCity",
						 getWeaterWarning = "traffic/getWeaterWarning",
						 getServiceDetail = "traffic/getServiceDetail",
						 getOilDetail = "traffic/getOilDetail",
						 getAffectedPoi = "traffic/getAffectedPoi",
						 getSimpleTips = "traffic/getSimpleTips",
						 getHighWayWeather = "traffic/getHighWayWeather",
						 getGaodeDetail = "traffic/getGaodeDetail",
						 getServiceUpDownDetailInfo = "traffic/getServiceUpDownDetailInfoNew",
						 getServicePetrol = "traffic/getServicePetrol";


	/**
	 * index and size are ints that autobox to Integer values, while most other builders put
	 * strings, so the maps mix value types.
	 */
	public static HashMap getTrafficEventsParams(int index,int size,String roadoldid,String eventtype){
		HashMap params = getBaseParams();
		params.put("index", index);
		params.put("size", size);
		params.put("roadoldid", roadoldid);
		params.put("eventtype", eventtype);
		return params;
	}
	
	public static HashMap getEventDetailParams(String eventid,String useruuid){
		HashMap params = getBaseParams();
		params.put("eventid", eventid);
		params.put("useruuid", useruuid);
		return params;
	}
	
	public static HashMap getMapPoiParams(String poitype){
		HashMap params = getBaseParams();
		params.put("poitype", poitype);
		return params;
	}
	
	/**
	 * The signature takes useruuid before roadoldid, so callers must pass arguments in that order;
	 * the order of the puts has no effect on a HashMap.
	 */
	public static HashMap fetchRoadsDetailParams(String useruuid,String roadoldid){
		HashMap params = getBaseParams();
		params.put("roadoldid", roadoldid);
		params.put("useruuid", useruuid);
		return params;
	}
	
	public static HashMap getRoadsParams(String keyword,String roadoldids){
		HashMap params = getBaseParams();
		params.put("keyword", keyword);
		params.put("roadoldids", roadoldids);
		return params;
	}
	
	/**
	 * The singular businessid argument is stored under the plural key businessids as one string.
	 */
	public static HashMap getPoiInfoByIDsParams(String poitype,String businessid){
		HashMap params = getBaseParams();
		params.put("poitype", poitype);
		params.put("businessids", businessid);
		return params;
	}
	
	/**
	 * This overload shares the name but sends only eventid, so a one-argument call builds a
	 * different map from the two-argument form.
	 */
	public static HashMap getPoiInfoByIDsParams(String eventid){
		HashMap params = getBaseParams();
		params.put("eventid", eventid);
		return params;
	}
	
	/**
	 * All sixteen report fields are copied to keys of the same names, with nothing checked or
	 * trimmed, so null or empty values are stored as given.
	 */
	public static HashMap saveReportParams(String useruuid,String username,String phone,String roadname,String directionname,String miles,String cartype,String savetype,String files,String startstation,String endstation,String content,String roadoldid,String carnum,String latitude,String longitude){
		HashMap params = getBaseParams();
		params.put("useruuid", useruuid);
		params.put("username", username);
		params.put("phone", phone);
		params.put("roadname", roadname);
		params.put("directionname", directionname);
		params.put("miles", miles);
		params.put("cartype", cartype);
		params.put("savetype", savetype);
		params.put("files", files);
		params.put("startstation", startstation);
		params.put("endstation", endstation);
		params.put("content", content);
		params.put("roadoldid", roadoldid);
		params.put("carnum", carnum);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		return params;
	}
	
	/**
	 * Like getTrafficEventsParams, this stores boxed Integer values.
	 */
	public static HashMap getTrafficReportParams(int index,int size){
		HashMap params = getBaseParams();
		params.put("size", size);
		params.put("index", index);
		return params;
	}
	
	/**
	 * Coordinates are doubles boxed to Double, longitude first; for example
	 * saveLocationParams(103.8, 36.0) stores longitude 103.8 and latitude 36.0, whereas
	 * getServiceCountByRoadParams takes latitude first, as strings.
	 */
	public static HashMap saveLocationParams(double longitude,double latitude){
		HashMap params = getBaseParams();
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		return params;
	}
	
	/**
	 * Builds the same two keys as saveLocationParams; only the path constant it pairs with,
	 * saveNewLocation, differs.
	 */
	public static HashMap saveNewLocationParams(double longitude,double latitude){
		HashMap params = getBaseParams();
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		return params;
	}
	
	public static HashMap searchStationByCityParams(String keyword){
		HashMap params = getBaseParams();
		params.put("keyword", keyword);
		return params;
	}
	
	public static HashMap setsearchPriceByStationParams(String instationname,String outstationname){
		HashMap params = getBaseParams();
		params.put("instationname", instationname);
		params.put("outstationname", outstationname);
		return params;
	}
	
	public static HashMap searchServiceByKeyWordParams(String keyword){
		HashMap params = getBaseParams();
		params.put("keyword", keyword);
		return params;
	}
	
	public static HashMap getServiceListByRoadidParams(String roadoldid){
		HashMap params = getBaseParams();
		params.put("roadoldid", roadoldid);
		return params;
	}
	
	public static HashMap getServiceCountByRoadParams(String latitude,String longitude){
		HashMap params = getBaseParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		return params;
	}
	
	/**
	 * This and getWeaterWarningParams build identical maps keyed by city, so the path constant the
	 * map is sent with decides the request.
	 */
	public static HashMap getWeaterReportByCityParams(String city){
		HashMap params = getBaseParams();
		params.put("city", city);
		return params;
	}
	
	public static HashMap getWeaterWarningParams(String city){
		HashMap params = getBaseParams();
		params.put("city", city);
		return params;
	}
	
	/**
	 * getOilDetailParams and getServiceDetailInfoParams build this same single poiid map.
	 */
	public static HashMap getServiceDetailParams(String poiid){
		HashMap params = getBaseParams();
		params.put("poiid", poiid);
		return params;
	}
	
	public static HashMap getOilDetailParams(String poiid){
		HashMap params = getBaseParams();
		params.put("poiid", poiid);
		return params;
	}
	
	/**
	 * The parameterless builders return getBaseParams() unchanged.
	 */
	public static HashMap getSimpleTipsParams(){
		return getBaseParams();
	}
	
	public static HashMap getAffectedPoiParams(){
		return getBaseParams();
	}
	
	public static HashMap getServiceDetailInfoParams(String poiid){
		HashMap params = getBaseParams();
		params.put("poiid", poiid);
		return params;
	}
	
	public static HashMap getHighWayWeatherParams(){
		return getBaseParams();
	}
}
