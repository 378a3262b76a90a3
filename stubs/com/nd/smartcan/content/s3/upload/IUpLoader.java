// Stand-in for the smartcan content SDK's S3 client: the calls of a single and a multipart upload,
// each with the signed request data {Date, Authorization, Url, Host} of its token.
package com.nd.smartcan.content.s3.upload;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public interface IUpLoader {

    /** The token params that describe the request to sign: 0 a single upload, 1 the start of a multipart upload. */
    String getTokenParams(int type);

    /** @return "success" when the object is stored */
    String putObject(Map<String, Object> data, File file) throws Exception;

    /** @return the upload id, or null */
    String initiateMultipartUpload(Map<String, Object> data) throws Exception;

    /** @return the etag of the stored part, or null */
    String multipartUploadPartByFile(Map<String, Object> data, String uploadId, File file) throws Exception;

    /** Joins the parts, whose etags are given in part order; throws when the storage refuses. */
    void completeMultipartUpload(Map<String, Object> data, String uploadId, ArrayList<String> etags) throws Exception;
}
