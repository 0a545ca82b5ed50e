/*
 * Serializable record whose fields are all public Strings, including counts such as playcount and
 * commentcount, which must be parsed before any arithmetic; LiveDetailMDL holds several of these
 * as ints instead.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class LiveMDL implements Serializable {
	public String title;
	public String videourl;
	public String headpic;
	public String description;
	public String videotype;
	
	public String playid;
	public String playtime;
	public String praised;
	public String videotypename;
	public String duration;
	
	public String playcount;
	public String commentcount;
	public String created;
	//直播
	public String liveurl;
	
	public String islike;
	public String linktype;
	public String istop;

}
