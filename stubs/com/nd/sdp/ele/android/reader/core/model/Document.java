// Stand-in for the document reader SDK: a document to show (title and where it is).
package com.nd.sdp.ele.android.reader.core.model;

import java.io.Serializable;

public class Document implements Serializable {

    private final String mTitle;
    private String mDocUri;

    public Document(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDocUri() {
        return mDocUri;
    }

    public Document setDocUri(String docUri) {
        mDocUri = docUri;
        return this;
    }
}
