/*
 * Holds one event summary as fifteen public String fields. Nine of them also have a getter and
 * setter; headpic, latitude, longitude, tip, title and poitype are only read and written directly.
 * Since every field is public, the accessors add no checks, and both routes change the same value.
 */
package com.belrero.gansugst.model;

public class EventMDL {
	public String reportout;
	public String eventid;
	public String headpic;
	public String directionname;
	public String eventcausename;
	/**
	 * Coordinates are Strings here, unlike the double coordinates in EventDetailMDL and MapPoiMDL,
	 * so they must be parsed before use and may be null or non-numeric.
	 */
	public String latitude;
	public String longitude;
	public String tip;

	/**
	 * bgcolor and fontcolor are stored as text; no colour format is checked.
	 */
	public String bgcolor;
	public String fontcolor;
	public String endnodename;
	public String startnodename;
	public String occtime;
	public String title;
	public String poitype;

	public String getStartnodename() {
		return startnodename;
	}

	public void setStartnodename(String startnodename) {
		this.startnodename = startnodename;
	}

	public String getBgcolor() {
		return bgcolor;
	}

	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}

	public String getEndnodename() {
		return endnodename;
	}

	public void setEndnodename(String endnodename) {
		this.endnodename = endnodename;
	}

	public String getEventid() {
		return eventid;
	}

	public void setEventid(String eventid) {
		this.eventid = eventid;
	}



	public String getFontcolor() {
		return fontcolor;
	}

	public void setFontcolor(String fontcolor) {
		this.fontcolor = fontcolor;
	}

	public String getOcctime() {
		return occtime;
	}

	public void setOcctime(String occtime) {
		this.occtime = occtime;
	}

	public String getDirectionname() {
		return directionname;
	}

	public void setDirectionname(String directionname) {
		this.directionname = directionname;
	}

	public String getReportout() {
		return reportout;
	}

	public void setReportout(String reportout) {
		this.reportout = reportout;
	}

	public String getEventcausename() {
		return eventcausename;
	}

	public void setEventcausename(String eventcausename) {
		this.eventcausename = eventcausename;
	}
}
