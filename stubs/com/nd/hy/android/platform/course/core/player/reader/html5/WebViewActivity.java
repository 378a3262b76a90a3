// Stand-in for the course platform SDK's document reader: a plain page with the document's title and
// its text (HTML shown as styled text), read from the server or from the local file.
package com.nd.hy.android.platform.course.core.player.reader.html5;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.hy.android.platform.course.core.R;
import com.nd.sdp.ele.android.reader.core.model.Document;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebViewActivity extends AppCompatActivity {

    private static final String EXTRA_DOCUMENT = "document";

    private TextView mTvContent;

    public static void start(Activity activity, Document document) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_DOCUMENT, document);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Document document = (Document) getIntent().getSerializableExtra(EXTRA_DOCUMENT);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setId(R.id.ele_cs_tv_document_title);
        title.setTextSize(20);
        title.setText(document.getTitle());
        root.addView(title);
        ScrollView scroll = new ScrollView(this);
        mTvContent = new TextView(this);
        mTvContent.setId(R.id.ele_cs_tv_document_content);
        mTvContent.setText(R.string.ele_cs_loading);
        scroll.addView(mTvContent);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return read(document.getDocUri());
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String text) {
                if (text == null) {
                    mTvContent.setText(R.string.ele_cs_document_load_fail);
                } else {
                    mTvContent.setText(Html.fromHtml(text));
                }
            }
        }.execute();
    }

    private static String read(String uri) throws IOException {
        if (uri == null) {
            throw new IOException("no document");
        }
        InputStream in;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(new File(uri.startsWith("file://") ? uri.substring(7) : uri));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
