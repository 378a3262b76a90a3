/*
 * Read-only Jackson model of one group record holding its group id, conversation id and name.
 * Unknown JSON fields are ignored, and there are no setters, so values arrive through
 * deserialization.
 */
package nd.sdp.android.im.core.entityGroup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 群（群组服务的一条记录）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EntityGroup {

    @JsonProperty("gid")
    private String gid;
    @JsonProperty("convid")
    private String convid;
    @JsonProperty("name")
    private String name;

    public String getGid() {
        return gid;
    }

    public String getConvid() {
        return convid;
    }

    public String getName() {
        return name;
    }
}
