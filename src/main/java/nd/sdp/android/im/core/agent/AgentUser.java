/*
 * Maps an agent record to both a database table and JSON: each field is a column and a JSON
 * property of the same lowercase name, with uri as the non-null primary key.
 */
package nd.sdp.android.im.core.agent;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NotNull;
import nd.sdp.android.im.core.orm.frame.annotation.Table;

/**
 * The index on uri comes from the statement run right after the table is created.
 */
@Table(name = "AgentUser", execAfterTableCreated = "CREATE INDEX index_agent_user ON AgentUser (uri)")
@JsonIgnoreProperties(ignoreUnknown=true)
public class AgentUser {
    //1.uri
    @NotNull
    @Id
    @Column(column = "uri")
    @JsonProperty("uri")
    private String uri;

    /**
     * uri has a setter but no getter here; it is read only by toString and the mapping
     * annotations.
     */
    public void setUri(String pUri){
        uri = pUri;
    }
    
    // 2.agent
    @Column(column = "agent")
    @JsonProperty("agent")
    private String agent;

    public String getAgent() {
        return agent;
    }

    public void setAgent(String pAgent) {
        agent = pAgent;
    }

    // 4.cacheName
    @Column(column = "cachename")
    @JsonProperty("cachename")
    private String cachename;

    public String getCachename() {
        return cachename;
    }

    public void setCachename(String pCachename) {
        cachename = pCachename;
    }

    /**
     * Like uri, this field is filled only through column or JSON mapping; no accessor is declared.
     */
    @JsonProperty("agentuser")
    @Column(column = "agentuser")
    private String agentuser;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AgentUser:uri:").append(uri).append(",agent:").append(agent)
                .append(",agentUser:").append(agentuser).append(",cacheName:")
                .append(cachename);
        return sb.toString();
    }
}
