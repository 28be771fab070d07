// Stands in for the app's REST backend (and the kitchen's Firebase node, and the receipts' QR image service): one HTTP server on loopback, state in memory seeded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the methods of the app's Retrofit interfaces (com.project.posandroid.data.rest.entity).
 * Settings: backend.port (default 8080) and printer.port (default 9100); a port of 0 picks a free
 * one, and a printer port picked that way is written back to printer.port for the app's printer.
 * sunat.online=false leaves new boletas and facturas unaccepted by the tax authority until resent.
 */
public class BackendServer {

    private static final String OPEN = "open";
    private static final Gson GSON = new GsonBuilder().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final PrinterSink printer;
    private final List<Route> routes = new ArrayList<>();

    private final String startedAt = now();
    private String minAppVersion;
    private String servicePercent = "0.0";
    private JsonObject company;
    private JsonObject warehouse;
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final List<JsonObject> employees = new ArrayList<>();
    private final List<JsonObject> tables = new ArrayList<>();
    private final List<JsonObject> products = new ArrayList<>();
    private JsonArray categories;
    private JsonArray priceLists;
    private JsonArray series;
    private JsonArray paymentTypes;
    private JsonArray expenseTypes;
    private JsonArray settings;
    private final List<JsonObject> printers = new ArrayList<>();
    private final List<JsonObject> customers = new ArrayList<>();
    private JsonArray dniRegistry;
    private JsonArray rucRegistry;
    private final List<JsonObject> docs = new ArrayList<>();
    private final List<JsonObject> moneyDocs = new ArrayList<>();
    private final List<JsonObject> expenses = new ArrayList<>();
    private final List<JsonObject> openings = new ArrayList<>();
    private final List<JsonObject> preCloses = new ArrayList<>();
    private final List<JsonObject> closes = new ArrayList<>();
    private final List<JsonObject> assistances = new ArrayList<>();
    private final List<JsonObject> outbox = new ArrayList<>();
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(Integer.parseInt(System.getProperty("backend.port", "8080")));
        backend.printer.setEcho(true);
        System.out.println("Backend stand-in on " + backend.url() + " (LAN printer on 127.0.0.1:" + backend.printerPort() + ")");
    }

    public static BackendServer start(int port) throws IOException {
        return start(port, Integer.parseInt(System.getProperty("printer.port", "9100")));
    }

    public static BackendServer start(int port, int printerPort) throws IOException {
        BackendServer backend = new BackendServer(port, printerPort);
        if (printerPort == 0) System.setProperty("printer.port", String.valueOf(backend.printerPort()));
        return backend;
    }

    private BackendServer(int port, int printerPort) throws IOException {
        loadSeed();
        registerRoutes();
        printer = new PrinterSink(printerPort);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public int printerPort() {
        return printer.port();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        printer.close();
    }

    // ---- state accessors for tests (copies) ----

    public synchronized List<JsonObject> sales() {
        return copies(docs);
    }

    public synchronized List<JsonObject> incomes() {
        return copies(moneyDocs);
    }

    public synchronized List<JsonObject> expenses() {
        return copies(expenses);
    }

    public synchronized List<JsonObject> customers() {
        return copies(customers);
    }

    public synchronized List<JsonObject> products() {
        return copies(products);
    }

    public synchronized List<JsonObject> printers() {
        return copies(printers);
    }

    public synchronized List<JsonObject> assistances() {
        return copies(assistances);
    }

    public synchronized List<JsonObject> preCloses() {
        return copies(preCloses);
    }

    public synchronized List<JsonObject> cashCloses() {
        return copies(closes);
    }

    public synchronized List<JsonObject> outbox() {
        return copies(outbox);
    }

    public synchronized Map<String, byte[]> images() {
        return new LinkedHashMap<>(images);
    }

    public synchronized boolean cashOpen() {
        return isCashOpen();
    }

    public synchronized void setMinAppVersion(String version) {
        minAppVersion = version;
    }

    public synchronized void setServicePercent(String percent) {
        servicePercent = percent;
    }

    public synchronized JsonArray tables() {
        JsonArray list = new JsonArray();
        for (JsonObject t : tables) list.add(tableJson(t));
        return list;
    }

    public List<byte[]> printed() {
        return printer.printed();
    }

    public void clearPrinted() {
        printer.clear();
    }

    public String printedText() {
        StringBuilder sb = new StringBuilder();
        for (byte[] job : printer.printed()) sb.append(PrinterSink.text(job)).append('\n');
        return sb.toString();
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(o.deepCopy());
        return out;
    }

    // ---- seed ----

    private void loadSeed() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
        if (in == null) in = new FileInputStream("stubs/backend/seed.json");
        JsonObject seed;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        minAppVersion = s(seed, "minAppVersion");
        company = seed.getAsJsonObject("company");
        warehouse = seed.getAsJsonObject("warehouse");
        for (JsonElement e : seed.getAsJsonArray("users")) users.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("employees")) employees.add(e.getAsJsonObject());
        for (JsonElement f : seed.getAsJsonArray("floors")) {
            for (JsonElement t : f.getAsJsonObject().getAsJsonArray("tables")) {
                JsonObject table = t.getAsJsonObject();
                table.addProperty("floor", s(f.getAsJsonObject(), "floor"));
                tables.add(table);
            }
        }
        categories = seed.getAsJsonArray("categories");
        priceLists = seed.getAsJsonArray("priceLists");
        series = seed.getAsJsonArray("series");
        paymentTypes = seed.getAsJsonArray("paymentTypes");
        expenseTypes = seed.getAsJsonArray("expenseTypes");
        settings = seed.getAsJsonArray("settings");
        dniRegistry = seed.getAsJsonArray("dniRegistry");
        rucRegistry = seed.getAsJsonArray("rucRegistry");
        for (JsonElement e : seed.getAsJsonArray("printers")) printers.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("customers")) customers.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("products")) products.add(productJson(e.getAsJsonObject(), seed));
        counters.put("customer", customers.size());
        counters.put("printer", printers.size());
    }

    private JsonObject productJson(JsonObject p, JsonObject seed) {
        JsonObject o = new JsonObject();
        int id = i(p, "id");
        double price = d(p, "price");
        o.addProperty("id", id);
        o.addProperty("code", s(p, "code"));
        o.addProperty("name", s(p, "name"));
        o.addProperty("description", s(p, "description"));
        o.addProperty("model", "");
        o.addProperty("autoBarcode", s(p, "code"));
        o.addProperty("unitId", "NIU");
        o.addProperty("unitName", "UNIDAD");
        o.addProperty("brandId", 1);
        o.addProperty("brandName", "GENERICO");
        o.addProperty("categoryId", i(p, "categoryId"));
        JsonObject category = find(categories, "id", String.valueOf(i(p, "categoryId")));
        o.addProperty("categoryName", category == null ? "" : s(category, "name"));
        o.addProperty("categoryComboId", 0);
        o.addProperty("urlImage", "");
        o.addProperty("price", price);
        o.addProperty("quantity", 0);
        o.addProperty("discount", 0);
        o.addProperty("stock", d(p, "stock"));
        o.addProperty("flagActive", 1);
        o.addProperty("additional", i(p, "additional"));
        o.addProperty("type", 1);
        o.addProperty("type_affection", i(p, "type_affection"));
        o.addProperty("flagUniversalPromo", 0);
        if (p.has("areaId") && !p.get("areaId").isJsonNull()) o.addProperty("areaId", i(p, "areaId"));
        o.addProperty("inCombo", false);
        o.addProperty("isNew", false);
        o.addProperty("commentary", "");
        o.addProperty("createdBy", 0);
        o.addProperty("createdAt", startedAt);
        o.addProperty("updatedAt", startedAt);
        JsonObject priceList = new JsonObject();
        for (JsonElement e : priceLists) {
            JsonObject pe = new JsonObject();
            String key = s(e.getAsJsonObject(), "id");
            pe.addProperty("id", key);
            pe.addProperty("price", price);
            pe.addProperty("quantity", 1);
            pe.addProperty("wholeSalePrice", price);
            priceList.add(key, pe);
        }
        o.add("priceList", priceList);
        o.add("features", new JsonArray());
        o.add("categoryFeatures", p.has("withFeatures") ? seed.getAsJsonArray("features").deepCopy() : new JsonArray());
        o.add("featuresSelected", new JsonArray());
        o.add("productsPerPromotion", new JsonArray());
        o.add("additionals", new JsonArray());
        JsonArray combo = new JsonArray();
        for (JsonElement e : arr(p, "combo")) {
            JsonObject c = new JsonObject();
            c.addProperty("id", e.getAsInt());
            combo.add(c);
        }
        o.add("productCombo", combo);
        o.add("productCommentary", p.has("withCommentaries") ? seed.getAsJsonArray("commentaries").deepCopy() : new JsonArray());
        if (p.has("promotion")) {
            JsonObject promo = p.getAsJsonObject("promotion").deepCopy();
            JsonArray involved = new JsonArray();
            for (JsonElement e : arr(promo, "productsInvolved")) {
                JsonObject f = new JsonObject();
                f.addProperty("id", e.getAsInt());
                JsonObject ref = null;
                for (JsonElement q : seed.getAsJsonArray("products"))
                    if (i(q.getAsJsonObject(), "id") == e.getAsInt()) ref = q.getAsJsonObject();
                f.addProperty("name", ref == null ? "" : s(ref, "name"));
                f.addProperty("quantity", 0);
                involved.add(f);
            }
            promo.add("productsInvolved", involved);
            o.add("promotions", promo);
        }
        JsonArray warehouses = new JsonArray();
        JsonObject w = new JsonObject();
        w.addProperty("name", s(warehouse, "name"));
        w.addProperty("code", s(warehouse, "code"));
        w.addProperty("stock", fmt(d(p, "stock")));
        w.addProperty("location", s(warehouse, "address"));
        warehouses.add(w);
        o.add("warehouses", warehouses);
        return o;
    }

    // ---- HTTP plumbing ----

    private interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{\\w+\\}", "([^/]+)"));
            this.open = open;
            this.handler = handler;
        }
    }

    private static final class Req {
        String[] params;
        Map<String, String> query = new HashMap<>();
        String rawQuery;
        byte[] body;
        JsonObject user;
        String host;

        String p(int index) {
            return params[index];
        }

        int pi(int index) {
            try {
                return Integer.parseInt(params[index]);
            } catch (NumberFormatException e) {
                throw new ApiError(404, "No encontrado");
            }
        }

        String q(String key) {
            return query.get(key);
        }

        JsonObject json() {
            if (body == null || body.length == 0) return new JsonObject();
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (!e.isJsonObject()) throw new ApiError(400, "Cuerpo inválido");
            return e.getAsJsonObject();
        }
    }

    private static final class ApiError extends RuntimeException {
        final int status;
        final JsonObject body;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
            this.body = new JsonObject();
            body.addProperty("msg", message);
            body.addProperty("message", message);
            body.addProperty("error", message);
        }
    }

    private static final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;
        final Map<String, String> headers = new HashMap<>();

        Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    private void open(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] out;
        Map<String, String> headers = new HashMap<>();
        try {
            Req req = new Req();
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            req.rawQuery = ex.getRequestURI().getRawQuery();
            req.query = parseQuery(req.rawQuery);
            req.body = readAll(ex.getRequestBody());
            req.host = ex.getRequestHeaders().getFirst("Host");
            Object result;
            synchronized (this) {
                result = dispatch(ex.getRequestMethod(), path, ex.getRequestHeaders().getFirst("Authorization"), req);
            }
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                status = raw.status;
                contentType = raw.contentType;
                out = raw.bytes;
                headers.putAll(raw.headers);
            } else {
                out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            out = GSON.toJson(e.body).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(new ApiError(500, "Error interno: " + e).body).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        for (Map.Entry<String, String> h : headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object dispatch(String method, String path, String authorization, Req req) throws Exception {
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals(method)) continue;
            req.params = new String[m.groupCount()];
            for (int g = 0; g < m.groupCount(); g++) req.params[g] = m.group(g + 1);
            if (!r.open) {
                String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : null;
                req.user = token == null ? null : tokens.get(token);
                if (req.user == null) throw new ApiError(401, "Sesión no válida, vuelva a iniciar sesión");
                req.query.put("_token", token);
            }
            return r.handler.handle(req);
        }
        throw new ApiError(pathKnown ? 405 : 404, "Recurso no encontrado: " + method + " /" + path);
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(key, value);
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) buffer.write(chunk, 0, n);
        return buffer.toByteArray();
    }

    // ---- routes ----

    private void registerRoutes() {
        open("POST", "auth/login", this::login);
        route("DELETE", "auth/token", r -> {
            tokens.remove(r.q("_token"));
            JsonObject o = new JsonObject();
            o.addProperty("msg", "Sesión cerrada");
            o.add("data", new JsonArray());
            return o;
        });
        route("GET", "companies/{id}", r -> {
            if (r.pi(0) != i(company, "id")) throw new ApiError(404, "Empresa no encontrada");
            return company;
        });
        route("GET", "series", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : series) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.remove("next");
                list.add(o);
            }
            return list;
        });
        route("GET", "categories", r -> categories);
        route("GET", "categories/pos", r -> categories);
        route("GET", "price-lists", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : priceLists) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("symbol_code", "S/");
                o.addProperty("flag_active", 1);
                list.add(o);
            }
            return list;
        });

        route("GET", "products/sync", this::productSync);
        route("GET", "products/search", r -> {
            String text = r.q("text") == null ? "" : r.q("text").toLowerCase(Locale.ROOT);
            JsonArray list = new JsonArray();
            for (JsonObject p : products)
                if (i(p, "flagActive") == 1 && (s(p, "name").toLowerCase(Locale.ROOT).contains(text)
                        || s(p, "code").toLowerCase(Locale.ROOT).contains(text))) list.add(p);
            return list;
        });
        route("GET", "products/{id}", r -> product(r.pi(0)));
        route("GET", "products/{id}/detail", r -> product(r.pi(0)));
        route("PUT", "products/{id}", this::updateProduct);
        route("GET", "warehouses/{warehouse}/products", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : products) {
                JsonObject o = new JsonObject();
                o.addProperty("id", i(p, "id"));
                o.addProperty("code", s(p, "code"));
                o.addProperty("productCode", s(p, "code"));
                o.addProperty("name", s(p, "name"));
                o.addProperty("urlImage", s(p, "urlImage"));
                o.addProperty("stock", d(p, "stock"));
                list.add(o);
            }
            return list;
        });

        route("GET", "employees/code/{code}", r -> {
            for (JsonObject e : employees) if (String.valueOf(i(e, "code")).equals(String.valueOf(r.pi(0)))) return employeeJson(e);
            throw new ApiError(404, "No existe un empleado con el código ingresado");
        });
        route("GET", "employees", this::employeesWithBalance);

        route("GET", "tables", r -> tables());
        route("PUT", "tables/{id}/state", this::updateTableState);

        route("GET", "quotations/open", r -> commandResponse(docsWhere(d -> isQuotation(d) && isOpen(d))));
        route("GET", "quotations", r -> commandResponse(docsWhere(d -> isQuotation(d) && isOpen(d))));
        route("GET", "quotations/table/{code}", r -> commandResponse(docsWhere(d -> occupies(d) && onTable(d, r.p(0)))));
        route("GET", "quotations/{id}", r -> commandResponse(Collections.singletonList(doc(r.pi(0)))));
        route("PUT", "quotations/{id}", this::updateQuotation);
        route("PUT", "quotations/{id}/table", this::changeTable);
        route("PUT", "quotations/{id}/data-client", this::groupTables);
        route("PUT", "quotations/items/{id}", this::deleteItem);
        route("PUT", "kitchen/items/{id}", r -> {
            JsonObject[] found = item(r.pi(0));
            found[1].addProperty("flag_dispatch", i(r.json(), "flag_dispatch"));
            found[0].addProperty("updated_at", now());
            return ok();
        });

        route("GET", "sale-documents", r -> {
            String from = r.q("date_start"), to = r.q("date_end") == null ? from : r.q("date_end");
            List<JsonObject> list = docsWhere(d -> !isQuotation(d) && (from == null
                    || day(s(d, "created_at")).compareTo(day(from)) >= 0 && day(s(d, "created_at")).compareTo(day(to)) <= 0));
            Collections.reverse(list);
            return commandResponse(list);
        });
        route("POST", "sale-documents", r -> saleEntity(createSale(r.json(), r.user)));
        route("POST", "sale-documents/convert", this::convertQuotation);
        route("PUT", "sale-documents/{id}/cancel", this::cancelSale);
        route("POST", "sale-documents/email", this::sendEmail);
        route("POST", "sale-documents/{id}/resend", this::resend);

        route("GET", "customers", r -> {
            int page = Math.max(1, r.q("page") == null ? 1 : Integer.parseInt(r.q("page")));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : customers) if (!c.has("generic") && !c.has("deleted")) list.add(c);
            JsonObject o = new JsonObject();
            JsonArray data = new JsonArray();
            for (int k = (page - 1) * 10; k < Math.min(list.size(), page * 10); k++) data.add(list.get(k));
            o.add("data", data);
            return o;
        });
        route("POST", "customers", r -> saveCustomer(r.json(), null));
        route("PUT", "customers/{id}", r -> saveCustomer(r.json(), customer(r.pi(0))));
        route("DELETE", "customers/{id}", r -> {
            JsonObject c = customer(r.pi(0));
            c.addProperty("deleted", true);
            return c;
        });
        route("GET", "customers/verify", r -> {
            String field = r.q("parameter"), value = r.q("value");
            String key = "ruc".equals(field) ? "ruc" : "phone".equals(field) ? "phone" : "dni";
            for (JsonObject c : customers)
                if (!c.has("deleted") && value != null && value.equalsIgnoreCase(s(c, key))) return c;
            throw new ApiError(404, "Cliente no encontrado");
        });
        route("GET", "customers/search", r -> {
            String name = r.q("name") == null ? "" : r.q("name").toLowerCase(Locale.ROOT);
            JsonArray list = new JsonArray();
            for (JsonObject c : customers) {
                String full = (s(c, "name") + " " + s(c, "lastName") + " " + s(c, "rzSocial")).toLowerCase(Locale.ROOT);
                if (!c.has("deleted") && !c.has("generic") && full.contains(name)) list.add(c);
            }
            return list;
        });
        route("GET", "customer-sales", r -> {
            int page = r.q("page") == null ? 0 : Integer.parseInt(r.q("page"));
            List<JsonObject> list = docsWhere(d -> !isQuotation(d) && String.valueOf(r.q("customer_id")).equals(s(d, "customer_id")));
            JsonArray data = new JsonArray();
            for (int k = page <= 0 ? 0 : (page - 1) * 10; k < (page <= 0 ? list.size() : Math.min(list.size(), page * 10)); k++)
                data.add(saleEntity(list.get(k)));
            JsonObject o = new JsonObject();
            o.add("data", data);
            return o;
        });
        open("GET", "registry/person/{field}/{value}", r -> {
            JsonObject person = find(dniRegistry, "dni", r.p(1));
            if (person == null || !"dni".equals(r.p(0))) throw new ApiError(404, "DNI no encontrado");
            return person;
        });
        open("GET", "registry/ruc/{ruc}", r -> {
            JsonObject found = find(rucRegistry, "ruc", r.p(0));
            if (found == null) throw new ApiError(404, "RUC no encontrado");
            JsonObject o = new JsonObject();
            o.add("data", found);
            return o;
        });

        route("POST", "cash-desk/open", r -> {
            if (isCashOpen()) throw new ApiError(400, "La caja ya fue aperturada.");
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(next("opening")));
            o.addProperty("amount", d(r.json(), "amount"));
            o.addProperty("time_opening", now());
            o.addProperty("type_document_code", "APT");
            o.addProperty("created_at", now());
            openings.add(o);
            return ok();
        });
        route("POST", "incomes", this::saveIncome);
        route("GET", "incomes", r -> moneyList("IDA", r.q("date")));
        route("GET", "retreats", r -> moneyList("RDA", r.q("date")));
        route("GET", "expense-types", r -> expenseTypes);
        route("GET", "expenses", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject e : expenses)
                if ((r.q("date") == null || day(s(e, "created_at")).equals(day(r.q("date"))))
                        && (r.q("flag_enum") == null || String.valueOf(i(e, "flagEnum")).equals(r.q("flag_enum")))) list.add(e);
            return list;
        });
        route("POST", "expenses", this::saveExpense);
        route("DELETE", "expenses/{id}", r -> {
            JsonObject e = null;
            for (JsonObject x : expenses) if (r.p(0).equals(s(x, "id"))) e = x;
            if (e == null) throw new ApiError(404, "Gasto no encontrado");
            if (s(e, "salCashDeskPreClosingId") != null || s(e, "sal_cash_desk_closing_id") != null)
                throw new ApiError(400, "El gasto ya pertenece a un precuadre");
            e.addProperty("flagActive", "0");
            return e;
        });

        route("GET", "pre-close/sales", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("amount", round(balance(this::pendingPreClose)[0]));
            JsonArray list = new JsonArray();
            for (JsonObject d : docsWhere(d -> isSale(d) && pendingPreClose(d))) list.add(i(d, "id"));
            o.add("list", list);
            return o;
        });
        route("POST", "pre-close", this::createPreClose);
        route("GET", "pre-close", r -> {
            JsonObject o = new JsonObject();
            JsonArray data = new JsonArray();
            for (JsonObject p : preCloses) if (r.q("date") == null || day(s(p, "created_at")).equals(day(r.q("date")))) data.add(p);
            o.add("data", data);
            return o;
        });
        route("GET", "pre-close/{id}/documents", r -> {
            JsonObject pre = byId(preCloses, r.pi(0), "Precuadre no encontrado");
            String id = s(pre, "id");
            return closeBoxResponse(x -> id.equals(s(x, "pre_closing_id")) || id.equals(s(x, "salCashDeskPreClosingId"))
                    || id.equals(s(x, "sal_cash_desk_pre_closing_id")), Collections.singletonList(pre), d(pre, "real_amount"));
        });
        route("GET", "pre-close/{id}/products", r -> {
            String id = s(byId(preCloses, r.pi(0), "Precuadre no encontrado"), "id");
            return productDetail(docsWhere(d -> isSale(d) && id.equals(s(d, "pre_closing_id"))));
        });

        route("GET", "cash-close/open/documents", r -> {
            List<JsonObject> pres = new ArrayList<>();
            for (JsonObject p : preCloses) if (isOpen(p)) pres.add(p);
            return closeBoxResponse(this::isOpen, pres, balance(this::isOpen)[0]);
        });
        route("GET", "cash-close/open/products", r -> productDetail(docsWhere(d -> isSale(d) && isOpen(d))));
        route("GET", "cash-close/documents", r -> {
            String date = day(r.q("date"));
            List<JsonObject> pres = new ArrayList<>();
            for (JsonObject p : preCloses) if (day(s(p, "created_at")).equals(date)) pres.add(p);
            Predicate<JsonObject> onDate = x -> date.equals(day(s(x, "created_at")));
            return closeBoxResponse(onDate, pres, balance(onDate)[0]);
        });
        route("POST", "cash-close", this::closeCash);
        route("GET", "cash-close", r -> {
            JsonObject o = new JsonObject();
            JsonArray data = new JsonArray();
            for (JsonObject c : closes) if (r.q("date") == null || day(s(c, "createdAt")).equals(day(r.q("date")))) data.add(c);
            o.add("data", data);
            return o;
        });
        route("GET", "cash-close/{id}/documents", r -> {
            JsonObject close = byId(closes, r.pi(0), "Cierre no encontrado");
            String id = s(close, "id");
            List<JsonObject> pres = new ArrayList<>();
            for (JsonObject p : preCloses) if (id.equals(s(p, "sal_cash_desk_closing_id"))) pres.add(p);
            return closeBoxResponse(x -> id.equals(s(x, "sal_cash_desk_closing_id")), pres, d(close, "real_amount"));
        });
        route("GET", "cash-close/{id}/products", r -> {
            String id = s(byId(closes, r.pi(0), "Cierre no encontrado"), "id");
            return productDetail(docsWhere(d -> isSale(d) && id.equals(s(d, "sal_cash_desk_closing_id"))));
        });

        route("POST", "printers", r -> {
            JsonObject p = r.json();
            p.addProperty("id", next("printer"));
            p.addProperty("com_companies_id", i(company, "id"));
            p.addProperty("flag_active", 1);
            p.addProperty("created_at", now());
            printers.add(p);
            return p;
        });
        route("PUT", "printers/{id}", r -> {
            JsonObject p = byId(printers, r.pi(0), "Impresora no encontrada");
            for (Map.Entry<String, JsonElement> e : r.json().entrySet()) if (!e.getKey().equals("id")) p.add(e.getKey(), e.getValue());
            p.addProperty("updated_at", now());
            return p;
        });
        route("DELETE", "printers/{id}", r -> {
            printers.remove(byId(printers, r.pi(0), "Impresora no encontrada"));
            return ok();
        });

        route("POST", "assistances", r -> {
            JsonObject a = r.json();
            a.addProperty("id", next("assistance"));
            a.addProperty("company_id", i(company, "id"));
            a.addProperty("flag_active", 1);
            assistances.add(a);
            return a;
        });
        route("GET", "assistances/employee/{id}", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : assistances) if (i(a, "com_employees_id") == r.pi(0)) list.add(a);
            return list;
        });
        route("PUT", "assistances/{id}", r -> {
            JsonObject a = byId(assistances, r.pi(0), "Asistencia no encontrada");
            for (Map.Entry<String, JsonElement> e : r.json().entrySet())
                if (!e.getKey().equals("id") && !e.getValue().isJsonNull()) a.add(e.getKey(), e.getValue());
            return a;
        });

        open("POST", "images", this::uploadImage);
        open("GET", "images/{name}", r -> {
            byte[] bytes = images.get(r.p(0));
            if (bytes == null) throw new ApiError(404, "Imagen no encontrada");
            return new Raw(200, r.p(0).endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        });
        open("GET", "firebase/SaleDocuments/{company}", r -> kitchenNode(r.pi(0)));
        open("GET", "qr-code-by-params", r -> qrImage(r.rawQuery));
    }

    // ---- session and catalogue ----

    private Object login(Req r) {
        JsonObject raw = r.json();
        String version = s(raw, "tokendevice");
        if (version != null && minAppVersion != null && compareVersions(version, minAppVersion) < 0)
            throw new ApiError(403, "Hay una nueva versión de la aplicación. Actualícela para continuar.");
        JsonObject user = null;
        for (JsonObject u : users) if (s(u, "email").equalsIgnoreCase(String.valueOf(s(raw, "email")).trim())) user = u;
        if (user == null || !s(user, "password").equals(s(raw, "password")))
            throw new ApiError(401, "Usuario o contraseña incorrecta");
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject o = new JsonObject();
        o.addProperty("msg", "OK");
        JsonArray data = new JsonArray();
        data.add(userJson(user));
        o.add("data", data);
        Raw response = new Raw(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        response.headers.put("_token", token);
        return response;
    }

    private JsonObject userJson(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.addProperty("war_warehouses_id", i(warehouse, "id"));
        o.addProperty("war_warehouses_code", s(warehouse, "code"));
        o.addProperty("war_warehouses_name", s(warehouse, "name"));
        o.addProperty("war_warehouses_phone", s(warehouse, "phone"));
        o.addProperty("war_warehouses_address", s(warehouse, "address"));
        o.addProperty("war_warehouses_rzsocial", s(company, "name"));
        o.addProperty("war_warehouses_ruc", s(company, "ruc"));
        o.addProperty("war_warehouses_district", s(company, "district"));
        o.addProperty("war_warehouses_province", s(company, "province"));
        o.addProperty("war_warehouses_department", s(company, "department"));
        o.addProperty("war_warehouses_print_message", "GRACIAS POR SU PREFERENCIA");
        o.addProperty("cms_companies_id", i(company, "id"));
        o.addProperty("company_name", s(company, "name"));
        o.addProperty("company_rzsocial", s(company, "name"));
        o.addProperty("company_ruc", s(company, "ruc"));
        o.addProperty("company_address", s(warehouse, "address"));
        o.addProperty("com_subsidiaries_id", i(warehouse, "subsidiaryId"));
        o.addProperty("com_subsidiaries_name", s(warehouse, "name"));
        o.addProperty("com_subsidiaries_address", s(warehouse, "address"));
        o.addProperty("sal_terminals_id", i(warehouse, "terminalId"));
        o.addProperty("updated_at", startedAt);
        o.addProperty("cash_desk_open", isCashOpen());
        o.addProperty("surcharge_reconsume", servicePercent);
        JsonObject price = new JsonObject();
        price.addProperty("id", s(priceLists.get(0).getAsJsonObject(), "id"));
        o.add("price_list", price);
        for (JsonObject c : customers) if (c.has("generic")) o.add("generic_customer", c);
        o.add("type_payments", paymentTypes);
        JsonArray lastSales = new JsonArray();
        for (JsonElement e : series) {
            String code = s(e.getAsJsonObject(), "code");
            if ("NVT".equals(code) || "BLT".equals(code) || "FAC".equals(code)) {
                JsonObject name = new JsonObject();
                name.addProperty("name", s(e.getAsJsonObject(), "type_document_name"));
                lastSales.add(name);
            }
        }
        o.add("last_sales", lastSales);
        JsonArray printerList = new JsonArray();
        for (JsonObject p : printers) printerList.add(p);
        o.add("printers", printerList);
        o.add("company_settings", settings);
        return o;
    }

    private Object productSync(Req r) {
        String since = r.q("date") == null ? null : day(r.q("date"));
        JsonArray list = new JsonArray();
        for (JsonObject p : products) if (since == null || day(s(p, "updatedAt")).compareTo(since) >= 0) list.add(p);
        return list;
    }

    private JsonObject product(int id) {
        for (JsonObject p : products) if (i(p, "id") == id) return p;
        throw new ApiError(404, "Producto no encontrado");
    }

    private Object updateProduct(Req r) {
        JsonObject p = product(r.pi(0));
        JsonObject body = r.json();
        for (String key : new String[]{"code", "name", "description"})
            if (s(body, key) != null && !s(body, key).isEmpty()) p.addProperty(key, s(body, key));
        if (body.has("price") && d(body, "price") > 0) {
            p.addProperty("price", d(body, "price"));
            for (Map.Entry<String, JsonElement> e : p.getAsJsonObject("priceList").entrySet()) {
                e.getValue().getAsJsonObject().addProperty("price", d(body, "price"));
                e.getValue().getAsJsonObject().addProperty("wholeSalePrice", d(body, "price"));
            }
        }
        p.addProperty("updatedAt", now());
        return p;
    }

    private JsonObject employeeJson(JsonObject e) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(e, "id"));
        o.addProperty("name", s(e, "name"));
        o.addProperty("lastname", s(e, "lastname"));
        return o;
    }

    private JsonObject employee(String id) {
        for (JsonObject e : employees) if (String.valueOf(i(e, "id")).equals(id)) return e;
        return null;
    }

    private Object employeesWithBalance(Req r) {
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject e : employees) list.add(employeeJson(e));
        o.add("employees", list);
        double[] b = balance(this::isOpen);
        o.addProperty("amount", round(b[0]));
        o.addProperty("openingCash", round(b[1]));
        o.addProperty("sales", round(b[2]));
        o.addProperty("incomes", round(b[3]));
        o.addProperty("retreats", round(b[4]));
        o.addProperty("expenses", round(b[5]));
        o.addProperty("incounts", round(b[6]));
        return o;
    }

    // ---- tables and orders ----

    private boolean isQuotation(JsonObject d) {
        return "1".equals(s(d, "sal_sale_states_id"));
    }

    private boolean isCanceled(JsonObject d) {
        return "8".equals(s(d, "sal_sale_states_id"));
    }

    private boolean isSale(JsonObject d) {
        return !isQuotation(d) && !isCanceled(d);
    }

    private boolean isOpen(JsonObject x) {
        return s(x, "sal_cash_desk_closing_id") == null;
    }

    private boolean occupies(JsonObject d) {
        return !isCanceled(d) && isOpen(d) && !d.has("table_released") && findTable(s(d, "table_code")) != null;
    }

    private boolean onTable(JsonObject d, String code) {
        if (code.equalsIgnoreCase(String.valueOf(s(d, "table_code")))) return true;
        for (JsonElement e : arr(d, "grouped_tables")) if (code.equalsIgnoreCase(e.getAsString())) return true;
        return false;
    }

    private JsonObject findTable(String code) {
        if (code == null) return null;
        for (JsonObject t : tables) if (code.equalsIgnoreCase(s(t, "table_code"))) return t;
        return null;
    }

    private JsonObject tableJson(JsonObject t) {
        JsonObject o = t.deepCopy();
        String code = s(t, "table_code");
        JsonObject occupant = null;
        for (JsonObject d : docs) if (occupies(d) && onTable(d, code)) occupant = d;
        o.addProperty("flag_free", occupant == null ? 1 : 0);
        if (occupant != null) {
            if (s(occupant, "reservation_code") != null) o.addProperty("reservation_code", s(occupant, "reservation_code"));
            if (!code.equalsIgnoreCase(s(occupant, "table_code"))) o.addProperty("group_table", s(occupant, "table_code"));
        }
        return o;
    }

    private Object updateTableState(Req r) {
        JsonObject table = byId(tables, r.pi(0), "Mesa no encontrada");
        boolean free = false;
        for (Map.Entry<String, JsonElement> e : r.json().entrySet())
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isBoolean()) free = e.getValue().getAsBoolean();
        if (free) {
            for (JsonObject d : docs) {
                if (!occupies(d) || !onTable(d, s(table, "table_code"))) continue;
                if (s(table, "table_code").equalsIgnoreCase(s(d, "table_code"))) d.addProperty("table_released", true);
                else removeGrouped(d, s(table, "table_code"));
            }
        }
        return tableJson(table);
    }

    private void removeGrouped(JsonObject d, String code) {
        JsonArray kept = new JsonArray();
        for (JsonElement e : arr(d, "grouped_tables")) if (!code.equalsIgnoreCase(e.getAsString())) kept.add(e);
        d.add("grouped_tables", kept);
    }

    private List<JsonObject> docsWhere(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : docs) if (filter.test(d)) list.add(d);
        return list;
    }

    private JsonObject doc(int id) {
        return byId(docs, id, "Documento no encontrado");
    }

    private JsonObject commandResponse(List<JsonObject> list) {
        JsonObject o = new JsonObject();
        JsonArray data = new JsonArray();
        for (JsonObject d : list) data.add(d);
        o.add("data", data);
        o.addProperty("total", list.size());
        return o;
    }

    private JsonObject[] item(int itemId) {
        for (JsonObject d : docs)
            for (JsonElement e : arr(d, "items"))
                if (i(e.getAsJsonObject(), "id") == itemId) return new JsonObject[]{d, e.getAsJsonObject()};
        throw new ApiError(404, "Item no encontrado");
    }

    private Object updateQuotation(Req r) {
        JsonObject d = doc(r.pi(0));
        if (isCanceled(d)) throw new ApiError(400, "El pedido está anulado");
        JsonArray items = arr(d, "items");
        for (JsonElement e : arr(r.json(), "items")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject existing = null;
            for (JsonElement x : items) {
                JsonObject it = x.getAsJsonObject();
                if (i(it, "id") == i(in, "id") && (i(in, "war_products_id") == 0 || i(in, "war_products_id") == i(it, "war_products_id")))
                    existing = it;
            }
            if (existing != null) {
                for (String key : new String[]{"quantity", "price", "discount", "commentary", "data_order"})
                    if (in.has(key)) existing.add(key, in.get(key));
                continue;
            }
            JsonObject it = in.deepCopy();
            int productId = i(in, "war_products_id") != 0 ? i(in, "war_products_id") : i(in, "id");
            it.addProperty("id", next("item"));
            it.addProperty("war_products_id", productId);
            completeItem(it, productId, i(in, "created_by") != 0 ? String.valueOf(i(in, "created_by")) : s(d, "com_employees_id"));
            if (i(in, "deleted_by") == 0) it.addProperty("flag_active", 1);
            items.add(it);
        }
        d.add("items", items);
        recompute(d);
        return d;
    }

    private void completeItem(JsonObject it, int productId, String employeeId) {
        JsonObject p = null;
        for (JsonObject x : products) if (i(x, "id") == productId) p = x;
        if (s(it, "war_products_name") == null) it.addProperty("war_products_name", s(it, "name"));
        if (p != null) {
            if (s(it, "name") == null) it.addProperty("name", s(p, "name"));
            if (s(it, "war_products_name") == null) it.addProperty("war_products_name", s(p, "name"));
            if (s(it, "code") == null) it.addProperty("code", s(p, "code"));
            if (p.has("areaId")) it.add("area_id", p.get("areaId"));
            it.addProperty("category_name", s(p, "categoryName"));
            it.addProperty("type_affection", i(p, "type_affection"));
            it.addProperty("is_in_combo", d(p, "price") > 0 && d(it, "price") == 0 ? 1 : 0);
        }
        it.addProperty("war_warehouses_id", String.valueOf(i(warehouse, "id")));
        it.addProperty("flag_dispatch", 0);
        it.addProperty("created_at", now());
        JsonObject employee = employee(employeeId);
        if (employee != null) {
            it.addProperty("created_by", i(employee, "id"));
            it.addProperty("employeeCName", s(employee, "name"));
            it.addProperty("employeeCLastname", s(employee, "lastname"));
            it.addProperty("created_by_name", s(employee, "name"));
            it.addProperty("created_by_lastname", s(employee, "lastname"));
        }
    }

    private void recompute(JsonObject d) {
        double total = 0;
        int count = 0;
        for (JsonElement e : arr(d, "items")) {
            JsonObject it = e.getAsJsonObject();
            count++;
            if (i(it, "flag_active") != 1) continue;
            total += d(it, "price") * d(it, "quantity");
            if (it.has("data_order") && it.get("data_order").isJsonObject())
                for (JsonElement a : arr(it.getAsJsonObject("data_order"), "additional"))
                    total += d(a.getAsJsonObject(), "price") * d(a.getAsJsonObject(), "quantity");
        }
        double subtotal = total / (1 + d(company, "igvPercent") / 100);
        d.addProperty("amount", fmt(total));
        d.addProperty("subtotal", fmt(subtotal));
        d.addProperty("taxes", fmt(total - subtotal));
        d.addProperty("total_items", count);
        d.addProperty("updated_at", now());
    }

    private Object changeTable(Req r) {
        JsonObject d = doc(r.pi(0));
        String code = s(r.json(), "table_code");
        JsonObject table = findTable(code);
        if (table == null) throw new ApiError(404, "Mesa no encontrada");
        for (JsonObject other : docs)
            if (other != d && occupies(other) && onTable(other, code)) throw new ApiError(400, "La mesa seleccionada está ocupada");
        d.addProperty("table_code", s(table, "table_code"));
        d.remove("table_released");
        removeGrouped(d, code);
        d.addProperty("updated_at", now());
        return d;
    }

    private Object groupTables(Req r) {
        JsonObject d = doc(r.pi(0));
        Set<String> codes = new LinkedHashSet<>();
        for (JsonElement e : arr(d, "grouped_tables")) codes.add(e.getAsString());
        for (JsonElement c : arr(r.json(), "data_client")) {
            if (!c.isJsonObject()) continue;
            for (JsonElement t : arr(c.getAsJsonObject(), "tables")) {
                JsonObject table = findTable(t.getAsString());
                if (table == null) throw new ApiError(404, "Mesa no encontrada: " + t.getAsString());
                for (JsonObject other : docs)
                    if (other != d && occupies(other) && onTable(other, s(table, "table_code")))
                        throw new ApiError(400, "La mesa " + s(table, "table_code") + " está ocupada");
                if (!s(table, "table_code").equalsIgnoreCase(s(d, "table_code"))) codes.add(s(table, "table_code"));
            }
        }
        JsonArray grouped = new JsonArray();
        for (String c : codes) grouped.add(c);
        d.add("grouped_tables", grouped);
        d.addProperty("updated_at", now());
        return ok();
    }

    private Object deleteItem(Req r) {
        JsonObject[] found = item(r.pi(0));
        JsonObject body = r.json();
        JsonObject it = found[1];
        it.addProperty("flag_active", body.has("flag_active") && body.get("flag_active").getAsBoolean() ? 1 : 0);
        if (s(body, "commentary") != null) it.addProperty("commentary", s(body, "commentary"));
        if (i(body, "deleted_by") > 0) {
            it.addProperty("deleted_by", i(body, "deleted_by"));
            JsonObject employee = employee(String.valueOf(i(body, "deleted_by")));
            if (employee != null) {
                it.addProperty("employeeDName", s(employee, "name"));
                it.addProperty("employeeDLastname", s(employee, "lastname"));
            }
        }
        recompute(found[0]);
        return ok();
    }

    private JsonObject kitchenNode(int companyId) {
        // A company other than the seeded one, or one with no open orders, gets an empty JSON
        // object from this stub; Firebase's Realtime Database REST API instead returns null for a
        // node that holds no data, because it never stores empty objects.
        JsonObject node = new JsonObject();
        if (companyId != i(company, "id")) return node;
        for (JsonObject d : docs) {
            if (isCanceled(d) || !isOpen(d) || arr(d, "items").size() == 0) continue;
            JsonObject table = new JsonObject();
            JsonArray items = new JsonArray();
            boolean pending = false;
            for (JsonElement e : arr(d, "items")) {
                JsonObject it = e.getAsJsonObject();
                if (i(it, "flag_active") != 1) continue;
                JsonObject food = new JsonObject();
                food.addProperty("id", i(it, "id"));
                food.addProperty("war_product_name", s(it, "war_products_name") != null ? s(it, "war_products_name") : s(it, "name"));
                if (it.has("data_order")) food.add("data_order", it.get("data_order"));
                food.addProperty("flag_dispatch", i(it, "flag_dispatch"));
                pending |= i(it, "flag_dispatch") != 2;
                items.add(food);
            }
            table.addProperty("flag_active", pending);
            table.addProperty("last_update", s(d, "updated_at"));
            String code = s(d, "table_code");
            table.addProperty("table_code", code == null || code.isEmpty() ? s(d, "serie") + "-" + s(d, "number") : code);
            table.add("items", items);
            node.add(String.valueOf(i(d, "id")), table);
        }
        return node;
    }

    // ---- sales ----

    private JsonObject nextNumber(String code) {
        for (JsonElement e : series) {
            JsonObject serie = e.getAsJsonObject();
            if (code != null && code.equals(s(serie, "code"))) {
                int number = i(serie, "next") + 1;
                serie.addProperty("next", number);
                JsonObject o = new JsonObject();
                o.addProperty("serie", s(serie, "serie"));
                o.addProperty("number", String.valueOf(number));
                o.addProperty("id", i(serie, "id"));
                o.addProperty("type", i(serie, "sal_type_documents_id"));
                o.addProperty("name", s(serie, "type_document_name"));
                return o;
            }
        }
        throw new ApiError(400, "No existe una serie para el documento " + code);
    }

    private JsonObject createSale(JsonObject raw, JsonObject user) {
        String code = s(raw, "typeDocumentCode");
        JsonArray rawItems = arr(raw, "items");
        if (rawItems.size() == 0) throw new ApiError(400, "La venta no tiene productos");
        if (findTable(s(raw, "tableCode")) != null) {
            for (JsonObject other : docs)
                if (occupies(other) && onTable(other, s(raw, "tableCode")))
                    throw new ApiError(400, "La mesa " + s(raw, "tableCode") + " está ocupada");
        }
        JsonObject number = nextNumber(code);
        JsonObject d = new JsonObject();
        d.addProperty("id", next("doc"));
        d.addProperty("com_company_id", i(company, "id"));
        d.addProperty("warehouse_id", i(warehouse, "id"));
        d.addProperty("sal_sale_states_id", s(raw, "saleStateId") == null ? "3" : s(raw, "saleStateId"));
        String employeeId = s(raw, "employeeId") != null ? s(raw, "employeeId") : String.valueOf(i(user, "id"));
        d.addProperty("com_employees_id", employeeId);
        d.addProperty("user_id", s(raw, "userId") != null ? s(raw, "userId") : String.valueOf(i(user, "id")));
        d.addProperty("name_employee", s(user, "name"));
        d.addProperty("lastname_employee", s(user, "lastname"));
        d.addProperty("employee_name", s(user, "name"));
        d.addProperty("employee_lastname", s(user, "lastname"));
        d.addProperty("sal_series_id", String.valueOf(i(number, "id")));
        d.addProperty("serie", s(number, "serie"));
        d.addProperty("number", s(number, "number"));
        d.addProperty("number_serie", s(number, "serie") + "-" + s(number, "number"));
        d.addProperty("ticket", s(number, "serie") + " - " + String.format("%08d", Integer.parseInt(s(number, "number"))));
        d.addProperty("sal_type_document_id", i(number, "type"));
        d.addProperty("type_document_code", code);
        d.addProperty("type_document_name", s(raw, "typeDocumentName") != null ? s(raw, "typeDocumentName") : s(number, "name"));
        d.addProperty("type_document", s(raw, "typeDocument"));
        d.addProperty("currency", s(raw, "currency") == null ? "PEN" : s(raw, "currency"));
        for (String key : new String[]{"amount", "subtotal", "taxes", "services"})
            d.addProperty(key, fmt(d(raw, key)));
        d.addProperty("service_percent", s(raw, "service_percent") == null ? "0" : s(raw, "service_percent"));
        d.addProperty("discount", d(raw, "discount"));
        d.addProperty("op_exoneradas", d(raw, "op_exoneradas"));
        d.addProperty("op_inafectas", d(raw, "op_inafectas"));
        d.addProperty("op_icbper", d(raw, "op_icbper"));
        d.addProperty("transaction", true);
        d.addProperty("commentary", s(raw, "commentary"));
        d.addProperty("commentary_extra", s(raw, "commentary_extra") == null ? "" : s(raw, "commentary_extra"));
        d.addProperty("table_code", s(raw, "tableCode"));
        d.addProperty("table_taken", i(raw, "tableTaken"));
        String reservation = s(raw, "reservationCode");
        d.addProperty("reservation_code", reservation != null && !reservation.isEmpty() ? reservation
                : findTable(s(raw, "tableCode")) != null ? "AM" : "AD");
        d.addProperty("expirated_at", s(raw, "expiratedAt"));
        d.addProperty("quotation_status", 1);
        JsonArray dataClient = arr(raw, "dataClient");
        d.add("data_client", dataClient);
        JsonArray payments = new JsonArray();
        if (dataClient.size() > 0 && dataClient.get(0).isJsonObject()) payments = arr(dataClient.get(0).getAsJsonObject(), "payments");
        Set<String> paymentIds = new LinkedHashSet<>();
        List<String> paymentNames = new ArrayList<>();
        for (JsonElement p : payments) {
            if (!p.isJsonObject()) continue;
            if (paymentIds.add(String.valueOf(s(p.getAsJsonObject(), "salTypePaymentsId")))) paymentNames.add(s(p.getAsJsonObject(), "name"));
        }
        String paymentId = paymentIds.size() > 1 ? "5" : paymentIds.size() == 1 ? paymentIds.iterator().next()
                : s(raw, "saleTypePaymentId");
        d.addProperty("sal_type_payments_id", paymentId);
        d.addProperty("type_payment_name", paymentIds.size() > 1 ? "PAGO MIXTO" : paymentNames.isEmpty() ? "" : paymentNames.get(0));
        JsonObject customer = null;
        if (s(raw, "customerId") != null) {
            for (JsonObject c : customers) if (s(raw, "customerId").equals(String.valueOf(i(c, "id")))) customer = c;
        }
        d.addProperty("customer_id", s(raw, "customerId"));
        d.addProperty("customer_dni", s(raw, "customerDni"));
        d.addProperty("customer_ruc", s(raw, "customerRuc"));
        d.addProperty("customer_address", s(raw, "customerAddress"));
        d.addProperty("customer_flag_type_person", i(raw, "customerFlagTypePerson"));
        if (dataClient.size() > 0 && dataClient.get(0).isJsonObject()) d.addProperty("customer_name", s(dataClient.get(0).getAsJsonObject(), "name"));
        if (customer != null) {
            d.addProperty("customer_email", s(customer, "email"));
            d.addProperty("customer_phone", s(customer, "phone"));
            d.addProperty("customer_lastname", s(customer, "lastName"));
            d.addProperty("customer_rz_social", s(customer, "rzSocial"));
            customer.addProperty("totalConsume", fmt(d(customer, "totalConsume") + d(raw, "amount")));
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : rawItems) {
            JsonObject ri = e.getAsJsonObject();
            JsonObject it = new JsonObject();
            it.addProperty("id", next("item"));
            it.addProperty("war_products_id", i(ri, "id"));
            it.addProperty("code", s(ri, "code"));
            it.addProperty("name", s(ri, "name"));
            it.addProperty("war_products_name", s(ri, "name"));
            it.addProperty("price", d(ri, "price"));
            it.addProperty("quantity", d(ri, "quantity"));
            it.addProperty("discount", d(ri, "discount"));
            it.addProperty("brand_id", i(ri, "brandId"));
            it.addProperty("flag_active", 1);
            it.addProperty("type", 1);
            if (ri.has("dataOrder")) it.add("data_order", ri.get("dataOrder"));
            if (ri.has("productsInvolved")) it.add("products_per_promotion", ri.get("productsInvolved"));
            completeItem(it, i(ri, "id"), employeeId);
            items.add(it);
        }
        d.add("items", items);
        d.addProperty("total_items", items.size());
        d.addProperty("closure_items", isQuotation(d) ? 0 : items.size());
        if (("BLT".equals(code) || "FAC".equals(code)) && Boolean.parseBoolean(System.getProperty("sunat.online", "true")))
            d.addProperty("hash", hash(d));
        d.addProperty("created_at", now());
        d.addProperty("updated_at", now());
        docs.add(d);
        return d;
    }

    private static String hash(JsonObject d) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("SHA-1")
                    .digest((s(d, "serie") + "-" + s(d, "number") + "|" + s(d, "amount") + "|" + s(d, "customer_ruc")).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject saleEntity(JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(d, "id"));
        o.addProperty("salTypeDocumentId", i(d, "sal_type_document_id"));
        o.addProperty("typeDocumentCode", s(d, "type_document_code"));
        o.addProperty("typeDocumentName", s(d, "type_document_name"));
        o.addProperty("serie", s(d, "serie"));
        o.addProperty("number", s(d, "number"));
        o.addProperty("saleTypePaymentId", s(d, "sal_type_payments_id"));
        o.addProperty("typePaymentName", s(d, "type_payment_name"));
        o.addProperty("subtotal", s(d, "subtotal"));
        o.addProperty("taxes", s(d, "taxes"));
        o.addProperty("services", s(d, "services"));
        o.addProperty("service_percent", s(d, "service_percent"));
        o.addProperty("discount", d(d, "discount"));
        o.addProperty("amount", s(d, "amount"));
        o.addProperty("commentary", s(d, "commentary"));
        o.addProperty("commentary_extra", s(d, "commentary_extra"));
        o.addProperty("tableCode", s(d, "table_code"));
        o.addProperty("customerRuc", s(d, "customer_ruc"));
        o.addProperty("customerFlagTypePerson", i(d, "customer_flag_type_person"));
        o.addProperty("ticket", s(d, "ticket"));
        o.addProperty("hash", s(d, "hash"));
        o.addProperty("createAt", s(d, "created_at"));
        o.add("dataClient", arr(d, "data_client"));
        JsonArray items = new JsonArray();
        for (JsonElement e : arr(d, "items")) {
            JsonObject it = e.getAsJsonObject();
            if (i(it, "flag_active") != 1) continue;
            JsonObject ri = new JsonObject();
            ri.addProperty("id", i(it, "war_products_id"));
            ri.addProperty("code", s(it, "code"));
            ri.addProperty("name", s(it, "name"));
            ri.addProperty("price", d(it, "price"));
            ri.addProperty("quantity", d(it, "quantity"));
            ri.addProperty("discount", d(it, "discount"));
            ri.addProperty("brandId", i(it, "brand_id"));
            ri.addProperty("warWarehousesId", s(it, "war_warehouses_id"));
            if (it.has("data_order")) ri.add("dataOrder", it.get("data_order"));
            if (it.has("products_per_promotion")) ri.add("productsInvolved", it.get("products_per_promotion"));
            items.add(ri);
        }
        o.add("items", items);
        return o;
    }

    private Object convertQuotation(Req r) {
        JsonObject raw = r.json();
        JsonObject quotation = doc(i(raw, "id"));
        if (!isQuotation(quotation)) throw new ApiError(400, "El documento no es una comanda pendiente");
        JsonObject sale = createSale(raw, r.user);
        if (s(sale, "table_code") == null) sale.addProperty("table_code", s(quotation, "table_code"));
        int charged = i(quotation, "closure_items") + arr(raw, "items").size();
        quotation.addProperty("closure_items", charged);
        quotation.addProperty("quotation_status", 2);
        if (charged >= i(quotation, "total_items")) quotation.addProperty("sal_sale_states_id", "3");
        quotation.addProperty("updated_at", now());
        return saleEntity(sale);
    }

    private Object cancelSale(Req r) {
        JsonObject d = doc(r.pi(0));
        if (!isOpen(d)) throw new ApiError(400, "No es posible anular un comprobante incluido en un cierre de caja");
        if (isCanceled(d)) throw new ApiError(400, "El comprobante ya está anulado");
        JsonObject body = r.json();
        d.addProperty("sal_sale_states_id", s(body, "sal_sale_states_id") == null ? "8" : s(body, "sal_sale_states_id"));
        d.addProperty("cancel_commentary", s(body, "commentary"));
        d.addProperty("updated_at", now());
        return d;
    }

    private Object sendEmail(Req r) {
        JsonObject d;
        try {
            d = doc(Integer.parseInt(String.valueOf(r.q("sale_id"))));
        } catch (NumberFormatException e) {
            throw new ApiError(404, "Documento no encontrado");
        }
        String to = r.q("email");
        if (to == null || !to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return false;
        StringBuilder body = new StringBuilder();
        body.append(s(company, "name")).append(" - RUC ").append(s(company, "ruc")).append('\n');
        body.append(s(d, "type_document_name")).append(' ').append(s(d, "serie")).append('-').append(s(d, "number")).append('\n');
        body.append("Fecha: ").append(s(d, "created_at")).append('\n');
        for (JsonElement e : arr(d, "items")) {
            JsonObject it = e.getAsJsonObject();
            if (i(it, "flag_active") != 1) continue;
            body.append(fmt(d(it, "quantity"))).append(" x ").append(s(it, "name")).append("  S/ ")
                    .append(fmt(d(it, "price") * d(it, "quantity"))).append('\n');
        }
        body.append("TOTAL: S/ ").append(s(d, "amount")).append('\n');
        JsonObject mail = new JsonObject();
        mail.addProperty("to", to);
        mail.addProperty("saleId", i(d, "id"));
        mail.addProperty("subject", "Comprobante " + s(d, "serie") + "-" + s(d, "number"));
        mail.addProperty("body", body.toString());
        mail.addProperty("sent_at", now());
        outbox.add(mail);
        return true;
    }

    private Object resend(Req r) {
        JsonObject d = doc(r.pi(0));
        String code = s(d, "type_document_code");
        if (!"BLT".equals(code) && !"FAC".equals(code)) throw new ApiError(400, "El comprobante no es electrónico");
        if (s(d, "hash") == null) d.addProperty("hash", hash(d));
        String message = "El comprobante " + s(d, "serie") + "-" + s(d, "number") + " ha sido aceptado";
        JsonObject log = new JsonObject();
        log.addProperty("cod_sunat", "0");
        log.addProperty("mensaje", message);
        d.addProperty("sunat_log", log.toString());
        d.addProperty("updated_at", now());
        JsonArray list = new JsonArray();
        list.add(message);
        return list;
    }

    // ---- customers ----

    private JsonObject customer(int id) {
        for (JsonObject c : customers) if (i(c, "id") == id && !c.has("deleted")) return c;
        throw new ApiError(404, "Cliente no encontrado");
    }

    private Object saveCustomer(JsonObject raw, JsonObject existing) {
        for (String key : new String[]{"dni", "ruc"}) {
            String value = s(raw, key);
            if (value == null || value.isEmpty()) continue;
            for (JsonObject c : customers)
                if (c != existing && !c.has("deleted") && value.equalsIgnoreCase(s(c, key)))
                    throw new ApiError(400, "Ya existe un cliente con el documento " + value);
        }
        JsonObject c = existing != null ? existing : new JsonObject();
        if (existing == null) {
            c.addProperty("id", next("customer"));
            c.addProperty("totalConsume", "0");
            customers.add(c);
        }
        String[][] keys = {{"name", "name"}, {"lastName", "lastname"}, {"rzSocial", "rzSocial"}, {"dni", "dni"}, {"ruc", "ruc"},
                {"address", "address"}, {"distrito", "district"}, {"provincia", "province"}, {"departamento", "department"},
                {"phone", "phone"}, {"email", "email"}, {"dateBirth", "dateBirth"}};
        for (String[] k : keys) if (raw.has(k[1])) c.add(k[0], raw.get(k[1]));
        if (raw.has("flagTypePerson")) {
            c.addProperty("typePerson", i(raw, "flagTypePerson"));
            c.addProperty("flagTypePerson", i(raw, "flagTypePerson"));
        }
        return c;
    }

    // ---- cash desk ----

    private boolean isCashOpen() {
        for (JsonObject o : openings) if (isOpen(o)) return true;
        return false;
    }

    /** [balance, opening, sales, incomes, retreats, expenses, incounts] of the records that pass the filter. */
    private double[] balance(Predicate<JsonObject> in) {
        double[] b = new double[7];
        for (JsonObject o : openings) if (in.test(o)) b[1] += d(o, "amount");
        for (JsonObject d : docs) if (isSale(d) && in.test(d)) b[2] += d(d, "amount");
        for (JsonObject m : moneyDocs) if (in.test(m)) b["IDA".equals(s(m, "type_document_code")) ? 3 : 4] += d(m, "amount");
        for (JsonObject e : expenses) if (!"0".equals(s(e, "flagActive")) && in.test(e)) b[i(e, "flagEnum") == 1 ? 6 : 5] += d(e, "amount");
        b[0] = b[1] + b[2] + b[3] - b[4] - b[5] - b[6];
        return b;
    }

    private Object saveIncome(Req r) {
        JsonObject raw = r.json();
        String code = s(raw, "type_document_code") == null ? "IDA" : s(raw, "type_document_code");
        if (!"IDA".equals(code) && !"RDA".equals(code)) throw new ApiError(400, "Tipo de documento no válido");
        if (d(raw, "amount") < 0) throw new ApiError(400, "El monto no es válido");
        JsonObject number = nextNumber(code);
        JsonObject m = new JsonObject();
        m.addProperty("id", next("money"));
        m.addProperty("type_document_code", code);
        m.addProperty("type_document_name", s(raw, "type_document_name") != null ? s(raw, "type_document_name") : s(number, "name"));
        m.addProperty("sal_type_document_id", i(number, "type"));
        m.addProperty("serie", s(number, "serie"));
        m.addProperty("number", s(number, "number"));
        m.addProperty("amount", round(d(raw, "amount")));
        m.addProperty("commentary", s(raw, "commentary"));
        m.addProperty("user_id", s(raw, "user_id"));
        m.addProperty("com_employees_id", s(raw, "com_employees_id"));
        JsonArray dataClient = new JsonArray();
        String paymentName = "EFECTIVO";
        for (JsonElement e : arr(raw, "data_client")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject dc = new JsonObject();
            dc.addProperty("id", s(c, "customer_id"));
            dc.addProperty("name", s(c, "name"));
            dc.addProperty("currentCustomer", c.has("current_customer") && c.get("current_customer").getAsBoolean());
            JsonArray payments = new JsonArray();
            for (JsonElement p : arr(c, "payments")) {
                JsonObject pr = p.getAsJsonObject();
                JsonObject pay = new JsonObject();
                pay.addProperty("salTypePaymentsId", s(pr, "sal_type_payments_id"));
                pay.addProperty("name", s(pr, "name"));
                pay.addProperty("amount", s(pr, "amount"));
                pay.addProperty("exchange", d(pr, "exchange"));
                payments.add(pay);
                if (s(pr, "name") != null) paymentName = s(pr, "name");
            }
            dc.add("payments", payments);
            dataClient.add(dc);
        }
        m.add("dataClient", dataClient);
        m.addProperty("type_payment_name", paymentName);
        m.addProperty("created_at", now());
        moneyDocs.add(m);
        return m;
    }

    private Object moneyList(String code, String date) {
        JsonObject o = new JsonObject();
        JsonArray data = new JsonArray();
        for (JsonObject m : moneyDocs)
            if (code.equals(s(m, "type_document_code")) && (date == null || day(s(m, "created_at")).equals(day(date)))) data.add(m);
        o.add("data", data);
        return o;
    }

    private JsonObject moneyEntity(JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(m, "id"));
        o.addProperty("salTypeDocumentId", i(m, "sal_type_document_id"));
        o.addProperty("typeDocumentCode", s(m, "type_document_code"));
        o.addProperty("typeDocumentName", s(m, "type_document_name"));
        o.addProperty("serie", s(m, "serie"));
        o.addProperty("number", s(m, "number"));
        o.addProperty("typePaymentName", s(m, "type_payment_name"));
        o.addProperty("amount", fmt(d(m, "amount")));
        o.addProperty("subtotal", fmt(d(m, "amount")));
        o.addProperty("taxes", "0.00");
        o.addProperty("commentary", s(m, "commentary"));
        o.addProperty("createAt", s(m, "created_at"));
        o.add("dataClient", arr(m, "dataClient"));
        o.add("items", new JsonArray());
        return o;
    }

    private Object saveExpense(Req r) {
        JsonObject raw = r.json();
        if (d(raw, "amount") <= 0) throw new ApiError(400, "El monto debe ser mayor a cero");
        JsonObject type = find(expenseTypes, "expensesId", String.valueOf(i(raw, "expensesId")));
        JsonObject e = new JsonObject();
        e.addProperty("id", String.valueOf(next("expense")));
        e.addProperty("name", s(raw, "name"));
        e.addProperty("description", s(raw, "description"));
        e.addProperty("amount", round(d(raw, "amount")));
        e.addProperty("flagActive", "1");
        e.addProperty("urlImage", s(raw, "urlImage") == null ? "" : s(raw, "urlImage"));
        e.addProperty("expensesId", i(raw, "expensesId"));
        e.addProperty("purTypeExpenseCode", type == null ? null : s(type, "purTypeExpenseCode"));
        e.addProperty("purTypeExpenseName", type == null ? null : s(type, "purTypeExpenseName"));
        e.addProperty("flagEnum", i(raw, "flagEnum"));
        e.addProperty("salTypePaymentsId", i(raw, "salTypePaymentsId"));
        e.addProperty("operationNumber", s(raw, "operarionNumber"));
        e.addProperty("expenseDate", s(raw, "expenseDate"));
        e.addProperty("created_at", now());
        expenses.add(e);
        return e;
    }

    /** A PNG of a QR code that holds the query it was asked with, as the receipt QR service draws it. */
    private static Raw qrImage(String query) throws Exception {
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(query == null ? "" : query, com.google.zxing.BarcodeFormat.QR_CODE, 250, 250);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(matrix.getWidth(), matrix.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++)
            for (int x = 0; x < matrix.getWidth(); x++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return new Raw(200, "image/png", png.toByteArray());
    }

    /** Not yet counted in a pre-close of the open cash period. */
    private boolean pendingPreClose(JsonObject x) {
        return isOpen(x) && s(x, "pre_closing_id") == null
                && s(x, "salCashDeskPreClosingId") == null && s(x, "sal_cash_desk_pre_closing_id") == null;
    }

    private Object createPreClose(Req r) {
        JsonObject raw = r.json();
        Predicate<JsonObject> pending = this::pendingPreClose;
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonElement e : arr(raw, "sales")) ids.add(e.getAsInt());
        List<JsonObject> sales = docsWhere(d -> isSale(d) && pending.test(d) && (ids.isEmpty() || ids.contains(i(d, "id"))));
        double salesAmount = 0;
        for (JsonObject d : sales) salesAmount += d(d, "amount");
        double real = balance(pending)[0];
        JsonObject p = new JsonObject();
        String id = String.valueOf(next("preclose"));
        p.addProperty("id", Integer.parseInt(id));
        p.addProperty("sales_amount", fmt(salesAmount));
        p.addProperty("amount", fmt(d(raw, "amount")));
        p.addProperty("real_amount", fmt(real));
        p.addProperty("out_of_money", raw.has("out_of_money") && raw.get("out_of_money").getAsBoolean() ? 1 : 0);
        p.addProperty("created_at", now());
        for (JsonObject d : sales) d.addProperty("pre_closing_id", id);
        for (JsonObject m : moneyDocs) if (pending.test(m)) m.addProperty("sal_cash_desk_pre_closing_id", id);
        for (JsonObject o : openings) if (pending.test(o)) o.addProperty("sal_cash_desk_pre_closing_id", id);
        for (JsonObject e : expenses) if (pending.test(e)) e.addProperty("salCashDeskPreClosingId", id);
        preCloses.add(p);
        return p;
    }

    private Object closeCash(Req r) {
        boolean any = false;
        for (JsonObject d : docs) any |= !isQuotation(d) && isOpen(d);
        for (JsonObject e : expenses) any |= isOpen(e);
        for (JsonObject m : moneyDocs) any |= isOpen(m);
        if (!any) throw new ApiError(400, "No hay movimientos para el cierre de caja");
        String id = String.valueOf(next("close"));
        int preCount = 0;
        for (JsonObject p : preCloses) if (isOpen(p)) preCount++;
        JsonObject c = new JsonObject();
        c.addProperty("id", Integer.parseInt(id));
        c.addProperty("createdAt", now());
        c.addProperty("quantityPreClosings", preCount);
        c.addProperty("real_amount", fmt(balance(this::isOpen)[0]));
        c.addProperty("out_of_money", "true".equals(r.q("out_of_money")) ? 1 : 0);
        for (List<JsonObject> list : java.util.Arrays.asList(docs, moneyDocs, expenses, openings, preCloses))
            for (JsonObject x : list) if (isOpen(x) && !(list == docs && isQuotation(x))) x.addProperty("sal_cash_desk_closing_id", id);
        closes.add(c);
        return c;
    }

    private JsonObject closeBoxResponse(Predicate<JsonObject> in, List<JsonObject> pres, double realAmount) {
        JsonObject o = new JsonObject();
        JsonArray sales = new JsonArray(), canceled = new JsonArray(), incomes = new JsonArray(), retreats = new JsonArray();
        for (JsonObject d : docs) {
            if (isQuotation(d) || !in.test(d)) continue;
            (isCanceled(d) ? canceled : sales).add(saleEntity(d));
        }
        for (JsonObject m : moneyDocs) if (in.test(m)) ("IDA".equals(s(m, "type_document_code")) ? incomes : retreats).add(moneyEntity(m));
        JsonArray expense = new JsonArray(), incounts = new JsonArray();
        for (JsonObject e : expenses) if (in.test(e)) (i(e, "flagEnum") == 1 ? incounts : expense).add(e);
        JsonArray opencash = new JsonArray();
        for (JsonObject op : openings) if (in.test(op)) opencash.add(op);
        JsonArray preclose = new JsonArray();
        for (JsonObject p : pres) preclose.add(p);
        JsonObject total = new JsonObject();
        total.addProperty("id", 0);
        total.addProperty("real_amount", fmt(realAmount));
        total.addProperty("amount", fmt(realAmount));
        total.addProperty("sales_amount", fmt(realAmount));
        preclose.add(total);
        o.add("sales", sales);
        o.add("incomes", incomes);
        o.add("retreats", retreats);
        o.add("canceled", canceled);
        o.add("expense", expense);
        o.add("incounts", incounts);
        o.add("opencash", opencash);
        o.add("preclose", preclose);
        return o;
    }

    private JsonObject productDetail(List<JsonObject> sales) {
        Map<String, double[]> lines = new LinkedHashMap<>();
        double total = 0;
        for (JsonObject d : sales) {
            for (JsonElement e : arr(d, "items")) {
                JsonObject it = e.getAsJsonObject();
                if (i(it, "flag_active") != 1) continue;
                total += addLine(lines, s(it, "name"), d(it, "price"), d(it, "quantity"));
                if (it.has("data_order") && it.get("data_order").isJsonObject())
                    for (JsonElement a : arr(it.getAsJsonObject("data_order"), "additional"))
                        total += addLine(lines, s(a.getAsJsonObject(), "name"), d(a.getAsJsonObject(), "price"), d(a.getAsJsonObject(), "quantity"));
            }
        }
        JsonArray items = new JsonArray();
        for (Map.Entry<String, double[]> l : lines.entrySet()) {
            JsonObject it = new JsonObject();
            it.addProperty("name", l.getKey());
            it.addProperty("quantity", l.getValue()[0]);
            it.addProperty("price", round(l.getValue()[0] == 0 ? 0 : l.getValue()[1] / l.getValue()[0]));
            it.addProperty("total", round(l.getValue()[1]));
            items.add(it);
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalAmount", fmt(total));
        o.add("items", items);
        return o;
    }

    private static double addLine(Map<String, double[]> lines, String name, double price, double quantity) {
        double[] line = lines.get(name);
        if (line == null) lines.put(name, line = new double[2]);
        line[0] += quantity;
        line[1] += price * quantity;
        return price * quantity;
    }

    // ---- images ----

    private Object uploadImage(Req r) {
        JsonObject raw = r.json();
        String image = s(raw, "image");
        if (image == null || image.isEmpty()) throw new ApiError(400, "Imagen vacía");
        String type = s(raw, "type") == null ? "image/jpeg" : s(raw, "type");
        int comma = image.indexOf(',');
        if (image.startsWith("data:") && comma > 0) {
            type = image.substring(5, image.indexOf(';') > 0 ? image.indexOf(';') : comma);
            image = image.substring(comma + 1);
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(image);
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "Imagen no válida");
        }
        String name = "img-" + next("image") + (type.contains("png") ? ".png" : ".jpg");
        images.put(name, bytes);
        JsonObject o = new JsonObject();
        o.addProperty("msg", "OK");
        JsonArray data = new JsonArray();
        data.add("http://" + (r.host == null ? "127.0.0.1:" + port() : r.host) + "/images/" + name);
        o.add("data", data);
        return o;
    }

    // ---- helpers ----

    private int next(String counter) {
        int value = counters.getOrDefault(counter, "item".equals(counter) ? 1000 : 0) + 1;
        counters.put(counter, value);
        return value;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("msg", "OK");
        return o;
    }

    private static JsonObject byId(List<JsonObject> list, int id, String notFound) {
        for (JsonObject o : list) if (i(o, "id") == id) return o;
        throw new ApiError(404, notFound);
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) if (value != null && value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private static String s(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double d(JsonObject o, String key) {
        String v = s(o, key);
        if (v == null) return 0;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int i(JsonObject o, String key) {
        return (int) Math.round(d(o, key));
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String fmt(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String day(String timestamp) {
        if (timestamp == null) return "";
        return timestamp.length() >= 10 ? timestamp.substring(0, 10) : timestamp;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? parseOrZero(x[k]) : 0, q = k < y.length ? parseOrZero(y[k]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parseOrZero(String text) {
        try {
            return Integer.parseInt(text.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
