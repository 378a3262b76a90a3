// Stand-in for the smartcan network library's OkHttp client: sends a NetworkRequest (its URL's
// ${name} arguments resolved from the app config) and answers an Apache HttpResponse; no answer or an
// HTTP error is a PerformException.
package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.smartcan.core.restful.ClientResource;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.mime.TypedOutput;

public class NetworkClientOkImpl {

    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    public HttpResponse performRequest(NetworkRequest request) throws PerformException {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(request.getTimeoutMs(), TimeUnit.MILLISECONDS);
        client.setReadTimeout(request.getReadTimeoutMs(), TimeUnit.MILLISECONDS);
        client.setRetryOnConnectionFailure(false);
        String method = METHODS[request.getMethod()];
        IOException failure = null;
        try {
            RequestBody body = null;
            TypedOutput output = request.getOutput();
            if (output != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                output.writeTo(bytes);
                body = RequestBody.create(MediaType.parse(output.mimeType()), bytes.toByteArray());
            } else if ("POST".equals(method) || "PUT".equals(method)) {
                body = RequestBody.create(null, new byte[0]);
            }
            Request okRequest = new Request.Builder()
                    .url(ClientResource.resolveArguments(request.getUrl()))
                    .method(method, body)
                    .build();
            for (int attempt = 0; attempt <= request.getRetryPolicy().getMaxNumRetries(); attempt++) {
                try {
                    Response response = client.newCall(okRequest).execute();
                    byte[] content = response.body().bytes();
                    if (!response.isSuccessful()) {
                        throw new PerformException("HTTP " + response.code() + ": " + new String(content, "UTF-8"), null);
                    }
                    BasicHttpResponse result = new BasicHttpResponse(HttpVersion.HTTP_1_1, response.code(), response.message());
                    result.setEntity(new ByteArrayEntity(content));
                    return result;
                } catch (IOException e) {
                    failure = e;
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            failure = e instanceof IOException ? (IOException) e : new IOException(e);
        }
        throw new PerformException("No answer from " + request.getUrl(), failure);
    }
}
