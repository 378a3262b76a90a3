// Stand-in for the AppFactory host framework: base class of every component the host creates from the app config.
package com.nd.smartcan.appfactory.component;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ComponentBase {

    private String mId;
    private Context mContext;
    private Map<String, String> mProperties = Collections.emptyMap();
    private IConfigBean mConfigBean;

    /**
     * Called by the host once, right after it created the component and before onInit.
     */
    public final void attachHost(String id, Context context, Map<String, String> properties,
                                 IConfigBean configBean) {
        mId = id;
        mContext = context;
        mProperties = properties != null ? new HashMap<>(properties) : Collections.<String, String>emptyMap();
        mConfigBean = configBean;
    }

    public String getId() {
        return mId;
    }

    /**
     * @return the application context
     */
    public Context getContext() {
        return mContext;
    }

    public ProtocolConstant.ENV_TYPE getEnvironment() {
        return AppFactory.instance().getConfigManager().getEnvironment();
    }

    public IConfigBean getComponentConfigBean() {
        return mConfigBean;
    }

    /**
     * @return the property value, or null when absent
     */
    public String getProperty(String key) {
        return mProperties.get(key);
    }

    public String getProperty(String key, String defaultValue) {
        String value = mProperties.get(key);
        return value != null ? value : defaultValue;
    }

    public int getPropertyInt(String key, int defaultValue) {
        String value = mProperties.get(key);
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

    public boolean getPropertyBool(String key, boolean defaultValue) {
        String value = mProperties.get(key);
        if (value == null) {
            return defaultValue;
        }
        String v = value.trim();
        if ("true".equalsIgnoreCase(v) || "1".equals(v)) {
            return true;
        }
        if ("false".equalsIgnoreCase(v) || "0".equals(v)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * Called on every component after all components were created.
     */
    public void onInit() {
    }

    /**
     * Called on every component after onInit ran on all of them.
     */
    public void afterInit() {
    }

    public void onDestroy() {
    }

    /**
     * A user signed in.
     */
    public void loginInEvent(MapScriptable param) {
    }

    /**
     * The user signed out.
     */
    public void logOutEvent(MapScriptable param) {
    }

    /**
     * Delivers a registered event whose method is not a public method(Context, MapScriptable) of
     * the component; action is the method name given at registration.
     */
    public MapScriptable receiveEvent(Context context, String action, MapScriptable param) {
        return null;
    }

    /**
     * Opens a page of this component.
     */
    public abstract void goPage(Context context, PageUri pageUri);

    /**
     * @return the Activity page for the uri, or null when the component has none
     */
    public PageWrapper getPage(Context context, PageUri pageUri) {
        return null;
    }

    /**
     * Opens a page whose result goes back to callBackListener's Activity.
     */
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
    }
}
