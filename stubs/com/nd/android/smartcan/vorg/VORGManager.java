// Stand-in for the virtual-organisation client: the name of the signed-in user's virtual
// organisation, asked once per user of the service (the weibo stand-in server); null when none.
package com.nd.android.smartcan.vorg;

import com.nd.android.weibo.MicroblogManager;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.core.restful.ClientResource;

import java.util.HashMap;
import java.util.Map;

public class VORGManager {

    private static final VORGManager INSTANCE = new VORGManager();
    private final Map<Long, String> mNames = new HashMap<>();

    public static VORGManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getVORGName() {
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        long uid = user.getUser().getUid();
        if (!mNames.containsKey(uid)) {
            try {
                Map<?, ?> result = new ClientResource(MicroblogManager.INSTANCE.getBaseUrl() + "vorg?uid=" + uid).get(Map.class);
                mNames.put(uid, result.get("name") == null ? null : result.get("name").toString());
            } catch (Exception e) {
                return null;
            }
        }
        return mNames.get(uid);
    }
}
