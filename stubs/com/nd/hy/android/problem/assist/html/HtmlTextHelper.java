// Stand-in for the maker's quiz engine SDK (com.nd.hy.android.problem): shows HTML text (images are shown as their placeholder; no lightbox).
package com.nd.hy.android.problem.assist.html;

import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.widget.TextView;

public class HtmlTextHelper {

    public static void setHtmlTextAndImageLightBox(TextView textView, int width, String html, FragmentActivity activity) {
        textView.setText(Html.fromHtml(html));
    }
}
