// Stand-in for the training-certification data SDK (com.nd.hy.e.train.certification.data): the store of a
// training's intro: network() asks the training service and keeps the answer, query() gives
// the kept one.
package com.nd.hy.e.train.certification.data.store;

import com.nd.hy.e.train.certification.data.TrainCertificationClient;
import com.nd.hy.e.train.certification.data.model.TrainInfoIntro;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.functions.Action1;

public class TrainInfoIntroStore {

    private static final Map<String, TrainInfoIntro> CACHE = new ConcurrentHashMap<>();

    private final String mTrainId;

    private TrainInfoIntroStore(String trainId) {
        mTrainId = trainId;
    }

    public static TrainInfoIntroStore get(String trainId) {
        return new TrainInfoIntroStore(trainId);
    }

    public Observable<TrainInfoIntro> network(final String trainId) {
        return TrainCertificationClient.getApi().getTrainInfoIntro(trainId).doOnNext(new Action1<TrainInfoIntro>() {
            @Override
            public void call(TrainInfoIntro value) {
                if (value != null) {
                    CACHE.put(trainId, value);
                }
            }
        });
    }

    /**
     * @return the last value the network gave for this training in this process (null if none)
     */
    public Observable<TrainInfoIntro> query() {
        return Observable.just(CACHE.get(mTrainId));
    }
}
