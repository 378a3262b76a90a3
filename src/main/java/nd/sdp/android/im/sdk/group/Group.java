package nd.sdp.android.im.sdk.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 群
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Group {

    @JsonProperty("gid")
    private long gid;
    @JsonProperty("convid")
    private String convid;
    @JsonProperty("name")
    private String groupName;

    public long getGid() {
        return gid;
    }

    public String getConvid() {
        return convid;
    }

    public String getGroupName() {
        return groupName;
    }
}
