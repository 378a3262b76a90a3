/*
 * Jackson model for the search response that maps the msgs array to history messages. The list is
 * null when the response has no msgs field.
 */
package nd.sdp.android.im.core.im.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchHistoryMsgResult {

    @JsonProperty("msgs")
    private List<HistoryMsg> msgs;

    public List<HistoryMsg> getMsgs() {
        return msgs;
    }
}
