// Stand-in for the training-certification data SDK (com.nd.hy.e.train.certification.data): the store of a
// training's progress for the user: network() asks the training service and keeps the answer, query() gives
// the kept one.
package com.nd.hy.e.train.certification.data.store;

import com.nd.hy.e.train.certification.data.TrainCertificationClient;
import com.nd.hy.e.train.certification.data.model.TrainProgress;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.functions.Action1;

public class TrainProgressStore {

    private static final Map<String, TrainProgress> CACHE = new ConcurrentHashMap<>();

    private final String mTrainId;

    private TrainProgressStore(String trainId) {
        mTrainId = trainId;
    }

    public static TrainProgressStore get(String trainId) {
        return new TrainProgressStore(trainId);
    }

    public Observable<TrainProgress> network(final String trainId) {
        return TrainCertificationClient.getApi().getTrainProgress(trainId).doOnNext(new Action1<TrainProgress>() {
            @Override
            public void call(TrainProgress value) {
                if (value != null) {
                    CACHE.put(trainId, value);
                }
            }
        });
    }

    /**
     * @return the last value the network gave for this training in this process (null if none)
     */
    public Observable<TrainProgress> query() {
        return Observable.just(CACHE.get(mTrainId));
    }
}
