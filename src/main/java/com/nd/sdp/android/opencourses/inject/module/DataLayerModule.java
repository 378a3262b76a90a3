/*
 * Dagger module providing the course service and the DataLayer built on it, both singletons, so
 * every injection site shares one CourseManager through one DataLayer.
 */
package com.nd.sdp.android.opencourses.inject.module;

import com.nd.sdp.android.opencourses.protocol.IPlatform;
import com.nd.sdp.android.opencourses.protocol.OpenCoursesPlatfrom;
import com.nd.sdp.android.opencourses.service.DataLayer;
import com.nd.sdp.android.opencourses.service.impl.CourseManager;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class DataLayerModule {

    /**
     * 当前运行环境的请求地址，由 OpenCoursesInitHelper 按环境设置
     */
    public static IPlatform PLATFORM = OpenCoursesPlatfrom.FORMAL;

    public DataLayerModule() {
    }

    /**
     * CourseManager 创建时完成注入，同时设置各 Store 共用的 ClientApi
     */
    @Provides
    @Singleton
    DataLayer.CourseService provideCourseService() {
        return new CourseManager();
    }

    @Provides
    @Singleton
    DataLayer provideDataLayer(DataLayer.CourseService courseService) {
        return new DataLayer(courseService);
    }
}
