// Stand-in for the marketplace server, which can't be had here: the API that ApiClient.Api declares,
// on the JDK's HTTP server, over the devices and prices in devices.json beside this file. It prints
// one line for each request it serves: method, path, parameters, status.
// Start it alone with: mvn -q compile exec:java -Dexec.mainClass=marketplace.MarketplaceServer -Dexec.args=PORT
package marketplace;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Reads devices.json in the constructor, prefixes each device's url_image with this server's
 * address and indexes prices by device_slug, then sends all paths to handle. Handle merges query
 * and form parameters, with body values overwriting query ones, picks a reply by method and path,
 * logs it, and writes JSON, the PNG or no body. POST /app-install hands out a random uuid; the
 * match and update-gcm calls need it in a uuid header or get 403.
 */
public class MarketplaceServer {

    private final HttpServer server;
    private final JsonArray devices;
    private final Map<String, JsonObject> prices = new HashMap<>();
    /** Each install's form fields (app, esn, gcm_id, device_meta) by its uuid. */
    private final Map<String, Map<String, String>> installs = Collections.synchronizedMap(new HashMap<>());
    /** The lines printed so far, one a request. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());

    public MarketplaceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        JsonObject data;
        try (InputStream in = MarketplaceServer.class.getResourceAsStream("devices.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        }
        devices = data.getAsJsonArray("devices");
        for (JsonElement device : devices) {
            JsonObject object = device.getAsJsonObject();
            // The server is created first because getUrl needs its port, which the system picks
            // when the port given is 0.
            object.addProperty("url_image", getUrl() + object.get("url_image").getAsString());
        }
        for (JsonElement price : data.getAsJsonArray("prices")) {
            prices.put(price.getAsJsonObject().get("device_slug").getAsString(), price.getAsJsonObject());
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        MarketplaceServer server = new MarketplaceServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Marketplace server stand-in on " + server.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String getGcmId(String uuid) {
        Map<String, String> install = installs.get(uuid);
        return install == null ? null : install.get("gcm_id");
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String uuid = exchange.getRequestHeaders().getFirst("uuid");
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            params.putAll(parse(new String(in.readAllBytes(), UTF_8)));
        }

        int status = 200;
        JsonElement reply = null;
        byte[] body = null;
        switch (method + " " + path) {
            case "POST /app-install":
                uuid = UUID.randomUUID().toString();
                installs.put(uuid, params);
                reply = matches(uuid, params.get("device_meta"));
                break;
            case "GET /device/matches":
                if (installs.containsKey(uuid)) {
                    reply = matches(uuid, params.get("device_meta"));
                } else {
                    status = 403;
                }
                break;
            case "GET /device/search":
                reply = search(params.get("manufacturer"), params.get("provider"), params.get("query"));
                break;
            case "GET /manufacturers":
                reply = options("manufacturer");
                break;
            case "GET /providers":
                reply = options("provider");
                break;
            case "POST /update-gcm":
                if (installs.containsKey(uuid)) {
                    installs.get(uuid).put("gcm_id", params.get("gcm_id"));
                    reply = new JsonObject();
                } else {
                    status = 403;
                }
                break;
            case "GET /image.png":
                try (InputStream in = MarketplaceServer.class.getResourceAsStream("image.png")) {
                    body = in.readAllBytes();
                }
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                break;
            default:
                // Other paths count only as /device/prices/<slug>; without that prefix the slug is
                // null, which is never a price key, so the reply is 404.
                String slug = path.startsWith("/device/prices/") ? path.substring("/device/prices/".length()) : null;
                if ("GET".equals(method) && prices.containsKey(slug)) {
                    reply = prices.get(slug);
                } else {
                    status = 404;
                }
        }

        String line = method + " " + path + (uuid == null ? " " : " uuid=" + uuid + " ") + params + " " + status;
        log.add(line);
        System.out.println(line);

        if (reply != null) {
            body = reply.toString().getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /** The devices whose manufacturer or model equals the metadata's, ignoring case. */
    private JsonObject matches(String uuid, String deviceMeta) {
        JsonObject meta = deviceMeta == null ? new JsonObject() : JsonParser.parseString(deviceMeta).getAsJsonObject();
        JsonArray found = new JsonArray();
        for (JsonElement device : devices) {
            if (sameIgnoringCase(device, meta, "manufacturer") || sameIgnoringCase(device, meta, "model")) {
                found.add(device);
            }
        }
        JsonObject deviceMatches = new JsonObject();
        deviceMatches.addProperty("uuid", uuid);
        deviceMatches.add("matches", found);
        return deviceMatches;
    }

    /** The devices whose name holds the query, ignoring case, of that manufacturer's and provider's slug. */
    private JsonObject search(String manufacturer, String provider, String query) {
        JsonArray found = new JsonArray();
        for (JsonElement device : devices) {
            String name = text(device, "name").toLowerCase(Locale.ROOT);
            if ((manufacturer == null || manufacturer.equals(slug(text(device, "manufacturer"))))
                    && (provider == null || provider.equals(slug(text(device, "provider"))))
                    && (query == null || name.contains(query.toLowerCase(Locale.ROOT)))) {
                found.add(device);
            }
        }
        JsonObject deviceMatches = new JsonObject();
        deviceMatches.add("matches", found);
        return deviceMatches;
    }

    /** The distinct values of a device field, as [{slug, name}]. */
    private JsonArray options(String field) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonElement device : devices) {
            names.add(text(device, field));
        }
        JsonArray options = new JsonArray();
        for (String name : names) {
            JsonObject option = new JsonObject();
            option.addProperty("slug", slug(name));
            option.addProperty("name", name);
            options.add(option);
        }
        return options;
    }

    private static boolean sameIgnoringCase(JsonElement device, JsonObject meta, String field) {
        return meta.has(field) && !meta.get(field).isJsonNull()
                && meta.get(field).getAsString().equalsIgnoreCase(text(device, field));
    }

    private static String text(JsonElement device, String field) {
        JsonElement value = device.getAsJsonObject().get(field);
        return value == null ? "" : value.getAsString();
    }

    private static String slug(String name) {
        // Each run of characters other than lower-case letters and digits becomes one hyphen, so
        // "Big Phone" gives "big-phone"; search matches its manufacturer and provider parameters
        // against this form.
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return params;
    }
}
