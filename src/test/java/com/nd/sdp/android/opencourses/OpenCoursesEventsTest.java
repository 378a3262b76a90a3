/*
 * Opens the mutual hub through its page URL and waits until its open-courses channel shows a first
 * page of rows. The test then sends mutual_location events and checks both the list and the last
 * course-list request the stub server logged. A later ele_config event, handed straight to the
 * open-courses component, sets the app key, and the stub server must have seen that key on the
 * next request. Controllers go into opened so tearDown can destroy them before the servers stop.
 */
package com.nd.sdp.android.opencourses;

import static com.nd.hy.android.course.CourseTestUtil.idleUntil;
import static com.nd.sdp.android.opencourses.OpenCoursesTestUtil.list;
import static com.nd.sdp.android.opencourses.OpenCoursesTestUtil.listRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.app.StubServers;
import com.nd.sdp.android.module.mutual.MutualActivity;
import com.nd.sdp.android.module.opencourse.R;
import com.nd.sdp.android.opencourses.common.AppFactoryConf;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.stub.opencourse.OpenCourseStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * A preset tag and sort arriving by mutual_location at the open-courses channel of the mutual
 * hub, and the app key arriving by ele_config, sent with the requests after it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenCoursesEventsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity controller this test builds; OpenCoursesTestUtil.destroy pauses, stops and
     * destroys each one and then clears the list.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServers.start();
    }

    @After
    public void tearDown() {
        // Activities are destroyed before the servers they talk to are stopped.
        OpenCoursesTestUtil.destroy(opened);
        StubServers.stop();
    }

    @Test
    public void locationPresetsTagAndSortInTheHubChannelAndTheAppKeyIsKept() throws Exception {
        AppFactory.instance().goPage(app, "cmp://com.nd.sdp.component.mutual/main");
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<MutualActivity> controller = Robolectric.buildActivity(MutualActivity.class, intent).setup();
        opened.add(controller);
        final MutualActivity hub = controller.get();
        // 23 rows are the two headers, a first page of 20 and the footer; the list is looked up
        // again on each poll because the channel's view may not exist yet.
        assertTrue(idleUntil(5000, () -> list(hub.getWindow().getDecorView()) != null
                && list(hub.getWindow().getDecorView()).getAdapter().getItemCount() == 23));
        final RecyclerView list = list(hub.getWindow().getDecorView());

        // TAG_ID t-design and TYPE_ID "2" reach the request below as tag_ids=t-design and
        // sort_type=2.
        AppFactory.instance().triggerEvent(app, "mutual_location",
                location("t-design", "2"));
        // 2 + 2 + 1: the two headers, the two courses under that tag and the footer.
        assertTrue(idleUntil(5000, () -> list.getAdapter().getItemCount() == 2 + 2 + 1));
        assertEquals("/v1/opencourses?page_size=20&page_no=0&tag_ids=t-design&status=1&sort_type=2",
                listRequests().get(listRequests().size() - 1));
        ViewGroup bar = (ViewGroup) hub.findViewById(R.id.ll_flot_view);
        // The floating bar's first child names the tag and the sort, joined by "· ".
        assertEquals("Design· Hottest", ((TextView) bar.getChildAt(0)).getText().toString());
        TextView hottest = (TextView) list.findViewById(R.id.tv_hotest);
        // The hottest sort button shows color3 once sort 2 is the active one.
        assertEquals(hub.getResources().getColor(R.color.color3), hottest.getCurrentTextColor());

        // A sort given without a value keeps the chosen one.
        AppFactory.instance().triggerEvent(app, "mutual_location", location("t-adv", null));
        // The request for t-adv still carries sort_type=2 from the previous event.
        assertTrue(idleUntil(5000, () -> listRequests().get(listRequests().size() - 1)
                .equals("/v1/opencourses?page_size=20&page_no=0&tag_ids=t-adv&status=1&sort_type=2")));

        // The component itself registers ele_config and now handles it.
        MapScriptable<String, Object> config = new MapScriptable<>();
        config.put("e_cnf_key", "key-77");
        // The event is handed to the component directly instead of going through triggerEvent.
        AppFactory.instance().getComponent("com.nd.sdp.component.open-courses").receiveEvent(app, "ele_config", config);
        assertEquals("key-77", AppFactoryConf.getAppKey());
        AppFactory.instance().triggerEvent(app, "mutual_location", location("t-biz", "0"));
        // Only the presence of the new tag is checked; the point of this request is the app key
        // sent with it.
        assertTrue(idleUntil(5000, () -> listRequests().get(listRequests().size() - 1).contains("t-biz")));
        List<String> keys = OpenCourseStubServer.getAppKeys();
        // The stub server keeps app keys in request order, so the last one belongs to the t-biz
        // request.
        assertEquals("key-77", keys.get(keys.size() - 1));
    }

    private static MapScriptable<String, Object> location(String tagId, String typeId) {
        MapScriptable<String, Object> param = new MapScriptable<>();
        // This item key routes the event to the hub's open-courses channel.
        param.put("e-mutual-item-key", "eopencourses");
        param.put("TAG_ID", tagId);
        // TYPE_ID is the sort; a null value leaves the current sort in place.
        param.put("TYPE_ID", typeId);
        return param;
    }
}
