// Stand-in for the content service (CS) and its S3-compatible storage. On 127.0.0.1:18094 the
// service answers the upload tokens (a single upload, and the start, parts and end of a multipart
// upload, each signed for the storage), the dentry check after an upload, the files of a folder
// (filtered by change time, ordered, paged), a search of them by name, a lookup by ids or paths, a
// delete and a file's bytes. On 127.0.0.1:18095 the storage checks each request's signature, keeps objects and
// parts as files under target/stub-content/ and makes the dentry once its object has landed. A session
// may use only its folder: the seeded ones, and those that the IM SDK's server (ImSdkServer) gives for
// conversations. Seeded from stubs/data/content_server.json (sessions, files).
package com.nd.app.stubserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ContentServer extends StubHttp {

    public static final int PORT = 18094;
    public static final int STORAGE_PORT = 18095;

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final File mObjects = new File("target/stub-content/objects");
    private final File mParts = new File("target/stub-content/parts");
    private final String mBucket;
    private final String mAccessKey;
    private final String mSecret;
    private final String mStorage;
    /** session -> the folder it may use */
    private final Map<String, String> mSessions = new HashMap<>();
    /** sessions that the IM SDK's server gave, each with the folder of its conversation */
    private static final Map<String, String> GRANTED = new java.util.concurrent.ConcurrentHashMap<>();
    private long mLastUpdate;
    private final Map<String, Map<String, Object>> mDentries = new LinkedHashMap<>();
    private final Map<String, String> mFolderIds = new HashMap<>();
    /** object name -> the dentry that its upload makes once it lands */
    private final Map<String, Map<String, Object>> mPending = new HashMap<>();
    /** multipart upload id -> object name */
    private final Map<String, String> mUploads = new HashMap<>();
    private final StubHttp mStorageServer = new StubHttp(STORAGE_PORT) {
        @Override
        protected Object route(Request request) throws IOException {
            synchronized (ContentServer.this) {
                return storage(request);
            }
        }
    };

    public ContentServer() throws IOException {
        super(PORT);
        Map<String, Object> seed = readSeed("content_server.json");
        mBucket = str(seed, "bucket");
        mAccessKey = str(seed, "access_key");
        mSecret = str(seed, "secret");
        mStorage = str(seed, "storage");
        for (Map<String, Object> session : list(seed, "sessions")) {
            mSessions.put(str(session, "session"), str(session, "folder"));
        }
        deleteAll(mObjects.getParentFile());
        mObjects.mkdirs();
        mParts.mkdirs();
        for (Map<String, Object> file : list(seed, "files")) {
            String path = str(file, "path");
            String object = newUpload(path, path.substring(path.lastIndexOf('/') + 1));
            Files.write(new File(mObjects, object).toPath(), str(file, "text").getBytes(StandardCharsets.UTF_8));
            land(object);
        }
    }

    @Override
    public synchronized void start() throws IOException {
        super.start();
        mStorageServer.start();
    }

    @Override
    public synchronized void stop() {
        mStorageServer.stop();
        super.stop();
    }

    // ------------------------------------------------------------------ content service

    @Override
    protected Object route(Request request) throws IOException {
        String route = request.method + " " + String.join("/", request.path);
        String folder = mSessions.get(request.param("session"));
        if (folder == null) {
            folder = GRANTED.get(String.valueOf(request.param("session")));
        }
        if (folder == null) {
            throw new HttpError(403, "CS/INVALID_SESSION", "Unknown session " + request.param("session"));
        }
        if ("POST v0.1/upload_tokens".equals(route)) {
            return token(form(request.body), folder);
        }
        if ("PUT v0.1/dentries/actions/valid".equals(route)) {
            Map<String, Object> dentry = mDentries.get(request.param("dentryid"));
            if (dentry == null || !dentry.get("path").equals(request.param("path"))) {
                throw new HttpError(404, "CS/DENTRY_NOT_FOUND", "No uploaded file " + request.param("path"));
            }
            return dentry;
        }
        if ("GET v0.1/dentries".equals(route)) {
            String path = inFolder(request.param("path") + "/", folder);
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> dentry : mDentries.values()) {
                if (str(dentry, "path").equals(path + str(dentry, "name"))) {
                    items.add(dentry);
                }
            }
            return page(items, request);
        }
        Object dentries = dentries(request, route, folder);
        if (dentries != null) {
            return dentries;
        }
        if ("GET v0.1/download".equals(route)) {
            Map<String, Object> dentry = mDentries.get(request.param("dentry_id"));
            if (dentry == null) {
                throw new HttpError(404, "CS/DENTRY_NOT_FOUND", "No file " + request.param("dentry_id"));
            }
            inFolder(str(dentry, "path"), folder);
            return new File(mObjects, str(dentry, "object"));
        }
        throw new HttpError(404, "CS/NOT_FOUND", route);
    }

    /**
     * A token for one storage request: chunkType absent (single upload) or 1 (start of a multipart
     * upload) announces a new file; 2 (a part) and 3 (the end) go on with a started multipart upload.
     */
    private Map<String, Object> token(Map<String, String> form, String folder) throws IOException {
        String chunkType = form.get("chunkType");
        String path = inFolder(form.get("path"), folder);
        Map<String, Object> params = MAPPER.readValue(String.valueOf(form.get("tokenParams")), Map.class);
        String object;
        String method;
        String query = "";
        if (chunkType == null || "1".equals(chunkType)) {
            if (str(form.get("name")).isEmpty()) {
                throw new HttpError(400, "CS/INVALID_ARGUMENT", "No file name");
            }
            object = newUpload(path, form.get("name"));
            method = str(params, "method");
            query = "1".equals(chunkType) ? "?uploads" : "";
        } else {
            String uploadId = str(params, "uploadId");
            object = str(params, "objectName");
            if (!object.equals(mUploads.get(uploadId)) || !path.equals(mPending.get(object).get("path"))) {
                throw new HttpError(400, "S3/NO_SUCH_UPLOAD", "No upload " + uploadId + " of " + path);
            }
            method = "2".equals(chunkType) ? "PUT" : "POST";
            query = "?" + ("2".equals(chunkType) ? "partNumber=" + str(params, "chunkNum") + "&" : "") + "uploadId=" + uploadId;
        }
        String resource = "/" + mBucket + "/" + object + query;
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        Map<String, Object> upload = new LinkedHashMap<>();
        upload.put("date", date);
        upload.put("authorization", sign(method, date, resource));
        upload.put("url", mStorage + resource);
        upload.put("host", mStorage.replaceFirst("^\\w+://", ""));
        upload.put("object_name", object);
        Map<String, Object> dentry = mPending.get(object);
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("params", upload);
        token.put("path", dentry.get("path"));
        token.put("dentry_id", dentry.get("dentry_id"));
        token.put("parent_id", dentry.get("parent_id"));
        return token;
    }

    /** @return the name of the object of a new file at path */
    private String newUpload(String path, String name) {
        String parent = path.substring(0, path.lastIndexOf('/'));
        if (!mFolderIds.containsKey(parent)) {
            mFolderIds.put(parent, UUID.randomUUID().toString());
        }
        Map<String, Object> dentry = new LinkedHashMap<>();
        dentry.put("dentry_id", UUID.randomUUID().toString());
        dentry.put("parent_id", mFolderIds.get(parent));
        dentry.put("path", path);
        dentry.put("name", name);
        String object = str(dentry, "dentry_id");
        dentry.put("object", object);
        mPending.put(object, dentry);
        return object;
    }

    /** The object has landed in the storage: its file becomes a dentry of the service. */
    private Map<String, Object> land(String object) throws IOException {
        Map<String, Object> dentry = mPending.remove(object);
        File file = new File(mObjects, object);
        dentry.put("size", file.length());
        dentry.put("md5", md5(Files.readAllBytes(file.toPath())));
        mLastUpdate = Math.max(System.currentTimeMillis(), mLastUpdate + 1);
        dentry.put("update_at", mLastUpdate);
        mDentries.put(str(dentry, "dentry_id"), dentry);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("etag", dentry.get("md5"));
        return result;
    }

    private static String inFolder(String path, String folder) {
        if (path == null || !path.startsWith(folder + "/") || path.contains("/../")) {
            throw new HttpError(403, "CS/ACCESS_DENIED", "The session may not use " + path);
        }
        return path;
    }

    /** A session that the IM SDK's server gave for the folder of a conversation. */
    public static void grant(String session, String folder) {
        GRANTED.put(session, folder);
    }

    /** Search by name, lookup by ids or paths, delete; null for another route. */
    @SuppressWarnings("unchecked")
    private Object dentries(Request request, String route, String folder) throws IOException {
        List<Map<String, Object>> items = new ArrayList<>();
        if ("GET v0.1/dentries/actions/search".equals(route)) {
            String path = inFolder(request.param("path") + "/", folder);
            String name = str(request.param("name")).toLowerCase(Locale.ROOT);
            for (Map<String, Object> dentry : mDentries.values()) {
                if (str(dentry, "path").startsWith(path) && str(dentry, "name").toLowerCase(Locale.ROOT).contains(name)) {
                    items.add(dentry);
                }
            }
            return page(items, request);
        }
        if ("POST v0.1/dentries/actions/query".equals(route)) {
            Map<String, Object> body = request.json();
            List<Object> ids = body.get("dentry_ids") == null ? new ArrayList<>() : (List<Object>) body.get("dentry_ids");
            List<Object> paths = body.get("paths") == null ? new ArrayList<>() : (List<Object>) body.get("paths");
            for (Map<String, Object> dentry : mDentries.values()) {
                if ((ids.contains(dentry.get("dentry_id")) || paths.contains(dentry.get("path")))
                        && str(dentry, "path").startsWith(folder + "/")) {
                    items.add(dentry);
                }
            }
            return page(items, request);
        }
        if (request.method.equals("DELETE") && request.path.length == 3 && "dentries".equals(request.path[1])) {
            Map<String, Object> dentry = mDentries.get(request.path[2]);
            if (dentry == null) {
                throw new HttpError(404, "CS/DENTRY_NOT_FOUND", "No file " + request.path[2]);
            }
            inFolder(str(dentry, "path"), folder);
            mDentries.remove(request.path[2]);
            new File(mObjects, str(dentry, "object")).delete();
            return dentry;
        }
        return null;
    }

    /**
     * {"items": [...]}: those of items that pass $filter ("updateAt lt|gt MS"), in $orderby
     * ("updateAt asc|desc", else as stored), at most $limit.
     */
    private static Map<String, Object> page(List<Map<String, Object>> items, Request request) {
        String[] filter = str(request.param("$filter")).split(" ");
        List<Map<String, Object>> chosen = new ArrayList<>();
        for (Map<String, Object> item : items) {
            long at = ((Number) item.get("update_at")).longValue();
            if (filter.length != 3 || ("lt".equals(filter[1]) ? at < Long.parseLong(filter[2]) : at > Long.parseLong(filter[2]))) {
                chosen.add(item);
            }
        }
        String order = str(request.param("$orderby"));
        if (order.startsWith("updateAt")) {
            chosen.sort(java.util.Comparator.comparingLong(item -> ((Number) item.get("update_at")).longValue()));
            if (order.endsWith("desc")) {
                java.util.Collections.reverse(chosen);
            }
        }
        int limit = request.intParam("$limit", chosen.size());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("items", chosen.subList(0, Math.min(limit, chosen.size())));
        return result;
    }

    // ------------------------------------------------------------------ storage

    private Object storage(Request request) throws IOException {
        String object = request.path.length == 2 && mBucket.equals(request.path[0]) ? request.path[1] : "";
        StringBuilder resource = new StringBuilder("/" + mBucket + "/" + object);
        for (Map.Entry<String, String> param : request.query.entrySet()) {
            resource.append(resource.indexOf("?") < 0 ? "?" : "&").append(param.getKey())
                    .append(param.getValue().isEmpty() ? "" : "=" + param.getValue());
        }
        if (!sign(request.method, request.headers.get("date"), resource.toString()).equals(request.headers.get("authorization"))) {
            throw new HttpError(403, "SignatureDoesNotMatch", "Bad signature for " + resource);
        }
        if (!mPending.containsKey(object)) {
            throw new HttpError(404, "NoSuchUpload", "No upload of " + object);
        }
        String uploadId = request.param("uploadId");
        Map<String, Object> result = new LinkedHashMap<>();
        if (request.query.containsKey("uploads")) {
            uploadId = UUID.randomUUID().toString();
            mUploads.put(uploadId, object);
            result.put("upload_id", uploadId);
            return result;
        }
        if (uploadId == null) {
            Files.write(new File(mObjects, object).toPath(), request.body);
            return land(object);
        }
        if (!object.equals(mUploads.get(uploadId))) {
            throw new HttpError(404, "NoSuchUpload", "No upload " + uploadId);
        }
        File parts = new File(mParts, uploadId);
        if ("PUT".equals(request.method)) {
            parts.mkdirs();
            Files.write(new File(parts, request.param("partNumber")).toPath(), request.body);
            result.put("etag", md5(request.body));
            return result;
        }
        // the end: the parts, each with the etag it was given, joined in order
        List<?> etags = (List<?>) request.json().get("etags");
        try (OutputStream out = new FileOutputStream(new File(mObjects, object))) {
            for (int i = 0; i < etags.size(); i++) {
                File part = new File(parts, String.valueOf(i + 1));
                byte[] bytes = part.exists() ? Files.readAllBytes(part.toPath()) : new byte[0];
                if (!part.exists() || !md5(bytes).equals(etags.get(i))) {
                    throw new HttpError(400, "InvalidPart", "Part " + (i + 1) + " of " + uploadId);
                }
                out.write(bytes);
            }
        }
        deleteAll(parts);
        mUploads.remove(uploadId);
        return land(object);
    }

    private String sign(String method, String date, String resource) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(mSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // The string signed here is only the method, the date and the resource, each separated
            // by a newline. Amazon S3's version 2 signature also puts a Content-MD5 line and a
            // Content-Type line between the method and the date, and it adds any x-amz headers. A
            // request that is signed the S3 way and carries either of those headers is therefore
            // refused here with SignatureDoesNotMatch.
            byte[] signature = mac.doFinal((method + "\n" + date + "\n" + resource).getBytes(StandardCharsets.UTF_8));
            return "AWS " + mAccessKey + ":" + Base64.getEncoder().encodeToString(signature);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The fields of a multipart/form-data body. */
    private static Map<String, String> form(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        if (!text.startsWith("--") || text.indexOf("\r\n") < 0) {
            throw new HttpError(400, "CS/INVALID_ARGUMENT", "Not a form");
        }
        Map<String, String> form = new HashMap<>();
        for (String part : text.split(Pattern.quote(text.substring(0, text.indexOf("\r\n"))))) {
            int content = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (content > 0 && name.find() && name.start() < content) {
                form.put(name.group(1), part.substring(content + 4, part.length() - 2));
            }
        }
        return form;
    }

    private static String str(String value) {
        return value == null ? "" : value;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
