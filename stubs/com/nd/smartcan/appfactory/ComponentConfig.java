// Stand-in for the AppFactory host framework: one "components" entry of app_factory/config.json.
package com.nd.smartcan.appfactory;

import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;

import java.util.Collections;
import java.util.List;
import java.util.Map;

class ComponentConfig implements IConfigBean {

    final String id;
    final String className;
    final Map<String, String> properties;
    final Map<String, List<Map<String, String>>> groups;

    ComponentConfig(String id, String className, Map<String, String> properties,
                    Map<String, List<Map<String, String>>> groups) {
        this.id = id;
        this.className = className;
        this.properties = Collections.unmodifiableMap(properties);
        this.groups = Collections.unmodifiableMap(groups);
    }

    @Override
    public int getGroupItemCount(String groupName) {
        List<Map<String, String>> items = groups.get(groupName);
        return items != null ? items.size() : 0;
    }

    @Override
    public String getProperty(String groupName, int index, String key) {
        List<Map<String, String>> items = groups.get(groupName);
        if (items == null || index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index).get(key);
    }

    @Override
    public String getProperty(String key, String defaultValue) {
        String value = properties.get(key);
        return value != null ? value : defaultValue;
    }

    @Override
    public int getPropertyInt(String key, int defaultValue) {
        String value = properties.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    @Override
    public String getConfigId() {
        return id;
    }
}
