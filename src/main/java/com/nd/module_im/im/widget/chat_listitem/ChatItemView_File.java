/*
 * A file message row built on the Box bubble. BaseItemFileManager tracks the upload or download
 * and calls the IDownloadDisplay and IUploadDisplay methods here, which switch the progress text
 * and the failed icon. Tapping the bubble opens the local file with a viewer app when the manager
 * reports it ready, and starts a download otherwise. Tapping the failed icon is left to the
 * manager.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.IMStringUtils;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.BaseItemFileManager;
import com.nd.module_im.viewInterface.chat.chatListItem.IDownloadDisplay;
import com.nd.module_im.viewInterface.chat.chatListItem.IUploadDisplay;

import java.io.File;
import java.util.Locale;

import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.message.IFileMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 文件消息行：文件名与上传、下载进度；点击时已下载的打开，否则下载；失败图标重发或重新下载
 */
public class ChatItemView_File extends ChatItemView_Box implements IDownloadDisplay, IUploadDisplay {

    private final BaseItemFileManager mFileManager;

    public ChatItemView_File(Context context, boolean isSend) {
        super(context, isSend ? R.layout.im_chat_list_item_text_send : R.layout.im_chat_list_item_text_receive, isSend);
        // The row is passed as both the download display and the upload display.
        mFileManager = new BaseItemFileManager(context, this, this, isSend);
        mHelper.setFailedIconClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFileManager.failedIconClick();
            }
        });
        mContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null means the file is not available locally yet, so a download starts instead.
                File file = mFileManager.getLocalFileIfReady();
                if (file == null) {
                    mFileManager.download(true);
                    return;
                }
                try {
                    // FLAG_ACTIVITY_NEW_TASK lets the start work even when the view's context is
                    // not an Activity.
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(Uri.fromFile(file), getMimeType(file))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (RuntimeException e) {
                    // 没有能打开的应用，或较新系统不允许将 file:// 地址交给其他应用
                    ToastUtils.display(getContext(), file.getAbsolutePath());
                }
            }
        });
    }

    @Override
    public void setData(@NonNull ISDPMessage message) {
        super.setData(message);
        // Only file messages get the manager; other messages keep just the text from super.
        if (message instanceof IFileMessage) {
            mFileManager.setMessage(message, ((IFileMessage) message).getFile());
            // showLayout gets false only for messages with RECEIVED status.
            mFileManager.showLayout(message.getStatus() != MessageStatus.RECEIVED);
        }
    }

    private static String getMimeType(File file) {
        // The extension is taken from the file URI and lower-cased before lookup, so "Report.PDF"
        // is looked up as "pdf".
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = ext == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ENGLISH));
        return type != null ? type : "*/*";
    }

    private void progress(String text) {
        // Null hides the progress text; any other text is shown.
        mHelper.setProgressTvVisibility(text != null);
        if (text != null) {
            mHelper.setProgressText(text);
        }
    }

    @Override
    public void showDownloadPrepareLayout(String url) {
        progress(null);
        mHelper.setFailedSendVisibility(false);
    }

    @Override
    public void showDownloadingLayout(String url, long current, long total) {
        // Shows the percentage from IMStringUtils.getProgress followed by "%".
        progress(IMStringUtils.getProgress(current, total) + "%");
    }

    @Override
    public void showDownloadFailLayout(String url) {
        progress(null);
        mHelper.setFailedSendVisibility(true);
    }

    @Override
    public void showDownloadSuccessLayout(String url) {
        progress(null);
        mHelper.setFailedSendVisibility(false);
    }

    @Override
    public void showDownloadPauseLayout(String url) {
        // Pausing hides the progress but leaves the failed icon as it is.
        progress(null);
    }

    @Override
    public void showUploadingLayout(long current, long total) {
        progress(IMStringUtils.getProgress(current, total) + "%");
    }

    @Override
    public void showUploadFailLayout() {
        progress(null);
        mHelper.setFailedSendVisibility(true);
    }

    @Override
    public void showUploadSuccessLayout(String path) {
        // Upload success hides the progress without changing the failed icon.
        progress(null);
    }

    @Override
    public void destroy() {
        super.destroy();
        // super cancels the text lookup before the file manager is released.
        mFileManager.destroy();
    }
}
