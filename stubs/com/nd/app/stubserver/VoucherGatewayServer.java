// Stand-in for the e-coin certificate (voucher) gateway (port 18087): each user's certificates,
// seeded from stubs/data/voucher_server.json; lists the usable ones for an object (unused, of the
// object's type, within the validity window), lists all of a user's, and spends one once on an
// object, telling the listener (the training service unlocks the training).
package com.nd.app.stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VoucherGatewayServer extends StubHttp {

    public static final int PORT = 18087;

    /** Told of every spent certificate. */
    public interface UseListener {
        void onUse(String userId, String objectType, String objectId);
    }

    private final List<Map<String, Object>> mCertificates;
    private UseListener mUseListener;

    public VoucherGatewayServer() throws IOException {
        super(PORT);
        mCertificates = list(readSeed("voucher_server.json"), "user_coin_certificates");
    }

    public void setUseListener(UseListener listener) {
        mUseListener = listener;
    }

    @Override
    protected Object route(Request r) throws IOException {
        String[] p = r.path;
        // v1/users/{uid}/coin_certificates[/usable | /{id}/actions/use]
        if (p.length < 4 || !p[1].equals("users") || !p[3].equals("coin_certificates")) {
            throw new HttpError(404, "NOT_FOUND", "No such resource");
        }
        String userId = p[2];
        if (p.length == 4 && r.method.equals("GET")) {
            return mine(userId);
        }
        if (p.length == 5 && p[4].equals("usable") && r.method.equals("GET")) {
            return usable(userId, r.param("object_id"), r.param("object_type"));
        }
        if (p.length == 7 && p[5].equals("actions") && p[6].equals("use") && r.method.equals("POST")) {
            Map<String, Object> body = r.json();
            return use(userId, p[4], str(body, "object_id"), str(body, "object_type"), str(body, "object_name"));
        }
        throw new HttpError(404, "NOT_FOUND", "No such resource");
    }

    private List<Map<String, Object>> mine(String userId) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> c : mCertificates) {
            if (str(c, "user_id").equals(userId)) {
                result.add(c);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private String usableProblem(Map<String, Object> userCertificate, String objectType) {
        Map<String, Object> certificate = (Map<String, Object>) userCertificate.get("coin_certificate");
        long now = System.currentTimeMillis();
        if (num(userCertificate, "status") != 0) {
            return "COIN_CERTIFICATE_USED";
        }
        String type = str(certificate, "object_type");
        if (!type.isEmpty() && !type.equals(objectType)) {
            return "OBJECT_TYPE_NOT_MATCH";
        }
        long start = time(str(certificate, "allow_use_start_time"));
        long end = time(str(certificate, "allow_use_end_time"));
        if (now < start || (end != 0 && now > end)) {
            return "COIN_CERTIFICATE_EXPIRED";
        }
        return null;
    }

    private List<Map<String, Object>> usable(String userId, String objectId, String objectType) {
        if (objectId == null || objectId.isEmpty() || objectType == null || objectType.isEmpty()) {
            throw new HttpError(400, "INVALID_ARGUMENT", "object_id and object_type are required");
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> c : mine(userId)) {
            if (usableProblem(c, objectType) == null) {
                result.add(c);
            }
        }
        return result;
    }

    private Map<String, Object> use(String userId, String id, String objectId, String objectType, String objectName) {
        Map<String, Object> found = null;
        for (Map<String, Object> c : mine(userId)) {
            if (str(c, "coin_certificate_id").equals(id)) {
                found = c;
            }
        }
        if (found == null) {
            throw new HttpError(404, "COIN_CERTIFICATE_NOT_FOUND", "No such certificate");
        }
        if (objectId.isEmpty() || objectType.isEmpty()) {
            throw new HttpError(400, "INVALID_ARGUMENT", "object_id and object_type are required");
        }
        String problem = usableProblem(found, objectType);
        if (problem != null) {
            throw new HttpError(problem.equals("COIN_CERTIFICATE_USED") ? 409 : 400, problem,
                    problem.equals("COIN_CERTIFICATE_USED") ? "The certificate has been used"
                            : problem.equals("OBJECT_TYPE_NOT_MATCH") ? "The certificate is not for this kind of object"
                            : "The certificate is out of its validity term");
        }
        if (mUseListener != null) {
            mUseListener.onUse(userId, objectType, objectId);
        }
        found.put("status", 1);
        Map<String, Object> usedOn = new LinkedHashMap<>();
        usedOn.put("object_id", objectId);
        usedOn.put("object_type", objectType);
        usedOn.put("object_name", objectName);
        usedOn.put("use_time", format(System.currentTimeMillis()));
        found.put("use_object", usedOn);
        return found;
    }
}
