/*
 * Declares the Retrofit call that fetches one page of open courses as an RxJava Observable, with
 * paging, tag filter, status and sort order sent as query parameters.
 */
package com.nd.sdp.android.opencourses.protocol;

import com.nd.sdp.android.opencourses.model.OpenCourseEntry;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface ClientApi {
    String URL_GET_OPEN_COURSE_LIST = "/v1/opencourses";

    /**
     * OpenCourseStore and CourseManager both pass status 1.
     */
    @GET(URL_GET_OPEN_COURSE_LIST)
    Observable<OpenCourseEntry> getOpenCourseList(@Query("page_size") int pageSize, @Query("page_no") int pageIndex,
                                        @Query("tag_ids") String[] tagIds, @Query("status") int status,
                                        @Query("sort_type") int type);
}
