package com.nd.smartcan.content.upload.adapter;

import com.nd.smartcan.content.s3.model.S3UpLoadToken;

import java.util.ArrayList;

/**
 * The kept progress of one multipart upload to S3 (stored as JSON): the init token, the upload id
 * and the etags of the parts uploaded so far, in part order.
 */
public class S3PlatformUploadStatus {

    private S3UpLoadToken init_token;
    private String upload_id;
    private ArrayList<String> etags;

    public S3PlatformUploadStatus() {
    }

    public S3UpLoadToken getInit_token() {
        return init_token;
    }

    public void setInit_token(S3UpLoadToken init_token) {
        this.init_token = init_token;
    }

    public String getUpload_id() {
        return upload_id;
    }

    public void setUpload_id(String upload_id) {
        this.upload_id = upload_id;
    }

    public ArrayList<String> getEtags() {
        return etags;
    }

    public void setEtags(ArrayList<String> etags) {
        this.etags = etags;
    }
}
