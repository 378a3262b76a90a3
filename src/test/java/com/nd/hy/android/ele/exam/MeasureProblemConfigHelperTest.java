/*
 * Builds MeasureProblemConfig values with MeasureProblemConfigHelper from three sources: an
 * ExamDetail, a UserExam and a VideoProblemConfig. The detail and user-exam cases are parsed from
 * JSON with the shared ObjectMapper. The helper detail sets the finish time relative to the
 * current clock, so the remaining-time checks allow for a few seconds of drift.
 */
package com.nd.hy.android.ele.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.ele.android.measure.problem.common.MeasureProblemConfig;
import com.nd.ele.android.measure.problem.common.MeasureProblemType;
import com.nd.ele.android.measure.problem.common.MeasureType;
import com.nd.ele.android.measure.problem.video.config.VideoProblemConfig;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.ele.exam.data.model.ExamDetail;
import com.nd.hy.android.ele.exam.data.model.UserExam;
import com.nd.hy.android.ele.exam.helper.MeasureProblemConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Measure configs from an exam detail, a user exam and a video problem.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureProblemConfigHelperTest {

    /**
     * One paper part titled A with two question ids, shared by both tests.
     */
    private static final String PAPER = "{\"paper_parts\":[{\"title\":\"A\",\"question_ids\":[\"q1\",\"q2\"]}]}";

    /**
     * A null finishTime makes user_exam_data JSON null, which covers a detail without any user
     * data; otherwise the data has the finish time and the one-part paper.
     */
    private static ExamDetail detail(String finishTime, boolean uploadAllowed) throws Exception {
        String userData = finishTime == null ? "null"
                : "{\"finish_time\":\"" + finishTime + "\",\"paper\":" + PAPER + "}";
        return ObjectMapperUtils.getMapperInstance().readValue("{\"exam_id\":\"e1\",\"session_id\":\"s1\",\"upload_allowed\":"
                + uploadAllowed + ",\"user_exam_data\":" + userData + "}", ExamDetail.class);
    }

    /**
     * Formats epoch milliseconds with milliseconds and a numeric zone offset in the US locale, so
     * the text does not depend on the machine's locale.
     */
    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(millis);
    }

    @Test
    public void examDetailGivesRemainingTimePartsAndUploadFlag() throws Exception {
        // A finish time 600000 ms ahead is 600 s, and the remaining duration is counted in
        // seconds, so a value above 590 and at most 601 allows for the time the test takes.
        MeasureProblemConfig config = MeasureProblemConfigHelper.createMeasureProblemConfig(
                detail(time(System.currentTimeMillis() + 600000), false), MeasureType.EXAM, MeasureProblemType.RESPONSE);
        assertTrue(config.getExamDuration() > 590 && config.getExamDuration() <= 601);
        assertEquals("s1", config.getSessionId());
        assertEquals(1, config.getPaperParts().size());
        // upload_allowed false becomes forbidUpload true.
        assertTrue(config.isForbidUpload());

        // A finish time already passed, and no user data at all, both give no time left.
        assertEquals(0, MeasureProblemConfigHelper.createMeasureProblemConfig(
                detail(time(System.currentTimeMillis() - 1000), true), MeasureType.EXAM, MeasureProblemType.RESPONSE).getExamDuration());
        // Without user data there is no finish time and no paper, so the duration is 0 and the
        // parts are empty; upload_allowed true keeps forbidUpload false.
        MeasureProblemConfig noData = MeasureProblemConfigHelper.createMeasureProblemConfig(detail(null, true),
                MeasureType.EXAM, MeasureProblemType.RESPONSE);
        assertEquals(0, noData.getExamDuration());
        assertTrue(noData.getPaperParts().isEmpty());
        assertFalse(noData.isForbidUpload());
    }

    @Test
    public void userExamAndVideoConfigs() throws Exception {
        UserExam userExam = ObjectMapperUtils.getMapperInstance().readValue(
                "{\"exam_id\":\"e2\",\"session_id\":\"s2\",\"user_exam_data\":{\"paper\":" + PAPER + "}}", UserExam.class);
        // A config built from a user exam is always of type ALL_ANALYSE here and keeps the exam id
        // and the paper's question ids.
        MeasureProblemConfig analyse = MeasureProblemConfigHelper.createMeasureProblemConfigByUserExam(userExam, MeasureType.EXAM_CUSTOM);
        assertEquals(MeasureProblemType.ALL_ANALYSE, analyse.getMeasureProblemType());
        assertEquals("e2", analyse.getExamId());
        assertEquals(2, analyse.getPaperParts().get(0).getQuestionIds().size());

        // With only a course id set, the video config becomes an exercise-brush measure whose exam
        // id ends in the course id and which forbids upload.
        MeasureProblemConfig video = MeasureProblemConfigHelper.createMeasureProblemConfigByVideo(
                new VideoProblemConfig.Builder().setCourseId("c9").build());
        assertEquals(MeasureType.EXERCISE_BRUSH, video.getMeasureType());
        assertEquals(MeasureProblemType.SINGLE_RESPONSE_ANALYSE, video.getMeasureProblemType());
        assertTrue(video.getExamId().endsWith("c9"));
        assertTrue(video.isForbidUpload());
        // A problem type set on the video config is kept instead of the SINGLE_RESPONSE_ANALYSE
        // default.
        assertEquals(MeasureProblemType.ALL_ANALYSE, MeasureProblemConfigHelper.createMeasureProblemConfigByVideo(
                new VideoProblemConfig.Builder().setMeasureProblemType(MeasureProblemType.ALL_ANALYSE).build()).getMeasureProblemType());
    }
}
