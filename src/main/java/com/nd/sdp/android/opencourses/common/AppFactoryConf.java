/*
 * Holds a lazily created singleton instance and a static app key that has a fallback source.
 */
package com.nd.sdp.android.opencourses.common;

import com.nd.hy.android.frame.ElearningConfigs;
import com.nd.sdp.android.opencourses.utils.StringUtils;

/**
 * 公共配置文件
 */
public class AppFactoryConf {

    private static volatile AppFactoryConf appFactoryConf;
    private static volatile String appKey="";

    private AppFactoryConf() {
    }

    /**
     * 单例模式
     */
    public static AppFactoryConf build(){
        // The instance is created on the first call, or on the first call after destory has
        // cleared it.
        if (appFactoryConf == null) {
            appFactoryConf = new AppFactoryConf();
        }
        return appFactoryConf;
    }


    public static void destory(){
        appFactoryConf=null;
    }

    public static String getAppKey() {
        // If StringUtils.isEmpty judges the stored key empty, the synced key from ElearningConfigs
        // is returned instead.
        return StringUtils.isEmpty(appKey)? ElearningConfigs.getSyncAppKey():appKey;
    }

    public static void setAppKey(String appKey) {
        AppFactoryConf.appKey = appKey;
    }
}
