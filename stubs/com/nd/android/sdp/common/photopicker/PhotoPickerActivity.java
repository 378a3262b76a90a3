// Stand-in for the in-house photo picker: lists the pictures (and, when the config asks, videos) of
// the device's picture folder, newest first, lets up to the config's count be ticked, with an
// "Original" switch, and returns them as a PhotoPickerResult in "SELECTED_PHOTOS_V2". An empty
// picture folder is first filled from stubs/data/im/gallery/, as a device's gallery would hold some.
package com.nd.android.sdp.common.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.android.sdp.common.photopicker.entity.PhotoPickerResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoPickerActivity extends Activity {

    private static final String EXTRA_CONFIG = "picker_config";
    private final List<File> mFiles = new ArrayList<>();
    private ListView mList;
    private PickerConfig mConfig;

    public static void startWithConfig(Activity activity, int requestCode, PickerConfig config) {
        activity.startActivityForResult(new Intent(activity, PhotoPickerActivity.class)
                .putExtra(EXTRA_CONFIG, config), requestCode);
    }

    /** The device's picture folder, filled from the sample gallery when it is empty. */
    public static File pictureFolder() {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File[] present = folder.listFiles();
        File[] samples = new File("stubs/data/im/gallery").listFiles();
        if ((present == null || present.length == 0) && samples != null) {
            for (File sample : samples) {
                copy(sample, new File(folder, sample.getName()));
            }
        }
        return folder;
    }

    static void copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = (PickerConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (mConfig == null) {
            mConfig = new PickerConfig();
        }
        File[] files = pictureFolder().listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName().toLowerCase();
            if (name.matches(".*\\.(jpg|jpeg|png|gif)") || mConfig.video && name.endsWith(".mp4")) {
                mFiles.add(file);
            }
        }
        Collections.sort(mFiles, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File file : mFiles) {
            names.add(file.getName());
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final CheckBox original = new CheckBox(this);
        original.setText("Original");
        original.setVisibility(mConfig.needOriginal ? View.VISIBLE : View.GONE);
        final Button send = new Button(this);
        send.setText("Send");
        mList = new ListView(this);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList.getCheckedItemCount() > mConfig.maxCount) {
                    mList.setItemChecked(position, false);
                    Toast.makeText(PhotoPickerActivity.this, "At most " + mConfig.maxCount + " pictures", Toast.LENGTH_SHORT).show();
                }
                send.setText("Send (" + mList.getCheckedItemCount() + ")");
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = new ArrayList<>();
                for (int i = 0; i < mFiles.size(); i++) {
                    if (mList.isItemChecked(i)) {
                        paths.add(mFiles.get(i).getAbsolutePath());
                    }
                }
                if (paths.isEmpty()) {
                    Toast.makeText(PhotoPickerActivity.this, "Choose a picture", Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("SELECTED_PHOTOS_V2",
                        new PhotoPickerResult(paths, original.isChecked())));
                finish();
            }
        });
        root.addView(original);
        root.addView(send);
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
