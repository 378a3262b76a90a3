// Stand-in for the smartcan network library's text part: Retrofit 1's text output.
package com.nd.android.smartcan.network.mime;

public class TypedString extends retrofit.mime.TypedString {

    public TypedString(String string) {
        super(string);
    }
}
