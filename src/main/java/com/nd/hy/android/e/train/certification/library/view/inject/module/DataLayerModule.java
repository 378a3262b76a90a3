/*
 * Builds the training DataLayer over a new TrainCertificationService; @Singleton makes the
 * component reuse the first one rather than build one per injection.
 */
package com.nd.hy.android.e.train.certification.library.view.inject.module;

import com.nd.hy.e.train.certification.data.service.DataLayer;
import com.nd.hy.e.train.certification.data.service.TrainCertificationService;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class DataLayerModule {

    @Provides
    @Singleton
    DataLayer provideDataLayer() {
        return new DataLayer(new TrainCertificationService());
    }
}
