/*
 * Holds the string constant that is used as an event tag key.
 */
package com.nd.sdp.android.opencourses.common;

public interface Events {

	String EVENT_TAG_KEY_RETURN = "EVENT_TAG_KEY_RETURN";
}
