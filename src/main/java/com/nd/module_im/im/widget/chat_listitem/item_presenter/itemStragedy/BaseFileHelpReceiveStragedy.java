/*
 * Failed-icon behaviour for received file rows: a tap asks the BaseItemFileManager given at
 * construction to download the file again. setMessage does nothing, since the retry goes through
 * the file manager alone.
 */
package com.nd.module_im.im.widget.chat_listitem.item_presenter.itemStragedy;

import android.support.annotation.NonNull;

import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.BaseItemFileManager;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 收到的文件下载失败时，点失败图标重新下载
 */
public class BaseFileHelpReceiveStragedy implements IBaseFileHelperStragedy {

    private final BaseItemFileManager mFileManager;

    public BaseFileHelpReceiveStragedy(BaseItemFileManager fileManager) {
        mFileManager = fileManager;
    }

    @Override
    public void failedIconClick() {
        mFileManager.download(true);
    }

    @Override
    public void setMessage(@NonNull ISDPMessage message) {
    }
}
