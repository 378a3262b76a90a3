/*
 * Queued action that deletes the message's local file when getFilePath is non-empty; the result of
 * File.delete is ignored, so a failed delete goes unreported.
 */
package nd.sdp.android.im.core.im.dbAction.actions;

import android.text.TextUtils;

import java.io.File;

import nd.sdp.android.im.core.im.dbAction.DbAction;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;

/**
 * 删除消息的本地文件
 */
public class DeleteMessageFileAction implements DbAction {

    private final SDPMessageImpl mMessage;

    public DeleteMessageFileAction(SDPMessageImpl message) {
        mMessage = message;
    }

    @Override
    public void execute() {
        String path = mMessage.getFilePath();
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }
}
