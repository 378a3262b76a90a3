/*
 * Base URLs of the exam service, one for each deployment stage from debug to release, plus three
 * hosts reached by private-network address. Nothing here picks among them; each is a plain
 * constant.
 */
package com.nd.hy.android.ele.exam.common;

public class MeasureUrlConstants {
    /**
     * Debug
     */
    public static final String AUXO_EXAM_TEST = "http://exam-service.debug.example";
    /**
     * Dev
     */
    public static final String AUXO_EXAM_DEV = "http://exam-service.dev.example";
    /**
     * Pre
     */
    public static final String AUXO_EXAM_PRE1 = "http://exam-service.pre1.example";

    /**
     * Beta
     */
    public static final String AUXO_EXAM_BETA = "http://exam-service.beta.example";

    /**
     * 压测
     */
    public static final String AUXO_EXAM_PRESSURE = "http://exam-service.qa.example";

    /**
     * This one and the next two use raw private-network addresses with explicit ports instead of
     * named hosts.
     */
    public static final String AUXO_EXAM_ZCH = "http://192.168.248.137:8000";

    public static final String AUXO_EXAM_ZSD = "http://192.168.250.161:8889";

    public static final String AUXO_EXAM_YZ = "http://192.168.248.98:8080";

    /**
     * Release
     */
    public static final String AUXO_EXAM_RELEASE = "http://exam-service.edu.example";

}
