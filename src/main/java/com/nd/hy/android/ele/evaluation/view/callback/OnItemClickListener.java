/*
 * Item click callback that gives the clicked view and its adapter position.
 */
package com.nd.hy.android.ele.evaluation.view.callback;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
