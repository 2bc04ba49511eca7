/*
 * Integer codes for the transport's result Message: 1001 marks success in arg1, the 900x values
 * report failures, the small values mirror AdTypes, and SESSION_TIME is a session lifetime in
 * minutes.
 */
package com.solralix.herewead.models;

/**
 * Delivering Ad Status Collection 
 *
 */
public class Status {
	public static final int OK = 1001;
	
	public static final int IO_EXCEPTION = 9001;
	public static final int CLIENT_PROTOCOL_EXCEPTION = 9002;
	public static final int BAD_GATEWAY_EXCEPTION = 9003;
	public static final int UNKNOWN_EXCEPTION = 9004;
	public static final int NO_AD_RETURN = 9005;

	public static final int LINKED_IMAGE = 1;
	public static final int IMAGE = 2;
	public static final int WEB_PAGE_URL = 9;
	public static final int LINKED_TEXT = 4;
	
	public static final int SESSION_TIME = 20;
}
