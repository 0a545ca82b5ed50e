/*
 * Public-field record. Unlike LiveMDL, playid, istop, praised, playcount and commentcount are ints
 * that default to 0, and the class is not Serializable.
 */
package com.belrero.gansugst.model;

/**
 * 直播详情
 */
public class LiveDetailMDL {
	public String title;
	public String videourl;
	public String headpic;
	public String description;
	public int playid;
	public String videotype;
	public String playtime;
	public int istop;
	public int praised;
	public String sharetarget;
	public String videotypename;
	public int playcount;
	public String islike;
	public String liveurl;
	public String created;
	public int commentcount;
}
