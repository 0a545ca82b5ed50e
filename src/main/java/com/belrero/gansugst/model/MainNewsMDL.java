/*
 * Serializable public-field record; delaytime is its only int and reads 0 when not set.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class MainNewsMDL implements Serializable {

	public String newsid;
	public String title;
	public String headpic;
	public int delaytime;
	public String nav;
	public String target;

}
