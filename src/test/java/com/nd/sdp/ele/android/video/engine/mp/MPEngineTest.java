/*
 * Runs MPEngine over Robolectric's ShadowMediaPlayer: each test registers media info for URL,
 * plays it, and advances the main looper's clock so the shadow player steps through preparing,
 * playing and finishing. setUp places a VideoView in a FrameLayout and records each state change
 * as "state:subState", appending the error type when the data is an ErrorInfo. The pause test
 * checks that the player is released and that playback resumes from the saved position. The last
 * test sends touches to the VideoView and checks what a plugin receives.
 */
package com.nd.sdp.ele.android.video.engine.mp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.nd.sdp.ele.android.video.VideoPlugin;
import com.nd.sdp.ele.android.video.engine.model.ErrorInfo;
import com.nd.sdp.ele.android.video.engine.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The video engine on Android's MediaPlayer (Robolectric's shadow): play to the end, a player error,
 * pausing and resuming with the host, and gestures handed to the plugins.
 */
@RunWith(RobolectricTestRunner.class)
public class MPEngineTest {

    /**
     * The shadow player looks up its media info by this URL.
     */
    private static final String URL = "http://127.0.0.1:18083/v1/resources/r101/file";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> states = new ArrayList<>();
    private MPEngine engine;
    private VideoView videoView;

    @Before
    public void setUp() {
        engine = new MPEngine(app);
        FrameLayout container = new FrameLayout(app);
        videoView = new VideoView(app);
        container.addView(videoView);
        engine.create(videoView, container);
        // An error change is recorded as, for example, "Finish:50:IO".
        engine.setOnVideoStateListener((state, subState, data) -> states.add(state + ":" + subState
                + (data instanceof ErrorInfo ? ":" + ((ErrorInfo) data).getErrorType() : "")));
    }

    private static void advance(long ms) {
        // Moves the main looper's clock forward, firing the shadow player's scheduled events that
        // fall within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsPreparedVideoToItsEnd() {
        // 2000 ms of media with a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(2000, 100));
        engine.playVideo(URL, 0);
        advance(200);
        assertTrue(states.toString(), states.contains("Preparing:1"));
        assertTrue(states.toString(), states.contains("Playing:16"));
        // 2500 ms more takes playback past the 2000 ms end, so the last recorded state is the
        // finish.
        advance(2500);
        assertEquals("Finish:48", states.get(states.size() - 1));
    }

    @Test
    public void playerErrorEndsPlaybackWithItsType() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2000, 100);
        // Schedules an error 500 ms into playback with extra MEDIA_ERROR_IO, which is reported as
        // error type IO.
        info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), info);
        engine.playVideo(URL, 0);
        advance(1000);
        assertTrue(states.toString(), states.contains("Finish:50:IO"));
        // The error ends playback without the normal finish state.
        assertFalse(states.toString(), states.contains("Finish:48"));
    }

    @Test
    public void pausingReleasesPlayerAndResumingPlaysOnFromSavedPosition() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 100));
        engine.playVideo(URL, 0);
        // 1100 ms: 100 ms of preparation and then about 1000 ms played, which the position check
        // after resume relies on.
        advance(1100);
        engine.onPause();
        assertNull(engine.getMediaPlayer());
        // Cleared so only states after the resume are checked.
        states.clear();
        engine.onResume();
        advance(200);
        assertTrue(states.toString(), states.contains("Playing:16"));
        // Playback restarts at or after the position saved at pause, about 1000 ms in.
        assertTrue(engine.getMediaPlayer().getCurrentPosition() >= 1000);
    }

    @Test
    public void gestureOnVideoReachesEveryPlugin() {
        final List<MotionEvent> received = new ArrayList<>();
        engine.getNotificationService().addPlugin(new VideoPlugin(app) {
            @Override
            public void onGestureStart(MotionEvent event) {
                // A copy is stored because the dispatched event may be recycled once the call
                // returns.
                received.add(MotionEvent.obtain(event));
            }
        });
        long now = SystemClock.uptimeMillis();
        // A DOWN at (12, 34) and then a MOVE 28 px to the right form one gesture.
        videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12f, 34f, 0));
        videoView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 40f, 34f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // One gesture start for the DOWN and MOVE pair, carrying the DOWN point.
        assertEquals(1, received.size());
        assertEquals(12f, received.get(0).getX(), 0.01f);
        assertEquals(34f, received.get(0).getY(), 0.01f);
    }
}
