/*
 * Drives the exam centre list through ExamTestSupport, which sets up before each test and starts
 * the activity, then tears down afterwards. Counts come from the adapter's intermediary count
 * rather than getItemCount, so the expected numbers are exams only. Robolectric does not size the
 * list by itself, so layout() measures and places it at 480 by 2000 before view holders or texts
 * are looked up. Sorting is a click, while tag filters arrive as EventBus events named
 * method_tag_filter_of_exam_center.
 */
package com.nd.hy.android.e.exam.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.e.exam.center.main.R;
import com.nd.hy.android.e.exam.center.main.config.ConditionConfig;
import com.nd.hy.android.e.exam.center.main.view.list.ExamCenterActivity;
import com.nd.hy.android.e.exam.center.main.view.widget.RecyclerViewHeaderFooterAdapter;
import com.nd.hy.android.ele.exam.ExamTestSupport;
import com.nd.hy.android.ele.exam.view.prepare.ExamPrepareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The exam centre pages, filters by tag, sorts and opens an exam.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamCenterListTest {

    private Application app;
    private ExamCenterActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = ExamTestSupport.setUp();
        activity = ExamTestSupport.start(ExamCenterActivity.class, new Intent(app, ExamCenterActivity.class));
        list = (RecyclerView) activity.findViewById(R.id.rv_exam_center_paper_list);
    }

    @After
    public void tearDown() {
        ExamTestSupport.tearDown();
    }

    private int count() {
        // The header and footer adapter's intermediary count leaves out the rows it wraps around
        // the exams, which is why the first exam sits at adapter position 2.
        return ((RecyclerViewHeaderFooterAdapter) list.getAdapter()).getIntermediaryCount();
    }

    /**
     * The result of idleUntil is not used; on a timeout, the following assertEquals reports the
     * count actually reached.
     */
    private void waitForCount(final int expected) throws Exception {
        ExamTestSupport.idleUntil(new ExamTestSupport.Condition() {
            @Override
            public boolean holds() {
                return count() == expected;
            }
        });
        assertEquals(expected, count());
    }

    private void layout() {
        // Exact specs of 480 by 2000 pixels give the list a fixed size, so enough rows bind for
        // findViewHolderForAdapterPosition and findText to see them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    private String firstExam() {
        list.scrollToPosition(0);
        layout();
        // Position 2 is the first exam row; after a filter with no match, the same position holds
        // the "No exams match" row.
        return ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_exam_name)).getText().toString();
    }

    @Test
    public void pagesFiltersSortsAndOpensExams() throws Exception {
        // 13 exams are open: the first page holds 10, scrolling to the end loads the rest.
        waitForCount(10);
        // A large scroll reaches the end of the first 10 and triggers the load of the remaining 3.
        list.scrollBy(0, 100000);
        waitForCount(13);
        // The last adapter item is the footer; laying it out lets findText find its text.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout();
        assertNotNull(ExamTestSupport.findText(list, "All exams are shown"));

        // Hottest first: the Java exam has two candidates.
        activity.findViewById(R.id.ele_rb_sort_hot).performClick();
        ExamTestSupport.idle(500);
        // Sorting reloads from the first page, so the count returns to 10 rather than staying at
        // 13.
        waitForCount(10);
        assertEquals("Java Basics Exam", firstExam());

        // A tag from a recommendation: only the safety quiz; an unknown tag leaves the empty row.
        EventBus.postEvent("method_tag_filter_of_exam_center", new ConditionConfig("t-safety", 1));
        waitForCount(1);
        assertEquals("Fire Safety Quiz", firstExam());
        EventBus.postEvent("method_tag_filter_of_exam_center", new ConditionConfig("t-none", 1));
        // An unknown tag gives no count to wait on, hence a fixed idle before reading the row.
        ExamTestSupport.idle(500);
        assertEquals("No exams match", firstExam());

        // The safety tag is applied again so the list holds a real exam row to click.
        EventBus.postEvent("method_tag_filter_of_exam_center", new ConditionConfig("t-safety", 1));
        waitForCount(1);
        // firstExam is called only for its scroll and layout, so the holder at position 2 exists
        // for the click.
        firstExam();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = ExamTestSupport.nextStarted(app);
        assertEquals(ExamPrepareActivity.class.getName(), intent.getComponent().getClassName());
        // The exam id reaches the preparation page as the EXAM_ID extra.
        assertEquals("e2", intent.getStringExtra("EXAM_ID"));
    }
}
