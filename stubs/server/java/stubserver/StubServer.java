/*
 * Every request outside the /stubserver/ control routes is logged before routing. Routes under
 * /API/SDK4/ accept only POST and all others only GET, answering 405 otherwise; any exception
 * becomes a 500 JSON error. A fixed pool of four daemon threads serves requests, so the JVM can
 * exit while the server runs. Data files are parsed once and cached. When the base URL property is
 * set and the server answers ping, start() reuses it, so a second class loader shares one server
 * and reaches its request log through the control routes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN, TEST CLASS PATH ONLY (never part of the app): one small loopback HTTP server
 * (com.sun.net.httpserver on 127.0.0.1, free port) standing in for the four servers the app calls.
 * Every answer is worked out from the request and the data files in stubs/server/data (copied onto
 * the test class path under server/):
 * - content server (base + "/content/"): getwidgets, getportalcontent/, getgif, getstickers,
 *   getgifcategories, getstickerscategories, horoscope, translate, images/FILE, page?ID=;
 * - the billing vendor's SDK server (base): POST /API/SDK4/GetOldSDKUserData/ and
 *   /API/SDK4/EventsLookup/ (never answers converted/paid);
 * - a number-information server (base + "/number/validate"): libphonenumber does the work;
 * - a geocoder (base + "/geocoder/json"): a small place list.
 * start() starts it once per JVM and points the app's settings (system properties) at it;
 * requests() lists "METHOD /path?query" of every request seen, clearRequests() empties that list.
 */
public class StubServer {

    /** Holds the running server's base URL for the whole JVM (every class loader sees it). */
    public static final String BASE_PROPERTY = "stubserver.base";
    private static final String CONTROL = "/stubserver/";
    private static final List<String> sRequests = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<String, JsonObject> sData = new ConcurrentHashMap<String, JsonObject>();
    private static HttpServer sServer;
    private static ExecutorService sExecutor;

    /*************************************** start / stop ****************************************/

    /** Starts the server once per JVM (127.0.0.1, free port), sets the app's settings; returns the base URL. */
    public static synchronized String start() {
        String base = System.getProperty(BASE_PROPERTY);
        if (base == null || control(base, "ping") == null) {
            try {
                sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("stub server: " + e, e);
            }
            sServer.createContext("/", new Handler());
            final AtomicInteger count = new AtomicInteger();
            sExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "stubserver-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });
            sServer.setExecutor(sExecutor);
            sServer.start();
            base = "http://127.0.0.1:" + sServer.getAddress().getPort();
            System.setProperty(BASE_PROPERTY, base);
        }
        System.setProperty("masterbox.content.url", base + "/content/");
        System.setProperty("masterbox.sdk.host", base);
        System.setProperty("masterbox.number.url", base + "/number/");
        System.setProperty("masterbox.geocoder.url", base + "/geocoder/");
        return base;
    }

    /** Stops the server if this class started it. */
    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sExecutor.shutdownNow();
            sServer = null;
            System.clearProperty(BASE_PROPERTY);
        }
    }

    /** "METHOD /path?query" of each request seen so far, oldest first. */
    public static List<String> requests() {
        if (sServer == null && System.getProperty(BASE_PROPERTY) != null) {
            // Started by this class under another class loader: ask the running server.
            String lines = control(System.getProperty(BASE_PROPERTY), "requests");
            List<String> list = new ArrayList<String>();
            if (lines != null) {
                for (String line : lines.split("\n")) {
                    if (!line.isEmpty()) {
                        list.add(line);
                    }
                }
            }
            return list;
        }
        synchronized (sRequests) {
            return new ArrayList<String>(sRequests);
        }
    }

    public static void clearRequests() {
        if (sServer == null && System.getProperty(BASE_PROPERTY) != null) {
            control(System.getProperty(BASE_PROPERTY), "clear");
        }
        sRequests.clear();
    }

    /** GETs base + CONTROL + what; null when the server does not answer. */
    private static String control(String base, String what) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + CONTROL + what).openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            try {
                return new String(readAll(connection.getInputStream()), "UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /*************************************** routing *********************************************/

    private static class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getRawPath();
                String query = exchange.getRequestURI().getRawQuery();
                String method = exchange.getRequestMethod();
                if (path.startsWith(CONTROL)) {
                    controlRoute(exchange, path.substring(CONTROL.length()));
                    return;
                }
                sRequests.add(method + " " + path + (query == null ? "" : "?" + query));
                Map<String, String> params = params(query);
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
                boolean sdk = path.startsWith("/API/SDK4/");
                if (!method.equals(sdk ? "POST" : "GET")) {
                    sendJson(exchange, 405, error("method not allowed: " + method));
                } else if (path.equals("/content/getwidgets")) {
                    sendJson(exchange, 200, widgets(params));
                } else if (path.equals("/content/getportalcontent/") || path.equals("/content/getportalcontent")) {
                    sendJson(exchange, 200, portal(params, base));
                } else if (path.equals("/content/getgif")) {
                    sendJson(exchange, 200, gifs("gif", params, base));
                } else if (path.equals("/content/getstickers")) {
                    sendJson(exchange, 200, gifs("stickers", params, base));
                } else if (path.equals("/content/getgifcategories")) {
                    sendJson(exchange, 200, categories("gif"));
                } else if (path.equals("/content/getstickerscategories")) {
                    sendJson(exchange, 200, categories("stickers"));
                } else if (path.equals("/content/horoscope")) {
                    sendJson(exchange, 200, horoscope(params));
                } else if (path.equals("/content/translate")) {
                    sendJson(exchange, 200, translate(params));
                } else if (path.startsWith("/content/images/")) {
                    image(exchange, path.substring("/content/images/".length()));
                } else if (path.equals("/content/page")) {
                    page(exchange, params, base);
                } else if (path.equals("/API/SDK4/GetOldSDKUserData/") || path.equals("/API/SDK4/GetOldSDKUserData")) {
                    sendJson(exchange, 200, oldUserData(readBody(exchange)));
                } else if (path.equals("/API/SDK4/EventsLookup/") || path.equals("/API/SDK4/EventsLookup")) {
                    sendJson(exchange, 200, eventsLookup(readBody(exchange)));
                } else if (path.equals("/number/validate")) {
                    sendJson(exchange, 200, number(params));
                } else if (path.equals("/geocoder/json")) {
                    sendJson(exchange, 200, geocode(params));
                } else {
                    sendJson(exchange, 404, error("no such route: " + path));
                }
            } catch (Exception e) {
                try {
                    sendJson(exchange, 500, error(e.toString()));
                } catch (IOException alreadyAnswered) {
                    // the answer had started: nothing more to send
                }
            } finally {
                exchange.close();
            }
        }
    }

    private static void controlRoute(HttpExchange exchange, String what) throws IOException {
        StringBuilder answer = new StringBuilder();
        if (what.equals("ping")) {
            answer.append("stubserver");
        } else if (what.equals("requests")) {
            for (String line : requests()) {
                answer.append(line).append('\n');
            }
        } else if (what.equals("clear")) {
            sRequests.clear();
        }
        send(exchange, 200, "text/plain; charset=utf-8", answer.toString().getBytes("UTF-8"));
    }

    /*************************************** content server **************************************/

    /** {"Country":{"Name":..},"Widgets":[{"ID","Name"}..]}: the service's widgets, none for an unknown id. */
    private static JsonObject widgets(Map<String, String> params) {
        JsonObject data = data("widgets.json");
        String service = params.get("IDService");
        JsonElement list = service == null ? null : data.getAsJsonObject("services").get(service);
        String country = params.get("country");
        JsonObject countryObject = new JsonObject();
        countryObject.addProperty("Name", country == null || country.trim().isEmpty()
                ? data.get("defaultCountry").getAsString() : country.trim());
        JsonObject answer = new JsonObject();
        answer.add("Country", countryObject);
        answer.add("Widgets", list == null ? new JsonArray() : list.deepCopy());
        return answer;
    }

    /** {"Videos":[..],"Games":[..]} of the service (empty lists for an unknown id), links on this server. */
    private static JsonObject portal(Map<String, String> params, String base) {
        String service = params.get("IDService");
        JsonObject lists = service == null ? null : data("portal.json").getAsJsonObject("services").getAsJsonObject(service);
        JsonObject answer = new JsonObject();
        for (String name : new String[]{"Videos", "Games"}) {
            JsonArray out = new JsonArray();
            if (lists != null && lists.has(name)) {
                for (JsonElement element : lists.getAsJsonArray(name)) {
                    JsonObject item = element.getAsJsonObject().deepCopy();
                    item.addProperty("Thumbnail", base + "/content/images/" + item.get("Thumbnail").getAsString());
                    if (item.has("Thumbnail_Large")) {
                        item.addProperty("Thumbnail_Large", base + "/content/images/" + item.get("Thumbnail_Large").getAsString());
                    }
                    item.addProperty("Content", base + "/content/page?ID=" + item.get("ID").getAsInt());
                    out.add(item);
                }
            }
            answer.add(name, out);
        }
        return answer;
    }

    /** The items whose keywords match categoryType, one page of them (offset, limit). */
    private static JsonObject gifs(String kind, Map<String, String> params, String base) {
        String keyword = params.get("categoryType") == null ? "" : params.get("categoryType").trim().toLowerCase(Locale.ROOT);
        List<String> words = keyword.isEmpty() ? new ArrayList<String>() : Arrays.asList(keyword.split("\\s+"));
        List<JsonObject> matches = new ArrayList<JsonObject>();
        for (JsonElement element : data("gifs.json").getAsJsonObject(kind).getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            boolean all = true;
            for (String word : words) {
                boolean found = false;
                for (JsonElement tag : item.getAsJsonArray("keywords")) {
                    found |= tag.getAsString().toLowerCase(Locale.ROOT).startsWith(word);
                }
                all &= found;
            }
            if (all) {
                matches.add(item);
            }
        }
        int offset = Math.max(0, toInt(params.get("offset"), 0));
        int limit = Math.max(1, Math.min(50, toInt(params.get("limit"), 20)));
        JsonArray page = new JsonArray();
        for (int i = offset; i < matches.size() && i < offset + limit; i++) {
            JsonObject item = matches.get(i);
            String id = item.get("id").getAsString();
            JsonObject original = new JsonObject();
            // The id in the query keeps each item's URL apart; the images route serves the file alone.
            original.addProperty("url", base + "/content/images/" + item.get("file").getAsString() + "?id=" + id);
            JsonObject images = new JsonObject();
            images.add("original", original);
            JsonObject out = new JsonObject();
            out.addProperty("id", id);
            out.add("images", images);
            page.add(out);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total_count", matches.size());
        pagination.addProperty("count", page.size());
        pagination.addProperty("offset", offset);
        JsonObject answer = new JsonObject();
        answer.add("pagination", pagination);
        answer.add("data", page);
        return answer;
    }

    /** {"data":[{"id","name","display_name"}..]} */
    private static JsonObject categories(String kind) {
        JsonObject answer = new JsonObject();
        answer.add("data", data("gifs.json").getAsJsonObject(kind).getAsJsonArray("categories").deepCopy());
        return answer;
    }

    /** The sign's reading for yesterday, today or tomorrow (server's date), picked by sign and date. */
    private static JsonObject horoscope(Map<String, String> params) {
        JsonObject data = data("horoscope.json");
        String sign = params.get("sign") == null ? "" : params.get("sign").trim().toLowerCase(Locale.ROOT);
        JsonObject signs = data.getAsJsonObject("signs");
        if (!signs.has(sign)) {
            return error("unknown sign: " + sign);
        }
        List<String> days = Arrays.asList("yesterday", "today", "tomorrow");
        int day = days.indexOf(params.get("day") == null ? "" : params.get("day").trim().toLowerCase(Locale.ROOT));
        if (day < 0) {
            return error("day must be yesterday, today or tomorrow");
        }
        LocalDate date = LocalDate.now().plusDays(day - 1);
        long d = date.toEpochDay();
        int s = new ArrayList<String>(signs.keySet()).indexOf(sign);
        JsonObject signData = signs.getAsJsonObject(sign);
        JsonObject answer = new JsonObject();
        answer.addProperty("current_date", date.format(DateTimeFormatter.ofPattern(data.get("dateFormat").getAsString(), Locale.US)));
        answer.addProperty("description", pick(signData.getAsJsonArray("descriptions"), d));
        answer.addProperty("compatibility", pick(signData.getAsJsonArray("compatibility"), d + s));
        answer.addProperty("mood", pick(data.getAsJsonArray("moods"), d + s));
        answer.addProperty("color", pick(data.getAsJsonArray("colors"), 3 * d + s));
        answer.addProperty("lucky_number", String.valueOf(1 + Math.floorMod(7 * d + 11 * s, 99)));
        answer.addProperty("lucky_time", pick(data.getAsJsonArray("luckyTimes"), d + 2 * s));
        return answer;
    }

    private static String pick(JsonArray list, long index) {
        return list.get((int) Math.floorMod(index, (long) list.size())).getAsString();
    }

    /** {"translation":..}: word by word from the dictionary, unknown words kept; unknown language -> error. */
    private static JsonObject translate(Map<String, String> params) {
        JsonObject data = data("dictionary.json");
        List<String> languages = new ArrayList<String>();
        for (JsonElement language : data.getAsJsonArray("languages")) {
            languages.add(language.getAsString());
        }
        String from = params.get("from") == null ? "" : params.get("from").trim().toLowerCase(Locale.ROOT);
        String to = params.get("to") == null ? "" : params.get("to").trim().toLowerCase(Locale.ROOT);
        if (!languages.contains(from) || !languages.contains(to)) {
            return error("unsupported language: " + (languages.contains(from) ? to : from));
        }
        Map<String, String> words = new HashMap<String, String>();
        for (JsonElement element : data.getAsJsonArray("words")) {
            JsonObject entry = element.getAsJsonObject();
            words.put(entry.get(from).getAsString().toLowerCase(Locale.ROOT), entry.get(to).getAsString());
        }
        String text = params.get("text") == null ? "" : params.get("text");
        Matcher matcher = Pattern.compile("[\\p{L}']+").matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String word = matcher.group();
            String translated = words.get(word.toLowerCase(Locale.ROOT));
            if (translated == null) {
                translated = word;
            } else if (word.length() > 1 && word.equals(word.toUpperCase(Locale.ROOT))) {
                translated = translated.toUpperCase(Locale.ROOT);
            } else if (Character.isUpperCase(word.charAt(0))) {
                translated = Character.toUpperCase(translated.charAt(0)) + translated.substring(1);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(translated));
        }
        matcher.appendTail(out);
        JsonObject answer = new JsonObject();
        answer.addProperty("translation", out.toString());
        return answer;
    }

    /** A placeholder file from data/images with its content type; 404 when there is none. */
    private static void image(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = name.matches("[A-Za-z0-9_-][A-Za-z0-9_.-]*") ? bytes("images/" + name) : null;
        if (bytes == null) {
            sendJson(exchange, 404, error("no such image: " + name));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "application/octet-stream";
        send(exchange, 200, type, bytes);
    }

    /** A small HTML page for a portal item (the items' Content links). */
    private static void page(HttpExchange exchange, Map<String, String> params, String base) throws IOException {
        for (Map.Entry<String, JsonElement> service : data("portal.json").getAsJsonObject("services").entrySet()) {
            for (Map.Entry<String, JsonElement> list : service.getValue().getAsJsonObject().entrySet()) {
                for (JsonElement element : list.getValue().getAsJsonArray()) {
                    JsonObject item = element.getAsJsonObject();
                    if (item.get("ID").getAsString().equals(params.get("ID"))) {
                        String title = item.get("Title").getAsString();
                        String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                                + "<img src=\"" + base + "/content/images/" + item.get("Thumbnail").getAsString() + "\"></body></html>";
                        send(exchange, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
                        return;
                    }
                }
            }
        }
        send(exchange, 404, "text/html; charset=utf-8", "<html><body>Not found</body></html>".getBytes("UTF-8"));
    }

    /*************************************** SDK server ******************************************/

    /** The data file's entry for the posted deviceInfo.deviceId; null when the body names none listed. */
    private static JsonObject sdkUser(String body) {
        try {
            String device = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("deviceInfo").get("deviceId").getAsString();
            for (JsonElement element : data("sdk_users.json").getAsJsonArray("users")) {
                if (element.getAsJsonObject().get("deviceId").getAsString().equals(device)) {
                    return element.getAsJsonObject();
                }
            }
        } catch (Exception e) {
            // no readable device id
        }
        return null;
    }

    /** {"Error":0,"Result":{..}} for a listed device (never converted), else {"Error":1,..}. */
    private static JsonObject oldUserData(String body) {
        JsonObject user = sdkUser(body);
        JsonObject answer = new JsonObject();
        if (user == null) {
            answer.addProperty("Error", 1);
            answer.addProperty("Description", "no stored data for this device");
            return answer;
        }
        JsonObject result = user.getAsJsonObject("Result").deepCopy();
        result.addProperty("isConverted", false);
        answer.addProperty("Error", 0);
        answer.addProperty("Description", "OK");
        answer.add("Result", result);
        return answer;
    }

    /** {"Error":0,"Result":{"events":[..]}}: the events listed for the posted device (none -> []). */
    private static JsonObject eventsLookup(String body) {
        JsonObject answer = new JsonObject();
        try {
            JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("deviceInfo").get("deviceId").getAsString();
        } catch (Exception e) {
            answer.addProperty("Error", 1);
            answer.addProperty("Description", "no deviceInfo.deviceId in the request");
            return answer;
        }
        JsonObject user = sdkUser(body);
        JsonObject result = new JsonObject();
        result.add("events", user == null ? new JsonArray() : user.getAsJsonArray("events").deepCopy());
        answer.addProperty("Error", 0);
        answer.addProperty("Description", "OK");
        answer.add("Result", result);
        return answer;
    }

    /*************************************** number server ***************************************/

    /** The number's details from libphonenumber (parsed in country_code's region); invalid -> valid false. */
    private static JsonObject number(Map<String, String> params) {
        String raw = params.get("number") == null ? "" : params.get("number").trim();
        String region = params.get("country_code") == null ? null : params.get("country_code").trim().toUpperCase(Locale.ROOT);
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        JsonObject answer = new JsonObject();
        Phonenumber.PhoneNumber number = null;
        try {
            number = util.parse(raw, region);
        } catch (NumberParseException e) {
            // stays null: invalid
        }
        boolean valid = number != null && util.isValidNumber(number);
        answer.addProperty("valid", valid);
        answer.addProperty("number", valid ? util.format(number, PhoneNumberUtil.PhoneNumberFormat.E164).substring(1) : raw);
        String code = valid ? util.getRegionCodeForNumber(number) : "";
        answer.addProperty("local_format", valid ? util.format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL) : "");
        answer.addProperty("international_format", valid ? util.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL) : "");
        answer.addProperty("country_prefix", valid ? "+" + number.getCountryCode() : "");
        answer.addProperty("country_code", code);
        answer.addProperty("country_name", valid ? new Locale("", code).getDisplayCountry(Locale.ENGLISH) : "");
        String location = valid ? PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(number, Locale.ENGLISH) : "";
        // A valid number with no known place (e.g. toll-free) has a null location.
        answer.addProperty("location", valid && location.isEmpty() ? null : location);
        answer.addProperty("carrier", valid ? PhoneNumberToCarrierMapper.getInstance().getNameForNumber(number, Locale.ENGLISH) : "");
        answer.addProperty("line_type", valid ? util.getNumberType(number).name().toLowerCase(Locale.ROOT) : "");
        return answer;
    }

    /*************************************** geocoder ********************************************/

    /** The place named by q (exact name, else the known name found first in q), or no results. */
    private static JsonObject geocode(Map<String, String> params) {
        String query = params.get("q") == null ? "" : params.get("q").trim().toLowerCase(Locale.ROOT);
        JsonObject best = null;
        int bestAt = Integer.MAX_VALUE;
        int bestLength = 0;
        for (JsonElement element : data("places.json").getAsJsonArray("places")) {
            JsonObject place = element.getAsJsonObject();
            String name = place.get("name").getAsString().toLowerCase(Locale.ROOT);
            if (name.equals(query)) {
                best = place;
                break;
            }
            Matcher matcher = Pattern.compile("\\b" + Pattern.quote(name) + "\\b").matcher(query);
            if (matcher.find() && (matcher.start() < bestAt || (matcher.start() == bestAt && name.length() > bestLength))) {
                best = place;
                bestAt = matcher.start();
                bestLength = name.length();
            }
        }
        JsonArray results = new JsonArray();
        if (best != null) {
            JsonObject geometry = new JsonObject();
            geometry.add("lat", best.get("lat"));
            geometry.add("lng", best.get("lng"));
            JsonObject result = new JsonObject();
            result.addProperty("formatted", best.get("name").getAsString());
            result.add("geometry", geometry);
            results.add(result);
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        return answer;
    }

    /*************************************** helpers *********************************************/

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** Decoded query parameters (the first of each name). */
    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
                if (!params.containsKey(name)) {
                    params.put(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    /** A data file parsed once, from the test class path (server/NAME) or stubs/server/data. */
    private static JsonObject data(String name) {
        JsonObject data = sData.get(name);
        if (data == null) {
            try {
                data = JsonParser.parseReader(new InputStreamReader(new ByteArrayInputStream(bytes(name)), "UTF-8")).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("stub server data file " + name + ": " + e, e);
            }
            sData.put(name, data);
        }
        return data;
    }

    /** The bytes of a data file; null when there is none. */
    private static byte[] bytes(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/server/" + name);
        if (in == null) {
            File file = new File("stubs/server/data/" + name);
            if (!file.isFile()) {
                return null;
            }
            in = new FileInputStream(file);
        }
        return readAll(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(readAll(exchange.getRequestBody()), "UTF-8");
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
