// Stand-in for the course platform SDK (older generation): a resource of the course catalogue.
package com.nd.hy.android.platform.course.view.model;

public class PlatformResource {

    private final String mResourceId;
    private final String mTitle;
    private final ResourceType mType;
    private final String mUrl;

    public PlatformResource(String resourceId, String title, ResourceType type, String url) {
        mResourceId = resourceId;
        mTitle = title;
        mType = type;
        mUrl = url;
    }

    public String getResourceId() {
        return mResourceId;
    }

    public String getTitle() {
        return mTitle;
    }

    public ResourceType getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }
}
