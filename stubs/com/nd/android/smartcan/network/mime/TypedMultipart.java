// Stand-in for the smartcan network library's multipart form body: hands on to Retrofit 1's
// multipart output.
package com.nd.android.smartcan.network.mime;

import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedOutput;

public class TypedMultipart implements TypedOutput {

    private final MultipartTypedOutput mMultipart = new MultipartTypedOutput();

    public void addPart(String name, TypedOutput body) {
        mMultipart.addPart(name, body);
    }

    @Override
    public String fileName() {
        return null;
    }

    @Override
    public String mimeType() {
        return mMultipart.mimeType();
    }

    @Override
    public long length() {
        return mMultipart.length();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        mMultipart.writeTo(out);
    }
}
