/*
 * Resolves display names for users and groups and caches only names that were found. A cache hit
 * is emitted at once on the subscriber's thread. A miss runs the lookup on the io scheduler and
 * delivers on the main thread. Failed lookups are not cached, so the next request tries again, and
 * meanwhile callers get the id as a placeholder.
 */
package com.nd.module_im.contactCache;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 联系人显示名缓存：用户名取自用户中心，群名取自我的群；查不到时先给出 id（未确定）
 */
public class ContactCacheManager {

    private static final ContactCacheManager INSTANCE = new ContactCacheManager();
    /**
     * Keys look like USER:123. The map is concurrent because entries are written from the io
     * thread while reads happen on the caller's thread.
     */
    private final Map<String, CharSequence> mNames = new ConcurrentHashMap<>();

    public static ContactCacheManager getInstance() {
        return INSTANCE;
    }

    /** 显示名；查不到时为 id */
    public Observable<CharSequence> getDisplayName(ContactCacheType type, String id) {
        return getDisplayNameValue(type, id).map(NameValue.toCharSequence());
    }

    /** 显示名；查不到时为空串，由调用者决定用什么代替 */
    public Observable<CharSequence> getDisplayNameExceptKey(ContactCacheType type, String id) {
        return getDisplayNameValue(type, id).map(new Func1<NameValue, CharSequence>() {
            @Override
            public CharSequence call(NameValue nameValue) {
                return nameValue.first ? nameValue.second : "";
            }
        });
    }

    public Observable<NameValue> getDisplayNameValue(final ContactCacheType type, final String id) {
        final String key = type + ":" + id;
        CharSequence cached = mNames.get(key);
        if (cached != null) {
            return Observable.just(new NameValue(true, cached));
        }
        return Observable.just(key).map(new Func1<String, NameValue>() {
            @Override
            public NameValue call(String k) {
                CharSequence name = lookUp(type, id);
                if (TextUtils.isEmpty(name)) {
                    // A null id yields an empty placeholder rather than null.
                    return new NameValue(false, id == null ? "" : id);
                }
                // Only non-empty names reach the map, which matters because ConcurrentHashMap
                // rejects null values.
                mNames.put(k, name);
                return new NameValue(true, name);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private CharSequence lookUp(ContactCacheType type, String id) {
        try {
            switch (type) {
                case USER:
                    // A null or non-numeric id makes parseLong throw NumberFormatException, which
                    // is treated below as not found.
                    User user = UCManager.getInstance().findUser(Long.parseLong(id));
                    return user == null ? null : user.getNickName();
                case GROUP:
                    Group group = _IMManager.instance.getMyGroups().getLocalGroupByGid(Long.parseLong(id));
                    return group == null ? null : group.getGroupName();
                // AGENT and PSP have no lookup here, so they always resolve to the id placeholder.
                default:
                    return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
