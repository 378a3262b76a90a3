// Stand-in for the smartcan content SDK's S3 upload token: the signed request data of one S3 call
// (date, authorization, URL, host, object name) and the dentry that the upload makes.
package com.nd.smartcan.content.s3.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

public class S3UpLoadToken {

    @JsonProperty("params")
    public S3UpLoadParams mUpLoadParams;
    @JsonProperty("path")
    public String mPath;
    @JsonProperty("dentry_id")
    public UUID mDentryId;
    @JsonProperty("parent_id")
    public UUID mParentId;

    public static class S3UpLoadParams {
        @JsonProperty("date")
        private String mUploadDate;
        @JsonProperty("authorization")
        private String mUploadToken;
        @JsonProperty("url")
        private String mUploadUrl;
        @JsonProperty("host")
        private String mUploadHost;
        @JsonProperty("object_name")
        private String mObjectName;

        public String getmUploadDate() {
            return mUploadDate;
        }

        public String getmUploadToken() {
            return mUploadToken;
        }

        public String getmUploadUrl() {
            return mUploadUrl;
        }

        public String getmUploadHost() {
            return mUploadHost;
        }

        public String getmObjectName() {
            return mObjectName;
        }
    }
}
