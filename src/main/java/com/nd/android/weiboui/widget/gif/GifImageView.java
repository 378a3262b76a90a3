/*
 * Plays a GIF file from disk. setGifImage decodes it into a Movie, and each onDraw picks the frame
 * for the time since the first draw, scales it to fit the view and schedules a redraw 50 ms later.
 */
package com.nd.android.weiboui.widget.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 播放本地GIF文件
 */
public class GifImageView extends ImageView {

    private Movie mMovie;
    private String mGifPath;
    private long mStart;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImage(String path) throws FileNotFoundException {
        // A null path, a missing file or a directory fails before any state changes.
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        mGifPath = path;
        mMovie = Movie.decodeFile(path);
        // Resetting the start makes the new animation begin at its first frame.
        mStart = 0;
        invalidate();
    }

    public String getGifPath() {
        return mGifPath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Falls back to normal ImageView drawing when nothing decoded or the movie has no size.
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStart == 0) {
            mStart = now;
        }
        // A zero duration becomes one second so the modulo never divides by zero; e.g. 2500 ms
        // elapsed in a 1000 ms GIF shows the frame at 500 ms.
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        mMovie.setTime((int) ((now - mStart) % duration));
        float scale = Math.min(getWidth() / (float) mMovie.width(), getHeight() / (float) mMovie.height());
        canvas.save();
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        postInvalidateDelayed(50);
    }
}
