// Stand-in for the in-house picture viewer's download hook: fetches a picture the viewer cannot load
// by itself (e.g. one that needs the host's session) into a local file; called off the main thread.
package com.nd.android.sdp.common.photoviewpager.downloader;

import java.io.File;

public interface ExtraDownloader {
    File download(String url) throws Exception;
}
