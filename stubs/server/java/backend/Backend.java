/*
 * Stand-in for the app's server: a small HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1:8089. It
 * replaces the app's backend (the API that ApiConfig names by index, JSON bodies {"appData":{"request":{...}}}
 * answered with {"appData":{"response":{"statusCode":"0",...}}}, the profile photo and the birth chart image)
 * and Google's Time Zone web API. Users and purchases live in memory; languages and labels, prediction texts,
 * plans, promo codes, questions, swings, FAQ and pages are read from the files in stubs/server/data.
 * Tests and the launcher start it in-process with Backend.start(); Backend.reset() forgets all users and
 * purchases and reads the data again.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import sandbox.PaymentLedger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class Backend implements HttpHandler {

    public static final int PORT = 8089;

    private static final ObjectMapper JSON = new ObjectMapper();
    /** Sun signs from the one a year starts in; SIGN_START[m-1] is the day of month m on which SIGNS[m % 12] begins. */
    private static final String[] SIGNS = {"capricorn", "aquarius", "pisces", "aries", "taurus", "gemini", "cancer",
            "leo", "virgo", "libra", "scorpio", "sagittarius"};
    private static final int[] SIGN_START = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22};
    /** Lords of the Vimshottari dasha periods in their order, and the years each lasts. */
    private static final String[] DASHAS = {"ketu", "venus", "sun", "moon", "mars", "rahu", "jupiter", "saturn", "mercury"};
    private static final int[] DASHA_YEARS = {7, 20, 6, 10, 7, 18, 16, 19, 17};
    private static final String[] BIRTH = {"dateOfBirth", "placeOfBirth", "lattitude", "longitude", "timezone"};
    private static final String[] PROFILE = {"firstName", "lastName", "gender", "email", "dateOfBirth", "placeOfBirth",
            "lattitude", "longitude", "timezone"};
    private static final String[] FREQUENCIES = {"daily", "weekly", "none"};
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter STAMP =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss z", Locale.ENGLISH).withZone(ZoneId.of("UTC"));

    private static Backend instance;

    private final File data = new File(System.getProperty("backend.data", "stubs/server/data"));
    private final Properties config = new Properties();
    private final Properties texts = new Properties();
    private final Map<String, Properties> labels = new HashMap<>();
    private JsonNode catalog;
    private JsonNode faq;
    private final Map<String, User> byDevice = new HashMap<>();
    private final Map<String, User> byClient = new HashMap<>();
    /** Paytm orders the checksum endpoint has seen (ORDER_ID to TXN_AMOUNT), and tokens already used (to user/item). */
    private final Map<String, String> orders = new HashMap<>();
    private final Map<String, String> redeemed = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final HttpServer server;

    private static final class User {
        final String id;
        final String deviceId;
        final String msisdn;
        final Map<String, String> profile = new HashMap<>();
        final List<long[]> plans = new ArrayList<>();
        final List<String> planNames = new ArrayList<>();
        final Map<String, ObjectNode> questions = new LinkedHashMap<>();
        final Set<String> swings = new LinkedHashSet<>();
        final List<String> feedback = new ArrayList<>();
        String clientId;
        String language = "en";
        String frequency = "daily";
        String imagePath = "";
        String chartId = "";
        boolean rated;
        int birthChanges;
        int purchases;
        int freeQuestions;
        int freeSwings;
        long readyAt;

        User(String id, String deviceId, String msisdn) {
            this.id = id;
            this.deviceId = deviceId;
            this.msisdn = msisdn;
        }

        String get(String field) {
            return profile.getOrDefault(field, "");
        }

        boolean hasBirth() {
            return !get("dateOfBirth").isEmpty();
        }
    }

    /** Binds the port; while another program on this machine holds it (another test run), waits up to 10 minutes. */
    private Backend() throws IOException {
        load();
        HttpServer bound = null;
        for (long waited = 0; bound == null; waited += 2000) {
            try {
                bound = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException e) {
                if (waited == 0) {
                    System.err.println("backend stand-in: port " + PORT + " is in use, waiting for it");
                }
                if (waited >= 600_000 || !pause(2000)) {
                    throw e;
                }
            }
        }
        server = bound;
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private static boolean pause(long millis) {
        try {
            Thread.sleep(millis);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /** Starts the server once (later calls return the running one). */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                instance = new Backend();
            } catch (IOException e) {
                throw new UncheckedIOException("backend stand-in cannot listen on 127.0.0.1:" + PORT, e);
            }
        }
        return instance;
    }

    /** Starts the server if needed, forgets every user, purchase and setting change, and reads the data again. */
    public static Backend reset() {
        Backend backend = start();
        synchronized (backend) {
            backend.load();
        }
        PaymentLedger.clear();
        return backend;
    }

    /** Changes a setting of config.properties until the next reset (e.g. "predictionGenerationSeconds"). */
    public synchronized Backend set(String key, String value) {
        config.setProperty(key, value);
        return this;
    }

    private void load() {
        byDevice.clear();
        byClient.clear();
        orders.clear();
        redeemed.clear();
        images.clear();
        labels.clear();
        config.clear();
        texts.clear();
        try {
            read(config, "config.properties");
            read(texts, "predictions.properties");
            for (String code : setting("languageCodes").split(",")) {
                Properties language = new Properties();
                read(language, "labels_" + code + ".properties");
                labels.put(code, language);
            }
            catalog = JSON.readTree(new File(data, "catalog.json"));
            faq = JSON.readTree(new File(data, "faq.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void read(Properties properties, String name) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(data, name).toPath(), UTF_8)) {
            properties.load(reader);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Object answer;
            synchronized (this) {
                answer = route(exchange, exchange.getRequestURI().getPath(), body);
            }
            if (answer == null) {
                code = 404;
                type = "text/plain";
                reply = "not found".getBytes(UTF_8);
            } else if (answer instanceof JsonNode) {
                reply = JSON.writeValueAsBytes(answer);
            } else if (answer instanceof String) {
                type = "text/html; charset=utf-8";
                reply = ((String) answer).getBytes(UTF_8);
            } else {
                reply = (byte[]) answer;
                type = reply[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            reply = JSON.writeValueAsBytes(wrap(status("2", "")));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    private Object route(HttpExchange exchange, String path, byte[] body) throws IOException {
        // a test's set("failPaths", "/api/...,...") makes the server fail those requests (HTTP 500)
        if (Arrays.asList(setting("failPaths").split(",")).contains(path)) {
            throw new IOException("failPaths: " + path);
        }
        String client = header(exchange, "deviceClientId");
        client = client != null ? client : header(exchange, "X-Nadi-DeviceClientID");
        User user = client == null ? null : byClient.get(client);
        boolean stale = client != null && user == null;
        String lang = header(exchange, "language");
        lang = lang != null && labels.containsKey(lang) ? lang : user != null ? user.language : "en";
        switch (path) {
            case "/maps/api/timezone/json":
                return timezone(form(exchange.getRequestURI().getRawQuery()));
            case "/api/page/privacy":
                return new String(Files.readAllBytes(new File(data, "privacy.html").toPath()), UTF_8);
            case "/api/page/terms":
                return new String(Files.readAllBytes(new File(data, "terms.html").toPath()), UTF_8);
            case "/api/paytm/checksum":
                return checksum(form(new String(body, UTF_8)));
            case "/api/user/image":
                return user == null ? fail("5", lang) : upload(exchange, body, user, lang);
            default:
                if (path.startsWith("/files/")) {
                    return file(path.substring(1));
                }
        }
        JsonNode request;
        try {
            request = body.length == 0 ? JSON.createObjectNode() : JSON.readTree(body).path("appData").path("request");
        } catch (IOException e) {
            return fail("1", lang);
        }
        switch (path) {
            case "/api/launch/first":
                return launch(exchange, request);
            case "/api/device/register":
                return register(exchange, request, lang);
            case "/api/user/verify":
                return verify(exchange, request, user, lang);
            case "/api/language/labels":
                return labels(lang);
            case "/api/faq":
                return stale ? fail("5", lang) : faq(lang);
            case "/api/questions":
                return stale ? fail("5", lang) : questions(user);
            case "/api/swings":
                return stale ? fail("5", lang) : swings(user);
            case "/api/predictions/past":
                return stale ? fail("5", lang) : swingList(catalog.path("pastSwings"), null);
            case "/api/subscription/plans":
                return stale ? fail("5", lang) : plans(user, lang);
            default:
                break;
        }
        if (!path.startsWith("/api/")) {
            return null;
        }
        if (user == null) {
            return fail("5", lang);
        }
        switch (path) {
            case "/api/launch/regular":
                return launch(exchange, request);
            case "/api/user/update":
                return update(request, user, lang);
            case "/api/prediction":
                return prediction(user, lang, false);
            case "/api/prediction/check":
                return prediction(user, lang, true);
            case "/api/subscription/update":
                return buyPlan(request, user, lang);
            case "/api/promo":
                return promo(request, lang);
            case "/api/feedback":
                return feedback(request, user, lang);
            case "/api/question/purchase":
                return buyQuestion(request, user, lang);
            case "/api/question/answer":
                return answer(request, user, lang);
            case "/api/question/purchases":
                return questionPurchases(user);
            case "/api/question/purchase/delete":
                return user.questions.remove(String.valueOf(text(request, "questionId"))) == null
                        ? fail("1", lang) : wrap(status("0", "").put("responseMessage", ""));
            case "/api/swing/purchase":
                return buySwing(request, user, lang);
            case "/api/swing/purchases":
                return swingList(null, user);
            default:
                return null;
        }
    }

    // ---- devices, users and launch settings

    /** The client update is offered or forced from the app version the request carries. */
    private ObjectNode launch(HttpExchange exchange, JsonNode request) {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String version = first(text(request, "appVersion"), header(exchange, "appVersion"));
        boolean forced = version != null && older(version, setting("minimumClientVersion"));
        boolean offered = forced || version != null && older(version, setting("latestClientVersion"));
        ObjectNode response = status("0", "").put("responseMessage", "");
        response.putObject("appLaunchData")
                .put("predictionRetryMaxCount", setting("predictionRetryMaxCount"))
                .put("predictionRetryIntervalInSec", setting("predictionRetryIntervalInSec"))
                .put("supportedLanguageCodes", setting("languageCodes"))
                .put("supportedLanguageNames", setting("languageNames"))
                .put("pastPredictionsUrl", base + "api/predictions/past")
                .put("termsUrl", base + "api/page/terms")
                .put("latestClientVersion", setting("latestClientVersion"))
                .put("clientUpdateAvailable", String.valueOf(offered))
                .put("isForceUpdate", String.valueOf(forced));
        return wrap(response);
    }

    private ObjectNode register(HttpExchange exchange, JsonNode request, String lang) {
        String device = first(text(request, "deviceGeneratedId"), header(exchange, "deviceId"));
        if (device == null) {
            return fail("1", lang);
        }
        User user = byDevice.get(device);
        if (user == null) {
            int serial = byDevice.size() + 1;
            user = new User("u" + serial, device, String.format("+919%09d", serial));
            byDevice.put(device, user);
        } else {
            byClient.remove(user.clientId);
        }
        user.clientId = UUID.randomUUID().toString();
        byClient.put(user.clientId, user);
        String language = text(request, "prefferedLanguage");
        if (language != null && labels.containsKey(language)) {
            user.language = language;
        }
        for (String field : new String[] {"firstName", "gender", "email"}) {
            if (text(request, field) != null) {
                user.profile.put(field, text(request, field));
            }
        }
        ObjectNode response = status("0", "");
        response.putObject("appRegisterData").put("deviceClientId", user.clientId).put("msisdn", user.msisdn)
                .put("dobAvailable", user.hasBirth());
        return wrap(response);
    }

    /** Known only when the device client id in the headers is the one last issued to the device in the body. */
    private ObjectNode verify(HttpExchange exchange, JsonNode request, User user, String lang) {
        String device = first(text(request, "deviceGeneratedId"), header(exchange, "deviceId"));
        if (user == null || !user.deviceId.equals(device)) {
            return fail("5", lang);
        }
        ObjectNode response = status("0", "");
        ObjectNode details = response.putObject("userDetails");
        for (String field : BIRTH) {
            details.put(field, user.get(field));
        }
        details.put("firstName", user.get("firstName")).put("gender", user.get("gender"))
                .put("prefferedLanguage", user.language)
                .put("notificationFrequency", label(lang, "alert.settings.option." + user.frequency))
                .put("profileImagePath", user.imagePath)
                .put("astroChartFilePath", user.hasBirth() ? "files/chart/" + user.chartId + ".png" : "")
                .put("showAdForFreeQuestion", String.valueOf(user.freeQuestions > 0))
                .put("showAdForFreeSwing", String.valueOf(user.freeSwings > 0))
                .put("isPasswordSet", "false").put("verificationStatus", "verified").put("isDeviceClientIdSet", "true");
        return wrap(response);
    }

    private ObjectNode update(JsonNode request, User user, String lang) {
        String birth = text(request, "dateOfBirth");
        String language = text(request, "prefferedLanguage");
        String frequency = text(request, "notificationFrequency");
        String option = frequency == null ? null : frequency(frequency);
        LocalDateTime born = birth == null ? null : time(birth);
        if (birth != null && (born == null || born.isAfter(LocalDateTime.now()))
                || language != null && !labels.containsKey(language) || frequency != null && option == null) {
            return fail("1", lang);
        }
        boolean changed = false;
        for (String field : BIRTH) {
            changed |= text(request, field) != null && !text(request, field).equals(user.get(field));
        }
        ObjectNode response = status("0", "");
        if (changed && user.hasBirth()) {
            int left = Integer.parseInt(setting("dobUpdatesAllowed")) - user.birthChanges;
            if (left <= 0) {
                return wrap(status("4", "").put("errorMessage", label(lang, "server.dob.no.updates.left")));
            }
            user.birthChanges++;
            response.put("dobUpdateCountLeft", label(lang, "server.dob.updates.left").replace("{0}", String.valueOf(left - 1)));
        }
        for (String field : PROFILE) {
            if (text(request, field) != null) {
                user.profile.put(field, text(request, field));
            }
        }
        user.language = language != null ? language : user.language;
        user.frequency = option != null ? option : user.frequency;
        user.rated |= "true".equals(text(request, "appRatingInitiated"));
        if (changed && user.hasBirth()) {
            user.readyAt = System.currentTimeMillis() + 1000L * Integer.parseInt(setting("predictionGenerationSeconds"));
            user.chartId = UUID.randomUUID().toString();
            response.put("predictionGenerationInProgress", label(lang, "server.prediction.in.progress"));
        }
        return wrap(response);
    }

    /** The option (daily, weekly, none) a frequency names, in any language's label or by its own name. */
    private String frequency(String value) {
        for (String option : FREQUENCIES) {
            boolean named = option.equalsIgnoreCase(value);
            for (Properties language : labels.values()) {
                named |= value.equalsIgnoreCase(language.getProperty("alert.settings.option." + option, ""));
            }
            if (named) {
                return option;
            }
        }
        return null;
    }

    private ObjectNode upload(HttpExchange exchange, byte[] body, User user, String lang) {
        byte[] image = part(exchange.getRequestHeaders().getFirst("Content-Type"), body, "profileImage");
        if (image == null || image.length == 0) {
            return fail("1", lang);
        }
        images.remove(user.imagePath);
        user.imagePath = "files/profile/" + UUID.randomUUID() + ".jpg";
        images.put(user.imagePath, image);
        String saved = label(lang, "server.image.saved");
        return wrap(status("0", saved).put("responseMessage", saved).put("profileImagePath", user.imagePath));
    }

    /** The body of the multipart/form-data part with the given name. */
    private static byte[] part(String contentType, byte[] body, String name) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] delimiter = ("--" + contentType.substring(at + 9).split(";")[0].replace("\"", "").trim()).getBytes(ISO_8859_1);
        int start = find(body, delimiter, 0);
        while (start >= 0) {
            int next = find(body, delimiter, start + delimiter.length);
            int headersEnd = find(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            if (next < 0 || headersEnd < 0) {
                return null;
            }
            if (headersEnd < next && new String(body, start, headersEnd - start, ISO_8859_1).contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            }
            start = next;
        }
        return null;
    }

    private static int find(byte[] data, byte[] wanted, int from) {
        outer:
        for (int i = from; i <= data.length - wanted.length; i++) {
            for (int j = 0; j < wanted.length; j++) {
                if (data[i + j] != wanted[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private Object file(String path) throws IOException {
        for (User user : byDevice.values()) {
            if (user.hasBirth() && path.equals("files/chart/" + user.chartId + ".png")) {
                return chart(user);
            }
        }
        return images.get(path);
    }

    private ObjectNode labels(String lang) {
        ObjectNode response = status("0", "");
        ArrayNode pairs = response.putObject("localizedContent").put("languageCode", lang).putArray("keyValue");
        for (String key : new TreeSet<>(labels.get("en").stringPropertyNames())) {
            if (!key.startsWith("server.")) {
                pairs.addObject().put("key", key).put("value", label(lang, key));
            }
        }
        return wrap(response);
    }

    private ObjectNode faq(String lang) {
        String language = faq.has(lang) ? lang : "en";
        ObjectNode response = status("0", "");
        ArrayNode items = response.putObject("faqContent").put("languageCode", language).putArray("questionAnswer");
        for (JsonNode item : faq.path(language)) {
            items.addObject().put("number", String.valueOf(items.size())).put("question", item.path("question").asText())
                    .put("answer", item.path("answer").asText());
        }
        return wrap(response);
    }

    private ObjectNode feedback(JsonNode request, User user, String lang) {
        if (text(request, "feedback") == null) {
            return fail("1", lang);
        }
        user.feedback.add(text(request, "feedback"));
        String thanks = label(lang, "server.feedback.thanks");
        return wrap(status("0", thanks).put("responseMessage", thanks));
    }

    // ---- predictions and the birth chart

    /**
     * The prediction: per article, a period for each of the configured periods when a plan covers it (else the
     * first only), from the texts of the user's sun sign. While a prediction is being prepared after the birth
     * details changed, the check (12) has none yet and the plain request (6) gets the general one.
     */
    private ObjectNode prediction(User user, String lang, boolean check) {
        long now = System.currentTimeMillis();
        boolean busy = user.hasBirth() && now < user.readyAt;
        ObjectNode response = status("0", "").put("cacheExpirationDate", stamp(now + 60000L * Integer.parseInt(setting("cacheMinutes"))));
        if (busy) {
            response.put("predictionGenerationInProgress", label(lang, "server.prediction.in.progress"));
            if (check) {
                return wrap(response);
            }
        }
        LocalDateTime born = user.hasBirth() && !busy ? time(user.get("dateOfBirth")) : null;
        String sign = born == null ? "general" : sign(born);
        String dasha = born == null ? null : dasha(born, number(user.get("timezone")));
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        String[] types = setting("articles").split(",");
        String[] periods = setting("periods").split(",");
        ArrayNode articles = response.putObject("prediction").putObject("articles").putArray("article");
        for (int i = 0; i < types.length; i++) {
            long[] plan = plan(user, types[i]);
            ObjectNode article = articles.addObject().put("type", types[i]).put("pageTitle", label(lang, "article." + types[i]))
                    .put("displayOrder", String.valueOf(i + 1)).put("isSubscribed", String.valueOf(plan != null))
                    .put("displayFormatLines", "3").put("showFinanceRangeAstroPrediction", "false");
            if (plan != null) {
                article.put("subStartMessage", label(lang, "server.plan.start").replace("{0}", day(plan[0])))
                        .put("subExpireMessage", label(lang, "server.plan.expire").replace("{0}", day(plan[1])))
                        .put("subExpireDate", day(plan[1]));
            }
            if (born == null) {
                article.put("dobNotAvailableMessage", label(lang, busy ? "server.prediction.in.progress" : "server.dob.not.available"));
            }
            ArrayNode list = article.putArray("period");
            for (int p = 0; p < (plan != null ? periods.length : 1); p++) {
                list.addObject().put("duration", periods[p])
                        .set("personalizedData", personal(user, sign, dasha, types[i], periods[p], today, lang));
            }
        }
        response.putObject("dailyPrediction")
                .put("message", texts.getProperty("day." + today.getDayOfWeek().getValue()) + " " + texts.getProperty(sign + ".daily"))
                .put("remedy", texts.getProperty(sign + ".remedy"))
                .put("date", today.format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.forLanguageTag(lang))));
        return wrap(response);
    }

    private ObjectNode personal(User user, String sign, String dasha, String type, String period, LocalDate today, String lang) {
        long span = period.equals("year") ? today.getYear() : period.equals("month") ? today.getYear() * 12L + today.getMonthValue()
                : today.toEpochDay() / 7;
        int seed = Math.floorMod(Objects.hash(sign, type, period, span, user.get("dateOfBirth")), 490);
        int luck = 1 + seed % 10;
        int best = 1 + seed % 7;
        int worst = 1 + (best + 1 + seed / 70 % 5) % 7;
        Locale locale = Locale.forLanguageTag(lang);
        ObjectNode data = JSON.createObjectNode().put("luckMeter", String.valueOf(luck))
                .put("luckMeterDescription", texts.getProperty(luck >= 7 ? "luck.high" : luck >= 4 ? "luck.medium" : "luck.low"))
                .put("adviceMessage", texts.getProperty(sign + "." + type))
                .put("alertMessage", texts.getProperty("alert." + type))
                .put("alertMostFavorableDays", DayOfWeek.of(best).getDisplayName(TextStyle.FULL, locale))
                .put("alertLeastFavorableDays", DayOfWeek.of(worst).getDisplayName(TextStyle.FULL, locale))
                .put("remedy", texts.getProperty(sign + ".remedy"));
        if (dasha != null) {
            data.put("dashaName", capital(dasha)).put("dashaDescription", texts.getProperty("dasha." + dasha));
        }
        return data;
    }

    private static String sign(LocalDateTime born) {
        int month = born.getMonthValue();
        return born.getDayOfMonth() >= SIGN_START[month - 1] ? SIGNS[month % 12] : SIGNS[month - 1];
    }

    /** The running Vimshottari dasha: it starts from the lord of the Moon's (sidereal) lunar mansion at birth. */
    private static String dasha(LocalDateTime born, double zone) {
        double mansion = norm(moon(days(born, zone)) - 24) / (360.0 / 27);
        int lord = (int) mansion % 9;
        double years = (mansion - Math.floor(mansion)) * DASHA_YEARS[lord]
                + ChronoUnit.DAYS.between(born.toLocalDate(), LocalDate.now()) / 365.25;
        while (years >= DASHA_YEARS[lord]) {
            years -= DASHA_YEARS[lord];
            lord = (lord + 1) % 9;
        }
        return DASHAS[lord];
    }

    /** Days from 2000-01-01 12:00 UT to a local time at the given zone offset (hours). */
    private static double days(LocalDateTime time, double zone) {
        return time.toLocalDate().toEpochDay() - 10957 + (time.toLocalTime().toSecondOfDay() / 3600.0 - zone - 12) / 24;
    }

    private static double sun(double days) {
        double anomaly = Math.toRadians(357.529 + 0.98560028 * days);
        return norm(280.459 + 0.98564736 * days + 1.915 * Math.sin(anomaly) + 0.020 * Math.sin(2 * anomaly));
    }

    private static double moon(double days) {
        return norm(218.316 + 13.176396 * days + 6.289 * Math.sin(Math.toRadians(134.963 + 13.064993 * days)));
    }

    /** Ecliptic longitude of the rising point, from local sidereal time and latitude. */
    private static double ascendant(double days, double latitude, double longitude) {
        double sidereal = Math.toRadians(norm(280.46061837 + 360.98564736629 * days + longitude));
        double tilt = Math.toRadians(23.44);
        return norm(Math.toDegrees(Math.atan2(Math.cos(sidereal),
                -(Math.sin(sidereal) * Math.cos(tilt) + Math.tan(Math.toRadians(latitude)) * Math.sin(tilt)))));
    }

    private static double norm(double degrees) {
        return (degrees % 360 + 360) % 360;
    }

    /** The birth chart: the ascendant on the left, equal houses, sign borders, and the Sun, Moon, Mars, Jupiter and Saturn. */
    private static byte[] chart(User user) throws IOException {
        double days = days(time(user.get("dateOfBirth")), number(user.get("timezone")));
        double rising = ascendant(days, number(user.get("lattitude")), number(user.get("longitude")));
        double[] bodies = {sun(days), moon(days), norm(355.433 + 0.5240208 * days), norm(34.351 + 0.0830853 * days),
                norm(50.078 + 0.0334443 * days)};
        Color[] colours = {new Color(0xF2A100), new Color(0x8A8FA3), new Color(0xD1322E), new Color(0x3B8E3B), new Color(0x2F4F9E)};
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xFFF6E5));
        g.fillRect(0, 0, 240, 240);
        g.setColor(new Color(0x7A3E00));
        g.setStroke(new BasicStroke(2));
        g.drawOval(10, 10, 220, 220);
        g.drawOval(50, 50, 140, 140);
        for (int i = 0; i < 12; i++) {
            line(g, 180 + 30 * i, 70, 110);
            line(g, 180 + 30 * i - rising, 100, 110);
        }
        for (int i = 0; i < bodies.length; i++) {
            double angle = Math.toRadians(180 + bodies[i] - rising);
            g.setColor(colours[i]);
            g.fillOval((int) Math.round(114 + 88 * Math.cos(angle)), (int) Math.round(114 - 88 * Math.sin(angle)), 12, 12);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void line(Graphics2D g, double degrees, double from, double to) {
        double angle = Math.toRadians(degrees);
        g.drawLine((int) Math.round(120 + from * Math.cos(angle)), (int) Math.round(120 - from * Math.sin(angle)),
                (int) Math.round(120 + to * Math.cos(angle)), (int) Math.round(120 - to * Math.sin(angle)));
    }

    // ---- plans, promo codes and payments

    private ObjectNode plans(User user, String lang) {
        ObjectNode response = status("0", "").put("responseMessage", "");
        ObjectNode subscription = response.putObject("subscription");
        ArrayNode current = subscription.putObject("currentPlans").putArray("planData");
        ArrayNode available = subscription.putObject("availablePlans").putArray("planData");
        for (int i = 0; user != null && i < user.plans.size(); i++) {
            long[] held = user.plans.get(i);
            if (held[0] <= System.currentTimeMillis() && held[1] > System.currentTimeMillis()) {
                current.add(planView(find("plans", "planName", user.planNames.get(i)), lang)
                        .put("subStartDate", day(held[0])).put("subExpireDate", day(held[1]))
                        .put("subStartMessage", label(lang, "server.plan.start").replace("{0}", day(held[0])))
                        .put("subExpireMessage", label(lang, "server.plan.expire").replace("{0}", day(held[1]))));
            }
        }
        for (JsonNode plan : catalog.path("plans")) {
            if (!plan.path("free").asBoolean() || user == null || user.plans.isEmpty()) {
                available.add(planView(plan, lang));
            }
        }
        return wrap(response);
    }

    private ObjectNode planView(JsonNode plan, String lang) {
        ObjectNode view = plan.deepCopy();
        view.remove("free");
        return view.put("listPriceUnit", plan.path("priceUnit").asText()).put("recurringAllowed", "false")
                .put("purchaseAllowed", "true").put("defaultPlan", plan.path("defaultPlan").asText("false"));
    }

    /** The user's running plan that includes the article, as {start, end}, or null. */
    private long[] plan(User user, String article) {
        for (int i = 0; i < user.plans.size(); i++) {
            long[] held = user.plans.get(i);
            String included = "," + find("plans", "planName", user.planNames.get(i)).path("includedArticles").asText() + ",";
            if (held[0] <= System.currentTimeMillis() && held[1] > System.currentTimeMillis()
                    && included.toUpperCase().contains("," + article.toUpperCase() + ",")) {
                return held;
            }
        }
        return null;
    }

    /** The plan's price under the promo code, or null when the code is unknown or not for this plan. */
    private String promoPrice(JsonNode plan, String code) {
        JsonNode promo = catalog.path("promos").path(code.trim().toUpperCase());
        boolean applies = false;
        for (JsonNode name : promo.path("plans")) {
            applies |= name.asText().equals(plan.path("planName").asText());
        }
        return !applies ? null : new BigDecimal(plan.path("priceUnit").asText())
                .multiply(BigDecimal.valueOf(100 - promo.path("percentOff").asInt())).divide(BigDecimal.valueOf(100))
                .setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private ObjectNode promo(JsonNode request, String lang) {
        JsonNode plan = find("plans", "planName", text(request, "productPlanName"));
        String code = text(request, "promotionCode");
        if (plan == null || code == null) {
            return fail("1", lang);
        }
        String price = promoPrice(plan, code);
        ObjectNode response = status("0", "");
        ArrayNode offer = response.putObject("subscription").putObject("availablePlans").putArray("planData");
        if (price == null) {
            response.put("responseMessage", label(lang, catalog.path("promos").has(code.trim().toUpperCase())
                    ? "server.promo.not.for.plan" : "server.promo.invalid"));
        } else {
            response.put("responseMessage", label(lang, "promo.applied"));
            offer.add(planView(plan, lang).put("priceUnit", price));
        }
        return wrap(response);
    }

    private ObjectNode buyPlan(JsonNode request, User user, String lang) {
        JsonNode plan = find("plans", "planName", text(request, "productPlanName"));
        String code = text(request, "promotionCode");
        String price = plan == null ? null : code == null ? plan.path("priceUnit").asText() : promoPrice(plan, code);
        if (price == null) {
            return fail("1", lang);
        }
        // a free trial only for a user who never had a plan
        boolean free = plan.path("free").asBoolean() ? user.plans.isEmpty() : code != null && new BigDecimal(price).signum() == 0;
        int paid = pay(user, text(request, "paymentGateway"), text(request, "purchaseTokenId"), plan.path("planName").asText(), price, free);
        if (paid == 0) {
            return fail("4", lang);
        }
        if (paid == 1) {
            long start = System.currentTimeMillis();
            for (long[] held : user.plans) {
                start = Math.max(start, held[1]);
            }
            user.plans.add(new long[] {start, start + 86400000L * plan.path("subscriptionDays").asLong()});
            user.planNames.add(plan.path("planName").asText());
        }
        return wrap(status("0", ""));
    }

    /**
     * Whether a purchase is paid: 1 newly paid, 2 the same user's earlier purchase of the item sent again, 0 not paid.
     * "quarovo" pays only a free item; "google" needs a purchase token the billing stand-in issued for this SKU;
     * "paytm" a transaction id the Paytm stand-in issued for an order of exactly this price. A token pays once.
     */
    private int pay(User user, String gateway, String token, String sku, String price, boolean free) {
        if (gateway == null || token == null) {
            return 0;
        }
        String key = gateway + ":" + token;
        String owner = user.id + "/" + sku;
        if (redeemed.containsKey(key)) {
            return redeemed.get(key).equals(owner) ? 2 : 0;
        }
        String item = PaymentLedger.itemOf(gateway, token);
        boolean paid;
        switch (gateway) {
            case "quarovo":
                paid = free;
                break;
            case "google":
                paid = sku.equals(item);
                break;
            case "paytm":
                paid = item != null && orders.containsKey(item)
                        && new BigDecimal(orders.remove(item)).compareTo(new BigDecimal(price)) == 0;
                break;
            default:
                paid = false;
        }
        if (paid) {
            redeemed.put(key, owner);
        }
        return paid ? 1 : 0;
    }

    /** Paytm checksum: HMAC-SHA256 of the sorted parameters with the server's merchant key; the order is remembered. */
    private ObjectNode checksum(Map<String, String> form) throws IOException {
        String order = form.getOrDefault("ORDER_ID", "");
        String amount = form.getOrDefault("TXN_AMOUNT", "");
        ObjectNode response = JSON.createObjectNode().put("ORDER_ID", order);
        if (order.isEmpty() || form.getOrDefault("MID", "").isEmpty() || form.getOrDefault("CUST_ID", "").isEmpty()
                || !amount.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(amount).signum() <= 0) {
            return response.put("payt_STATUS", "0");
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(form).entrySet()) {
            text.append(text.length() == 0 ? "" : "|").append(field.getKey()).append('=').append(field.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(setting("paytmMerchantKey").getBytes(UTF_8), "HmacSHA256"));
            response.put("CHECKSUMHASH", Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(UTF_8))));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        orders.put(order, amount);
        return response.put("payt_STATUS", "1");
    }

    // ---- burning questions

    private ObjectNode questions(User user) {
        ObjectNode response = status("0", "").put("cacheExpirationDate",
                stamp(System.currentTimeMillis() + 60000L * Integer.parseInt(setting("cacheMinutes"))));
        ArrayNode categories = response.putObject("prediction").putObject("questionCategories").putArray("questionCategory");
        for (JsonNode category : catalog.path("questionCategories")) {
            ObjectNode view = categories.addObject().put("categoryName", category.path("categoryName").asText())
                    .put("displayOrder", String.valueOf(categories.size())).put("icon", category.path("icon").asText());
            ArrayNode list = view.putObject("questions").putArray("question");
            for (JsonNode question : category.path("questions")) {
                String id = question.path("questionId").asText();
                ObjectNode item = list.addObject();
                for (String field : new String[] {"questionId", "questionText", "planName", "priceUnit", "priceCurrency", "isForOthersMessage"}) {
                    if (question.has(field)) {
                        item.put(field, question.path(field).asText());
                    }
                }
                item.put("displayOrder", String.valueOf(list.size())).put("isFree", question.path("free").asBoolean())
                        .put("isDOBRequired", question.path("isDOBRequired").asBoolean())
                        .put("isForOthers", question.path("isForOthers").asBoolean())
                        .put("isPurchased", user != null && user.questions.containsKey(id));
            }
        }
        return wrap(response);
    }

    /**
     * Buys a question and prepares its answer (ready after "answerSeconds"): from the sun sign of the birth details
     * in the request (the person asked about) or the user's own, else from the sign rising at the time and place the
     * question was asked.
     */
    private ObjectNode buyQuestion(JsonNode request, User user, String lang) {
        String id = String.valueOf(text(request, "questionId"));
        JsonNode question = null;
        JsonNode category = null;
        for (JsonNode each : catalog.path("questionCategories")) {
            for (JsonNode candidate : each.path("questions")) {
                if (candidate.path("questionId").asText().equals(id)) {
                    question = candidate;
                    category = each;
                }
            }
        }
        if (question == null || !question.path("planName").asText().equals(text(request, "productPlanName"))) {
            return fail("1", lang);
        }
        boolean others = question.path("isForOthers").asBoolean();
        String birth = others ? text(request, "dateOfBirth") : first(text(request, "dateOfBirth"), user.hasBirth() ? user.get("dateOfBirth") : null);
        LocalDateTime born = birth == null ? null : time(birth);
        LocalDateTime asked = time(String.valueOf(text(request, "dateOfRequest")));
        if (birth != null && born == null
                || born == null && (others || question.path("isDOBRequired").asBoolean() || asked == null || text(request, "lattitude") == null)) {
            return fail("1", lang);
        }
        boolean free = question.path("free").asBoolean();
        int paid = pay(user, text(request, "paymentGateway"), text(request, "purchaseTokenId"),
                question.path("planName").asText(), question.path("priceUnit").asText(), free);
        if (paid == 0) {
            return fail("4", lang);
        }
        if (paid == 1) {
            int pick = born != null ? Arrays.asList(SIGNS).indexOf(sign(born)) : (int) (ascendant(days(asked, number(text(request, "timezone"))),
                    number(text(request, "lattitude")), number(text(request, "longitude"))) / 30);
            JsonNode answers = question.path("answers");
            String prefix = born != null ? capital(sign(born)) + ": " : "";
            ObjectNode record = JSON.createObjectNode().put("questionId", id)
                    .put("questionText", question.path("questionText").asText())
                    .put("title", category.path("categoryName").asText()).put("icon", category.path("icon").asText())
                    .put("answerText", prefix + answers.path(pick % answers.size()).asText())
                    .put("readyAt", System.currentTimeMillis() + 1000L * Integer.parseInt(setting("answerSeconds")));
            user.questions.remove(id);
            user.questions.put(id, record);
            user.purchases++;
            user.freeQuestions += free ? 1 : 0;
        }
        return wrap(status("0", "").put("showRatingPrompt", rating(user))
                .put("showAdForFreeQuestion", String.valueOf(user.freeQuestions > 0))
                .put("predictionGenerationInProgress", label(lang, "server.answer.in.progress")));
    }

    private ObjectNode answer(JsonNode request, User user, String lang) {
        ObjectNode record = user.questions.get(String.valueOf(text(request, "questionId")));
        if (record == null) {
            return fail("1", lang);
        }
        ObjectNode response = status("0", "");
        if (System.currentTimeMillis() < record.path("readyAt").asLong()) {
            return wrap(response.put("predictionGenerationInProgress", label(lang, "server.answer.in.progress")));
        }
        response.putObject("prediction").set("questionPurchase", purchaseView(record, user));
        return wrap(response);
    }

    private ObjectNode questionPurchases(User user) {
        ObjectNode response = status("0", "");
        ArrayNode list = response.putObject("prediction").putArray("questionPurchases");
        for (ObjectNode record : user.questions.values()) {
            ObjectNode view = purchaseView(record, user).put("displayOrder", String.valueOf(list.size() + 1));
            list.add(System.currentTimeMillis() < record.path("readyAt").asLong() ? view.put("answerText", "") : view);
        }
        return wrap(response);
    }

    private ObjectNode purchaseView(ObjectNode record, User user) {
        ObjectNode view = record.deepCopy();
        view.remove("readyAt");
        return view.put("showRatingPrompt", rating(user)).put("showAdForFreeQuestion", String.valueOf(user.freeQuestions > 0));
    }

    private static String rating(User user) {
        return String.valueOf(!user.rated && user.purchases >= 2);
    }

    // ---- market swings

    /** The open swings; the direction and size of a swing only for a user who bought it. */
    private ObjectNode swings(User user) {
        ObjectNode response = status("0", "").put("cacheExpirationDate",
                stamp(System.currentTimeMillis() + 60000L * Integer.parseInt(setting("cacheMinutes"))));
        ArrayNode list = response.putObject("prediction").putObject("swings").putArray("swing");
        for (JsonNode swing : catalog.path("swings")) {
            ObjectNode item = list.addObject();
            for (String field : new String[] {"swingId", "articleName", "icon", "planName", "priceUnit", "priceCurrency"}) {
                item.put(field, swing.path(field).asText());
            }
            item.put("isFree", swing.path("free").asBoolean()).put("displayOrder", String.valueOf(list.size()));
            if (user != null && user.swings.contains(swing.path("swingId").asText())) {
                item.put("direction", swing.path("direction").asText()).put("percentValue", swing.path("percentValue").asText());
            }
        }
        return wrap(response);
    }

    private ObjectNode buySwing(JsonNode request, User user, String lang) {
        JsonNode swing = find("swings", "swingId", text(request, "swingId"));
        if (swing == null || !swing.path("planName").asText().equals(text(request, "productPlanName"))) {
            return fail("1", lang);
        }
        boolean free = swing.path("free").asBoolean();
        int paid = pay(user, text(request, "paymentGateway"), text(request, "purchaseTokenId"),
                swing.path("planName").asText(), swing.path("priceUnit").asText(), free);
        if (paid == 0) {
            return fail("4", lang);
        }
        if (paid == 1) {
            user.swings.add(swing.path("swingId").asText());
            user.purchases++;
            user.freeSwings += free ? 1 : 0;
        }
        ObjectNode response = status("0", "").put("showRatingPrompt", rating(user))
                .put("showAdForFreeSwing", String.valueOf(user.freeSwings > 0));
        response.putObject("prediction").set("swingPurchase", swingView(swing, user));
        return wrap(response);
    }

    /** A list of swing answers: the given ones (past predictions), or the user's purchases. */
    private ObjectNode swingList(JsonNode swings, User user) {
        ObjectNode response = status("0", "");
        ArrayNode list = response.putObject("prediction").putArray("swingPurchases");
        if (swings == null) {
            for (String id : user.swings) {
                list.add(swingView(find("swings", "swingId", id), user));
            }
        } else {
            for (JsonNode swing : swings) {
                list.add(swingView(swing, null).put("predictionTracking", swing.path("predictionTracking").asText()));
            }
        }
        for (int i = 0; i < list.size(); i++) {
            ((ObjectNode) list.get(i)).put("displayOrder", String.valueOf(i + 1));
        }
        return wrap(response);
    }

    private ObjectNode swingView(JsonNode swing, User user) {
        ObjectNode view = JSON.createObjectNode();
        for (String field : new String[] {"swingId", "articleName", "icon", "planName", "direction", "percentValue", "period", "description"}) {
            view.put(field, swing.path(field).asText());
        }
        return view.put("title", swing.path("articleName").asText())
                .put("showRatingPrompt", user == null ? "false" : rating(user))
                .put("showAdForFreeSwing", String.valueOf(user != null && user.freeSwings > 0));
    }

    // ---- Google Time Zone API

    /** rawOffset from the longitude (15 degrees an hour), no daylight saving. */
    private static ObjectNode timezone(Map<String, String> query) {
        ObjectNode response = JSON.createObjectNode();
        if (query.getOrDefault("key", "").isEmpty()) {
            return response.put("errorMessage", "The provided API key is invalid.").put("status", "REQUEST_DENIED");
        }
        String location = query.getOrDefault("location", "");
        String[] point = location.split(",");
        // The timestamp is only checked to be an optional minus sign followed by digits. Nothing
        // below reads it, so every moment gets the same answer. Google's API uses the timestamp to
        // pick the offsets in force at that moment, including daylight saving.
        if (!location.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?") || !query.getOrDefault("timestamp", "").matches("-?\\d+")
                || Math.abs(number(point[0])) > 90 || Math.abs(number(point[1])) > 180) {
            return response.put("status", "INVALID_REQUEST");
        }
        double longitude = number(point[1]);
        // The offset comes from the longitude alone, rounded to whole hours, not from the zone
        // that governs the place as in Google's API. For example, longitude 77.2 gives 77.2 / 15 =
        // 5.15, which rounds to 5, so rawOffset is 18000. Google answers 19800 (UTC+5:30) for a
        // point in India. Longitude -73 gives -4.87, which rounds to -5, so rawOffset is -18000.
        long hours = Math.round(longitude / 15);
        // dstOffset is always 0 here, unlike Google's API, which gives the daylight-saving shift
        // in effect at the timestamp. The id follows the tz database's Etc convention, whose sign
        // is the reverse of the offset: 5 hours east gives Etc/GMT-5 and 5 hours west gives
        // Etc/GMT+5. The name is built as GMT+5:00 or GMT-5:00. Google instead gives a region id
        // and a long zone name such as India Standard Time.
        return response.put("dstOffset", 0).put("rawOffset", hours * 3600).put("status", "OK")
                .put("timeZoneId", hours == 0 ? "Etc/GMT" : "Etc/GMT" + (hours > 0 ? "-" : "+") + Math.abs(hours))
                .put("timeZoneName", "GMT" + (hours < 0 ? "-" : "+") + Math.abs(hours) + ":00");
    }

    // ---- helpers

    private ObjectNode status(String code, String message) {
        return JSON.createObjectNode().put("statusCode", code).put("statusMessage", message)
                .put("currentDate", stamp(System.currentTimeMillis()));
    }

    private ObjectNode fail(String code, String lang) {
        String key = code.equals("5") ? "error_device_clientid" : code.equals("1") ? "error_invalid_request" : "error_processing_error";
        return wrap(status(code, label(lang, key)));
    }

    private static ObjectNode wrap(ObjectNode response) {
        ObjectNode body = JSON.createObjectNode();
        body.putObject("appData").set("response", response);
        return body;
    }

    private String setting(String key) {
        return config.getProperty(key, "");
    }

    /** The label in the language, else in English. */
    private String label(String lang, String key) {
        String text = labels.get(lang).getProperty(key);
        return text != null ? text : labels.get("en").getProperty(key, "");
    }

    /** The first element of the catalogue list whose field has the value, or null. */
    private JsonNode find(String list, String field, String value) {
        for (JsonNode item : catalog.path(list)) {
            if (item.path(field).asText().equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** A non-empty text field of the request, or null. */
    private static String text(JsonNode request, String field) {
        JsonNode value = request.path(field);
        return value.isValueNode() && !value.isNull() && !value.asText().isEmpty() ? value.asText() : null;
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null || value.isEmpty() ? null : value;
    }

    private static String first(String value, String otherwise) {
        return value != null ? value : otherwise;
    }

    /** Parameters of a query string or form body. */
    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            String[] parts = pair.split("=", 2);
            fields.put(URLDecoder.decode(parts[0], UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], UTF_8) : "");
        }
        return fields;
    }

    /** A date and time as the app writes it ("yyyy-MM-dd HH:mm:ss"), or null. */
    private static LocalDateTime time(String text) {
        try {
            return LocalDateTime.parse(text, DATE_TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A decimal number, or 0. */
    private static double number(String text) {
        return text != null && text.trim().matches("-?\\d+(\\.\\d+)?") ? Double.parseDouble(text.trim()) : 0;
    }

    private static boolean older(String version, String than) {
        String[] a = version.split("\\.");
        String[] b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt("0" + a[i].replaceAll("\\D.*", "")) : 0;
            int y = i < b.length ? Integer.parseInt("0" + b[i].replaceAll("\\D.*", "")) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static String capital(String word) {
        return Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }

    private static String stamp(long millis) {
        return STAMP.format(Instant.ofEpochMilli(millis));
    }

    private static String day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate().toString();
    }
}
