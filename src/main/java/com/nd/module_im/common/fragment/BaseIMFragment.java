package com.nd.module_im.common.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * IM 界面的 Fragment 基类：在自己的根 view 中查找子 view
 */
public class BaseIMFragment extends Fragment {

    public View findViewById(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }
}
