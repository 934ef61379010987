// Stand-in for the app's backend server, which can't be had: a small in-memory HttpServer.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import family.comes.first.util.Signature;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BackendServer {

    private static final Map<String, Object> FAIL = Map.of("success", false);
    private static final Signature SIGNATURE = new Signature.Builder().addFieldName("device_id")
            .addFieldName("_timestamp").addFieldName("user-no").addFieldName("location").build();

    private static class Circle {
        final String owner;
        final List<String> members = new ArrayList<>();

        Circle(String owner) {
            this.owner = owner;
            members.add(owner);
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, String> userByDevice = new HashMap<>();
    private final Map<String, String> deviceByUser = new HashMap<>();
    private final Map<String, String> ownCircle = new HashMap<>();
    private final Map<String, Circle> circles = new LinkedHashMap<>();
    private final Map<String, String> locations = new HashMap<>();
    private int nextUser = 100001;
    private int nextCircle = 1;

    public BackendServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println("Backend stand-in listening on 127.0.0.1:" + s.getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        Object answer;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/maps/api/geocode/json")) {
                answer = geocode(ex.getRequestURI().getRawQuery());
            } else if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                answer = FAIL;
            } else {
                answer = call(path.substring(1), ex.getRequestHeaders(),
                        new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            answer = FAIL;
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Unlike the real Google Geocoding API, this needs no API key, reads only the latlng parameter
     * and never looks up an address: a valid pair such as 51.5,-0.12 gives one result whose
     * formatted_address is "Near 51.5000, -0.1200" and whose address_components list is empty.
     */
    private static Map<String, Object> geocode(String query) {
        String latlng = null;
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals("latlng")) {
                    latlng = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        String[] parts = latlng == null ? new String[0] : latlng.split(",");
        try {
            if (parts.length == 2) {
                double lat = Double.parseDouble(parts[0].trim());
                double lng = Double.parseDouble(parts[1].trim());
                String address = String.format(Locale.US, "Near %.4f, %.4f", lat, lng);
                return Map.of("status", "OK", "results", List.of(
                        Map.of("formatted_address", address, "address_components", List.of())));
            }
        } catch (NumberFormatException ignored) {
            // falls through to INVALID_REQUEST
        }
        return Map.of("status", "INVALID_REQUEST", "results", List.of());
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    private Map<String, Object> call(String method, Headers headers, String raw) {
        Map<String, Object> body = new HashMap<>();
        if (!raw.isBlank()) {
            JsonElement json = gson.fromJson(raw, JsonElement.class);
            if (json == null || !json.isJsonObject()) {
                return FAIL;
            }
            for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) {
                    body.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        }
        Map<String, String> params = new HashMap<>();
        for (String name : new String[] {"device_id", "_timestamp", "user-no"}) {
            String value = headers.getFirst(name);
            if (value != null) {
                params.put(name, value);
            }
        }
        String mac = headers.getFirst("mac");
        if (mac == null || !mac.equalsIgnoreCase(SIGNATURE.sign(params, body))) {
            return FAIL;
        }
        String device = params.get("device_id");
        String user = params.get("user-no");
        synchronized (this) {
            if (method.equals("register")) {
                return register(device);
            }
            if (user == null || device == null || !device.equals(deviceByUser.get(user))) {
                return FAIL;
            }
            String circleId = (String) body.get("circleId");
            Circle circle = circleId == null ? null : circles.get(circleId);
            String target = (String) body.get("userNo");
            switch (method) {
                case "getCurrentCircle":
                    return ok(circlesOf(user));
                case "getMembers":
                    return circle != null && circle.members.contains(user) ? ok(circle.members) : FAIL;
                case "addMember":
                    if (circle == null || !circle.owner.equals(user) || target == null
                            || !deviceByUser.containsKey(target)) {
                        return FAIL;
                    }
                    if (!circle.members.contains(target)) {
                        circle.members.add(target);
                    }
                    return ok(circle.members);
                case "deleteMember":
                    if (circle == null || !circle.owner.equals(user) || target == null
                            || target.equals(circle.owner) || !circle.members.remove(target)) {
                        return FAIL;
                    }
                    return ok(null);
                case "exitCircle":
                    if (circle == null || circle.owner.equals(user) || !circle.members.remove(user)) {
                        return FAIL;
                    }
                    return ok(null);
                case "updateLocation":
                    String location = (String) body.get("location");
                    if (location == null || location.isBlank()) {
                        return FAIL;
                    }
                    locations.put(user, location);
                    Map<String, String> data = new LinkedHashMap<>();
                    for (String member : circles.get(ownCircle.get(user)).members) {
                        if (locations.containsKey(member)) {
                            data.put(member, locations.get(member));
                        }
                    }
                    return ok(data);
                default:
                    return FAIL;
            }
        }
    }

    private Map<String, Object> register(String device) {
        if (device == null || device.isEmpty()) {
            return FAIL;
        }
        String user = userByDevice.get(device);
        if (user == null) {
            user = String.valueOf(nextUser++);
            String circleId = "C" + nextCircle++;
            userByDevice.put(device, user);
            deviceByUser.put(user, device);
            ownCircle.put(user, circleId);
            circles.put(circleId, new Circle(user));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userNo", user);
        data.put("circleId", ownCircle.get(user));
        data.put("circles", circlesOf(user));
        return ok(data);
    }

    /** Circle ids the user is a member of, own circle first, then in creation order. */
    private List<String> circlesOf(String user) {
        String own = ownCircle.get(user);
        List<String> ids = new ArrayList<>();
        ids.add(own);
        for (Map.Entry<String, Circle> e : circles.entrySet()) {
            if (!e.getKey().equals(own) && e.getValue().members.contains(user)) {
                ids.add(e.getKey());
            }
        }
        return ids;
    }
}
