// Stand-in for the DBFlow 3 processor's generated holder of the "OpenCourses" module: registers the
// open-courses database (com.nd.sdp.android.opencourses.db.OpenCourseDatabase, its NAME and VERSION).
package com.raizlabs.android.dbflow.config;

import com.nd.sdp.android.opencourses.db.OpenCourseDatabase;

public final class OpenCoursesGeneratedDatabaseHolder extends DatabaseHolder {

    public OpenCoursesGeneratedDatabaseHolder() {
        putDatabase(OpenCourseDatabase.class, OpenCourseDatabase.NAME, OpenCourseDatabase.VERSION);
    }
}
