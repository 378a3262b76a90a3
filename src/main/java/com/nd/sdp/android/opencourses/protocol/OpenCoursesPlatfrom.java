/*
 * Enumerates four deployment environments, development, test, gray release and production, each
 * supplying its own gateway prefix through getBaseUrl. The constants hold no other state, so
 * switching environment means only choosing a different constant.
 */
package com.nd.sdp.android.opencourses.protocol;

public enum OpenCoursesPlatfrom implements IPlatform {
    // 开发环境
    DEV {
        @Override
        public String getBaseUrl() {
            return "http://gateway.dev.example/";
        }
    },
    // 测试环境
    TEST {
        @Override
        public String getBaseUrl() {
            return "http://gateway.test.example/";
        }
    },
    // 灰度环境
    PRE_FORMAL {
        @Override
        public String getBaseUrl() {
            return "https://gateway.beta.example";
        }
    },
    // 正式环境
    FORMAL {
        @Override
        public String getBaseUrl() {
            return "https://gateway.example";

        }
    }
}
