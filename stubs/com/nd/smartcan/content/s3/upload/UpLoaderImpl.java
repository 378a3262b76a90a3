// Stand-in for the smartcan content SDK's S3 client: the S3 calls over OkHttp, each sent to the
// token's URL with its Date, Authorization and Host headers.
package com.nd.smartcan.content.s3.upload;

import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UpLoaderImpl implements IUpLoader {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final OkHttpClient mClient = new OkHttpClient();

    public UpLoaderImpl() {
        mClient.setConnectTimeout(10, TimeUnit.SECONDS);
        mClient.setReadTimeout(60, TimeUnit.SECONDS);
    }

    @Override
    public String getTokenParams(int type) {
        return "{\"method\":\"" + (type == 1 ? "POST" : "PUT") + "\"}";
    }

    @Override
    public String putObject(Map<String, Object> data, File file) throws Exception {
        return send(data, "PUT", RequestBody.create(OCTET_STREAM, file)) != null ? "success" : "fail";
    }

    @Override
    public String initiateMultipartUpload(Map<String, Object> data) throws Exception {
        Map<?, ?> result = send(data, "POST", RequestBody.create(OCTET_STREAM, new byte[0]));
        return result == null ? null : (String) result.get("upload_id");
    }

    @Override
    public String multipartUploadPartByFile(Map<String, Object> data, String uploadId, File file) throws Exception {
        Map<?, ?> result = send(data, "PUT", RequestBody.create(OCTET_STREAM, file));
        return result == null ? null : (String) result.get("etag");
    }

    @Override
    public void completeMultipartUpload(Map<String, Object> data, String uploadId, ArrayList<String> etags) throws Exception {
        String parts = ClientResourceUtils.turnObjectToJsonParams(Collections.singletonMap("etags", etags));
        if (send(data, "POST", RequestBody.create(OCTET_STREAM, parts)) == null) {
            throw new IOException("Complete multipart upload " + uploadId + " refused");
        }
    }

    /** @return the storage's JSON answer, or null when it refuses or cannot be reached */
    private Map<?, ?> send(Map<String, Object> data, String method, RequestBody body) {
        Request request = new Request.Builder()
                .url(String.valueOf(data.get("Url")))
                .header("Date", String.valueOf(data.get("Date")))
                .header("Authorization", String.valueOf(data.get("Authorization")))
                .header("Host", String.valueOf(data.get("Host")))
                .method(method, body)
                .build();
        try {
            Response response = mClient.newCall(request).execute();
            String text = response.body().string();
            return response.isSuccessful() ? ClientResourceUtils.getMapper().readValue(text, Map.class) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
