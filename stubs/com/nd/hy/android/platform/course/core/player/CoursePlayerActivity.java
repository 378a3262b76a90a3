// Stand-in for the course platform SDK's video player page: plays one video (server url or downloaded
// file) through the project's video engine (MPEngine), shows the play state, and a play/pause bar that a
// touch on the video shows or hides.
package com.nd.hy.android.platform.course.core.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hy.android.platform.course.core.R;
import com.nd.sdp.ele.android.video.engine.AbsVideoEngine;
import com.nd.sdp.ele.android.video.engine.model.ErrorInfo;
import com.nd.sdp.ele.android.video.engine.model.VideoState;
import com.nd.sdp.ele.android.video.engine.mp.MPEngine;
import com.nd.sdp.ele.android.video.engine.widget.VideoView;

public class CoursePlayerActivity extends AppCompatActivity {

    static final String EXTRA_URL = "url";
    static final String EXTRA_TITLE = "title";

    private MPEngine mEngine;
    private TextView mTvState;
    private Button mBtnPlay;
    private boolean mPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setId(R.id.ele_cs_tv_player_title);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        root.addView(title);

        FrameLayout container = new FrameLayout(this);
        container.setBackgroundColor(Color.BLACK);
        int width = getResources().getDisplayMetrics().widthPixels;
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 9 / 16));
        VideoView videoView = new VideoView(this);
        videoView.setId(R.id.ele_cs_video_view);
        container.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mTvState = new TextView(this);
        mTvState.setId(R.id.ele_cs_tv_player_state);
        mTvState.setPadding(24, 24, 24, 24);
        root.addView(mTvState);

        LinearLayout controlBar = new LinearLayout(this);
        controlBar.setId(R.id.ele_cs_ll_player_controls);
        controlBar.setVisibility(View.GONE);
        mBtnPlay = new Button(this);
        mBtnPlay.setId(R.id.ele_cs_btn_player_play);
        mBtnPlay.setText(R.string.ele_cs_player_pause);
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlaying) {
                    mEngine.getVideoController().pause();
                } else {
                    mEngine.getVideoController().play();
                }
            }
        });
        controlBar.addView(mBtnPlay);
        root.addView(controlBar);
        setContentView(root);

        mEngine = new MPEngine(this);
        mEngine.create(videoView, container);
        mEngine.getNotificationService().addPlugin(new ControlBarPlugin(this, controlBar));
        mEngine.setOnVideoStateListener(new AbsVideoEngine.OnVideoStateListener() {
            @Override
            public void onStateChanged(VideoState state, int subState, Object data) {
                showState(state, subState, data);
            }
        });
        mEngine.playVideo(getIntent().getStringExtra(EXTRA_URL), 0);
    }

    private void showState(VideoState state, int subState, Object data) {
        mPlaying = state == VideoState.Playing;
        mBtnPlay.setText(mPlaying ? R.string.ele_cs_player_pause : R.string.ele_cs_player_play);
        switch (state) {
            case Preparing:
                mTvState.setText(R.string.ele_cs_player_preparing);
                break;
            case Playing:
                mTvState.setText(subState == 17 ? R.string.ele_cs_player_loading : R.string.ele_cs_player_playing);
                break;
            case Pause:
                mTvState.setText(R.string.ele_cs_player_paused);
                break;
            case Finish:
                if (data instanceof ErrorInfo) {
                    mTvState.setText(getString(R.string.ele_cs_player_error, data.toString()));
                } else {
                    mTvState.setText(R.string.ele_cs_player_finished);
                }
                break;
            default:
                break;
        }
    }

    public MPEngine getEngine() {
        return mEngine;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mEngine.onResume();
    }

    @Override
    protected void onPause() {
        mEngine.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mEngine.destroy();
        super.onDestroy();
    }
}
