/*
 * Jackson target for a group folder session response: the keys session and path bind to the
 * private fields through the annotations, and unknown keys are ignored.
 */
package nd.sdp.android.im.contact.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 群共享文件夹的会话（上传凭证）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupSession {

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
}
