/*
 * Fetches a course's learners page by page and keeps the first page of each course in a static map
 * shared by all instances, so query can emit it without a network call. get builds a new instance
 * on every call, and that instance holds only the course id.
 */
package com.nd.hy.android.elearning.course.data.store;

import com.nd.hy.android.elearning.course.data.EleCourseClient;
import com.nd.hy.android.elearning.course.data.model.CourseUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.functions.Action1;

/**
 * 课程学员数据：network 从服务端分页获取，首页结果缓存，query 读缓存
 */
public class CourseUserStore {

    /**
     * ConcurrentHashMap allows writes and reads from different threads, but it rejects null keys
     * and values, hence the null checks in network and query.
     */
    private static final Map<String, CourseUser> sCache = new ConcurrentHashMap<>();

    private final String mCourseId;

    private CourseUserStore(String courseId) {
        mCourseId = courseId;
    }

    public static CourseUserStore get(String courseId) {
        return new CourseUserStore(courseId);
    }

    public Observable<CourseUser> network(final int offset, int limit) {
        return EleCourseClient.getCourseApi().getCourseUsers(mCourseId, offset, limit)
                .doOnNext(new Action1<CourseUser>() {
                    @Override
                    public void call(CourseUser courseUser) {
                        // Only offset 0 is cached, so loading a later page never replaces the
                        // first page.
                        if (offset == 0 && courseUser != null && mCourseId != null) {
                            sCache.put(mCourseId, courseUser);
                        }
                    }
                });
    }

    /**
     * 缓存的首页；没有缓存时不发出数据
     */
    public Observable<CourseUser> query() {
        CourseUser cached = mCourseId == null ? null : sCache.get(mCourseId);
        return cached == null ? Observable.<CourseUser>empty() : Observable.just(cached);
    }
}
