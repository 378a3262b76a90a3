/*
 * Loads the picture messages of one conversation through ConversationDao when created and shows
 * their thumbnails as square cells in a four-column grid, scrolled to the position passed to
 * start.
 */
package com.nd.module_im.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.im.util.PictureKeyMessageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nd.sdp.android.im.core.im.messageImpl.PictureKeyMessage;
import nd.sdp.android.im.core.orm.operator.ConversationDao;

/**
 * 会话中的全部图片（与视频缩略图），四列网格，打开时停在看大图时看到的那张
 */
public class ChatImageListActivity extends AppCompatActivity {

    private static final String EXTRA_CONVERSATION_ID = "conversation_id";
    private static final String EXTRA_POSITION = "position";

    public static void start(Context context, String conversationId, int position) {
        context.startActivity(new Intent(context, ChatImageListActivity.class)
                .putExtra(EXTRA_CONVERSATION_ID, conversationId).putExtra(EXTRA_POSITION, position));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The query runs synchronously in onCreate, and the list stays fixed for the life of the
        // screen.
        final List<PictureKeyMessage> pictures = ConversationDao.getPictureKeyMessages(
                getIntent().getStringExtra(EXTRA_CONVERSATION_ID), null);
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        // The cell edge is a quarter of the screen width; on a 1080 px wide screen each thumbnail
        // is 270 px square.
        final int size = getResources().getDisplayMetrics().widthPixels / 4;
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // A null result shows an empty grid.
                return pictures == null ? 0 : pictures.size();
            }

            @Override
            public PictureKeyMessage getItem(int position) {
                return pictures.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycles the cell when the grid passes back an ImageView; layout params and
                // scale type are set again either way.
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(PictureKeyMessageUtil.getThumbPath(getItem(position)), image,
                        IMGlobalVariable.chatDisplayOptions);
                return image;
            }
        });
        // The position defaults to 0, the first picture, when the extra is absent.
        grid.setSelection(getIntent().getIntExtra(EXTRA_POSITION, 0));
        setContentView(grid);
    }
}
