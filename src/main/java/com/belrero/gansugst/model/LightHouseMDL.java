/*
 * Serializable record of four public String fields: id, title, url and created.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class LightHouseMDL implements Serializable {
	public String id;
	public String title;
	public String url;
	public String created;
}
