// Stand-in for the training-certification data SDK (com.nd.hy.e.train.certification.data): the data layer
// the training screens are injected with.
package com.nd.hy.e.train.certification.data.service;

public class DataLayer {

    private final TrainCertificationService mTrainCertificationService;

    public DataLayer(TrainCertificationService trainCertificationService) {
        mTrainCertificationService = trainCertificationService;
    }

    public TrainCertificationService getmTrainCertificationService() {
        return mTrainCertificationService;
    }
}
