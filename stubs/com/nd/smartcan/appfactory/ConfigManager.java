// Stand-in for the AppFactory host framework: the app-wide settings of app_factory/config.json.
package com.nd.smartcan.appfactory;

import com.nd.smartcan.appfactory.keying.ProtocolConstant;

public class ConfigManager {

    private final String mLocalConfig;
    private final ProtocolConstant.ENV_TYPE mEnvironment;

    ConfigManager(String localConfig, ProtocolConstant.ENV_TYPE environment) {
        mLocalConfig = localConfig;
        mEnvironment = environment;
    }

    /**
     * @return the server environment ("environment" in the config)
     */
    public ProtocolConstant.ENV_TYPE getEnvironment() {
        return mEnvironment;
    }

    /**
     * @return the name of the config whose assets folder holds the images ("env" in the config)
     */
    public String getLocalConfig() {
        return mLocalConfig;
    }
}
