// Stand-in for the in-house photo picker's file helper: a GIF is told by its header bytes.
package com.nd.android.sdp.common.photopicker.utils;

import java.io.FileInputStream;
import java.io.InputStream;

public class Utils {

    public static boolean isGifFile(String path) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            return in.read(head) == 4 && new String(head, "ISO-8859-1").equals("GIF8");
        } catch (Exception e) {
            return false;
        }
    }
}
