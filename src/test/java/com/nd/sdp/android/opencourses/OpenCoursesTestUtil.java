package com.nd.sdp.android.opencourses;

import com.nd.hy.android.course.CourseTestUtil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.sdp.android.module.opencourse.R;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.stub.opencourse.OpenCourseStubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the open-courses page from the main page's url and waits for it while the server answers in
 * real time.
 */
final class OpenCoursesTestUtil {

    static final String MAIN = "cmp://com.nd.sdp.component.open-courses/main";

    private OpenCoursesTestUtil() {
    }

    /**
     * Opens the page; its controller is added to opened, for the test to destroy it at the end (the
     * event bus outlives a test).
     */
    static OpenCourseActivity open(Application app, List<ActivityController<?>> opened) throws InterruptedException {
        AppFactory.instance().goPage(app, MAIN);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<OpenCourseActivity> controller = Robolectric.buildActivity(OpenCourseActivity.class, intent).setup();
        opened.add(controller);
        OpenCourseActivity activity = controller.get();
        final RecyclerView list = list(activity);
        // Two headers (tags, sort), the first page and the footer.
        CourseTestUtil.idleUntil(5000, () -> list.getAdapter().getItemCount() == 23);
        return activity;
    }

    static RecyclerView list(View root) {
        return (RecyclerView) root.findViewById(R.id.rl_contents);
    }

    static RecyclerView list(OpenCourseActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.rl_contents);
    }

    /**
     * @return the course titles of the rows the list shows, in order
     */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                titles.add(name.getText().toString());
            }
        }
        return titles;
    }

    /**
     * @return the shown view with this text under root, or null
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * @return the course list requests the server got, path and query
     */
    static List<String> listRequests() {
        List<String> requests = new ArrayList<>();
        for (String request : OpenCourseStubServer.getRequests()) {
            if (request.startsWith("/v1/opencourses")) {
                requests.add(request);
            }
        }
        return requests;
    }

    static void destroy(List<ActivityController<?>> opened) {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }
}
