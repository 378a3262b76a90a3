/*
 * Sets up the shared app context when the component starts and subscribes it to the
 * mutual_location event. When that event arrives with an item key, its value is re-posted as a
 * sticky bus event, and then the superclass handles the event as usual.
 */
package com.nd.sdp.android.mutual.frame.base;

import android.content.Context;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.frame.util.AppContextUtils;

public abstract class BaseMutualComponent extends ComponentBase{

    private static final String EVENT_MUTUAL_LOCATION = "mutual_location";
    private static final String PARAM_NAME_MUTUAL = "e-mutual-item-key";

    @Override
    public void onInit() {
        AppContextUtil.init(AppContextUtils.getContext());
        AppContextUtil.setIsReady(true);
        // Registers this component's id for the mutual_location event.
        AppFactory.instance().registerEvent(AppContextUtils.getContext(), EVENT_MUTUAL_LOCATION, getId(), EVENT_MUTUAL_LOCATION);
    }

    @Override
    public MapScriptable receiveEvent(Context context, String action, MapScriptable msParams) {
        // Runs before the superclass call, and the caller receives the superclass result
        // unchanged.
        handleMutualTabLocation(action,msParams);
        return super.receiveEvent(context, action, msParams);
    }

    private void handleMutualTabLocation(String action, MapScriptable msParams) {
        // The action matches ignoring case; null params or a missing key post nothing.
        if (EVENT_MUTUAL_LOCATION.equalsIgnoreCase(action) &&
                null != msParams && msParams.containsKey(PARAM_NAME_MUTUAL)) {
            // The stored value must be a String, or this cast throws ClassCastException.
            String location = (String) msParams.get(PARAM_NAME_MUTUAL);
            // Sticky, so that tabs created later still receive the requested location
            EventBus.postEventSticky("mutualLocation", location);
        }
    }
}
