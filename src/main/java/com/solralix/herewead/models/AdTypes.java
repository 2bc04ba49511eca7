package com.solralix.herewead.models;

/**
 * Delivering Ads Type
 *
 */
public class AdTypes {
	/**
	 * Linked Image
	 */
	public static String LINKED_IMAGE = "1";
	/**
	 * Image
	 */
	public static String IMAGE = "2";
	/**
	 * Script Ad
	 */
	public static String SCRIPT = "3";
	/**
	 * Linked Text Ad
	 */
	public static String LINKED_TEXT = "4";
	/**
	 * Web Page Url Ad(ViewAd)
	 */
	public static String WEB_PAGE_URL = "9";
}
