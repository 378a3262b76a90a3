/*
 * Displays a person's name and id, plus a QR code that encodes the id. Callers pass a
 * PersonalAction through gotoShowQR, which serializes it into the intent. onCreate reads it back,
 * lays out the views in code and draws the code into a fixed-size bitmap.
 */
package com.nd.module_im.group.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nd.module_im.R;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.Serializable;

/**
 * 显示个人二维码：名字和 id，二维码里是用户的 id
 */
public class QrCodeShowActivity extends AppCompatActivity {

    private static final String KEY_ACTION = "action";
    /**
     * Pixels, used both for the bitmap and for the image view's layout size.
     */
    private static final int QR_SIZE = 480;

    /** 个人二维码：用户 id 和显示的名字 */
    public static class PersonalAction implements Serializable {
        /**
         * The id shown as text and encoded in the QR code.
         */
        private final String mUri;
        private final String mName;

        public PersonalAction(String uri, String name) {
            mUri = uri;
            mName = name;
        }
    }

    public static void gotoShowQR(Context context, PersonalAction action) {
        Intent intent = new Intent(context, QrCodeShowActivity.class);
        intent.putExtra(KEY_ACTION, action);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.im_chat_IMModuleTheme);
        super.onCreate(savedInstanceState);
        // The action is expected from gotoShowQR, and its fields are read directly below.
        PersonalAction action = (PersonalAction) getIntent().getSerializableExtra(KEY_ACTION);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView name = new TextView(this);
        name.setId(R.id.im_qrcode_name);
        name.setTextSize(20);
        name.setText(action.mName);
        TextView uri = new TextView(this);
        uri.setId(R.id.im_qrcode_uri);
        uri.setText(action.mUri);
        ImageView qr = new ImageView(this);
        qr.setId(R.id.im_qrcode_image);
        qr.setImageBitmap(encode(action.mUri));
        root.addView(name);
        root.addView(uri);
        root.addView(qr, new LinearLayout.LayoutParams(QR_SIZE, QR_SIZE));
        setContentView(root);
    }

    private static Bitmap encode(String content) {
        Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
        // The background is painted white first, so only dark modules need drawing, and an empty
        // or failed encode still yields a blank square.
        bitmap.eraseColor(Color.WHITE);
        if (TextUtils.isEmpty(content)) {
            Logger.w("QrCodeShowActivity", "no user id, no QR code");
            return bitmap;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            // The loop reads the 480 by 480 range and sets each dark module pixel to black,
            // 230,400 checks in all.
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    if (matrix.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        } catch (WriterException | IllegalArgumentException e) {
            // Encoding failures are logged, and the bitmap is returned as painted so far.
            Logger.w("QrCodeShowActivity", "no QR code for " + content + ": " + e);
        }
        return bitmap;
    }
}
