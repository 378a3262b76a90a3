/*
 * Maps message content types to the creators that build chat list rows, held in a single enum
 * instance. The static block fills the creator map once that instance exists. getViewType turns a
 * message into an integer key, getView looks the key up and falls back to the unknown creator, and
 * getViewTypeCount reports the key range for an adapter. The map and count are shared, so any
 * later registration affects every caller.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.nd.module_im.im.util.MessageUtils;
import com.nd.module_im.im.widget.chat_listitem.viewCreator.AudioMessageViewCreator;
import com.nd.module_im.im.widget.chat_listitem.viewCreator.BoxMessageViewCreator;
import com.nd.module_im.im.widget.chat_listitem.viewCreator.FileMessageViewCreator;
import com.nd.module_im.im.widget.chat_listitem.viewCreator.LinkMessageViewCreator;
import com.nd.module_im.im.widget.chat_listitem.viewCreator.PictureMessageViewCreator;
import com.nd.module_im.im.widget.chat_listitem.viewCreator.PspMessageViewCreator;
import com.nd.module_im.im.widget.chat_listitem.viewCreator.RichMessageViewCreator;
import com.nd.module_im.im.widget.chat_listitem.viewCreator.ShakeMessageViewCreator;
import com.nd.module_im.im.widget.chat_listitem.viewCreator.SystemMessageViewCreator;
import com.nd.module_im.im.widget.chat_listitem.viewCreator.TextMessageViewCreator;
import com.nd.module_im.im.widget.chat_listitem.viewCreator.TipMessageViewCreator;
import com.nd.module_im.im.widget.chat_listitem.viewCreator.UnknownMessageViewCreator;
import com.nd.module_im.im.widget.chat_listitem.viewCreator.VideoMessageViewCreator;
import com.nd.module_im.viewInterface.chat.chatListItem.IMessageViewCreator;

import java.util.HashMap;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import org.json.JSONException;
import org.json.JSONObject;

public enum MessageViewFactory{
    instance;

    /**
     * Keyed by content-type value; each key keeps the first creator registered for it.
     */
    private HashMap<Integer, IMessageViewCreator> mCreatorMap;

    /**
     * Largest key registered so far, starting at 1 so the reported count is at least 2 even before
     * any registration.
     */
    private int mViewTypeCount;

    static {
        // Runs after the enum constant is constructed, so the map already exists here. STREAM and
        // SYSTEM each get their own tip creator instance.
        instance.registerMessageViewCreator(ContentType.TEXT.getValue(), new TextMessageViewCreator());
        instance.registerMessageViewCreator(ContentType.AUDIO.getValue(), new AudioMessageViewCreator());
        instance.registerMessageViewCreator(ContentType.VIDEO.getValue(), new VideoMessageViewCreator());
        instance.registerMessageViewCreator(ContentType.FILE.getValue(), new FileMessageViewCreator());
        instance.registerMessageViewCreator(ContentType.PICTURE.getValue(), new PictureMessageViewCreator());
        instance.registerMessageViewCreator(ContentType.SYSTEM_P2P.getValue(), new SystemMessageViewCreator());
        instance.registerMessageViewCreator(ContentType.BOX.getValue(), new BoxMessageViewCreator());
        instance.registerMessageViewCreator(ContentType.STREAM.getValue(), new TipMessageViewCreator());
        instance.registerMessageViewCreator(ContentType.SYSTEM.getValue(), new TipMessageViewCreator());
        instance.registerMessageViewCreator(ContentType.RICH.getValue(), new RichMessageViewCreator());
        instance.registerMessageViewCreator(ContentType.LINK.getValue(), new LinkMessageViewCreator());
        instance.registerMessageViewCreator(ContentType.ARTICLE.getValue(), new PspMessageViewCreator());
        instance.registerMessageViewCreator(ContentType.CONTROL.getValue(), new ShakeMessageViewCreator());
        instance.registerMessageViewCreator(ContentType.UNKNOWN.getValue(), new UnknownMessageViewCreator());
    }

    MessageViewFactory() {
        mCreatorMap = new HashMap<>();
        mViewTypeCount = 1;
    }

    public void registerMessageViewCreator(int viewType, IMessageViewCreator pCreator) {
        // A key that is already present is ignored, so a later call cannot replace a creator and
        // the first one stays.
        if (!mCreatorMap.containsKey(viewType)) {
            mCreatorMap.put(viewType, pCreator);
            // Only ever grows: with a maximum of 12, registering 5 leaves 12 and registering 15
            // raises it to 15.
            mViewTypeCount = Math.max(viewType, mViewTypeCount);
        }
    }

    public View getView(@NonNull Context context, int viewType) {
        // Only the absolute value selects the creator; a value that none is registered for gets
        // the unknown row. The sign is passed on as the boolean to createView: positive gives
        // true, zero or negative gives false.
        IMessageViewCreator creator = mCreatorMap.get(Math.abs(viewType));
        // A lookup that misses uses the creator stored under UNKNOWN's value by the static block.
        if (creator == null) {
            creator = mCreatorMap.get(ContentType.UNKNOWN.getValue());
        }
        return creator.createView(context, viewType > 0);
    }

    public int getViewTypeCount() {
        // Keys run from 0 up to the largest registered one, so the count is that maximum plus one;
        // a maximum of 12 gives 13.
        return mViewTypeCount + 1;
    }

    public int getViewType(ISDPMessage pMessage){
        // Stays 0 when the message is null, or when its content type string is null or not
        // recognised.
        int contentType = 0; // Unknown type
        if(pMessage != null){
            // Recalled messages are shown as system rows whatever their own type, so this check
            // comes before the type lookup.
            if (MessageUtils.isRecalledMessage(pMessage)){
                contentType = ContentType.SYSTEM.getValue();
            } else {
                String type = pMessage.getContentType();
                if (type != null){
                    ContentType contentType_ = ContentType.getTypeByString(type);
                    if(contentType_ != null) {
                        // 当为系统消息类型时，需要额外判断是否为P2P消息
                        if (contentType_ == ContentType.SYSTEM && isSystemP2p(pMessage)) {
                            // Only SYSTEM is re-examined; a match moves the message from the tip
                            // creator to the system creator.
                            contentType_ = ContentType.SYSTEM_P2P;
                        }
                        contentType = contentType_.getValue();
                    }
                }
            }
        }

        return contentType;
    }

    /**
     * 当为系统消息类型时，需要额外判断是否为P2P消息。
     */
    private boolean isSystemP2p(ISDPMessage pMessage){
        boolean isSystemP2p = false;
        JSONObject msgJson;
        try {
            // The raw message must parse as a JSON object; text that fails to parse is logged and
            // counts as not P2P.
            msgJson = new JSONObject(pMessage.getRawMessage());
            String cmd = msgJson.optString("cmd");
            // A missing cmd gives an empty string from optString, which fails this test.
            if (!TextUtils.isEmpty(cmd) && cmd.startsWith("NTF")) {
                isSystemP2p = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSystemP2p;
    }
}
