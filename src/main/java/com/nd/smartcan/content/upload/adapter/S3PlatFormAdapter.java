/*
 * Uploads a local file to S3-style storage for a content service, either as one direct PUT or as a
 * resumable chunked upload. Before each storage step it POSTs to remoteUrl for a signed token and
 * turns that token into a Date, Authorization, Url and Host map for the IUpLoader. Four private
 * helpers build these token requests; they differ only in chunkType, tokenParams and a few extra
 * fields. The chunked path stores its upload id, init token and collected ETags as JSON in
 * SharedPreferences, under a key built from the file and its chunk layout, so a later call with
 * the same inputs skips parts already sent. Direct upload ends with a PUT to a validation endpoint
 * that returns the stored Dentry.
 */
package com.nd.smartcan.content.upload.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.smartcan.network.NetworkClientOkImpl;
import com.nd.android.smartcan.network.NetworkRequest;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.android.smartcan.network.mime.TypedMultipart;
import com.nd.android.smartcan.network.mime.TypedString;
import com.nd.smartcan.commons.util.security.MD5;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.s3.model.S3UpLoadToken;
import com.nd.smartcan.content.s3.upload.IUpLoader;
import com.nd.smartcan.content.s3.upload.UpLoaderImpl;
import com.nd.smartcan.content.upload.ExtraUploadParam;
import com.nd.smartcan.content.upload.GetFileImpl;
import com.nd.smartcan.content.utils.Md5;
import com.nd.smartcan.content.utils.Utils;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.http.HttpResponse;

public class S3PlatFormAdapter extends PlatformAdapter {
    /**
     * Limits every retry loop in this class: token fetches, the validation PUT, and consecutive
     * failures of one chunk. The chunk counter is reset after each success.
     */
    private static final int MAX_RETRY_TIME = 3;
    // 最大连接时间
    private static final int DEFAULT_MAX_CONNECT_TIME = 10 * 1000;
    // 读取数据超时时间
    private static final int DEFAULT_MAX_READ_TIME = 60 * 1000;
    // 默认分包最大5M
    private static final int DEFAULT_MAX_UPLOAD_LENGTH = 5 * 1024 * 1024;
    private static final String TAG = S3PlatFormAdapter.class.getSimpleName();
    /**
     * Does the storage calls themselves (put, initiate, upload part, complete) and supplies the
     * tokenParams text for the direct and initiate token requests.
     */
    private IUpLoader mS3UpLoader;
    /**
     * Copies a byte range of the source file into a temporary file for one chunk, and deletes that
     * copy afterwards.
     */
    private GetFileImpl mIGetFile;

    public S3PlatFormAdapter() {
        super();
        mS3UpLoader = new UpLoaderImpl();
        mIGetFile = new GetFileImpl();
    }

    /**
     * Single-shot upload. It fetches a token using the whole file's MD5 and length, then PUTs the
     * file in one request. Only when the uploader returns exactly "success" does it ask the
     * service to validate the new dentry, trying up to MAX_RETRY_TIME times. It returns null if
     * the PUT result differs or every validation attempt throws ResourceException.
     */
    @Override
    public Dentry upload(UUID session, Dentry mDentry, String remoteUrl, Map<String, Object> requestPropertyHashMap, File mUpLoadFile) throws Exception {
        // 获取上传token信息
        String mUploadToken = this.getUploadToken(remoteUrl, mDentry.getName(), mDentry.getPath(), Md5.getFileMD5(mUpLoadFile), mUpLoadFile.length(), requestPropertyHashMap);
        // Stays null when parsing throws ResourceException, so the check below turns a bad token
        // response into an exception.
        S3UpLoadToken mUpLoadToken = null;
        try {
            mUpLoadToken = ClientResourceUtils.stringToObj(mUploadToken, S3UpLoadToken.class);
        } catch (ResourceException e2) {
            e2.printStackTrace();
        }
        if (mUpLoadToken == null) {
            throw new Exception("上传的Token信息获取失败");
        }

        // These four header keys are the ones each IUpLoader call in this class receives, whatever
        // the step.
        Map<String, Object> uploadData = new HashMap<String, Object>();

        uploadData.put("Date", mUpLoadToken.mUpLoadParams.getmUploadDate());
        uploadData.put("Authorization", mUpLoadToken.mUpLoadParams.getmUploadToken());
        uploadData.put("Url", mUpLoadToken.mUpLoadParams.getmUploadUrl());
        uploadData.put("Host", mUpLoadToken.mUpLoadParams.getmUploadHost());
        // 直接上传
        String result = mS3UpLoader.putObject(uploadData, mUpLoadFile);
        if (result.equals("success")) {
            for (int i = 0; i < MAX_RETRY_TIME; i++) {
                try {
                    String encodedPath = Utils.urlEncode(mUpLoadToken.mPath);
                    // The path is URL-encoded so its characters cannot break the query string;
                    // session and dentry id are appended as they are.
                    ClientResource cr = new ClientResource("${ContentBaseUrl}dentries/actions/valid?session=" + session + "&path=" + encodedPath + "&dentryid=" + mUpLoadToken.mDentryId);
                    cr.setConnectionTimeout(DEFAULT_MAX_CONNECT_TIME);
                    cr.setReadTimeout(DEFAULT_MAX_READ_TIME);
                    // Returns on the first PUT that does not throw. A ResourceException falls
                    // through to the next attempt, and after the last one the method returns null.
                    return cr.put(Dentry.class);
                }
                catch (ResourceException e) {
                    // 校验失败时重试
                }
            }
        }
        // 上传失败
        return null;
    }

    /**
     * Resumable chunked upload. It splits the file into maxUploadLength pieces and obtains or
     * reuses an upload id. For each part not yet recorded it copies the byte range to a temp file,
     * fetches a part token and uploads the part, recording its ETag. It then completes the upload
     * with all ETags and fills in the Dentry ids. Stop or pause returns null and keeps the cache
     * so a later call can resume.
     */
    @Override
    public Dentry multipartUpload(Context mContext, IDataProcessListenerForAdapter listener, UUID session, Dentry mDentry, String remoteUrl, Object extra, Map<String, Object> requestPropertyHashMap, File mUpLoadFile) throws Exception {
        int maxUploadLength = DEFAULT_MAX_UPLOAD_LENGTH;
        // Used only to name the temporary chunk copies. It is the file's own name if the file
        // exists, replaced by a non-empty "name" request property.
        String name = "";
        if (mUpLoadFile.exists()) {
            name = mUpLoadFile.getName();
        }
        if (requestPropertyHashMap != null) {
            String tmpName = (String)requestPropertyHashMap.get("name");
            if (!TextUtils.isEmpty(tmpName)) {
                name = tmpName;
            }
        }
        // Only an ExtraUploadParam with a positive maxUploadLength overrides the 5 MB default; any
        // other extra object is ignored.
        if (extra != null) {
            if (extra instanceof ExtraUploadParam) {
                ExtraUploadParam param = (ExtraUploadParam)extra;
                if (param.maxUploadLength > 0) {
                    maxUploadLength = param.maxUploadLength;
                }
            }
        }
        // 异常不能为null，不可捕获此处的exception
        Exception exception = new DaoException(1000, "尝试次数超过三次，返回失败");
        // 当前已经上传的局部文件的位置
        long lastUpFilePos = 0;
        // 上传文件的总大小
        long fileLength = mUpLoadFile.length();
        // 当前上传的重试次数
        int retryTime = 0;
        // 计算总分包个数
        int chunks = (int)Math.ceil(fileLength * 1.0F / maxUploadLength);
        // 定义当前上传任务分配的当前任务分包的序号，从0开始计数
        int chunk = 0;

        S3UpLoadToken mUpLoadTokenInit = null;
        // 获取文件的MD5
        String fileMd5Str = Md5.getFileMD5(mUpLoadFile);
        // The key depends on content MD5, chunk count, path, name and chunk size. Changing the
        // file or the part size yields a new key, so progress recorded for another layout is never
        // reused.
        String key = MD5.getMD5(fileMd5Str + chunks + mDentry.getPath() + mDentry.getName() + maxUploadLength) +  "_" + mDentry.getName();
        // cache的获取
        String mPlatformStatusJson = new SharedPreferencesUtil(mContext).getString(key);
        S3PlatformUploadStatus mS3PlatformUploadStatus = null;
        // A missing or empty cached value means no upload in progress, so a fresh status is used.
        if (mPlatformStatusJson == null || mPlatformStatusJson.equals("")) {
            mS3PlatformUploadStatus = new S3PlatformUploadStatus();
        }
        else {
            mS3PlatformUploadStatus = ClientResourceUtils.stringToObj(mPlatformStatusJson, S3PlatformUploadStatus.class);
        }

        String uploadId = "";

        // A cached init token means an earlier call already initiated this upload, so initiation
        // runs only when none is stored. The token request is retried up to MAX_RETRY_TIME times
        // and stops at the first response that parses.
        if (mS3PlatformUploadStatus.getInit_token() == null) {
            Map<String, Object> uploadInitData = new HashMap<String, Object>();
            // 初始化分块上传
            for (int i = 0; i < MAX_RETRY_TIME; i++) {
                String mInitiateMultipartUploadToken = this.getInitiateMultipartUploadToken(remoteUrl, mDentry.getName(), mDentry.getPath(), fileMd5Str, mUpLoadFile.length(), requestPropertyHashMap);

                try {
                    mUpLoadTokenInit = ClientResourceUtils.stringToObj(mInitiateMultipartUploadToken, S3UpLoadToken.class);
                    uploadInitData.put("Date", mUpLoadTokenInit.mUpLoadParams.getmUploadDate());
                    uploadInitData.put("Authorization", mUpLoadTokenInit.mUpLoadParams.getmUploadToken());
                    uploadInitData.put("Url", mUpLoadTokenInit.mUpLoadParams.getmUploadUrl());
                    uploadInitData.put("Host", mUpLoadTokenInit.mUpLoadParams.getmUploadHost());
                    break;
                }
                catch (ResourceException e3) {
                    e3.printStackTrace();
                }
            }
            if (mUpLoadTokenInit == null) {
                throw new Exception("初始化分块上传的Token信息获取");
            }

            // The returned upload id ties together every later part and the final complete call.
            uploadId = mS3UpLoader.initiateMultipartUpload(uploadInitData);

            Log.d(TAG, "从接口取初始化分块上传结果：uploadId=" + uploadId);
            if (uploadId == null || TextUtils.isEmpty(uploadId)) {
                // 初始化分块上传失败
                throw new Exception("初始化分块上传失败");
            }
            else {
                // Saved at once so that a failure in a later part still lets the next call reuse
                // this upload id instead of initiating again.
                mS3PlatformUploadStatus.setUpload_id(uploadId);
                mS3PlatformUploadStatus.setInit_token(mUpLoadTokenInit);
                // 写入缓存
                new SharedPreferencesUtil(mContext).putString(key, ClientResourceUtils.turnObjectToJsonParams(mS3PlatformUploadStatus));
            }
        }
        else {
            // Resume path. Both values come from the stored JSON, and no network call is made.
            mUpLoadTokenInit = mS3PlatformUploadStatus.getInit_token();
            uploadId = mS3PlatformUploadStatus.getUpload_id();
            Log.d(TAG, "从缓存取初始化的分块上传结果：uploadId=" + uploadId);

        }

        // 分段上传
        if (TextUtils.isEmpty(uploadId)) {
            // A cached status without an upload id cannot be resumed. Clearing the key makes the
            // next call start from initiation.
            new SharedPreferencesUtil(mContext).putString(key, "");
            throw new Exception("初始化分块上传失败");
        }

        ArrayList<String> etags = null;
        // ETag at index i belongs to part i+1. The list's size tells how many leading parts are
        // already on the server.
        if (mS3PlatformUploadStatus.getEtags() == null) {
            etags = new ArrayList<String>();
            mS3PlatformUploadStatus.setEtags(etags);
            // 写入缓存
            new SharedPreferencesUtil(mContext).putString(key, ClientResourceUtils.turnObjectToJsonParams(mS3PlatformUploadStatus));
        }
        else {
            etags = mS3PlatformUploadStatus.getEtags();
        }
        // Stops when all bytes are covered, or after MAX_RETRY_TIME consecutive failures of the
        // same chunk. A success resets the counter.
        while ((lastUpFilePos < fileLength) && (retryTime < MAX_RETRY_TIME)) {
            // lastUpFilePos 是上一次取的endPos
            long endPos = lastUpFilePos + maxUploadLength;
            /* 如果大于总的数据段，则取lastUpFilePos到数据段末尾 */
            if (endPos > fileLength) {
                // Example: a 12 MB file at position 10 MB with 5 MB parts gives 15 MB, clamped
                // here to 12 MB.
                endPos = fileLength;
            }
            Log.d(TAG, "读取要上传的分块位置 lastUpFilePos=" + lastUpFilePos + " endPos=" + endPos);

            RandomAccessFile wantUpLoadAcc = null;
            try {
                // Failing to open the file counts as one retry of the same chunk, since
                // lastUpFilePos does not move.
                wantUpLoadAcc = new RandomAccessFile(mUpLoadFile.getPath(), "r");
            }
            catch (FileNotFoundException e1) {
                Log.e(TAG, e1.getMessage());
                exception = e1;
                retryTime++;
                continue;
            }
            // Copies bytes from lastUpFilePos up to endPos. A null result aborts the whole upload
            // with an exception instead of retrying.
            File copyFile = mIGetFile.getCopyFileWithName(mContext, name, wantUpLoadAcc, lastUpFilePos, endPos);
            try {
                // A failed close is recorded as the pending exception but does not stop this
                // chunk.
                wantUpLoadAcc.close();
            }
            catch (IOException e) {
                Log.e(TAG, e.getMessage());
                exception = e;
            }
            Log.d(TAG, "拷贝获取上传的文件");
            // 获取到要上传的文件
            if (copyFile != null) {
                // 停止
                if (listener.isStop()) {
                    // 删除当前已经拷贝到Cache目录的cache丢失--其他文件，不删除cache目录中的
                    mIGetFile.dealWithAfterUpLoad(copyFile);
                    Log.d(TAG, "停止上传,删除临时文件 ");
                    // The cache key is left intact, so a later call with the same file and
                    // settings resumes after the last recorded ETag.
                    mDentry = null;
                    return mDentry;
                }
                else if (listener.isPause()) {
                    // 已经暂停--不用通知外部
                    mIGetFile.dealWithAfterUpLoad(copyFile);
                    // Same as stop, but without a log line; the cached progress is kept for
                    // resuming.
                    mDentry = null;
                    return mDentry;
                }
            }
            else {
                throw new Exception("分包失败，本地存储空间不足");
            }
            // 二进制文件上传
            if (chunk + 1 > etags.size()) {
                // Parts with index below etags.size() are skipped. Example: two stored ETags mean
                // chunks 0 and 1 are skipped and chunk 2 is sent as part 3.
                Map<String, Object> multipartUploadPartData = new HashMap<String, Object>();
                // Part numbers are 1-based, so chunk 0 is sent as chunkNum 1. objectName always
                // comes from the init token, fresh or cached.
                String multipartUploadPartTokenParams = "{\"uploadId\":\"" + uploadId + "\",\"objectName\":\"" + mUpLoadTokenInit.mUpLoadParams.getmObjectName() + "\",\"chunkNum\":" + (chunk + 1) + "}";
                Log.d(TAG, "multipartUploadPartTokenParams：" + multipartUploadPartTokenParams);
                // 获取二进制文件上传信息
                S3UpLoadToken mUpLoadPartToken = null;
                // The part token request is retried up to MAX_RETRY_TIME times and stops at the
                // first response that parses.
                for (int i = 0; i < MAX_RETRY_TIME; i++) {
                    String multipartUploadPartToken = this.getMultipartUploadPartToken(remoteUrl, mDentry.getName(), mDentry.getPath(), multipartUploadPartTokenParams, requestPropertyHashMap);
                    try {
                        mUpLoadPartToken = ClientResourceUtils.stringToObj(multipartUploadPartToken, S3UpLoadToken.class);
                        multipartUploadPartData.put("Date", mUpLoadPartToken.mUpLoadParams.getmUploadDate());
                        multipartUploadPartData.put("Authorization", mUpLoadPartToken.mUpLoadParams.getmUploadToken());
                        multipartUploadPartData.put("Url", mUpLoadPartToken.mUpLoadParams.getmUploadUrl());
                        multipartUploadPartData.put("Host", mUpLoadPartToken.mUpLoadParams.getmUploadHost());
                        break;
                    }
                    catch (ResourceException e3) {
                        e3.printStackTrace();
                    }
                }
                if (mUpLoadPartToken == null) {
                    throw new Exception("第N个分块上传的Token信息获取失败：" + multipartUploadPartTokenParams);
                }
                String partResult;
                try {
                    // An uploader exception removes the temp copy and propagates out of the
                    // method, leaving the cache so the upload can resume.
                    partResult = mS3UpLoader.multipartUploadPartByFile(multipartUploadPartData, uploadId, copyFile);
                }
                catch (Exception e) {
                    mIGetFile.dealWithAfterUpLoad(copyFile);
                    throw e;
                }
                Log.d(TAG, "第{" + String.valueOf(chunk + 1) + "}分块上传结果：" + partResult);
                // 二进制分包上传成功
                if (!TextUtils.isEmpty(partResult)) {
                    // 通知外部进度
                    listener.onNotifyProgress(endPos, fileLength);
                    // The ETag is appended and the status rewritten right after each part, so a
                    // stop, crash or exception later still keeps this part as done.
                    etags.add(partResult);
                    // 写入缓存
                    new SharedPreferencesUtil(mContext).putString(key, ClientResourceUtils.turnObjectToJsonParams(mS3PlatformUploadStatus));

                    // Advancing only on success means a failed part is retried from the same
                    // offset.
                    lastUpFilePos = endPos;
                    chunk++;
                    retryTime = 0;// 一次上传成功，重试次数为0
                    // 删除当前已经拷贝到Cache目录的cache丢失--其他文件，不删除cache目录中的
                    mIGetFile.dealWithAfterUpLoad(copyFile);
                    Log.d(TAG, "第{" + String.valueOf(chunk) + "}分块上传成功，并删除第{" + String.valueOf(chunk) + "}分块的临时文件");
                }
                else {
                    // 删除当前已经拷贝到Cache目录的cache丢失--其他文件，不删除cache目录中的
                    mIGetFile.dealWithAfterUpLoad(copyFile);
                    // An empty result is a failed attempt. The temp copy is discarded and made
                    // again on the next pass.
                    Log.d(TAG, "第{" + String.valueOf(chunk + 1) + "}分块上传失败，尝试重新上传...同时删除第{" + String.valueOf(chunk + 1) + "}分块的临时文件");
                    // 上传失败，需要重新上传
                    retryTime++;
                }
            }
            else {
                // The chunk was copied above only to pass the stop and pause checks. It is deleted
                // here, and no progress callback fires for skipped parts.
                lastUpFilePos = endPos;
                chunk++;
                retryTime = 0;// 该分块已上传，重试次数为0
                // 删除当前已经拷贝到Cache目录的cache丢失--其他文件，不删除cache目录中的
                mIGetFile.dealWithAfterUpLoad(copyFile);
                Log.d(TAG, "第{" + String.valueOf(chunk) + "}分块已经上传服务端，无需再次上传");
            }
        }
        // Reached only when the loop gave up. The cache stays, so the parts already uploaded are
        // kept for the next call.
        if (retryTime >= MAX_RETRY_TIME) {
            throw exception;
        }
        Map<String, Object> uploadCompleteData = new HashMap<String, Object>();
        // 标识分块上传已经完成
        String completeMultipartUploadTokenParams = "{\"uploadId\":\"" + uploadId + "\",\"objectName\":\"" + mUpLoadTokenInit.mUpLoadParams.getmObjectName() + "\"}";
        Log.d(TAG, "completeMultipartUploadTokenParams：" + completeMultipartUploadTokenParams);
        // 获取完成分块上传信息
        S3UpLoadToken mUpLoadCompleteToken = null;
        // The completion token request is retried up to MAX_RETRY_TIME times and stops at the
        // first response that parses.
        for (int i = 0; i < MAX_RETRY_TIME; i++) {
            String completeMultipartUploadToken = this.getCompleteMultipartUploadToken(remoteUrl, mDentry.getName(), mDentry.getPath(), completeMultipartUploadTokenParams, requestPropertyHashMap);
            try {
                mUpLoadCompleteToken = ClientResourceUtils.stringToObj(completeMultipartUploadToken, S3UpLoadToken.class);
                uploadCompleteData.put("Date", mUpLoadCompleteToken.mUpLoadParams.getmUploadDate());
                uploadCompleteData.put("Authorization", mUpLoadCompleteToken.mUpLoadParams.getmUploadToken());
                uploadCompleteData.put("Url", mUpLoadCompleteToken.mUpLoadParams.getmUploadUrl());
                uploadCompleteData.put("Host", mUpLoadCompleteToken.mUpLoadParams.getmUploadHost());
                break;
            }
            catch (ResourceException e3) {
                e3.printStackTrace();
            }
        }
        // The cache is cleared before failing, so the next call starts a fresh multipart upload
        // instead of resuming this one.
        if (mUpLoadCompleteToken == null) {
            // 清空缓存
            new SharedPreferencesUtil(mContext).putString(key, "");
            throw new Exception("完成分块上传的Token信息获取失败：" + completeMultipartUploadTokenParams);
        }
        try {
            // ETags are passed in part order, which holds because parts are added strictly in
            // chunk order.
            mS3UpLoader.completeMultipartUpload(uploadCompleteData, uploadId, etags);
        }
        catch (Exception e) {
            // 清空缓存
            new SharedPreferencesUtil(mContext).putString(key, "");
            throw e;
        }

        // 清空缓存
        new SharedPreferencesUtil(mContext).putString(key, "");

        // 更新当前的DentryId
        mDentry.setDentryId(mUpLoadTokenInit.mDentryId);
        // Both ids come from the init token, which may be the one cached by an earlier call.
        mDentry.setParentId(mUpLoadTokenInit.mParentId);
        // 分块成功
        return mDentry;
    }

    // 获取上传凭证
    private String getUploadToken(String getUploadTokenUrl, String name, String path, String md5, long size, Map<String, Object> requestPropertyHashMap)
    {
        // Builds a multipart POST for the direct upload token. Request-level retries are set to
        // zero, so each call makes a single network attempt.
        NetworkClientOkImpl networkClient = new NetworkClientOkImpl();
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.timeoutMs(DEFAULT_MAX_CONNECT_TIME);
        networkRequest.readTimeoutMs(DEFAULT_MAX_READ_TIME);
        networkRequest.getRetryPolicy().setMaxNumRetries(0);
        networkRequest.resetUrl(getUploadTokenUrl);
        // POST
        networkRequest.method(1);

        HashMap<String, Object> mParamsMap = new HashMap<String, Object>();
        if (requestPropertyHashMap != null) {
            // Caller properties go in first, so the fixed keys set below replace any entries with
            // the same names.
            mParamsMap.putAll(requestPropertyHashMap);
        }
        mParamsMap.put("name", name);
        mParamsMap.put("path", path);
        mParamsMap.put("md5", md5);
        mParamsMap.put("size", size);
        // Argument 0 selects the direct-upload token parameters; the initiate request passes 1.
        mParamsMap.put("tokenParams", mS3UpLoader.getTokenParams(0));
        TypedMultipart multipart = new TypedMultipart();
        if (mParamsMap != null) {
            Set<String> keys = mParamsMap.keySet();
            for (String key : keys) {
                // Each value is sent as its toString text; for example, a size of 1024L becomes
                // the part "1024".
                multipart.addPart(key, new TypedString(mParamsMap.get(key).toString()));
            }
        }

        networkRequest.output(multipart);

        HttpResponse response = null;
        try {
            // A PerformException is only printed. response then stays null and is still passed on.
            response = networkClient.performRequest(networkRequest);
        }
        catch (PerformException e) {
            e.printStackTrace();
        }
        return ClientResourceUtils.readFromInputStream(response);
    }

    // 初始化分块上传
    private String getInitiateMultipartUploadToken(String getUploadTokenUrl, String name, String path, String md5, long size, Map<String, Object> requestPropertyHashMap)
    {
        // Same request shape as the direct token, plus direct=1 and chunkType=1, with tokenParams
        // taken from getTokenParams(1).
        NetworkClientOkImpl networkClient = new NetworkClientOkImpl();
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.timeoutMs(DEFAULT_MAX_CONNECT_TIME);
        networkRequest.readTimeoutMs(DEFAULT_MAX_READ_TIME);
        networkRequest.getRetryPolicy().setMaxNumRetries(0);
        networkRequest.resetUrl(getUploadTokenUrl);
        // POST
        networkRequest.method(1);

        HashMap<String, Object> mParamsMap = new HashMap<String, Object>();
        if (requestPropertyHashMap != null) {
            mParamsMap.putAll(requestPropertyHashMap);
        }
        mParamsMap.put("name", name);
        mParamsMap.put("path", path);
        mParamsMap.put("md5", md5);
        mParamsMap.put("size", size);
        mParamsMap.put("direct", 1);
        mParamsMap.put("chunkType", 1);
        mParamsMap.put("tokenParams", mS3UpLoader.getTokenParams(1));
        TypedMultipart multipart = new TypedMultipart();
        if (mParamsMap != null) {
            Set<String> keys = mParamsMap.keySet();
            for (String key : keys) {
                multipart.addPart(key, new TypedString(mParamsMap.get(key).toString()));
            }
        }

        networkRequest.output(multipart);

        HttpResponse response = null;
        try {
            response = networkClient.performRequest(networkRequest);
        }
        catch (PerformException e) {
            e.printStackTrace();
        }
        return ClientResourceUtils.readFromInputStream(response);
    }

    // 二进制数据上传
    private String getMultipartUploadPartToken(String getUploadTokenUrl, String name, String path, String tokenParams, Map<String, Object> requestPropertyHashMap)
    {
        // Part token request with chunkType=2. It sends no md5 or size; tokenParams is the
        // caller's JSON carrying uploadId, objectName and chunkNum.
        NetworkClientOkImpl networkClient = new NetworkClientOkImpl();
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.timeoutMs(DEFAULT_MAX_CONNECT_TIME);
        networkRequest.readTimeoutMs(DEFAULT_MAX_READ_TIME);
        networkRequest.getRetryPolicy().setMaxNumRetries(0);
        networkRequest.resetUrl(getUploadTokenUrl);
        // POST
        networkRequest.method(1);

        HashMap<String, Object> mParamsMap = new HashMap<String, Object>();
        if (requestPropertyHashMap != null) {
            mParamsMap.putAll(requestPropertyHashMap);
        }
        mParamsMap.put("name", name);
        mParamsMap.put("path", path);
        mParamsMap.put("direct", 1);
        mParamsMap.put("chunkType", 2);
        mParamsMap.put("tokenParams", tokenParams);
        TypedMultipart multipart = new TypedMultipart();
        if (mParamsMap != null) {
            Set<String> keys = mParamsMap.keySet();
            for (String key : keys) {
                multipart.addPart(key, new TypedString(mParamsMap.get(key).toString()));
            }
        }

        networkRequest.output(multipart);

        HttpResponse response = null;
        try {
            response = networkClient.performRequest(networkRequest);
        }
        catch (PerformException e) {
            e.printStackTrace();
        }
        return ClientResourceUtils.readFromInputStream(response);
    }

    // 完成分块上传
    private String getCompleteMultipartUploadToken(String getUploadTokenUrl, String name, String path, String tokenParams, Map<String, Object> requestPropertyHashMap)
    {
        // Completion token request with chunkType=3. Unlike the part request it sends no direct
        // field; tokenParams carries uploadId and objectName.
        NetworkClientOkImpl networkClient = new NetworkClientOkImpl();
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.timeoutMs(DEFAULT_MAX_CONNECT_TIME);
        networkRequest.readTimeoutMs(DEFAULT_MAX_READ_TIME);
        networkRequest.getRetryPolicy().setMaxNumRetries(0);
        networkRequest.resetUrl(getUploadTokenUrl);
        // POST
        networkRequest.method(1);

        HashMap<String, Object> mParamsMap = new HashMap<String, Object>();
        if (requestPropertyHashMap != null) {
            mParamsMap.putAll(requestPropertyHashMap);
        }
        mParamsMap.put("name", name);
        mParamsMap.put("path", path);
        mParamsMap.put("chunkType", 3);
        mParamsMap.put("tokenParams", tokenParams);
        TypedMultipart multipart = new TypedMultipart();
        if (mParamsMap != null) {
            Set<String> keys = mParamsMap.keySet();
            for (String key : keys) {
                multipart.addPart(key, new TypedString(mParamsMap.get(key).toString()));
            }
        }

        networkRequest.output(multipart);

        HttpResponse response = null;
        try {
            response = networkClient.performRequest(networkRequest);
        }
        catch (PerformException e) {
            e.printStackTrace();
        }
        return ClientResourceUtils.readFromInputStream(response);
    }
}
