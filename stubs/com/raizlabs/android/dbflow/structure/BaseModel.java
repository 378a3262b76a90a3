// Stand-in for DBFlow 3's com.raizlabs.android.dbflow.structure.BaseModel: the base of @Table models;
// save() inserts or replaces the row by its primary key, delete() removes it.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public abstract class BaseModel implements Model {

    @Override
    public void save() {
        adapter().save(this);
    }

    @Override
    public void delete() {
        adapter().delete(this);
    }

    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }
}
