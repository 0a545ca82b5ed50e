/*
 * Carries the details of one event as private fields with getters and setters. Text fields hold
 * names, stakes, speeds, distances and times; int fields hold node ids and flags; two doubles hold
 * the coordinates. Nothing is converted or checked, so numeric-looking values such as jammiles or
 * averagespeed stay strings until the reader parses them. The class is not Serializable, unlike
 * several neighbouring models, so Java serialization of an instance throws
 * NotSerializableException.
 */
package com.belrero.gansugst.model;

public class EventDetailMDL {

	/**
	 * eventid is a String, while the node ids below are ints, so eventid values must be compared
	 * with equals, not ==.
	 */
	private String eventid;
	private String directionname;
	/**
	 * jammiles, maxjammiles, averagespeed and averageminspeed are kept as text; compare them only
	 * after parsing, since string order puts "10" before "9".
	 */
	private String jammiles;
	private String averageminspeed;
	private String continuedtime;
	private String averagespeed;
	private String shortname;
	private String reportout;
	private String startnodename;
	private String maxjammiles;

	/**
	 * latitude and longitude are primitive doubles, so an unset coordinate reads as 0.0 rather
	 * than null, and 0.0, 0.0 cannot be told apart from a real point there.
	 */
	private double latitude;
	private double longitude;
	private String title;
	/**
	 * occtime and planovertime are text, so no time zone or format is enforced here.
	 */
	private String occtime;
	private String planovertime;
	private String endnodename;

	/**
	 * Primitive int ids default to 0 when never set, so a 0 from getRoadoldid, getStartnodeid or
	 * getEndnodeid may mean the value is missing.
	 */
	private int roadoldid;
	private String headpic;
	private String trafficname;
	private String statusname;
	private String startend;
	private String centerstake;
	/**
	 * planovertime and planenddate are separate fields, and neither setter updates the other.
	 */
	private String planenddate;/** 预计结束时间**/

	/**
	 * islike and isend are ints, not booleans; this class gives their values no meaning, and both
	 * default to 0.
	 */
	private int islike;
	
	private int isend;
	private String endstake;
	private int endnodeid;
	private String eventtype;
	
	private String infosource;
	private int startnodeid;
	private String startstake;
	/**
	 * url is stored as given; nothing here checks that it is well formed.
	 */
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getEventtype() {
		return eventtype;
	}

	public void setEventtype(String eventtype) {
		this.eventtype = eventtype;
	}

	public String getEventid() {
		return eventid;
	}

	public void setEventid(String eventid) {
		this.eventid = eventid;
	}

	public String getDirectionname() {
		return directionname;
	}

	public void setDirectionname(String directionname) {
		this.directionname = directionname;
	}

	public String getJammiles() {
		return jammiles;
	}

	public void setJammiles(String jammiles) {
		this.jammiles = jammiles;
	}

	public String getAverageminspeed() {
		return averageminspeed;
	}

	public void setAverageminspeed(String averageminspeed) {
		this.averageminspeed = averageminspeed;
	}

	public String getContinuedtime() {
		return continuedtime;
	}

	public void setContinuedtime(String continuedtime) {
		this.continuedtime = continuedtime;
	}

	public String getAveragespeed() {
		return averagespeed;
	}

	public void setAveragespeed(String averagespeed) {
		this.averagespeed = averagespeed;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public String getReportout() {
		return reportout;
	}

	public void setReportout(String reportout) {
		this.reportout = reportout;
	}

	public String getStartnodename() {
		return startnodename;
	}

	public void setStartnodename(String startnodename) {
		this.startnodename = startnodename;
	}

	public String getMaxjammiles() {
		return maxjammiles;
	}

	public void setMaxjammiles(String maxjammiles) {
		this.maxjammiles = maxjammiles;
	}
	
	public double getLatitude() {
  	return latitude;
  }

	public void setLatitude(double latitude) {
  	this.latitude = latitude;
  }

	public double getLongitude() {
  	return longitude;
  }

	public void setLongitude(double longitude) {
  	this.longitude = longitude;
  }

	public String getTitle() {
  	return title;
  }

	public void setTitle(String title) {
  	this.title = title;
  }

	public String getOcctime() {
  	return occtime;
  }

	public void setOcctime(String occtime) {
  	this.occtime = occtime;
  }

	public String getPlanovertime() {
  	return planovertime;
  }

	public void setPlanovertime(String planovertime) {
  	this.planovertime = planovertime;
  }

	public String getEndnodename() {
  	return endnodename;
  }

	public void setEndnodename(String endnodename) {
  	this.endnodename = endnodename;
  }
	public int getRoadoldid() {
		return roadoldid;
	}

	public void setRoadoldid(int roadoldid) {
		this.roadoldid = roadoldid;
	}

	public String getHeadpic() {
  	return headpic;
  }

	public void setHeadpic(String headpic) {
  	this.headpic = headpic;
  }

	public String getTrafficname() {
  	return trafficname;
  }

	public void setTrafficname(String trafficname) {
  	this.trafficname = trafficname;
  }

	public String getStatusname() {
		return statusname;
	}

	public void setStatusname(String statusname) {
		this.statusname = statusname;
	}

	public String getStartend() {
		return startend;
	}

	public void setStartend(String startend) {
		this.startend = startend;
	}

	public String getCenterstake() {
		return centerstake;
	}

	public void setCenterstake(String centerstake) {
		this.centerstake = centerstake;
	}

	public String getPlanenddate() {
		return planenddate;
	}

	public void setPlanenddate(String planenddate) {
		this.planenddate = planenddate;
	}

	public int getIslike() {
		return islike;
	}

	public void setIslike(int islike) {
		this.islike = islike;
	}

	public int getIsend() {
		return isend;
	}

	public void setIsend(int isend) {
		this.isend = isend;
	}

	public String getEndstake() {
		return endstake;
	}

	public void setEndstake(String endstake) {
		this.endstake = endstake;
	}

	public int getEndnodeid() {
		return endnodeid;
	}

	public void setEndnodeid(int endnodeid) {
		this.endnodeid = endnodeid;
	}

	public String getInfosource() {
		return infosource;
	}

	public void setInfosource(String infosource) {
		this.infosource = infosource;
	}

	public int getStartnodeid() {
		return startnodeid;
	}

	public void setStartnodeid(int startnodeid) {
		this.startnodeid = startnodeid;
	}

	public String getStartstake() {
		return startstake;
	}

	public void setStartstake(String startstake) {
		this.startstake = startstake;
	}
	
}
