// Stand-in for the training-certification data SDK (com.nd.hy.e.train.certification.data): the store of a
// training's unlock info for the user: network() asks the training service.
package com.nd.hy.e.train.certification.data.store;

import com.nd.hy.e.train.certification.data.TrainCertificationClient;
import com.nd.hy.e.train.certification.data.model.TrainUnlockInfo;

import rx.Observable;

public class TrianUnlockInfoStore {

    private TrianUnlockInfoStore() {
    }

    public static TrianUnlockInfoStore get(String trainId) {
        return new TrianUnlockInfoStore();
    }

    public Observable<TrainUnlockInfo> network(String trainId) {
        return TrainCertificationClient.getApi().getTrainUnlockInfo(trainId);
    }
}
