/*
 * Jackson-bound reply holding a session id and a folder path; unknown fields are ignored, and
 * getSessionId returns the same value as getSession.
 */
package nd.sdp.android.im.sdk.fileTransmit;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 会话在内容服务上的文件夹：会话（UUID 字符串）和文件夹路径
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionInfo implements Session {

    @JsonProperty("session")
    private String session;
    @JsonProperty("path")
    private String path;

    public String getSession() {
        return session;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String getSessionId() {
        return session;
    }
}
