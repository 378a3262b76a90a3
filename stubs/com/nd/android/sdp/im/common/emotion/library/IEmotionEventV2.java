// Stand-in for the emotion library: a big emotion (sticker) sent from the emotion panel.
package com.nd.android.sdp.im.common.emotion.library;

public interface IEmotionEventV2 {
    void onEmotionSend(String code, int type, int width, long id);
}
