/*
 * Lists control-message kinds, each with a flag for whether it shows in the conversation list;
 * REFRESH_UI and SHAKING set it, TYPING and RECALL_MESSAGE do not.
 */
package nd.sdp.android.im.sdk.im.enumConst;

/**
 * 控制消息类型
 */
public enum ControlType {
    /**
     * 刷新界面
     */
    REFRESH_UI(true),
    /**
     * 正在输入
     */
    TYPING(false),
    /**
     * 抖一抖
     */
    SHAKING(true),
    /**
     * 撤回消息
     */
    RECALL_MESSAGE(false),
    ;
    private boolean mIsNeedShowInConversationList = false;
    ControlType(boolean isNeedShowInConversationList){
        mIsNeedShowInConversationList = isNeedShowInConversationList;
    }
    public boolean isNeedShowInConversationList(){
        return mIsNeedShowInConversationList;
    }
}
