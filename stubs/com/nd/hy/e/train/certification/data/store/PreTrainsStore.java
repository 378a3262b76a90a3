// Stand-in for the training-certification data SDK (com.nd.hy.e.train.certification.data): the store of a
// training's pre-trains with the user's state: network() asks the training service.
package com.nd.hy.e.train.certification.data.store;

import com.nd.hy.e.train.certification.data.TrainCertificationClient;
import com.nd.hy.e.train.certification.data.model.UserPreTrainInfo;

import java.util.List;

import rx.Observable;

public class PreTrainsStore {

    private PreTrainsStore() {
    }

    public static PreTrainsStore get(String trainId) {
        return new PreTrainsStore();
    }

    public Observable<List<UserPreTrainInfo>> network(String trainId) {
        return TrainCertificationClient.getApi().getPreTrains(trainId);
    }
}
