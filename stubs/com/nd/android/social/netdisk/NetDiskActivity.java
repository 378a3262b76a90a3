// Stand-in for the net disk's single-choice file list: the files of the user's net-disk folder (the
// app's files/netdisk, filled from stubs/data/im/netdisk/ when empty); a tap returns that file as
// "send_list" (a list of one map: md5, file_name, file_size as a Long, local_file as a File).
package com.nd.android.social.netdisk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetDiskActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File folder = new File(getFilesDir(), "netdisk");
        folder.mkdirs();
        File[] samples = new File("stubs/data/im/netdisk").listFiles();
        File[] present = folder.listFiles();
        if ((present == null || present.length == 0) && samples != null) {
            for (File sample : samples) {
                copy(sample, new File(folder, sample.getName()));
            }
        }
        File[] listed = folder.listFiles();
        final List<File> files = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (File file : listed == null ? new File[0] : listed) {
            files.add(file);
            names.add(file.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                HashMap<String, Object> item = new HashMap<>();
                item.put("md5", md5(file));
                item.put("file_name", file.getName());
                item.put("file_size", file.length());
                item.put("local_file", file);
                ArrayList<HashMap<String, Object>> sendList = new ArrayList<>();
                sendList.add(item);
                setResult(RESULT_OK, new Intent().putExtra("send_list", sendList));
                finish();
            }
        });
        setContentView(list);
    }

    private static void copy(File from, File to) {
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

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
