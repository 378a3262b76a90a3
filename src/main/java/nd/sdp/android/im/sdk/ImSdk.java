/*
 * Reads the IM component's settings from the bundled JSON config asset into static fields that
 * REST callers and the transport start read. loadConfig scans the components array for the entry
 * whose id equals COMPONENT_ID and takes its REST host, server address and port. The host goes
 * through setBaseUrl, which trims it and also derives the group service URL. Until one of these
 * runs, the base URL stays empty.
 */
package nd.sdp.android.im.sdk;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import nd.sdp.android.im.contact.group.GroupUrls;

/**
 * IM SDK 的服务地址：取自应用配置 app_factory/config.json 中 IM 组件（com.nd.social.im）的属性
 * im_sdk_host（IM 的 REST 服务）、im_server_addr 与 im_server_port（IM 服务器）
 */
public final class ImSdk {

    public static final String COMPONENT_ID = "com.nd.social.im";
    private static final String CONFIG_ASSET = "app_factory/config.json";

    private static String sBaseUrl = "";
    private static String sServerAddr;
    private static int sServerPort;

    private ImSdk() {
    }

    /**
     * 读取应用配置中 IM 组件的属性
     */
    public static void loadConfig(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies the whole asset into memory first, because the JSON parser takes a string.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONArray components = new JSONObject(out.toString("UTF-8")).optJSONArray("components");
            // A missing components array leaves earlier settings in place; if several entries
            // match, the last one wins.
            for (int i = 0; components != null && i < components.length(); i++) {
                JSONObject component = components.getJSONObject(i);
                if (COMPONENT_ID.equals(component.optString("id"))) {
                    JSONObject properties = component.optJSONObject("properties");
                    // Missing keys give defaults rather than errors, for example port 0.
                    setBaseUrl(properties.optString("im_sdk_host"));
                    sServerAddr = properties.optString("im_server_addr");
                    sServerPort = properties.optInt("im_server_port");
                }
            }
        } catch (IOException | org.json.JSONException e) {
            // Read and parse failures become an unchecked exception, so a missing or malformed
            // asset stops startIM.
            throw new IllegalStateException("cannot read the IM settings of " + CONFIG_ASSET, e);
        }
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        // Drops one trailing slash: "host/im/" becomes "host/im", and GroupUrls.BASE_URL becomes
        // "host/im/group".
        sBaseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        GroupUrls.BASE_URL = sBaseUrl + "/group";
    }

    public static String getServerAddr() {
        return sServerAddr;
    }

    public static int getServerPort() {
        return sServerPort;
    }
}
