// Stand-in for the course platform SDK (older generation): the study page's header area as its plugins
// see it (cover, course, catalogue, resource download).
package com.nd.hy.android.platform.course.view.expand.plugins.base;

import com.nd.hy.android.platform.course.view.model.CourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformResource;

public interface CsExpander {

    void setCover(String imageUrl);

    PlatformCatalog getPlatformCatalog();

    CourseInfo getCourseInfo();

    void downloadPlatformResource(PlatformResource resource);
}
