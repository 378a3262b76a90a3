// Stand-in for the weibo server SDK's user service: the circles (scopes) of the signed-in user.
package com.nd.android.weibo.service;

import com.nd.android.weibo.bean.user.MicroblogScopeList;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

public class MicroblogUserService {

    /** The circle list at url (the weibo component's circle list address) for the signed-in user. */
    public MicroblogScopeList getMicroblogScopeList(String url) throws DaoException {
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        long uid = user == null ? 0 : user.getUser().getUid();
        return MicroblogService.call(new ClientResource(url + (url.contains("?") ? "&" : "?") + "uid=" + uid),
                "GET", MicroblogScopeList.class);
    }

    static DaoException toDao(ResourceException e) {
        return new DaoException(e.getStatus().getCode(), e.getMessage(), e.getExtraErrorInfo());
    }
}
