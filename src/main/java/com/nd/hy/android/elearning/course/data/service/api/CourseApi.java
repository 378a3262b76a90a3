package com.nd.hy.android.elearning.course.data.service.api;

import com.nd.hy.android.elearning.course.data.model.CourseQueryItem;
import com.nd.hy.android.elearning.course.data.model.CourseQueryResult;
import com.nd.hy.android.elearning.course.data.model.CourseUser;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * 课程服务接口
 */
public interface CourseApi {

    /**
     * 课程列表，按 offset/limit 分页
     */
    @GET("/v1/courses")
    Observable<CourseQueryResult> getCourseList(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * 一门课程的信息
     */
    @GET("/v1/courses/{course_id}")
    Observable<CourseQueryItem> getCourse(@Path("course_id") String courseId);

    /**
     * 课程的学员，按 offset/limit 分页
     */
    @GET("/v1/courses/{course_id}/users")
    Observable<CourseUser> getCourseUsers(@Path("course_id") String courseId,
                                          @Query("offset") int offset, @Query("limit") int limit);
}
