// Stand-in for DBFlow 3's com.raizlabs.android.dbflow.structure.Model: a row object that saves and
// deletes itself.
package com.raizlabs.android.dbflow.structure;

public interface Model {

    void save();

    void delete();
}
