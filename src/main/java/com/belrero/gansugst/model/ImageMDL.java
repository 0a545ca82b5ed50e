/*
 * Holds one file URL string behind a getter and setter.
 */
package com.belrero.gansugst.model;

public class ImageMDL {
	private String FileUrl;

	public String getFileUrl() {
		return FileUrl;
	}

	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
	}

}
