// Stand-in for the in-house file explorer's local-file page: lists the files of the device's
// download folder, lets several be ticked and returns their paths in "paths" with result code 1
// (RESULT_FIRST_USER), as the chat reads it. An empty download folder is first filled from
// stubs/data/im/downloads/, as a device's would hold some.
package com.nd.android.sdp.module_file_explorer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FMLocalFileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        File[] listed = folder.listFiles();
        File[] samples = new File("stubs/data/im/downloads").listFiles();
        if ((listed == null || listed.length == 0) && samples != null) {
            for (File sample : samples) {
                try {
                    Files.copy(sample.toPath(), new File(folder, sample.getName()).toPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            listed = folder.listFiles();
        }
        final List<File> files = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (File file : listed == null ? new File[0] : listed) {
            if (file.isFile()) {
                files.add(file);
                names.add(file.getName() + " (" + file.length() + " B)");
            }
        }
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        Button send = new Button(this);
        send.setText("Send files");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    if (list.isItemChecked(i)) {
                        paths.add(files.get(i).getAbsolutePath());
                    }
                }
                setResult(RESULT_FIRST_USER, new Intent().putStringArrayListExtra("paths", paths));
                finish();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(send);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
