/*
 * Holds one event record in eleven private String fields, each exposed through a getter and setter
 * that store and return the value unchanged, including null.
 */
package com.belrero.gansugst.model;

public class GaodeEventMDL {

	/**
	 * jamspeed and jamdist are text, so any arithmetic or sorting on them needs parsing first.
	 */
	private String jamspeed;
	private String jamdist;
	private String startstationname;
	private String pubtime;
	/**
	 * longtime is a String like pubtime; no conversion between the two happens here.
	 */
	private String longtime;
	//路段名称
	private String roadname;
	private String endstationname;
	/**
	 * picurl is stored as given, without any check.
	 */
	private String picurl;
	/**
	 * fontcolor and bgcolor share names with EventMDL's fields, but the classes share no type, so
	 * moving data between them is done field by field.
	 */
	private String fontcolor;
	private String eventtype;
	private String bgcolor;

	public String getJamspeed() {
		return jamspeed;
	}

	public void setJamspeed(String jamspeed) {
		this.jamspeed = jamspeed;
	}

	public String getJamdist() {
		return jamdist;
	}

	public void setJamdist(String jamdist) {
		this.jamdist = jamdist;
	}

	public String getStartstationname() {
		return startstationname;
	}

	public void setStartstationname(String startstationname) {
		this.startstationname = startstationname;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getLongtime() {
		return longtime;
	}

	public void setLongtime(String longtime) {
		this.longtime = longtime;
	}

	public String getRoadname() {
		return roadname;
	}

	public void setRoadname(String roadname) {
		this.roadname = roadname;
	}

	public String getEndstationname() {
		return endstationname;
	}

	public void setEndstationname(String endstationname) {
		this.endstationname = endstationname;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getFontcolor() {
		return fontcolor;
	}

	public void setFontcolor(String fontcolor) {
		this.fontcolor = fontcolor;
	}

	public String getEventtype() {
		return eventtype;
	}

	public void setEventtype(String eventtype) {
		this.eventtype = eventtype;
	}

	public String getBgcolor() {
		return bgcolor;
	}

	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}


}
