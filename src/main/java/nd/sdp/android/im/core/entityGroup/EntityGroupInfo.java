/*
 * Jackson wrapper for a group list response that maps the JSON items array to group records. The
 * list is null when items is absent.
 */
package nd.sdp.android.im.core.entityGroup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EntityGroupInfo {

    @JsonProperty("items")
    private List<EntityGroup> groups;

    public List<EntityGroup> getGroups() {
        return groups;
    }
}
