/*
 * Jackson model for one message in a history search result. All four fields, id and time included,
 * are kept as strings exactly as received, and unknown properties are ignored.
 */
package nd.sdp.android.im.core.im.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 历史消息搜索结果的一条消息（content 为收到的消息内容格式）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HistoryMsg {

    @JsonProperty("content")
    private String content;
    @JsonProperty("msg_id")
    private String msgId;
    @JsonProperty("msg_time")
    private String msgTime;
    @JsonProperty("sender")
    private String sender;

    public String getContent() {
        return content;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getSender() {
        return sender;
    }
}
