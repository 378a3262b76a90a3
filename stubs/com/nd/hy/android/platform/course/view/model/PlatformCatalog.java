// Stand-in for the course platform SDK (older generation): a catalogue node with its child nodes and
// resources.
package com.nd.hy.android.platform.course.view.model;

import java.util.ArrayList;
import java.util.List;

public class PlatformCatalog {

    private final String mTitle;
    private final List<PlatformCatalog> mChildren = new ArrayList<>();
    private final List<PlatformResource> mPlatformResources = new ArrayList<>();

    public PlatformCatalog(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public List<PlatformCatalog> getChildren() {
        return mChildren;
    }

    public List<PlatformResource> getPlatformResources() {
        return mPlatformResources;
    }
}
