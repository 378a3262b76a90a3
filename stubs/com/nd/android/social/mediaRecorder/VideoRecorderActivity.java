// Stand-in for the small-video recorder's record page: there is no camera here, so "Record" takes the
// sample clip stubs/data/weibo/clip.mp4 as the shot, writes it and its thumbnail
// (stubs/data/weibo/video_thumb.png) into the app's files as a new recording, and returns them as a
// VideoInfo in "video_info".
package com.nd.android.social.mediaRecorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nd.android.social.mediaRecorder.bean.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class VideoRecorderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button record = new Button(this);
        record.setText("Record");
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File folder = new File(getFilesDir(), "recordings");
                folder.mkdirs();
                String name = "VID_" + System.currentTimeMillis();
                File video = new File(folder, name + ".mp4");
                File thumb = new File(folder, name + ".png");
                try {
                    Files.copy(new File("stubs/data/weibo/clip.mp4").toPath(), video.toPath());
                    Files.copy(new File("stubs/data/weibo/video_thumb.png").toPath(), thumb.toPath());
                } catch (IOException e) {
                    e.printStackTrace();
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("video_info",
                        new VideoInfo(video.getAbsolutePath(), thumb.getAbsolutePath(), video.length())));
                finish();
            }
        });
        setContentView(record);
    }
}
