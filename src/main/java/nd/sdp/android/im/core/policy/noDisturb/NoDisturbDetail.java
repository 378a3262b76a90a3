/*
 * Jackson-mapped server record of one conversation's no-disturb setting, with its update time and
 * uri; unknown keys are ignored.
 */
package nd.sdp.android.im.core.policy.noDisturb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 设置免打扰后服务器返回的记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoDisturbDetail {

    @JsonProperty("convid")
    private String convid;
    @JsonProperty("no_disturb")
    private int noDisturb;
    @JsonProperty("update_time")
    private long updateTime;
    @JsonProperty("uri")
    private String uri;

    /**
     * Copies only convid and the flag into a new NoDisturbSimple; update time and uri are not
     * carried over.
     */
    public NoDisturbSimple getNoDisturbSimple() {
        NoDisturbSimple simple = new NoDisturbSimple();
        simple.convid = convid;
        simple.no_disturb = noDisturb;
        return simple;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUri() {
        return uri;
    }
}
