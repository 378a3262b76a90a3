// Stand-in for the AppFactory host framework: read access to one component's config entry.
package com.nd.smartcan.appfactory.Config.Bean;

public interface IConfigBean {

    /**
     * @return the number of items in the named group, 0 when the group is absent
     */
    int getGroupItemCount(String groupName);

    /**
     * @return value of key in item index of the named group, or null when absent
     */
    String getProperty(String groupName, int index, String key);

    String getProperty(String key, String defaultValue);

    int getPropertyInt(String key, int defaultValue);

    /**
     * @return the component id this entry configures
     */
    String getConfigId();
}
