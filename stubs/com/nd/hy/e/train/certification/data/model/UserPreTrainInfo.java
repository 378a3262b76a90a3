// Stand-in for the training-certification data SDK (com.nd.hy.e.train.certification.data): a pre-train
// with the user's state in it (0 not passed, 1 passed).
package com.nd.hy.e.train.certification.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserPreTrainInfo {

    @JsonProperty("pre_tain_detail") private PreTrainDetail preTainDetail;
    @JsonProperty("user_train_status") private int userTrainStatus;

    public PreTrainDetail getPreTainDetail() { return preTainDetail; }
    public int getUserTrainStatus() { return userTrainStatus; }
}
