/*
 * Supplies defaults for measure registration properties: a base URL chosen by environment when
 * none is configured, and lower bounds for the answer-submission interval time and subject count.
 */
package com.nd.hy.android.ele.exam.helper;

import android.text.TextUtils;

import com.nd.smartcan.appfactory.keying.ProtocolConstant;

/**
 * Describe:注册配置属性
 */
public class MeasurePropertyHelper {

    // 测评初始化注册基础域名
    public static final String BASE_URL = "host";

    // 测评初始化注册间隔提交时间
    public static final int DEFAULT_INTERVAL_TIME = 10;
    public static final String SUBMIT_ANSWER_INTERVAL_TIME = "interval_time";

    // 测评初始化注册间隔提交题目数
    public static final int DEFAULT_INTERVAL_SUBJECTS = 2;
    public static final String SUBMIT_ANSWER_INTERVAL_SUBJECTS = "interval_subjects";

    /**
     * A non-empty host is returned unchanged. For a null or empty host, four named environments
     * each pick their own host, and every other environment gets the production default. A null
     * env combined with an empty host throws from the enum switch.
     */
    public static String getBaseUrl(ProtocolConstant.ENV_TYPE env, String host) {
        // 如果没有配置，使用默认值
        if (TextUtils.isEmpty(host)) {
            // 考试服务
            switch (env) {
                case DEV:
                    host = "https://sandbox.example";
                    break;

                case TEST:
                    host = "https://staging.example";
                    break;

                case PRESSUER_TEST:
                    host = "https://loadtest.example";
                    break;

                case PRE_FORMAL:
                    host = "https://preview.example";
                    break;

                default:
                    host = "https://production.example";
                    break;
            }
        }

        return host;
    }

    /**
     * Any value at or below 10, including zero and negatives, becomes 10; for example, 3 yields 10
     * and 15 stays 15.
     */
    public static int getIntervalTime(int intervalTime) {
        if (intervalTime <= DEFAULT_INTERVAL_TIME) {
            intervalTime = DEFAULT_INTERVAL_TIME;
        }
        return intervalTime;
    }

    /**
     * Same clamp with a floor of 2: 0 and 2 both yield 2, while 5 stays 5.
     */
    public static int getIntervalSubjects(int intervalSubjects) {
        if (intervalSubjects <= DEFAULT_INTERVAL_SUBJECTS) {
            intervalSubjects = DEFAULT_INTERVAL_SUBJECTS;
        }
        return intervalSubjects;
    }

}
