// Stand-in for the maker's quiz engine SDK (com.nd.hy.android.problem): the buttons and back key of a confirm dialog.
package com.nd.hy.android.problem.extras.view.dialog;

public abstract class OnConfirmClickListener {

    /**
     * @param sure true for the sure button, false for the cancel button
     */
    public abstract void onClick(boolean sure);

    /**
     * @return true when back is consumed and the dialog stays
     */
    public boolean onBack() {
        return false;
    }
}
