// Stand-in for Firebase Realtime Database's Query: the database is a Google server that can't be had here; a query reads its node as JSON over HTTP from the backend stand-in (GET {posandroid.api.url}firebase/<path>).
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {

    final String path;
    private final String orderBy;
    private final Object value;

    Query(String path, String orderBy, Object value) {
        this.path = path;
        this.orderBy = orderBy;
        this.value = value;
    }

    public Query orderByChild(String path) {
        return new Query(this.path, path, null);
    }

    public Query equalTo(boolean value) {
        return new Query(path, orderBy, value);
    }

    /**
     * Reads the node's children in key order, keeps those whose ordering child equals the
     * filter value, and maps each one to the given class.
     */
    public <T> List<T> read(Class<T> type) throws IOException {
        Gson gson = new Gson();
        JsonElement node = new JsonParser().parse(get());
        List<Map.Entry<String, JsonElement>> children = new ArrayList<>();
        if (node.isJsonObject()) {
            JsonObject object = node.getAsJsonObject();
            children.addAll(object.entrySet());
        }
        // Children are always sorted by key; Firebase sorts by the orderByChild child and uses the
        // key only among equal values, so the two orders agree only when equalTo is set.
        children.sort((a, b) -> compareKeys(a.getKey(), b.getKey()));
        JsonElement wanted = value == null ? null : gson.toJsonTree(value);
        List<T> result = new ArrayList<>();
        for (Map.Entry<String, JsonElement> child : children) {
            if (wanted != null) {
                // The ordering child is looked up as a single key, so a nested path such as a/b
                // matches nothing here, while Firebase follows it as a deep path.
                JsonElement element = child.getValue().isJsonObject()
                        ? child.getValue().getAsJsonObject().get(orderBy) : null;
                if (!wanted.equals(element)) {
                    continue;
                }
            }
            result.add(gson.fromJson(child.getValue(), type));
        }
        return result;
    }

    private String get() throws IOException {
        String base = System.getProperty("posandroid.api.url", "http://localhost:8080/");
        StringBuilder url = new StringBuilder(base.endsWith("/") ? base : base + "/").append("firebase");
        for (String segment : path.split("/")) {
            url.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " reading " + url);
            }
            StringBuilder body = new StringBuilder();
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                char[] buffer = new char[4096];
                for (int n; (n = reader.read(buffer)) != -1; ) {
                    body.append(buffer, 0, n);
                }
            }
            return body.toString();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Database key order: keys that are integers first, by value, then the others as text.
     */
    private static int compareKeys(String a, String b) {
        Long x = asInteger(a);
        Long y = asInteger(b);
        if (x != null && y != null) {
            return Long.compare(x, y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Long asInteger(String key) {
        try {
            return Long.parseLong(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
