/*
 * Holds one method tag and two parameter key names as string constants.
 */
package com.nd.sdp.android.opencourses.common;

/**
 * toolkit跳转到该模块的标志
 */
public interface JumpFlags {
	String METHOD_TAG_FILTER = "OPEN_COURSE_JUMP_TAG_FILTER";

	String PARAM_TAG_ID = "TAG_ID";
	String PARAM_TYPE_ID = "TYPE_ID";
}
