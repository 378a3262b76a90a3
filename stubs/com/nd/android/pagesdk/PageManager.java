// Stand-in for the "my page" menu SDK's client: a user's menu page from the page service (the
// weibo stand-in server); a missing page is a DaoException with code MYPAGE/ITEM_NOT_FOUND.
package com.nd.android.pagesdk;

import com.nd.android.pagesdk.bean.PageInfo;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

public enum PageManager {
    INSTANCE;

    private String mBaseUrl = "";

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    public PageInfo getPageInfo(String pageCode, long uid) throws DaoException {
        try {
            return new ClientResource(mBaseUrl + "pages/" + pageCode + "?uid=" + uid).get(PageInfo.class);
        } catch (ResourceException e) {
            throw new DaoException(e.getStatus().getCode(), e.getMessage(), e.getExtraErrorInfo());
        }
    }
}
