/*
 * Holds the project id, client id and app key in static fields, filled either from a build-in
 * encrypted key or from the server by the current user's organization. handleBuildInKey runs once
 * before any key getter does its work; a non-empty build-in key marks the data as local, which
 * turns off remote loading and keeps logout from clearing it. The non-blocking getters start a
 * request and return "" at once, with the outcome announced through an app event under EVENT_KEY.
 * The Sync getters block on the same request instead.
 */
package com.nd.hy.android.frame;

import android.text.TextUtils;
import android.util.Log;

import com.nd.hy.android.frame.data.manager.BaseManager;
import com.nd.hy.android.frame.data.model.UcOrganizationItem;
import com.nd.hy.android.frame.data.model.UcOrganizations;
import com.nd.hy.android.frame.protocol.ConfigsPlatfrom;
import com.nd.hy.android.frame.protocol.IPlatform;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * 学院配置数据
 *
 */
public class ElearningConfigs {
    /**
     * Event name used for every outcome (success, request error, key error); PARAM_CODE in its map
     * tells which one it is.
     */
    public static final String EVENT_KEY = "ele_config";
    public static final String PARAM_CODE = "e_cnf_code";
    public static final String PARAM_PROJECT_KEY = "e_cnf_key";
    public static final String PARAM_PROJECT_ID = "e_cnf_projectid";
    public static final String PARAM_APP_ID = "e_cnf_appid";
    /**
     * 成功
     *
     */
    public static final int PARAM_CODE_SUCCESS = 0;
    /**
     * 请求错误
     *
     */
    public static final int PARAM_CODE_REQUEST_ERROR = 1;

    public static final int PARAM_CODE_KEY_ERROR = 2;
    /**
     * Target environment, replaced by init; stays FORMAL until init runs.
     */
    public static IPlatform PLATFORM = ConfigsPlatfrom.FORMAL;

    /**
     * 是否正在请求
     *
     */
    private static volatile boolean sIsRequest = false;

    /**
     * Set before the build-in key is read, so a key that fails to decrypt is not retried later in
     * the process.
     */
    private static volatile boolean sHasHandleBuildInKey = false;

    /**
     * 是否是apk数据
     *
     */
    private static boolean sIsLocalData = false;

    /**
     * clientId
     *
     */
    private static String sClientId = "";

    /**
     * projectId
     *
     */
    private static String sProjectId = "";

    /**
     * projectKey
     *
     */
    private static String sAppKey = "";

    public static final String ORG_ID = "org_id";

    /**
     * Returns the three values joined as "projectId:clientId:appKey", e.g. "p:c:k", or "" while a
     * remote request is started; callers then wait for the EVENT_KEY success event.
     */
    public static String getSrcKey() {
        handleBuildInKey();
        if (!sIsLocalData && isConfigEmpty()) {
            remoteRequest();
            return "";
        }
        return getDecryptKey();

    }

    /**
     * Blocks on the network when the config is incomplete and not local; returns "" if any of the
     * three values is still empty afterwards.
     */
    public static String getSyncSrcKey() {
        handleBuildInKey();
        if (!sIsLocalData && isConfigEmpty()) {
            remoteRequestSync();
            if (isConfigEmpty()) {
                return "";
            }
        }
        return getDecryptKey();

    }

    /**
     * True when the project id, client id or app key is empty.
     */
    private static boolean isConfigEmpty() {
        return TextUtils.isEmpty(sProjectId) || TextUtils.isEmpty(sClientId) || TextUtils.isEmpty(sAppKey);
    }

    /**
     * Same colon-joined form that decrypt splits apart.
     */
    private static String getDecryptKey() {
        return sProjectId + ":" + sClientId + ":" + sAppKey;
    }

    /**
     * 获得AppKey
     *
     */
    public static String getAppKey() {
        handleBuildInKey();

        // Checks only the app key, unlike getSrcKey, which needs all three values.
        if (!sIsLocalData && TextUtils.isEmpty(sAppKey)) {
            remoteRequest();
            return "";
        }
        return sAppKey;
    }

    /**
     * 获得AppKey
     *
     */
    public static String getSyncAppKey() {
        handleBuildInKey();

        if (!sIsLocalData && TextUtils.isEmpty(sAppKey)) {
            // No emptiness check after the request, so this can still return "" when the request
            // fails.
            remoteRequestSync();
        }
        return sAppKey;
    }

    /**
     * 获得projectId
     *
     */
    public static String getProjectId() {
        // Triggers no loading; stays "" until handleBuildInKey or a remote request has filled it.
        return sProjectId;


    }

    public static String getClientId() {
        return sClientId;
    }

    /**
     * The type must be non-null, since equals is called on it; any type not matched here falls
     * back to FORMAL.
     */
    public static void init(ProtocolConstant.ENV_TYPE type) {
        if (type.equals(ProtocolConstant.ENV_TYPE.PRE_FORMAL)) {
            PLATFORM = ConfigsPlatfrom.PRE_FORMAL;
        } else if (type.equals(ProtocolConstant.ENV_TYPE.FORMAL)) {
            PLATFORM = ConfigsPlatfrom.FORMAL;
        } else if (type.equals(ProtocolConstant.ENV_TYPE.DEV)) {
            PLATFORM = ConfigsPlatfrom.DEV;
        } else if (type.equals(ProtocolConstant.ENV_TYPE.TEST)) {
            PLATFORM = ConfigsPlatfrom.TEST;
        } else if (type.equals(ProtocolConstant.ENV_TYPE.AWS)) {
            PLATFORM = ConfigsPlatfrom.AWS;
        }else if (type.equals(ProtocolConstant.ENV_TYPE.PARTY_HOME)) {
            PLATFORM = ConfigsPlatfrom.PARTY_HOME;
        } else {
            PLATFORM = ConfigsPlatfrom.FORMAL;
        }
    }

    /**
     * 从build内置数据中获得配置数据
     *
     */
    public static synchronized void handleBuildInKey() {
        if (!sHasHandleBuildInKey) {
            sHasHandleBuildInKey = true;
            String key = com.nd.hy.android.configs.ElearningConfigs.getAppKey();
            Log.v("piggy", "getBuildInKey:" + key);
            // A non-empty key marks the data as local before decryption is checked.
            if (!TextUtils.isEmpty(key)) {
                sIsLocalData = true;
            }

            // Whenever decrypt reports failure a key-error event is fired; if triggering it
            // throws, the exception is only printed.
            if (!decrypt(key)) {
                Log.v("piggy", "key error");
                MapScriptable param = new MapScriptable();
                param.put(ElearningConfigs.PARAM_CODE, ElearningConfigs.PARAM_CODE_KEY_ERROR);
                try {
                    AppFactory.instance().triggerEvent(AppContextUtils.getContext(), ElearningConfigs.EVENT_KEY, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Splits the decrypted text on ':' into projectId, clientId and appKey; parts after the third
     * are ignored. Java's split drops trailing empty parts, so "p:c:" gives two parts and fails,
     * leaving the fields unchanged and returning false. Decryption exceptions are swallowed and
     * also lead to false.
     */
    private static boolean decrypt(String src) {
        String[] encryptStrs = null;
        String finalStr = null;
        try {
            Log.v("piggy", "start decrpt");
            finalStr = RSAUtil.decrypt(src);
            Log.v("piggy", "end decrpt");
        } catch (Exception pE) {
            Log.v("piggy", "decrpt error");
            pE.printStackTrace();
        }
        if (!TextUtils.isEmpty(finalStr)) {
            encryptStrs = finalStr.split(":");
        }

        if (encryptStrs == null || encryptStrs.length < 3) {
            return false;
        }
        sAppKey = encryptStrs[2];
        sClientId = encryptStrs[1];
        sProjectId = encryptStrs[0];
        Log.e("piggy", "decrpt success");
        return true;
    }


    /**
     * Clears only server-loaded values; build-in data survive logout.
     */
    public static void logout() {
        if (!sIsLocalData) {
            sClientId = "";
            sProjectId = "";
            sAppKey = "";
        }
    }

    /**
     * 获得orgId
     *
     */
    private static String getOrgId() {
        // Any exception in the chain, such as no logged-in user, leaves the map null, so this
        // returns null and both remote requests do nothing.
        Map<String, Object> extUserInfo = null;
        try {
            Log.v("piggy", "get orgInfo");
            extUserInfo = UCManager.getInstance().getCurrentUser().getUserInfo().getOrgExInfo();
            Log.v("piggy", "get orgInfo success");
        } catch (AccountException pE) {
            Log.v("piggy", "get orgInfo failed");
            pE.printStackTrace();
        } catch (Exception pE) {
            Log.v("piggy", "get orgInfo failed");
            pE.printStackTrace();
        }

        return extUserInfo == null ? null : (String) extUserInfo.get(ORG_ID);
    }


    /**
     * sIsRequest keeps at most one asynchronous request in flight; it is set only when an org id
     * exists and cleared in onCompleted or onError.
     */
    private static synchronized void remoteRequest() {
        if (!sIsRequest) {
            String orgId = getOrgId();
            if (orgId != null) {
                sIsRequest = true;
                BaseManager.getBizApi().getProjectInfoByOranization(orgId).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        // Reports success with whatever values are stored now, even if no item was
                        // decrypted. sIsRequest is still true here, so if the key is still empty,
                        // getAppKey's call to remoteRequest starts nothing and it returns "".
                        MapScriptable param = new MapScriptable();
                        param.put(ElearningConfigs.PARAM_CODE, ElearningConfigs.PARAM_CODE_SUCCESS);
                        param.put(ElearningConfigs.PARAM_PROJECT_KEY, ElearningConfigs.getAppKey());
                        param.put(ElearningConfigs.PARAM_PROJECT_ID, ElearningConfigs.getProjectId());
                        param.put(ElearningConfigs.PARAM_APP_ID, ElearningConfigs.getClientId());
                        AppFactory.instance().triggerEvent(AppContextUtils.getContext(), ElearningConfigs.EVENT_KEY, param);
                        sIsRequest = false;
                    }

                    @Override
                    public void onError(Throwable pE) {
                        Log.v("piggy","getOrg error");
                        MapScriptable mapScriptable = new MapScriptable();
                        mapScriptable.put(ElearningConfigs.PARAM_CODE, ElearningConfigs.PARAM_CODE_REQUEST_ERROR);
                        AppFactory.instance().triggerEvent(AppContextUtils.getContext(), ElearningConfigs.EVENT_KEY, mapScriptable);
                        sIsRequest = false;
                    }

                    @Override
                    public void onNext(Object pObject) {
                        handleOrganizations((UcOrganizations) pObject);
                    }


                    // Only the first item's package key is used, and the result of decrypt is
                    // ignored.
                    public void handleOrganizations(UcOrganizations pOrganizations) {
                        Log.v("piggy","getOrg success");
                        final List<UcOrganizationItem> items = pOrganizations.getItems();
                        if (items == null || items.isEmpty()) {
                            return;
                        }

                        UcOrganizationItem ucOrganizationItem = items.get(0);

                        decrypt(ucOrganizationItem.getPackageKey());
                    }
                });
            }

        }

    }


    /**
     * 同步从服务端获取组织配置
     *
     */
    private synchronized static void remoteRequestSync() {
        // Guards on the app key rather than on sIsRequest. Because the method is synchronized, a
        // second caller waits and then re-checks, so it skips the network if the first call filled
        // the key.
        if (TextUtils.isEmpty(sAppKey)) {
            String orgId = getOrgId();
            if (orgId != null) {
                UcOrganizations ucOrganizations = null;
                try {
                    Log.v("piggy", "getOrg sync start");
                    // toBlocking().first() waits for the first emission; errors, including an
                    // empty stream, are caught and leave ucOrganizations null.
                    ucOrganizations = BaseManager.getBizApi().getProjectInfoByOranization(orgId)
                            .toBlocking().first();
                    Log.v("piggy", "getOrg sync end");
                } catch (Exception pE) {
                    Log.v("piggy", "getOrg sync failed");
                    pE.printStackTrace();
                }
                if (ucOrganizations != null) {
                    List<UcOrganizationItem> items = ucOrganizations.getItems();
                    if (items != null && !items.isEmpty()) {
                        UcOrganizationItem ucOrganizationItem = items.get(0);
                        if (ucOrganizationItem != null) {
                            decrypt(ucOrganizationItem.getPackageKey());
                        }
                    }
                }
            }

        }
    }
}
