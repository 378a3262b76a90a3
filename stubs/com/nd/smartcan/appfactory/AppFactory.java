// Stand-in for the AppFactory host framework: reads app_factory/config.json, creates the components,
// routes page urls (cmp://<componentId>/<page>?k=v) and events to them, and holds languages and environment.
package com.nd.smartcan.appfactory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppFactory {

    private static final String TAG = "AppFactory";

    /** Assets folder of the app config. */
    public static final String CONFIG_FOLDER = "app_factory";
    /** Assets path of the app config file. */
    public static final String CONFIG_ASSET = CONFIG_FOLDER + "/config.json";

    private static final String PREFS_NAME = "app_factory";
    private static final String PREF_LANGUAGE_TYPE = "language_type";

    private static final AppFactory INSTANCE = new AppFactory();

    /**
     * Receives an event in the host (e.g. the main page listening to badge changes).
     */
    public interface EventListener {
        /**
         * Called on the thread that triggered the event.
         */
        void onEvent(Context context, MapScriptable param);
    }

    /**
     * One entry of the main page ("main_page" in the config).
     */
    public static final class MainPageItem {
        private final String mTitle;
        private final String mUrl;

        public MainPageItem(String title, String url) {
            mTitle = title;
            mUrl = url;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    private static final class EventRegistration {
        final String componentId;
        final String method;
        final boolean sync;

        EventRegistration(String componentId, String method, boolean sync) {
            this.componentId = componentId;
            this.method = method;
            this.sync = sync;
        }
    }

    private volatile boolean mInitialized;
    private volatile Context mAppContext;
    private volatile ConfigManager mConfigManager = new ConfigManager("local", ProtocolConstant.ENV_TYPE.FORMAL);
    private volatile Map<String, ComponentBase> mComponents = Collections.emptyMap();
    private volatile List<ConfigUtils.LANGUAGE_TYPE> mLanguages = Collections.emptyList();
    private volatile List<String> mLanguageDescriptions = Collections.emptyList();
    private volatile List<MainPageItem> mMainPageItems = Collections.emptyList();
    private volatile ConfigUtils.LANGUAGE_TYPE mLanguageType = ConfigUtils.LANGUAGE_TYPE.DEFAULT;
    private final Map<String, List<EventRegistration>> mEvents = new HashMap<>();
    private final Map<String, List<EventListener>> mEventListeners = new HashMap<>();
    private Handler mUiHandler;

    private AppFactory() {
    }

    public static AppFactory instance() {
        return INSTANCE;
    }

    // ------------------------------------------------------------------ start

    /**
     * Reads the app config, creates every component, then calls onInit on all of them and
     * afterInit on all of them. Called once by the Application; a later call for the same
     * Application does nothing, one for a new Application (a new process) starts afresh.
     */
    public void init(Application application) {
        List<ComponentBase> created;
        synchronized (this) {
            if (mInitialized && mAppContext == application) {
                Log.w(TAG, "init called twice, ignored");
                return;
            }
            mInitialized = true;
            mEvents.clear();
            mEventListeners.clear();
            mUiHandler = null;
            mLanguageType = ConfigUtils.LANGUAGE_TYPE.DEFAULT;
            mAppContext = application;

            JSONObject root = readConfig(application);
            String localConfig = root.optString("env", "local");
            mConfigManager = new ConfigManager(localConfig, parseEnvironment(root.optString("environment", null)));
            parseLanguages(root.optJSONArray("languages"));
            parseMainPage(root.optJSONArray("main_page"));

            String storedLanguage = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .getString(PREF_LANGUAGE_TYPE, null);
            if (storedLanguage != null) {
                try {
                    mLanguageType = ConfigUtils.LANGUAGE_TYPE.valueOf(storedLanguage);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "Unknown stored language " + storedLanguage);
                }
            }
            if (mLanguageType != ConfigUtils.LANGUAGE_TYPE.DEFAULT) {
                applyLocale(application, mLanguageType.getLocale());
            }

            Map<String, ComponentBase> components = new LinkedHashMap<>();
            for (ComponentConfig config : parseComponents(root.optJSONArray("components"))) {
                if (components.containsKey(config.id)) {
                    Log.w(TAG, "Duplicate component id " + config.id + ", skipped");
                    continue;
                }
                ComponentBase component = createComponent(config, application);
                if (component != null) {
                    components.put(config.id, component);
                }
            }
            // Published before onInit so that components can find each other from onInit on.
            mComponents = Collections.unmodifiableMap(components);
            created = new ArrayList<>(components.values());
        }

        for (ComponentBase component : created) {
            try {
                component.onInit();
            } catch (RuntimeException e) {
                Log.e(TAG, "onInit of " + component.getId() + " failed", e);
            }
        }
        for (ComponentBase component : created) {
            try {
                component.afterInit();
            } catch (RuntimeException e) {
                Log.e(TAG, "afterInit of " + component.getId() + " failed", e);
            }
        }
        Log.i(TAG, "Started " + created.size() + " components");
    }

    private static JSONObject readConfig(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), "UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Cannot read assets/" + CONFIG_ASSET + ", starting without components", e);
            return new JSONObject();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    private static ProtocolConstant.ENV_TYPE parseEnvironment(String name) {
        if (name != null) {
            try {
                return ProtocolConstant.ENV_TYPE.valueOf(name.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Unknown environment " + name + ", using FORMAL");
            }
        }
        return ProtocolConstant.ENV_TYPE.FORMAL;
    }

    private void parseLanguages(JSONArray array) {
        List<ConfigUtils.LANGUAGE_TYPE> types = new ArrayList<>();
        List<String> descriptions = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                String type = item.optString("type", "");
                try {
                    ConfigUtils.LANGUAGE_TYPE languageType =
                            ConfigUtils.LANGUAGE_TYPE.valueOf(type.trim().toUpperCase(Locale.ROOT));
                    types.add(languageType);
                    descriptions.add(item.optString("description", languageType.name()));
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "Unknown language type " + type + ", skipped");
                }
            }
        }
        mLanguages = Collections.unmodifiableList(types);
        mLanguageDescriptions = Collections.unmodifiableList(descriptions);
    }

    private void parseMainPage(JSONArray array) {
        List<MainPageItem> items = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    items.add(new MainPageItem(item.optString("title", ""), item.optString("url", "")));
                }
            }
        }
        mMainPageItems = Collections.unmodifiableList(items);
    }

    private static List<ComponentConfig> parseComponents(JSONArray array) {
        List<ComponentConfig> configs = new ArrayList<>();
        if (array == null) {
            return configs;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String id = item.optString("id", "");
            String className = item.optString("class", "");
            if (id.isEmpty() || className.isEmpty()) {
                Log.w(TAG, "Component entry " + i + " has no id or class, skipped");
                continue;
            }

            Map<String, String> properties = new HashMap<>();
            JSONObject props = item.optJSONObject("properties");
            if (props != null) {
                Iterator<String> keys = props.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = props.opt(key);
                    if (value != null && value != JSONObject.NULL) {
                        properties.put(key, String.valueOf(value));
                    }
                }
            }

            Map<String, List<Map<String, String>>> groups = new HashMap<>();
            JSONObject groupsJson = item.optJSONObject("groups");
            if (groupsJson != null) {
                Iterator<String> names = groupsJson.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    JSONArray groupItems = groupsJson.optJSONArray(name);
                    List<Map<String, String>> list = new ArrayList<>();
                    if (groupItems != null) {
                        for (int j = 0; j < groupItems.length(); j++) {
                            JSONObject groupItem = groupItems.optJSONObject(j);
                            Map<String, String> values = new HashMap<>();
                            if (groupItem != null) {
                                Iterator<String> keys = groupItem.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    Object value = groupItem.opt(key);
                                    if (value != null && value != JSONObject.NULL) {
                                        values.put(key, String.valueOf(value));
                                    }
                                }
                            }
                            list.add(Collections.unmodifiableMap(values));
                        }
                    }
                    groups.put(name, Collections.unmodifiableList(list));
                }
            }
            configs.add(new ComponentConfig(id, className, properties, groups));
        }
        return configs;
    }

    private static ComponentBase createComponent(ComponentConfig config, Context appContext) {
        Class<?> cls;
        try {
            cls = Class.forName(config.className);
        } catch (ClassNotFoundException | LinkageError e) {
            Log.w(TAG, "Component " + config.id + ": class " + config.className + " not available, skipped");
            return null;
        }
        if (!ComponentBase.class.isAssignableFrom(cls)) {
            Log.w(TAG, "Component " + config.id + ": " + config.className + " is no ComponentBase, skipped");
            return null;
        }
        ComponentBase component;
        try {
            component = (ComponentBase) cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            Log.e(TAG, "Component " + config.id + ": cannot create " + config.className + ", skipped", e);
            return null;
        }
        component.attachHost(config.id, appContext, config.properties, config);
        return component;
    }

    // ------------------------------------------------------------------ components and pages

    /**
     * @return the component with this config id, or null
     */
    public ComponentBase getComponent(String id) {
        return id == null ? null : mComponents.get(id);
    }

    /**
     * @return all components in config order (for the host)
     */
    public List<ComponentBase> getComponents() {
        return Collections.unmodifiableList(new ArrayList<>(mComponents.values()));
    }

    /**
     * @return the entries of the main page, in config order
     */
    public List<MainPageItem> getMainPageItems() {
        return mMainPageItems;
    }

    /**
     * Opens the page of a cmp url through its component. A context that is not an Activity gets
     * FLAG_ACTIVITY_NEW_TASK added to the Activities it starts.
     *
     * @return false when the url is empty or names no known component
     */
    public boolean goPage(Context context, String url) {
        Context ctx = context != null ? context : mAppContext;
        if (url == null || url.isEmpty()) {
            showPageNotAvailable(ctx, url);
            return false;
        }
        PageUri pageUri = new PageUri(url);
        ComponentBase component = getComponent(pageUri.getPlugin());
        if (component == null) {
            showPageNotAvailable(ctx, url);
            return false;
        }
        PageWrapper pageWrapper = component.getPage(ctx, pageUri);
        if (pageWrapper != null && startPage(wrapForStart(ctx), pageWrapper)) {
            return true;
        }
        component.goPage(wrapForStart(ctx), pageUri);
        return true;
    }

    /**
     * Starts the Activity of a page the component hands back from getPage, with its params and
     * intent extras.
     */
    private static boolean startPage(Context context, PageWrapper pageWrapper) {
        if (context == null || pageWrapper.getClassName() == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(context, pageWrapper.getClassName());
        if (pageWrapper.getIntent() != null && pageWrapper.getIntent().getExtras() != null) {
            intent.putExtras(pageWrapper.getIntent().getExtras());
        }
        for (Map.Entry<String, String> param : pageWrapper.getParam().entrySet()) {
            intent.putExtra(param.getKey(), param.getValue());
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * @return the component's Activity page for the url, or null
     */
    public PageWrapper getPage(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        PageUri pageUri = new PageUri(url);
        ComponentBase component = getComponent(pageUri.getPlugin());
        if (component == null) {
            Log.w(TAG, "getPage: no component for " + url);
            return null;
        }
        return component.getPage(context != null ? context : mAppContext, pageUri);
    }

    /**
     * Opens a page whose result goes back to the listener's Activity.
     *
     * @return false when the uri names no known component
     */
    public boolean goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
        ComponentBase component = pageUri == null ? null : getComponent(pageUri.getPlugin());
        if (component == null) {
            Context ctx = callBackListener != null && callBackListener.getActivityContext() != null
                    ? callBackListener.getActivityContext() : mAppContext;
            showPageNotAvailable(ctx, pageUri == null ? null : pageUri.getPageUrl());
            return false;
        }
        component.goPageForResult(pageUri, callBackListener);
        return true;
    }

    private static Context wrapForStart(Context context) {
        if (context == null) {
            return null;
        }
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return context;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return new NewTaskContext(context);
    }

    /**
     * Starts Activities in a new task, for callers that hold no Activity.
     */
    private static final class NewTaskContext extends ContextWrapper {
        NewTaskContext(Context base) {
            super(base);
        }

        @Override
        public void startActivity(Intent intent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            super.startActivity(intent);
        }

        @Override
        public void startActivity(Intent intent, Bundle options) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            super.startActivity(intent, options);
        }
    }

    private void showPageNotAvailable(final Context context, String url) {
        final String text = "Page not available: " + url;
        Log.w(TAG, text);
        if (context == null) {
            return;
        }
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            getUiHandler().post(toast);
        }
    }

    // ------------------------------------------------------------------ events

    /**
     * Delivers event to method of the component; same as the 5-argument form with sync = false.
     */
    public void registerEvent(Context context, String event, String componentId, String method) {
        registerEvent(context, event, componentId, method, false);
    }

    /**
     * Delivers event to method of the component: a public method(Context, MapScriptable) of the
     * component when it has one, its receiveEvent(context, method, param) otherwise. Events are
     * always delivered on the triggering thread; sync is kept for the record only.
     */
    public void registerEvent(Context context, String event, String componentId, String method, boolean sync) {
        if (event == null || componentId == null || method == null) {
            Log.w(TAG, "registerEvent with a null argument ignored: " + event + ", " + componentId + ", " + method);
            return;
        }
        synchronized (mEvents) {
            List<EventRegistration> list = mEvents.get(event);
            if (list == null) {
                list = new ArrayList<>();
                mEvents.put(event, list);
            }
            for (EventRegistration registration : list) {
                if (registration.componentId.equals(componentId) && registration.method.equals(method)) {
                    return;
                }
            }
            list.add(new EventRegistration(componentId, method, sync));
        }
    }

    /**
     * Host-side listener for an event, called after the component registrations.
     */
    public void registerEventListener(String event, EventListener listener) {
        if (event == null || listener == null) {
            return;
        }
        synchronized (mEventListeners) {
            List<EventListener> list = mEventListeners.get(event);
            if (list == null) {
                list = new ArrayList<>();
                mEventListeners.put(event, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregisterEventListener(String event, EventListener listener) {
        synchronized (mEventListeners) {
            List<EventListener> list = mEventListeners.get(event);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /**
     * Delivers the event to every registered component method and host listener.
     *
     * @return the last non-null result of a component
     */
    public MapScriptable triggerEvent(Context context, String event, MapScriptable param) {
        Context ctx = context != null ? context : mAppContext;
        List<EventRegistration> registrations;
        synchronized (mEvents) {
            List<EventRegistration> list = mEvents.get(event);
            registrations = list != null ? new ArrayList<>(list) : Collections.<EventRegistration>emptyList();
        }
        MapScriptable result = null;
        for (EventRegistration registration : registrations) {
            ComponentBase component = getComponent(registration.componentId);
            if (component == null) {
                Log.w(TAG, "Event " + event + ": component " + registration.componentId + " not available");
                continue;
            }
            MapScriptable r = deliver(component, registration.method, ctx, param);
            if (r != null) {
                result = r;
            }
        }

        List<EventListener> listeners;
        synchronized (mEventListeners) {
            List<EventListener> list = mEventListeners.get(event);
            listeners = list != null ? new ArrayList<>(list) : Collections.<EventListener>emptyList();
        }
        for (EventListener listener : listeners) {
            listener.onEvent(ctx, param);
        }
        return result;
    }

    private static MapScriptable deliver(ComponentBase component, String methodName, Context context,
                                         MapScriptable param) {
        Method method;
        try {
            method = component.getClass().getMethod(methodName, Context.class, MapScriptable.class);
        } catch (NoSuchMethodException e) {
            return component.receiveEvent(context, methodName, param);
        }
        try {
            method.setAccessible(true);
            Object result = method.invoke(component, context, param);
            return result instanceof MapScriptable ? (MapScriptable) result : null;
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Event method " + methodName + " of " + component.getId() + " failed", e.getCause());
        } catch (IllegalAccessException | RuntimeException e) {
            Log.e(TAG, "Cannot call event method " + methodName + " of " + component.getId(), e);
        }
        return null;
    }

    /**
     * Tells every component that a user signed in.
     */
    public void notifyLogin(MapScriptable param) {
        for (ComponentBase component : mComponents.values()) {
            try {
                component.loginInEvent(param);
            } catch (RuntimeException e) {
                Log.e(TAG, "loginInEvent of " + component.getId() + " failed", e);
            }
        }
    }

    /**
     * Tells every component that the user signed out.
     */
    public void notifyLogout(MapScriptable param) {
        for (ComponentBase component : mComponents.values()) {
            try {
                component.logOutEvent(param);
            } catch (RuntimeException e) {
                Log.e(TAG, "logOutEvent of " + component.getId() + " failed", e);
            }
        }
    }

    // ------------------------------------------------------------------ languages

    /**
     * @return the languages of the config ("languages"), paired by index with the descriptions
     */
    public ArrayList<ConfigUtils.LANGUAGE_TYPE> getSupportedLanguages() {
        return new ArrayList<>(mLanguages);
    }

    public ArrayList<String> getSupportedLanguagesDescription() {
        return new ArrayList<>(mLanguageDescriptions);
    }

    public ConfigUtils.LANGUAGE_TYPE getLanguageType() {
        return mLanguageType;
    }

    /**
     * Stores the language and applies its locale to the application's resources (and to the
     * given context's, when they differ). DEFAULT follows the system locale.
     */
    public void setLanguageType(Context context, ConfigUtils.LANGUAGE_TYPE languageType) {
        ConfigUtils.LANGUAGE_TYPE type = languageType != null ? languageType : ConfigUtils.LANGUAGE_TYPE.DEFAULT;
        mLanguageType = type;
        Context appContext = mAppContext != null ? mAppContext
                : (context != null ? context.getApplicationContext() : null);
        if (appContext == null) {
            return;
        }
        SharedPreferences preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(PREF_LANGUAGE_TYPE, type.name()).apply();

        Locale locale = type.getLocale();
        applyLocale(appContext, locale);
        if (context != null && context.getResources() != appContext.getResources()) {
            applyLocale(context, locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    // ------------------------------------------------------------------ environment

    public ConfigManager getConfigManager() {
        return mConfigManager;
    }

    /**
     * @return a Handler on the main thread
     */
    public synchronized Handler getUiHandler() {
        if (mUiHandler == null) {
            mUiHandler = new Handler(Looper.getMainLooper());
        }
        return mUiHandler;
    }

    /**
     * @return the application context, null before init
     */
    public Context getApplicationContext() {
        return mAppContext;
    }
}
