package com.nd.social.nnv.lib.jscall;

import android.content.Context;

/**
 * Bridge "JsSaveSp": values a page's script keeps on the device. The app's pages keep none, so the
 * bridge offers no call yet.
 */
public class JsSaveSp {

    public JsSaveSp(Context context) {
    }
}
