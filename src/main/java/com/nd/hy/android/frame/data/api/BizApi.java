package com.nd.hy.android.frame.data.api;

import com.nd.hy.android.frame.data.model.UcOrganizations;

import retrofit.http.GET;
import retrofit.http.Path;
import rx.Observable;

/**
 * 学院配置服务接口
 */
public interface BizApi {

    /**
     * 组织对应的项目信息（含加密的项目密钥）
     */
    @GET("/v1/organizations/{org_id}/projects")
    Observable<UcOrganizations> getProjectInfoByOranization(@Path("org_id") String orgId);
}
