// Stand-in for the sign-in (UC) client SDK: signs in the "users" of app_factory/config.json, locally;
// the signed-in uid is kept in SharedPreferences "uc" so a restart stays signed in.
package com.nd.smartcan.accountclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class UCManager {

    private static final String TAG = "UCManager";
    private static final String PREFS_NAME = "uc";
    private static final String PREF_UID = "uid";

    private static final UCManager INSTANCE = new UCManager();

    private static final class Account {
        final User user;
        final String name;
        final String password;

        Account(User user, String name, String password) {
            this.user = user;
            this.name = name;
            this.password = password;
        }
    }

    /** Accounts by uid; null until read from the config. */
    private Map<Long, Account> mAccounts;
    private CurrentUser mCurrentUser;
    private boolean mRestored;

    private UCManager() {
    }

    public static UCManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the signed-in user, or null when signed out
     */
    public synchronized CurrentUser getCurrentUser() {
        if (!mRestored) {
            Context context = AppFactory.instance().getApplicationContext();
            if (context == null) {
                return null;
            }
            mRestored = true;
            long uid = preferences(context).getLong(PREF_UID, 0L);
            Account account = uid != 0L ? accounts().get(uid) : null;
            mCurrentUser = account != null ? new CurrentUser(account.user) : null;
        }
        return mCurrentUser;
    }

    /**
     * Signs in a user of the config.
     *
     * @return false when the name and password match no user
     */
    public synchronized boolean login(String name, String password) {
        if (name == null || password == null) {
            return false;
        }
        for (Account account : accounts().values()) {
            if (account.name.equals(name) && account.password.equals(password)) {
                mCurrentUser = new CurrentUser(account.user);
                mRestored = true;
                Context context = AppFactory.instance().getApplicationContext();
                if (context != null) {
                    preferences(context).edit().putLong(PREF_UID, account.user.getUid()).apply();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Signs the current user out.
     */
    public synchronized void logout() {
        mCurrentUser = null;
        mRestored = true;
        Context context = AppFactory.instance().getApplicationContext();
        if (context != null) {
            preferences(context).edit().remove(PREF_UID).apply();
        }
    }

    /**
     * @return the user of the config with this uid, or null
     */
    public synchronized User findUser(long uid) {
        Account account = accounts().get(uid);
        return account != null ? account.user : null;
    }

    /**
     * @return the users of the config, in their order (the org tree of the user pickers)
     */
    public synchronized java.util.List<User> getUsers() {
        java.util.List<User> users = new java.util.ArrayList<>();
        for (Account account : accounts().values()) {
            users.add(account.user);
        }
        return users;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private Map<Long, Account> accounts() {
        if (mAccounts == null) {
            Context context = AppFactory.instance().getApplicationContext();
            if (context == null) {
                // Not started yet: no users, and try again on the next call.
                return new LinkedHashMap<>();
            }
            mAccounts = readAccounts(context);
        }
        return mAccounts;
    }

    private static Map<Long, Account> readAccounts(Context context) {
        Map<Long, Account> accounts = new LinkedHashMap<>();
        InputStream in = null;
        try {
            in = context.getAssets().open(AppFactory.CONFIG_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONArray users = new JSONObject(new String(out.toByteArray(), "UTF-8")).optJSONArray("users");
            if (users != null) {
                for (int i = 0; i < users.length(); i++) {
                    JSONObject item = users.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    long uid = item.optLong("uid", 0L);
                    String name = item.optString("name", "");
                    if (uid == 0L || name.isEmpty()) {
                        Log.w(TAG, "User entry " + i + " has no uid or name, skipped");
                        continue;
                    }
                    User user = new User(uid, name, item.optString("nickname", name),
                            item.has("org_id") ? item.optString("org_id") : null);
                    accounts.put(uid, new Account(user, name, item.optString("password", "")));
                }
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Cannot read users from assets/" + AppFactory.CONFIG_ASSET, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
        return accounts;
    }
}
