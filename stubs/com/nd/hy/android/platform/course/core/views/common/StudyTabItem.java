// Stand-in for the course platform SDK: one tab of the course study page (title, fragment class and
// its arguments, whether the tab shows by itself).
package com.nd.hy.android.platform.course.core.views.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.UUID;

public class StudyTabItem {

    String id = UUID.randomUUID().toString();
    int titleResId;
    String fragmentClassName;
    boolean autoShow = true;
    Bundle arguments;

    public String getId() {
        return id;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public void setFragmentClazz(Class<? extends Fragment> fragmentClazz) {
        this.fragmentClassName = fragmentClazz.getName();
    }

    public String getFragmentClassName() {
        return fragmentClassName;
    }

    public boolean isAutoShow() {
        return autoShow;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }
}
