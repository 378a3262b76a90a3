// Stand-in for the AppFactory host framework: the parameter map passed with events and page calls.
package com.nd.smartcan.appfactory.nativejs.util;

import java.util.HashMap;
import java.util.Map;

public class MapScriptable<K, V> extends HashMap<K, V> {

    private static final long serialVersionUID = 1L;

    public MapScriptable() {
        super();
    }

    public MapScriptable(Map<? extends K, ? extends V> map) {
        super(map);
    }
}
