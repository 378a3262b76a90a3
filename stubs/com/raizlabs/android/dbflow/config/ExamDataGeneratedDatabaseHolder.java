// Stand-in for the DBFlow 3 processor's generated holder of the "ExamData" module. The checkout has
// no exam-data database class, so it registers none; an @Database class of that module is found
// through its models' @Table instead.
package com.raizlabs.android.dbflow.config;

public final class ExamDataGeneratedDatabaseHolder extends DatabaseHolder {

    public ExamDataGeneratedDatabaseHolder() {
    }
}
