/*
 * Holds the database name and its integer version as constants.
 */
package com.nd.sdp.android.opencourses.db;

public class OpenCourseDatabase {

	public static final String NAME = "OpenCourseDatabase";
	public static final int VERSION = 306021;
}
