// Stand-in for the in-house download manager's options (com.nd.android.sdp.dm): target file, URL
// parameters and logger of one download.
package com.nd.android.sdp.dm.options;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadOptions {
    String fileName;
    String parentDirPath;
    final Map<String, String> urlParams = new LinkedHashMap<>();
    DownloadLogger logger;

    public String getFileName() {
        return fileName;
    }

    public String getParentDirPath() {
        return parentDirPath;
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public DownloadLogger getLogger() {
        return logger;
    }
}
