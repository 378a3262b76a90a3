/*
 * REST DAO for Privilege objects whose resource URI is the IM SDK base URL followed by
 * "/api/authorities".
 */
package com.nd.module_im.im.dao;

import com.nd.module_im.im.bean.Privilege;
import com.nd.smartcan.frame.dao.RestDao;

import nd.sdp.android.im.sdk.ImSdk;

public class GetPrivilegeDao extends RestDao<Privilege> {

    @Override
    protected String getResourceUri() {
        String baseAddr = ImSdk.getBaseUrl();
        return baseAddr + "/api/authorities";
    }
}
