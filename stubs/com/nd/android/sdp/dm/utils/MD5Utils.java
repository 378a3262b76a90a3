// Stand-in for the in-house download manager's MD5 helper: the hex MD5 of a file (null when it
// cannot be read).
package com.nd.android.sdp.dm.utils;

import com.nd.smartcan.content.utils.Md5;

import java.io.File;
import java.io.IOException;

public final class MD5Utils {

    private MD5Utils() {
    }

    public static String getFileMd5(String path) {
        try {
            return Md5.getFileMD5(new File(path));
        } catch (IOException e) {
            return null;
        }
    }
}
