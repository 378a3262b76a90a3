// Stand-in for the in-house photo picker's preview: shows one picture with a "Send" button and
// returns it as a PhotoPickerResult in "SELECTED_PHOTOS_V2".
package com.nd.android.sdp.common.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.sdp.common.photopicker.entity.PhotoPickerResult;

import java.util.ArrayList;
import java.util.Collections;

public class PreviewActivity extends Activity {

    private static final String EXTRA_PATH = "preview_path";

    public static void start(Fragment fragment, String path, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), PreviewActivity.class)
                .putExtra(EXTRA_PATH, path), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra(EXTRA_PATH);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("SELECTED_PHOTOS_V2",
                        new PhotoPickerResult(new ArrayList<>(Collections.singletonList(path)), false)));
                finish();
            }
        });
        ImageView image = new ImageView(this);
        image.setImageBitmap(BitmapFactory.decodeFile(path));
        root.addView(send);
        root.addView(image);
        setContentView(root);
    }
}
