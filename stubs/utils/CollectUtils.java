// Stand-in for the social SDK's favourites client (the favourites service is not served): keeps each
// signed-in user's favourites in the app's local store (SharedPreferences, one JSON entry per
// favourite id). The calls block, as the service client does, so they are made off the main thread.
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.frame.util.AppContextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class CollectUtils {

    private static final String PREFS = "collect_favorites";
    private static final String NEXT_FID = "next_fid";

    private CollectUtils() {
    }

    /** A favourite of the signed-in user, or the answer that the item is none. */
    public static class FavoriteInfo {
        private final long fid;
        private final String title;

        FavoriteInfo(long fid, String title) {
            this.fid = fid;
            this.title = title;
        }

        public boolean isFavorite() {
            return fid > 0;
        }

        /** The favourite's id (0 when the item is no favourite), used to cancel it. */
        public long getFid() {
            return fid;
        }

        public String getTitle() {
            return title;
        }
    }

    /** @return the favourite of source ns and item id of the signed-in user; null when no user is signed in */
    public static synchronized FavoriteInfo getFavoriteInfo(String ns, String id) {
        SharedPreferences sp = store();
        if (sp == null) {
            return null;
        }
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            JSONObject fav = entry(e);
            if (fav != null && fav.optString("ns").equals(ns) && fav.optString("id").equals(id)) {
                return new FavoriteInfo(Long.parseLong(e.getKey()), fav.optString("title"));
            }
        }
        return new FavoriteInfo(0, null);
    }

    /**
     * Adds an item to the signed-in user's favourites (an item already there stays as it is).
     *
     * @return the favourite; null when no user is signed in
     */
    public static synchronized FavoriteInfo addFavorite(String ns, String id, String srcName, String iconName,
                                                        String cmpUrl, String webUrl, String title, String dentryId,
                                                        int resId, String content) {
        FavoriteInfo old = getFavoriteInfo(ns, id);
        if (old == null || old.isFavorite()) {
            return old;
        }
        SharedPreferences sp = store();
        long fid = sp.getLong(NEXT_FID, 1);
        JSONObject fav = new JSONObject();
        try {
            fav.put("ns", ns).put("id", id).put("source", srcName).put("icon", iconName).put("cmp_url", cmpUrl)
                    .put("web_url", webUrl).put("title", title).put("dentry_id", dentryId).put("icon_res", resId)
                    .put("content", content).put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            return null;
        }
        sp.edit().putString(String.valueOf(fid), fav.toString()).putLong(NEXT_FID, fid + 1).commit();
        return new FavoriteInfo(fid, title);
    }

    /** @return whether the signed-in user had this favourite, now removed */
    public static synchronized Boolean cancelFavorite(long fid) {
        SharedPreferences sp = store();
        if (sp == null || !sp.contains(String.valueOf(fid))) {
            return false;
        }
        return sp.edit().remove(String.valueOf(fid)).commit();
    }

    private static JSONObject entry(Map.Entry<String, ?> e) {
        if (NEXT_FID.equals(e.getKey()) || !(e.getValue() instanceof String)) {
            return null;
        }
        try {
            return new JSONObject((String) e.getValue());
        } catch (JSONException ex) {
            return null;
        }
    }

    private static SharedPreferences store() {
        Context context = AppContextUtils.getContext();
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        if (context == null || user == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS + "_" + user.getUser().getUid(), Context.MODE_PRIVATE);
    }
}
