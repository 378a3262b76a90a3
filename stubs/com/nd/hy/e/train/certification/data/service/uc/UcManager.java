// Stand-in for the training-certification data SDK (com.nd.hy.e.train.certification.data): the signed-in
// user, from the UC client.
package com.nd.hy.e.train.certification.data.service.uc;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

public class UcManager {

    /**
     * @return the uid of the signed-in user, or null when signed out
     */
    public static String getUserId() {
        CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
        return currentUser == null ? null : String.valueOf(currentUser.getUser().getUid());
    }
}
