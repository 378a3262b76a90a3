/*
 * Display modes of the answer page; MeasureProblemActivity maps each one onto a ProblemContext
 * type.
 */
package com.nd.ele.android.measure.problem.common;

/**
 * 测评模式: 作答、全部解析、逐题作答并解析
 */
public enum MeasureProblemType {
    RESPONSE, ALL_ANALYSE, SINGLE_RESPONSE_ANALYSE
}
