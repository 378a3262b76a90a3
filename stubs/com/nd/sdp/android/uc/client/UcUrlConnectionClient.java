// Stand-in for the UC sign-in client's Retrofit HTTP client: sends each request over HttpURLConnection
// with the signed-in user's token in the Authorization header.
package com.nd.sdp.android.uc.client;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;

public class UcUrlConnectionClient extends UrlConnectionClient {

    @Override
    protected HttpURLConnection openConnection(Request request) throws IOException {
        HttpURLConnection connection = super.openConnection(request);
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        if (user != null) {
            connection.setRequestProperty("Authorization",
                    "MAC id=\"" + user.getMacToken().getAccessToken() + "\"");
        }
        return connection;
    }
}
