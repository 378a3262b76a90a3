// Stand-in for the in-house picture viewer's "save" entry: copies the picture into the device's
// picture folder.
package com.nd.android.sdp.photoviewpager.longclick.pojo;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.nd.android.sdp.common.photoviewpager.pojo.Info;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SaveClickItem implements LongClickItem {
    @Override
    public String getLabel(Context context) {
        return "Save";
    }

    @Override
    public void onClick(Context context, Info info, File file) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File target = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            Toast.makeText(context, "Saved to " + target.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, "Saving failed", Toast.LENGTH_SHORT).show();
        }
    }
}
