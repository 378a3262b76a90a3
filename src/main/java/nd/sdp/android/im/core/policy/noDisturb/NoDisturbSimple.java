/*
 * Jackson-mapped public pair of conversation id and flag, ignoring unknown JSON keys.
 */
package nd.sdp.android.im.core.policy.noDisturb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 一个会话的免打扰设置（no_disturb 为1时开启）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoDisturbSimple {

    public String convid;
    public int no_disturb;
}
