/*
 * Typed column references for building DBFlow queries on the course table, such as filtering by
 * _id and projectId.
 */
package com.nd.sdp.android.opencourses.model;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * OpenCourseListItem 表的列
 */
public final class OpenCourseListItem_Table {

  public static final Property<String> _id = new Property<String>(OpenCourseListItem.class, "_id");

  public static final Property<String> projectId = new Property<String>(OpenCourseListItem.class, "projectId");

  private OpenCourseListItem_Table() {
  }
}
