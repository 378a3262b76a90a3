// Stand-in for the photo viewer library: gives the viewer the thumbnail view of a picture.
package com.nd.android.sdp.common.photoviewpager;

import android.widget.ImageView;

public interface Callback {
    ImageView getPreviewView(String imageUrl);
}
