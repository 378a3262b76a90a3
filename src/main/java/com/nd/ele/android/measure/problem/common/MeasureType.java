/*
 * Kinds of measure; only EXERCISE_BRUSH counts as an exercise, so null and both exam kinds make
 * isExercise return false.
 */
package com.nd.ele.android.measure.problem.common;

/**
 * 测评类型: 考试、自定义结果的考试、练习(刷题)
 */
public enum MeasureType {
    EXAM, EXAM_CUSTOM, EXERCISE_BRUSH;

    public static boolean isExercise(MeasureType measureType) {
        return measureType == EXERCISE_BRUSH;
    }
}
