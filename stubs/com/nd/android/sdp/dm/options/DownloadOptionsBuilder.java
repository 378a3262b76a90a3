// Stand-in for the in-house download manager's options builder (com.nd.android.sdp.dm).
package com.nd.android.sdp.dm.options;

public class DownloadOptionsBuilder {
    private final DownloadOptions mOptions = new DownloadOptions();

    public DownloadOptionsBuilder fileName(String fileName) {
        mOptions.fileName = fileName;
        return this;
    }

    public DownloadOptionsBuilder parentDirPath(String path) {
        mOptions.parentDirPath = path;
        return this;
    }

    public DownloadOptionsBuilder urlParam(String key, String value) {
        mOptions.urlParams.put(key, value == null ? "" : value);
        return this;
    }

    public DownloadOptionsBuilder downloadLogger(DownloadLogger logger) {
        mOptions.logger = logger;
        return this;
    }

    public DownloadOptions build() {
        return mOptions;
    }
}
