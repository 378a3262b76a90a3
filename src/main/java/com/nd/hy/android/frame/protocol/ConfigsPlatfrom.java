/*
 * Maps each deployment environment to the base URL of the configuration service, exposed through
 * IPlatform so callers choose an environment without knowing the addresses.
 */
package com.nd.hy.android.frame.protocol;

/**
 * 各环境的学院配置服务
 */
public enum ConfigsPlatfrom implements IPlatform {
    FORMAL("https://elearning-configs.edu.example/"),
    PRE_FORMAL("https://elearning-configs.beta.example/"),
    DEV("https://elearning-configs.dev.example/"),
    TEST("https://elearning-configs.debug.example/"),
    AWS("https://elearning-configs.aws.example/"),
    PARTY_HOME("https://elearning-configs.dyejia.example/");

    private final String mBaseUrl;

    ConfigsPlatfrom(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    @Override
    public String getBaseUrl() {
        return mBaseUrl;
    }
}
