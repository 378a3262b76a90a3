// Stand-in for the in-house picture viewer's "scan QR code" entry: reads a QR code in the picture
// (ZXing) and opens what it holds, or says that there is none.
package com.nd.android.sdp.photoviewpager.longclick.pojo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.nd.android.sdp.common.photoviewpager.pojo.Info;

import java.io.File;

public class QRDetectClickItem implements LongClickItem {
    @Override
    public String getLabel(Context context) {
        return "Scan QR code";
    }

    @Override
    public void onClick(Context context, Info info, File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        String text = null;
        if (bitmap != null) {
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            try {
                text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
            } catch (Exception e) {
                text = null;
            }
        }
        if (text == null) {
            Toast.makeText(context, "No QR code in the picture", Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
        }
    }
}
