/*
 * Jackson-mapped page of no-disturb settings plus an update time, ignoring unknown JSON keys.
 */
package nd.sdp.android.im.core.policy.noDisturb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 免打扰的增量列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoDisturbSimpleList {

    public List<NoDisturbSimple> entities;
    public long updateTime;
}
