package com.solralix.herewead.models;

/**
 * Ad server's answer, one field per element of the answer
 *
 */
public class HereweadResponse {
	/**
	 * Every field starts as "", so a getter gives "" for an element that was never in the answer.
	 */
	private String Exists = "";
	private String AdType = "";
	private String ImageSource = "";
	private String ClickUrl = "";
	private String Text = "";
	private String ImageWidth = "";
	private String ImageHeight = "";

	/**
	 * Set the field that an answer element names; other elements are ignored
	 * @param name
	 * 			element name
	 * @param value
	 * 			element text
	 */
	public void set(String name, String value) {
		// Names match case-sensitively, so each field name must equal its element name exactly.
		if (name.equals("Exists")) Exists = value;
		else if (name.equals("AdType")) AdType = value;
		else if (name.equals("ImageSource")) ImageSource = value;
		else if (name.equals("ClickUrl")) ClickUrl = value;
		else if (name.equals("Text")) Text = value;
		else if (name.equals("ImageWidth")) ImageWidth = value;
		else if (name.equals("ImageHeight")) ImageHeight = value;
	}
	public String getExists() {
		return Exists;
	}
	public String getAdType() {
		return AdType;
	}
	public String getImageSource() {
		return ImageSource;
	}
	public String getClickUrl() {
		return ClickUrl;
	}
	public String getText() {
		return Text;
	}
	public String getImageWidth() {
		return ImageWidth;
	}
	public String getImageHeight() {
		return ImageHeight;
	}
}
