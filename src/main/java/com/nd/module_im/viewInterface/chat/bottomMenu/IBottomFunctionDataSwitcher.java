/*
 * Lets a bottom function pass a Uri back to the input bar.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import android.net.Uri;

/**
 * 底部功能交回给输入栏的数据（如拍照的输出地址）
 */
public interface IBottomFunctionDataSwitcher {
    void dataSwitch(Uri uri);
}
