package com.solralix.herewead.models;

/**
 * Request Types Collection
 *
 */
public class RequestTypes {
	/**
	 * Types Enum
	 *
	 */
	public enum Types {
		/**
		 * toString gives the constant name, and that name is sent as RequestType. Renaming LIVE or
		 * TEST changes what the server receives.
		 */
		LIVE, TEST;
	}
}
