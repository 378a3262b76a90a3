// Stand-in for the collection's "send to chat" page: the user's collected items (stubs/data/im/
// collection.json: title, text, url, source); a tap returns the item as "selected_collection" (a map).
package com.nd.android.social.collection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CollectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<HashMap<String, Object>> items = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(new File("stubs/data/im/collection.json").toPath()), "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                HashMap<String, Object> item = new HashMap<>();
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    item.put(key, object.getString(key));
                }
                items.add(item);
                titles.add(object.optString("title"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("selected_collection", items.get(position)));
                finish();
            }
        });
        setContentView(list);
    }
}
