// Stand-in for the course platform SDK: its call for a course's catalogue on the course server.
package com.nd.hy.android.platform.course.core.views.content;

import com.nd.hy.android.platform.course.core.model.PlatformCatalog;

import retrofit.http.GET;
import retrofit.http.Path;
import rx.Observable;

public interface CatalogApi {

    @GET("/v1/courses/{course_id}/catalogs")
    Observable<PlatformCatalog> getCatalog(@Path("course_id") String courseId);
}
