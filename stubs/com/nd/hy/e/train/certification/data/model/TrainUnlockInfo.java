// Stand-in for the training-certification data SDK (com.nd.hy.e.train.certification.data): whether the
// user has unlocked a training (e-coin certificate, pre-trains).
package com.nd.hy.e.train.certification.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrainUnlockInfo {

    @JsonProperty("unlock_status") private int unlockStatus;
    @JsonProperty("coin_use_status") private int coinUseStatus;
    @JsonProperty("pre_train_status") private int preTrainStatus;

    public int getUnlockStatus() { return unlockStatus; }
    public void setUnlockStatus(int unlockStatus) { this.unlockStatus = unlockStatus; }
    public int getCoinUseStatus() { return coinUseStatus; }
    public void setCoinUseStatus(int coinUseStatus) { this.coinUseStatus = coinUseStatus; }
    public int getPreTrainStatus() { return preTrainStatus; }
}
