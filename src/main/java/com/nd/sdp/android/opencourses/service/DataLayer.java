/*
 * Holds the course service handed in by the Dagger module; CourseService returns an Observable of
 * one course page for a page size, page index, tag ids and type.
 */
package com.nd.sdp.android.opencourses.service;

import com.nd.sdp.android.opencourses.model.OpenCourseEntry;

import rx.Observable;

/**
 * 数据层：持有各业务服务
 */
public class DataLayer {

    private final CourseService mCourseService;

    public DataLayer(CourseService courseService) {
        mCourseService = courseService;
    }

    /**
     * 公开课服务
     */
    public interface CourseService {

        Observable<OpenCourseEntry> getOpenCourseList(int pageSize, int pageIndex, String[] tagIds, int type);
    }
}
