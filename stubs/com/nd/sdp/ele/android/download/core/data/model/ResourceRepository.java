// Stand-in for the download SDK: what a download task belongs to (its resource key and the caller's
// extra data as JSON).
package com.nd.sdp.ele.android.download.core.data.model;

public class ResourceRepository {

    private final String mRepositoryKey;
    private final String mExtraData;

    public ResourceRepository(String repositoryKey, String extraData) {
        mRepositoryKey = repositoryKey;
        mExtraData = extraData;
    }

    public String getRepositoryKey() {
        return mRepositoryKey;
    }

    public String getExtraData() {
        return mExtraData;
    }
}
