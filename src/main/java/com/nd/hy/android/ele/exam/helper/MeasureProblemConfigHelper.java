/*
 * Builds MeasureProblemConfig objects for three entry points: a live exam from its detail, a
 * review of a user exam, and a video-based exercise. The first two take paper parts from the user
 * exam data and fall back to an empty list when the data, the paper or its parts are missing. Only
 * the live-exam path computes a remaining duration and sets upload from the exam. The video path
 * builds a fresh id and always forbids upload.
 */
package com.nd.hy.android.ele.exam.helper;

import com.nd.ele.android.measure.problem.common.MeasureProblemConfig;
import com.nd.ele.android.measure.problem.common.MeasureProblemType;
import com.nd.ele.android.measure.problem.common.MeasureType;
import com.nd.ele.android.measure.problem.video.config.VideoProblemConfig;
import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.ele.exam.data.model.ExamDetail;
import com.nd.hy.android.ele.exam.data.model.Paper;
import com.nd.hy.android.ele.exam.data.model.UserExam;
import com.nd.hy.android.ele.exam.data.model.UserExamData;
import com.nd.hy.android.ele.exam.data.utils.DateUtil;
import com.nd.hy.android.ele.exam.utils.timer.ExamServerTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:构建MeasureProblemConfig帮助类
 */

public class MeasureProblemConfigHelper {
    /**
     * 构建MeasureProblemConfig
     *
     * @param examDetail
     * @param measureType           考试类型
     * @param measureProblemType    考试模式
     * @return
     */
    public static MeasureProblemConfig createMeasureProblemConfig(ExamDetail examDetail, MeasureType measureType, MeasureProblemType measureProblemType) {
        // Stays 0 unless a positive finish time lies after a positive server time, so an expired
        // or missing finish time gives a duration of 0.
        long remainTime = 0;
        List<Paper.PaperPart> paperParts = new ArrayList<>();
        UserExamData userExamData = examDetail.getUserExamData();
        if (userExamData != null) {
            // 计算考试剩余时间
            long finishTime = DateUtil.formatLong(userExamData.getFinishTime()) / 1000;
            // Both times are truncated to whole seconds; for example, a finish at 1,000,900 ms and
            // a server time of 999,100 ms give 1000 and 999, so one second remains.
            long currentTime = ExamServerTimeUtils.getTime() / 1000;
            if (finishTime > 0 && currentTime > 0 && finishTime > currentTime) {
                remainTime = finishTime - currentTime;
            }
            Ln.d("finishTime=%d, currentTime=%d", finishTime, currentTime);

            Paper paper = userExamData.getPaper();
            if (paper != null && paper.getPaperParts() != null) {
                paperParts = paper.getPaperParts();
            }
        } else {
            Ln.e("userExamData is null!");
        }

        //设置测评问题配置
        return new MeasureProblemConfig.Builder()
                .setExamId(examDetail.getExamId())
                .setSessionId(examDetail.getSessionId())
                .setPaperParts(paperParts)
                .setMeasureProblemType(measureProblemType)
                .setMeasureType(measureType)
                .setExamDuration(remainTime) //考试时长
                .setForbidUpload(!examDetail.isUploadAllowed()) //是否允许上传答案
                .build();
    }

    /**
     * Review variant: always uses ALL_ANALYSE mode, sets no duration and does not set the upload
     * flag.
     */
    public static MeasureProblemConfig createMeasureProblemConfigByUserExam(UserExam userExam, MeasureType measureType) {
        List<Paper.PaperPart> paperParts = new ArrayList<>();
        UserExamData userExamData = userExam.getUserExamData();
        if (userExamData != null) {
            Paper paper = userExamData.getPaper();
            if (paper != null && paper.getPaperParts() != null) {
                paperParts = paper.getPaperParts();
            }
        } else {
            Ln.e("userExamData is null!");
        }

        return new MeasureProblemConfig.Builder()
                .setExamId(userExam.getExamId())
                .setSessionId(userExam.getSessionId())
                .setPaperParts(paperParts)
                .setMeasureType(measureType)
                .setMeasureProblemType(MeasureProblemType.ALL_ANALYSE)
                .build();
    }

    /**
     * Uses single-response analysis when the video config gives no mode. The id is the current
     * millisecond time followed by the course id, so two configs for the same course differ unless
     * they are created in the same millisecond; a null course id is appended as the text "null".
     */
    public static MeasureProblemConfig createMeasureProblemConfigByVideo(VideoProblemConfig videoProblemConfig) {
        MeasureType measureType = MeasureType.EXERCISE_BRUSH;
        MeasureProblemType measureProblemType = videoProblemConfig.getMeasureProblemType() != null ? videoProblemConfig.getMeasureProblemType() : MeasureProblemType.SINGLE_RESPONSE_ANALYSE;
        String measureId = String.valueOf(System.currentTimeMillis()) + videoProblemConfig.getCourseId();
        return new MeasureProblemConfig.Builder()
                .setExamId(measureId)
                .setForbidUpload(true)
                .setMeasureType(measureType)
                .setMeasureProblemType(measureProblemType)
                .setVideoProblemConfig(videoProblemConfig)
                .build();
    }
}
