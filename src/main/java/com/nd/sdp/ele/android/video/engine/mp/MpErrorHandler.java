/*
 * Maps the what and extra codes of a MediaPlayer error callback to a PlayErrorType, then wraps
 * that type in an ErrorInfo with both codes as text and the URL as extra info.
 */
package com.nd.sdp.ele.android.video.engine.mp;

import android.media.MediaPlayer;

import com.nd.sdp.ele.android.video.common.net.NetworkStateListener;
import com.nd.sdp.ele.android.video.common.util.VideoUrlUtil;
import com.nd.sdp.ele.android.video.engine.model.ErrorInfo;
import com.nd.sdp.ele.android.video.engine.model.PlayErrorType;

/**
 * 把 MediaPlayer 的错误码转成播放错误信息
 */
public class MpErrorHandler {

    public ErrorInfo getErrorType(MediaPlayer mp, String url, int what, int extra) {
        PlayErrorType type;
        // A dead media server takes precedence over every extra code, so what is checked before
        // any extra value.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            type = PlayErrorType.SERVER_DIED;
        } else if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            // An I/O error on a non-file URL while the network is off counts as NETWORK; a local
            // file, or an I/O error while the network is up, stays IO.
            type = !VideoUrlUtil.isFile(url) && !NetworkStateListener.INSTANCE.isNetworkEnable()
                    ? PlayErrorType.NETWORK : PlayErrorType.IO;
        } else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED || extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            type = PlayErrorType.FORMAT;
        } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            type = PlayErrorType.TIMEOUT;
        } else {
            type = PlayErrorType.UNKNOWN;
        }
        ErrorInfo errorInfo = ErrorInfo.builder()
                .errorType(type)
                .errorDesc("MediaPlayer error what=" + what + ", extra=" + extra)
                .build();
        errorInfo.setExtraInfo(url);
        return errorInfo;
    }
}
