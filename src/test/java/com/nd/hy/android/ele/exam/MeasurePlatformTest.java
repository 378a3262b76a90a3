/*
 * Checks the exam platform's start-up in two ways, as the component the app config declares and as
 * a channel created by hand, and checks the pages it opens or resolves. Both routes end in
 * ExamPlatform, whose base URL and submit intervals the tests read back; intervals below 10 and 2
 * are raised to those values. Pages are opened by goPage, and started intents are read from the
 * shadow of an application or host activity, while getPage returns an intent without starting it.
 * The last test also loads the exam list from the server and waits for its rows.
 */
package com.nd.hy.android.ele.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.nd.hy.android.ele.exam.data.config.ExamDataConfig;
import com.nd.hy.android.ele.exam.data.config.ExamPlatform;
import com.nd.hy.android.ele.exam.helper.MeasureChannelHelper;
import com.nd.hy.android.ele.exam.helper.MeasurePlatformHelper;
import com.nd.hy.android.ele.exam.view.list.ExamListActivity;
import com.nd.hy.android.ele.exam.view.list.ExerciseListActivity;
import com.nd.hy.android.ele.exam.view.prepare.ExamPrepareActivity;
import com.nd.hy.android.ele.exam.view.test.ExamTestActivity;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.vm.PageUri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The exam platform's start-up (as a component and as a channel) and its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurePlatformTest {

    /**
     * The application from setUp, used as the context for channel start-up and page calls.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ExamTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ExamTestSupport.tearDown();
    }

    @Test
    public void componentStartsFromTheAppConfig() {
        // The component is looked up by its id in the app config; the next line checks that the
        // config maps it to ExamComponent.
        ComponentBase component = AppFactory.instance().getComponent("com.nd.hy.ele.exam");
        assertTrue(component instanceof ExamComponent);
        // Both start steps run in this order, as the tests call them, before the platform's values
        // are read.
        component.onInit();
        component.afterInit();

        // host, interval_time 15 and interval_subjects 3 come from the component's properties.
        assertEquals(ExamTestSupport.HOST, ExamPlatform.getInstance().getBaseUrl());
        // ExamDataConfig receives the same host, so the data layer uses the component's base URL.
        assertEquals(ExamTestSupport.HOST, ExamDataConfig.getInstance().getBaseUrl());
        assertEquals(15, ExamPlatform.getInstance().getSubmitAnswerIntervalTime());
        assertEquals(3, ExamPlatform.getInstance().getSubmitAnswerIntervalSubjects());

        // Intervals below the minimum are raised.
        MeasurePlatformHelper.getInstance().onInit(app, new ExamPlatform.Builder()
                .setEnvironment(ProtocolConstant.ENV_TYPE.TEST).setBaseUrl(ExamTestSupport.HOST)
                .setSubmitAnswerIntervalTime(5).setSubmitAnswerIntervalSubjects(1).build());
        // The 5 that was passed is raised to 10 and the 1 to 2, the same values setUp passes.
        assertEquals(10, ExamPlatform.getInstance().getSubmitAnswerIntervalTime());
        assertEquals(2, ExamPlatform.getInstance().getSubmitAnswerIntervalSubjects());
    }

    @Test
    public void channelStartUpUsesTheEnvironmentDefaultsAndOpensExams() throws Exception {
        // A component whose goPage does nothing; the channel calls only need an instance to work
        // with.
        ComponentBase component = new ComponentBase() {
            @Override
            public void goPage(android.content.Context context, PageUri pageUri) {
            }
        };
        // The channel runs the same start-up steps as the component but reads no properties of its
        // own.
        MeasureChannelHelper channel = new MeasureChannelHelper();
        channel.onInitChannel(app, component);
        channel.afterInitChannel(app, component);

        // The app's environment is TEST and the channel passes no host.
        assertEquals("https://staging.example", ExamPlatform.getInstance().getBaseUrl());
        // No intervals are passed through the channel, so the minimums of 10 and 2 apply.
        assertEquals(10, ExamPlatform.getInstance().getSubmitAnswerIntervalTime());
        assertEquals(2, ExamPlatform.getInstance().getSubmitAnswerIntervalSubjects());

        // A real host activity is needed so that the intent started by goPage is recorded on its
        // shadow.
        Activity host = Robolectric.setupActivity(Activity.class);
        // eexam with an examId opens ExamPrepareActivity and passes the id as the EXAM_ID extra.
        assertTrue(channel.goPage(host, new PageUri("cmp://channel/eexam?examId=e2")));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ExamPrepareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("e2", intent.getStringExtra("EXAM_ID"));
        // Through the channel, my_exam_list resolves to no page, unlike the platform's own getPage
        // further below.
        assertNull(channel.getPage(app, new PageUri("cmp://channel/my_exam_list")));
        // Ends the channel; the test checks nothing after it.
        channel.onDestroyChannel();
    }

    @Test
    public void pagesOpenTheExamAndTheLists() throws Exception {
        // The exam id is URL-decoded; a name the platform does not know is left to the caller.
        AppFactory.instance().goPage(app, "cmp://com.nd.hy.ele.exam/eexam?examId=e%31");
        // "e%31" is decoded to "e1" before it is passed on.
        assertEquals("e1", ExamTestSupport.nextStarted(app).getStringExtra("EXAM_ID"));
        AppFactory.instance().goPage(app, "cmp://com.nd.hy.ele.exam/my_exercise_list");
        assertEquals(ExerciseListActivity.class.getName(), ExamTestSupport.nextStarted(app).getComponent().getClassName());
        Activity host = Robolectric.setupActivity(Activity.class);
        // An unknown page name makes goPage return false, and nothing is started on the host.
        assertFalse(MeasurePlatformHelper.getInstance().goPage(host, new PageUri("cmp://exam/exam")));
        assertNull(shadowOf(host).getNextStartedActivity());

        // getPage returns the intent for a page without starting it, so only its class name is
        // checked.
        assertEquals(ExamListActivity.class.getName(),
                MeasurePlatformHelper.getInstance().getPage(app, new PageUri("cmp://exam/my_exam_list")).getClassName());
        assertEquals(ExerciseListActivity.class.getName(),
                MeasurePlatformHelper.getInstance().getPage(app, new PageUri("cmp://exam/my_exercise_list")).getClassName());
        assertEquals(ExamTestActivity.class.getName(),
                MeasurePlatformHelper.getInstance().getPage(app, new PageUri("cmp://exam/page_test")).getClassName());
        // my_exam is not one of the known names and resolves to null.
        assertNull(MeasurePlatformHelper.getInstance().getPage(app, new PageUri("cmp://exam/my_exam")));

        // My exams lists the exams alice joined, with their state from the server.
        final ExamListActivity list = ExamTestSupport.start(ExamListActivity.class, new Intent(app, ExamListActivity.class));
        // The adapter's items are the strings that each row shows, which lets the rows be checked
        // by text.
        final ListView lvExam = (ListView) list.findViewById(R.id.lv_exam);
        // The list fills only after the server answers, so the test polls until it has at least
        // one row.
        ExamTestSupport.idleUntil(new ExamTestSupport.Condition() {
            @Override
            public boolean holds() {
                return lvExam.getAdapter().getCount() > 0;
            }
        });
        // Four exams come back, each shown as its title, " · " and the label of its state.
        assertEquals(4, lvExam.getAdapter().getCount());
        assertEquals("Java Basics Exam · Start again", lvExam.getAdapter().getItem(0));
        assertEquals("Closed Exam · Disabled", lvExam.getAdapter().getItem(2));
        assertEquals("Last Year's Exam · Time is over", lvExam.getAdapter().getItem(3));
    }
}
