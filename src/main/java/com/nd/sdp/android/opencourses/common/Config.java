/*
 * Holds two shared constants: the string marker NO_ITEM and the integer status STATUS_ON_LINE.
 */
package com.nd.sdp.android.opencourses.common;

public class Config {

	public static final String NO_ITEM = "no_item";
	public static final int STATUS_ON_LINE = 1;
}
