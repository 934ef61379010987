/*
 * Signs a request by hashing its chosen header fields and its body. Client.signedParams and the
 * tests build it with the same four field names, so both give the same mac for the same input.
 */
package family.comes.first.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Computes the request mac: the added field names in order (value from params, else from body),
 * then every body entry sorted by key, joined as name=value with '&', hashed with SHA-256.
 */
public class Signature {

    private final List<String> fieldNames;

    private Signature(List<String> fieldNames) {
        this.fieldNames = fieldNames;
    }

    public String sign(Map<String, String> params, Map<String, Object> body) {
        List<String> parts = new ArrayList<>();
        for (String name : fieldNames) {
            // A field present in both maps takes the header value; a field found in neither is
            // skipped, so an absent location simply leaves out its part.
            Object value = params.containsKey(name) ? params.get(name) : body.get(name);
            if (value != null) {
                parts.add(name + "=" + value);
            }
        }
        // The whole body is added again, sorted by key, so a body field that is also in the field
        // list appears twice: with device_id d, _timestamp 1, user-no u and body {location=1,2,
        // circleId=c}, the hashed text is
        // device_id=d&_timestamp=1&user-no=u&location=1,2&circleId=c&location=1,2.
        for (Map.Entry<String, Object> entry : new TreeMap<>(body).entrySet()) {
            parts.add(entry.getKey() + "=" + entry.getValue());
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(String.join("&", parts).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Two lowercase hex digits per byte give a 64-character result.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to support SHA-256, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final List<String> fieldNames = new ArrayList<>();

        public Builder addFieldName(String name) {
            fieldNames.add(name);
            return this;
        }

        public Signature build() {
            // The builder's list is passed as it is, not copied.
            return new Signature(fieldNames);
        }
    }
}
