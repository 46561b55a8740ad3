// Stand-in for the SDK's game server: a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver)
// answering the routes the SDK calls on every IConfig host, in the {"state","msg","data"} envelope
// of BaseEntity.Response (state 1 = success). Routes are keyed by the query: "?method=M" -> "M",
// "?ct=C&ac=A" -> "C/A"; a path ending in ".png" gets a generated picture. Accounts, tokens,
// verification codes, orders and points live in memory and every answer is computed from the
// request; passwords arrive and are kept as MD5 (as BaseEntity requests send them).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class SdkServer {

    // ---- states other than 1 (success) ----
    private static final int FAIL = 0;
    private static final int WRONG_PASSWORD = 101;
    private static final int INVALID_CREDENTIALS = 102;   // also AuthAccountResponse "bind already exists"
    private static final int NAME_TAKEN = 103;            // also IntegralExchangeResponse "not enough points"
    private static final int WRONG_CODE = 104;
    private static final int ACCOUNT_DELETED = 105;
    private static final int PHONE_BOUND = 106;
    /** State a store's client treats as "already delivered, consume it" (RechargeControl). */
    private static final Map<String, Integer> DUPLICATE_STATE = Map.of("google", 107, "onestore", 106, "amazon", 102, "samsung", 108);
    private static final long COOL_OFF_SECONDS = 15L * 24 * 3600;
    private static final long SERVER_TIME_VALID_SECONDS = 600;

    /** user_type per open_type (LoginControl.loginFlagToUserType). */
    private static final Map<String, Integer> THIRD_TYPES = Map.of("facebook", 2, "google", 3, "twitter", 5,
            "wechat", 6, "amazon", 7, "naver", 9, "hms", 11);

    /** One request as received: its route and its parameters (query and form body). */
    public static final class Received {
        public final String route;
        public final Map<String, String> params;

        Received(String route, Map<String, String> params) {
            this.route = route;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return route + " " + params;
        }
    }

    private static final class Account {
        String userId, userName, password, nickName, phone, mail, openId, cert, takeOverName;
        int userType;
        long registerTime, deleteAt;
        final Map<String, String> security = new LinkedHashMap<>();
    }

    private static final class Ticket {
        final String userId, target, code;
        final boolean verified;

        Ticket(String userId, String target, String code, boolean verified) {
            this.userId = userId;
            this.target = target;
            this.code = code;
            this.verified = verified;
        }
    }

    private static final class Order {
        String orderId, userId, productId, money, moneyType, payType;
        long createTime, paidTime;
    }

    private static final class Call {
        final String route;
        final Map<String, String> params;
        final long now = System.currentTimeMillis() / 1000;
        final JSONObject root = new JSONObject();

        Call(String route, Map<String, String> params) {
            this.route = route;
            this.params = params;
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        String need(String key) throws Refused {
            String v = p(key);
            if (v.isEmpty()) {
                throw new Refused(FAIL, key + " is required");
            }
            return v;
        }
    }

    private static final class Refused extends Exception {
        final int state;
        final Object data;

        Refused(int state, String msg) {
            this(state, msg, null);
        }

        Refused(int state, String msg, Object data) {
            super(msg);
            this.state = state;
            this.data = data;
        }
    }

    private interface Route {
        Object run(Call c) throws Refused;
    }

    // ---- held data ----
    private static final String[] PRODUCT_IDS = {"diamond_60", "diamond_300", "diamond_980", "sub_month_card"};
    private static final String[][] QUESTIONS_EN = {{"1", "What is the name of your first pet?"},
            {"2", "In which city were you born?"}, {"3", "What is your favourite food?"}, {"4", "What was your first school?"}};
    private static final String[][] QUESTIONS_ZH = {{"1", "你的第一只宠物叫什么名字？"}, {"2", "你出生在哪个城市？"},
            {"3", "你最喜欢的食物是什么？"}, {"4", "你的第一所学校是？"}};
    /** gift_id, name, content, points */
    private static final String[][] POINT_GIFTS = {{"1", "Diamond x10", "10 diamonds by in-game mail", "30"},
            {"2", "Stamina potion", "One stamina potion", "60"}, {"3", "Rare chest", "One rare chest", "200"}};
    /** anniversary_id, title, content */
    private static final String[][] ANNIVERSARIES = {{"1", "First recharge gift", "Thanks for your first recharge"}};
    private static final String[][] GAM_EVENTS = {{"1", "fivestar"}};
    private static final List<String> EU_LANGS = Arrays.asList("de", "fr", "it", "es", "nl", "pl", "pt", "sv", "da",
            "fi", "el", "cs", "hu", "ro", "bg", "sk", "sl", "hr", "lt", "lv", "et", "ga", "mt");
    private static final int SIGN_POINTS = 10;
    private static final int PAY_POINTS = 20;

    // ---- state (guarded by LOCK) ----
    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    private static final Map<String, String> SESSIONS = new HashMap<>();    // login token -> user id
    private static final Map<String, String> CERTS = new HashMap<>();       // cert token -> user id
    private static final Map<String, String> GIFT_CERTS = new HashMap<>();  // bind gift cert -> user id
    private static final Map<String, String> GUESTS = new HashMap<>();      // "open:"/"device:" key -> user id
    private static final Map<String, String> THIRDS = new HashMap<>();      // "type:open id" -> user id
    private static final Map<String, Ticket> TICKETS = new HashMap<>();
    private static final Map<String, String> LAST_CODES = new HashMap<>();  // phone or mail -> code
    private static final Set<String> SERVER_TIMES = new HashSet<>();
    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    private static final Set<String> PURCHASES = new HashSet<>();
    private static final Set<String> CLAIMS = new HashSet<>();              // rewards taken, "what:user[:more]"
    private static final Map<String, String> INVITES = new HashMap<>();     // user:role -> invite code bound
    private static final Map<String, Integer> POINTS = new HashMap<>();
    private static final Map<String, Long> SIGN_TIMES = new HashMap<>();
    private static final Map<String, List<JSONObject>> POINT_LOG = new HashMap<>();
    private static final Map<String, Integer> FEEDBACKS = new HashMap<>();
    private static final Set<String> BULLETIN_SEEN = new HashSet<>();
    private static final List<Received> RECEIVED = new ArrayList<>();
    private static long nextUserId = 10000001;
    private static long nextOrder = 1;
    private static HttpServer server;
    private static ExecutorService executor;
    private static String baseUrl;
    private static volatile String urgentNotice;   // the "crash" notice text, null when there is none
    private static String translatorKey;
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();   // "to\ntext" -> translation
    private static final Map<String, int[]> LOGIN_SWITCHES = new HashMap<>();  // open_type -> {login, web login}

    private SdkServer() {
    }

    // ================================ start / stop / accessors ================================

    /** Starts the server (once) on 127.0.0.1 and an ephemeral port; returns "http://127.0.0.1:<port>/". */
    public static String start() {
        synchronized (LOCK) {
            if (server != null) {
                return baseUrl;
            }
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server cannot start", e);
            }
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "sdk-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.createContext("/", SdkServer::exchange);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            translatorKey = newToken();
            return baseUrl;
        }
    }

    /** Stops the server and forgets everything it held. */
    public static void stop() {
        synchronized (LOCK) {
            if (server != null) {
                server.stop(0);
                executor.shutdownNow();
            }
            server = null;
            executor = null;
            baseUrl = null;
            for (Map<?, ?> m : Arrays.asList(ACCOUNTS, SESSIONS, CERTS, GIFT_CERTS, GUESTS, THIRDS, TICKETS, LAST_CODES,
                    ORDERS, INVITES, POINTS, SIGN_TIMES, POINT_LOG, FEEDBACKS, TRANSLATIONS, LOGIN_SWITCHES)) {
                m.clear();
            }
            SERVER_TIMES.clear();
            PURCHASES.clear();
            CLAIMS.clear();
            BULLETIN_SEEN.clear();
            urgentNotice = null;
            RECEIVED.clear();
            nextUserId = 10000001;
            nextOrder = 1;
            appUpdateState = 0;
            appUpdateUrl = null;
        }
    }

    /** The base URL while running, else null. */
    public static String baseUrl() {
        synchronized (LOCK) {
            return baseUrl;
        }
    }

    /** The last verification code sent to a phone ("82#01012345678") or an e-mail address; null if none. */
    public static String lastCode(String phoneOrMail) {
        synchronized (LOCK) {
            return LAST_CODES.get(phoneOrMail);
        }
    }

    /** Sets (or with null clears) the urgent "crash" notice that blocks login until it is lifted. */
    public static void setUrgentNotice(String text) {
        urgentNotice = text;
    }

    /** Puts an entry in the translator's table: the text in the language "to". */
    public static void putTranslation(String to, String text, String translation) {
        synchronized (LOCK) {
            TRANSLATIONS.put(to + "\n" + text, translation);
        }
    }

    /** Sets a channel's login switch and its web-login switch in config/loginType, in place of the defaults. */
    public static void setLoginSwitches(String openType, boolean login, boolean web) {
        synchronized (LOCK) {
            LOGIN_SWITCHES.put(openType, new int[]{login ? 1 : 0, web ? 1 : 0});
        }
    }

    /** Every request received so far, oldest first. */
    public static List<Received> received() {
        synchronized (LOCK) {
            return new ArrayList<>(RECEIVED);
        }
    }

    // ================================ HTTP ================================

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith(".png")) {
                reply(ex, "image/png", picture(path));
                return;
            }
            if (path.equals("/translator/translate")) {
                translator(ex);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String route = !params.getOrDefault("method", "").isEmpty() ? params.get("method")
                    : params.containsKey("ct") ? params.get("ct") + "/" + params.getOrDefault("ac", "")
                    : path.replaceFirst("^/", "");
            String json;
            synchronized (LOCK) {
                RECEIVED.add(new Received(route, new LinkedHashMap<>(params)));
                json = answer(new Call(route, params));
            }
            reply(ex, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /**
     * The translator service: POST [{"Text"}] with ?to= and the key in the Ocp-Apim-Subscription-Key header,
     * answered [{"translations":[{"text","to"}]}] from the table (a text without an entry comes back as sent);
     * another key gets 401.
     */
    private static void translator(HttpExchange ex) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), query);
        // Azure Translator takes several to parameters and returns one translation per target, but
        // parseForm keeps only the last to, so each text gets one translation here; the
        // api-version parameter that Azure requires is not checked either.
        String to = query.getOrDefault("to", "");
        String key = ex.getRequestHeaders().getFirst("Ocp-Apim-Subscription-Key");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONArray out = new JSONArray();
        synchronized (LOCK) {
            RECEIVED.add(new Received("translator/translate", new LinkedHashMap<>(query)));
            // Azure also accepts a bearer token in the Authorization header; here only the
            // subscription-key header counts, and it must equal the key start() drew, whatever the
            // HTTP method, while Azure takes only POST.
            if (!translatorKey.equals(key)) {
                byte[] refused = obj("error", obj("code", 401000, "message", "Invalid subscription key")).toString()
                        .getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(401, refused.length);
                ex.getResponseBody().write(refused);
                return;
            }
            try {
                JSONArray texts = new JSONArray(body);
                for (int i = 0; i < texts.length(); i++) {
                    String text = texts.getJSONObject(i).getString("Text");
                    // Each item holds just translations, never the detectedLanguage that Azure
                    // adds when no from language is given.
                    out.put(obj("translations", arr(obj("text", TRANSLATIONS.getOrDefault(to + "\n" + text, text), "to", to))));
                }
            } catch (JSONException e) {
                // A body that is not a JSON array of objects with Text makes the handler throw,
                // where Azure would answer 400 with an error object.
                throw new IOException(e);
            }
        }
        reply(ex, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!key.isEmpty()) {
                into.put(key, value);
            }
        }
    }

    private static String answer(Call c) {
        JSONObject root = c.root;
        Object data;
        try {
            Route route = ROUTES.get(c.route);
            if (route == null) {
                throw new Refused(FAIL, "Unknown route " + c.route);
            }
            data = route.run(c);
            put(root, "state", 1);
            put(root, "msg", "success");
        } catch (Refused r) {
            data = r.data;
            put(root, "state", r.state);
            put(root, "msg", r.getMessage());
        } catch (RuntimeException e) {
            data = null;
            put(root, "state", FAIL);
            put(root, "msg", "Server error: " + e);
        }
        put(root, "data", data == null ? new JSONObject() : data);
        return root.toString();
    }

    /** A plain 64x64 picture whose colour follows its name. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ================================ route table ================================

    static {
        // reports: answered with success and kept in received()
        for (String log : new String[]{"user.init", "user.active", "user.enter", "user.select", "user.create",
                "user.quit", "user.levelup", "user.completenewbie", "user.completealldaily", "user.joingameguild",
                "user/click_login", "app/login_error_log", "app/pay_error_log", "cdn/app_resource_load", "cdn/timeout",
                "cdn/error", "role/diamond", "user/role_vip_task", "user/role_pay_card_task", "user/role_click_vip_task",
                "pay/order", "user/pay_cancel", "paylog/google", "paylog/google_sub", "paylog/google_order",
                "UserOnline/android_online", "Sdklog/google", "Sdklog/cleanLogData", "RecordScreen/record_android_log",
                "AdjustConfig/event_install", "advert/advert", "push/token", "push/callback_token", "strategy/label",
                "strategy/show", "strategy/click", "gameStrategyLog/uploadReport", "gameStrategyLog/uploadShowReport",
                "gameStrategyLog/uploadPayReport", "facePainting.uploadReport", "facePaintingNew.uploadReport",
                "facePaintingNew.uploadPayReport", "BingAccount/click", "BindAccount/success",
                "orderNotPayNoticeLog/order", "orderNotPayNoticeLog/click"}) {
            ROUTES.put(log, c -> null);
        }
        // config
        ROUTES.put("config/notice", SdkServer::notice);
        ROUTES.put("config/initTime", SdkServer::serverTime);
        ROUTES.put("config/init", SdkServer::configInit);
        ROUTES.put("config/loginType", SdkServer::loginType);
        ROUTES.put("config/securityQuestion", SdkServer::securityQuestions);
        ROUTES.put("AdjustConfig/event_token", SdkServer::adjustTokens);
        ROUTES.put("Translate/translate", c -> obj("translate_api_url", baseUrl + "translator/translate",
                "subscription_key", translatorKey));
        ROUTES.put("appAdvert/getExitResources", c -> obj("type", "1", "image_url", baseUrl + "img/exit_" + c.p("game_id") + ".png",
                "jump_link", baseUrl + "exit/" + c.p("game_id")));
        ROUTES.put("europePrivacy.init", c -> obj("type", EU_LANGS.contains(lang(c)) ? "1" : "2",
                "show_count", 1, "list", new JSONArray()));
        ROUTES.put("notice.normal", SdkServer::bulletins);
        ROUTES.put("notice.temporary", c -> urgentNotice == null ? obj("bulletin_state", 0)
                : obj("bulletin_state", 1, "bulletin_id", "9", "bulletin_type", 1, "bulletin_title", "Urgent maintenance",
                        "bulletin_url", "", "bulletin_desc", urgentNotice));
        ROUTES.put("floatball.getInfo", SdkServer::floatBall);
        ROUTES.put("floatball.getNaverInfo", c -> obj("type", 0));
        ROUTES.put("activityRedPacket.getReceiveState", c -> {
            throw new Refused(FAIL, "No red packet to receive");
        });
        ROUTES.put("fivestarPraiseNew.getInfo", c -> obj("fivestar_img_path", baseUrl + "img/fivestar.png",
                "show_level", 5, "prize_code", claimed(c, "fivestar") ? giftCode(c.p("user_id"), "fivestar") : ""));
        ROUTES.put("fivestarPraiseNew.getGift", SdkServer::fiveStarGift);
        ROUTES.put("customerService.unreadNum", c -> obj("unread_num", FEEDBACKS.getOrDefault(c.p("user_id"), 0)));
        ROUTES.put("problem/feedback", SdkServer::feedback);
        // login and session
        ROUTES.put("user.register", SdkServer::register);
        ROUTES.put("user.login", SdkServer::login);
        ROUTES.put("user.loginUID", SdkServer::loginUid);
        ROUTES.put("user.loginPhone", SdkServer::loginPhone);
        ROUTES.put("user.sendLoginPhoneSMS", c -> obj("token", sendCode(null, c.need("phone_number"))));
        ROUTES.put("user.loginPhoneSMS", SdkServer::loginPhoneSms);
        ROUTES.put("user.tokenLogin", SdkServer::tokenLogin);
        ROUTES.put("user.thirdLogin", SdkServer::thirdLogin);
        ROUTES.put("index/refreshToken", SdkServer::refreshToken);
        ROUTES.put("user.bindRegister", SdkServer::bindRegister);
        ROUTES.put("user.bindLogin", SdkServer::bindLogin);
        ROUTES.put("user.thirdBindGuest", SdkServer::thirdBindGuest);
        ROUTES.put("user.delAccount", SdkServer::deleteAccount);
        // take-over
        ROUTES.put("user.thirdConnectGuestState", c -> {
            Account a = user(c, "guest_token");
            return obj("user_name", nz(a.takeOverName), "twitter", linkedTypes(a).contains("twitter") ? 1 : 0);
        });
        ROUTES.put("user.citationRegister", SdkServer::takeOverRegister);
        ROUTES.put("user.citationLogin", SdkServer::takeOverLogin);
        ROUTES.put("user.thirdConnectGuestBund", SdkServer::connectOuter);
        ROUTES.put("user.thirdConnectGuestLoign", SdkServer::importOuter);
        ROUTES.put("user.thirdConnectGuestUnbund", SdkServer::disconnectOuter);
        // bind, change and recover (codes and tickets)
        ROUTES.put("user.send_code_mail", c -> sendBindCode(c, "bind_mail"));
        ROUTES.put("user.sendCodeBindPhone", c -> sendBindCode(c, "bind_phone"));
        ROUTES.put("user.send_bind_safemail", c -> bind(c, "bind_mail"));
        ROUTES.put("user.bindPhone", c -> bind(c, "bind_phone"));
        ROUTES.put("user.sendMail", SdkServer::sendForgetMail);
        ROUTES.put("user.sendMailCode", c -> {
            Account a = user(c, "token");
            return obj("type", 2001, "token", sendCode(a.userId, bound(a.mail, "No e-mail is bound to this account")));
        });
        ROUTES.put("user.send_code_phone", c -> {
            Account a = user(c, "token");
            return obj("type", 2001, "token", sendCode(a.userId, bound(a.phone, "No phone is bound to this account")));
        });
        ROUTES.put("user.sendBackPhoneSMS", c -> {
            Account a = byPhone(c.need("phone_number"));
            if (a == null) {
                throw new Refused(FAIL, "This phone is not bound to any account");
            }
            return obj("token", sendCode(a.userId, a.phone));
        });
        ROUTES.put("user.sendCodeSecurityPhone", c -> {
            Account a = user(c, "token");
            return obj("token", sendCode(a.userId, bound(a.phone, "No phone is bound to this account")));
        });
        ROUTES.put("user.sendCodeSecurityMail", c -> {
            Account a = user(c, "token");
            return obj("token", sendCode(a.userId, bound(a.mail, "No e-mail is bound to this account")));
        });
        ROUTES.put("user.checkMailCode", c -> {
            String verified = checkCode(c);
            return obj("type", 2002, "token", verified, "user_id", TICKETS.get(verified).userId);
        });
        ROUTES.put("user.checkPhoneCode", c -> obj("token", checkCode(c)));
        ROUTES.put("user.checkBackPhoneCode", c -> obj("token", checkCode(c)));
        ROUTES.put("user.checkCodeSecurityPhone", c -> obj("token", checkCode(c)));
        ROUTES.put("user.sendCheckCodeSecurityMail", c -> obj("token", checkCode(c)));
        ROUTES.put("user.sendCodeChangePhone", c -> sendChangeCode(c, "bind_phone"));
        ROUTES.put("user.sendCodeChangeMail", c -> sendChangeCode(c, "bind_mail"));
        ROUTES.put("user.changePhone", c -> change(c, "bind_phone"));
        ROUTES.put("user.changeMail", c -> change(c, "bind_mail"));
        for (String r : new String[]{"user.editPassword", "user.send_phone_edit_password",
                "user.sendBackPhonePasswordSMS", "user.securityQuestionPassword"}) {
            ROUTES.put(r, SdkServer::newPassword);
        }
        ROUTES.put("user.bindSecurityQuestion", SdkServer::bindSecurity);
        ROUTES.put("user.securityQuestionCheck", SdkServer::checkSecurity);
        // bind gifts, GAM
        ROUTES.put("bindGift.getBindInit", SdkServer::bindGiftInit);
        ROUTES.put("bindGift.getBindCode", SdkServer::bindGiftCode);
        ROUTES.put("bindGift.bindGiftState", c -> bindGiftStates(byId(c.need("user_id"))));
        ROUTES.put("bindGift.bindRewardReceive", SdkServer::bindRewardReceive);
        ROUTES.put("gam.getConfig", SdkServer::gamConfig);
        ROUTES.put("gam.rewardReceive", SdkServer::gamReward);
        ROUTES.put("gam.bindInviteCode", SdkServer::gamBindInvite);
        ROUTES.put("gam.receiveInvitePrize", SdkServer::gamInvitePrize);
        // pay
        ROUTES.put("pay/getAllProductData", c -> obj("product_ids", new JSONArray(Arrays.asList(PRODUCT_IDS))));
        ROUTES.put("pay.product.getProductInfo", c -> obj("info_key", "web".equals(c.p("pay_channel")) ? "rsa" : "md5",
                "pay_url", ""));
        ROUTES.put("config/getThirdUrl", c -> obj("is_open_ugc", 0, "is_open_channel_pay",
                "web".equals(c.p("pay_channel")) ? 0 : 1, "pay_url", ""));
        ROUTES.put("pay.order", SdkServer::submitOrder);
        ROUTES.put("pay.subOrder", SdkServer::submitOrder);
        ROUTES.put("pay.getOrderInfo", SdkServer::orderInfo);
        ROUTES.put("pay.getSubOrderInfo", SdkServer::orderInfo);
        ROUTES.put("pay/getProductData", SdkServer::orderInfo);
        ROUTES.put("pay.callback", SdkServer::payResult);
        ROUTES.put("pay.subCallback", SdkServer::payResult);
        ROUTES.put("Config/guibin", c -> {
            if (paidOrders(c.need("user_id")).isEmpty()) {
                throw new Refused(FAIL, "VIP level not reached");
            }
            return null;
        });
        // points
        ROUTES.put("integral.getInfo", SdkServer::pointInfo);
        ROUTES.put("integral.sign", SdkServer::pointSign);
        ROUTES.put("integral.getDetail", c -> obj("list", new JSONArray(POINT_LOG.getOrDefault(user(c, "token").userId,
                new ArrayList<>()))));
        ROUTES.put("integral.getInspect", SdkServer::pointWays);
        ROUTES.put("integral.getStore", SdkServer::pointStore);
        ROUTES.put("integral.exchange", SdkServer::pointExchange);
        // promotions
        ROUTES.put("facePaintingNew.getList", SdkServer::facePaintings);
        ROUTES.put("facePaintingNew.checkLimitBuy", c -> limitBuy(c, "facePaintingNew.uploadPayReport", "img_id"));
        ROUTES.put("gameStrategy.getStrategyInit", SdkServer::strategyInit);
        ROUTES.put("gameStrategy.getStrategyMenu", SdkServer::strategyMenu);
        ROUTES.put("gameStrategy.getStrategyChildMenu", SdkServer::strategyTasks);
        ROUTES.put("gameStrategy.checkLimitBuy", c -> limitBuy(c, "gameStrategyLog/uploadPayReport", "strategy_class_details_id"));
        ROUTES.put("thirdRecharge.getList", c -> obj("list", anniversaries(c, false)));
        ROUTES.put("thirdRecharge.getImg", c -> obj("list", paidOrders(c.p("user_id")).isEmpty() ? new JSONArray()
                : anniversaries(c, false)));
        ROUTES.put("thirdRecharge.getCode", SdkServer::thirdRechargeCode);
        ROUTES.put("thirdRecharge.getCodeList", c -> obj("list", anniversaries(c, true)));
    }

    // ================================ config ================================

    private static Object notice(Call c) {
        return obj("login_status", "0", "login_title", "", "login_tip", "", "pay_status", "0", "pay_title", "",
                "pay_tip", "", "app_url", "market://details?id=" + c.p("package_name"));
    }

    private static Object serverTime(Call c) {
        SERVER_TIMES.add(String.valueOf(c.now));
        return obj("time", String.valueOf(c.now));
    }

    /** The app update the configuration announces (0 none, 1 optional, 2 forced) and its link (null: the store link). */
    private static int appUpdateState;
    private static String appUpdateUrl;

    /** Makes config.init announce this update from now on (state 0 = none); a null url gives the store link. */
    public static void setAppUpdate(int state, String url) {
        synchronized (LOCK) {
            appUpdateState = state;
            appUpdateUrl = url;
        }
    }

    private static Object configInit(Call c) {
        return obj("force_update_state", appUpdateState, "force_update_title", appUpdateState == 0 ? "" : "New version " + c.p("app_version"),
                "force_update_note", appUpdateState == 0 ? "" : "Please update the game.", "force_update_align", "left",
                "force_update_url", appUpdateUrl != null ? appUpdateUrl : "market://details?id=" + c.p("package_name"),
                "cdn_error_report_control", 1, "cdn_timeout_report_control", 1,
                "privacy_policy_url", baseUrl + "index.php?ct=index&ac=terms");
    }

    private static Object loginType(Call c) {
        JSONObject types = obj("guest", 1, "uid", 1);
        JSONObject web = new JSONObject();
        for (String t : THIRD_TYPES.keySet()) {
            // by default the channels with a sign-in SDK on board are on, the others and every web login off
            int[] set = LOGIN_SWITCHES.getOrDefault(t, new int[]{Arrays.asList("facebook", "google", "twitter", "naver", "wechat", "amazon", "hms").contains(t) ? 1 : 0, 0});
            put(types, t, set[0]);
            put(web, t, set[1]);
        }
        return obj("login_type_data", types, "login_web_data", web);
    }

    private static Object securityQuestions(Call c) {
        JSONObject o = new JSONObject();
        for (String[] q : "zh".equals(lang(c)) ? QUESTIONS_ZH : QUESTIONS_EN) {
            put(o, q[0], q[1]);
        }
        return o;
    }

    private static Object adjustTokens(Call c) {
        JSONObject o = new JSONObject();
        for (String e : new String[]{"RegisterGameAccount", "CompleteNewbieTask", "LoginAfter7DaysFromActivation",
                "LoginTwiceWithin5DaysFromActivation", "FiveLoginsInDay", "OnlineOver90MinutesInDay",
                "NumberOfSuccessfulPayment", "CompleteAllDailyTask", "JoinGameGuild",
                "AccumulatedThreeTimesSuccessfulPayment", "AccumulatedTenTimesSuccessfulPayment"}) {
            put(o, e, md5(c.p("app_id") + e).substring(0, 6));
        }
        return o;
    }

    /** Shown automatically the first time a user asks, listed (closed) afterwards. */
    private static Object bulletins(Call c) {
        String user = c.p("user_id");
        int state = BULLETIN_SEEN.add(user) ? 2 : 0;
        return obj("bulletin_state", state, "bulletin_list", arr(
                obj("bulletin_id", "1", "bulletin_type", 1, "bulletin_title", "Welcome",
                        "bulletin_url", "", "bulletin_desc", "Welcome, player " + user + "!"),
                obj("bulletin_id", "2", "bulletin_type", 2, "bulletin_title", "Maintenance",
                        "bulletin_url", "", "bulletin_desc", "Servers are maintained every Tuesday 02:00-04:00 UTC.")));
    }

    private static Object floatBall(Call c) {
        JSONObject o = obj("floatball_show_state", 2, "floatball_restrict_level", 0,
                "fivestar_reviews_restrict_level", 5, "user_account_center_popup_level", 10,
                "game_website_url", "", "facebook_page_url", "", "game_event_url", "", "red_bag_url", baseUrl + "html/red_packet.html",
                "naver_game_url", "", "jump_link_url", "", "ug_coin_recharge_url", "", "ug_coin_order_list_url", "",
                "ug_coin_course_url", "");
        List<String> shown = Arrays.asList("user_center", "customer_service", "notice", "point", "user_bind_account",
                "third_recharge", "strategy", "fivestar_praise", "gam_gift", "account_del", "hide_floatball");
        JSONArray sort = new JSONArray();
        for (String item : new String[]{"user_center", "game_website", "ug_coin", "facebook_page", "fivestar_praise",
                "gam_gift", "customer_service", "hide_floatball", "notice", "game_event", "red_bag", "naver_game",
                "point", "user_bind_account", "third_recharge", "strategy", "jump_link", "account_del", "auth"}) {
            put(o, item + "_state", shown.contains(item) ? 1 : 0);
            if (shown.contains(item) && !"point".equals(item)) {
                sort.put(item);
            }
        }
        return put(o, "sort", sort);
    }

    private static Object feedback(Call c) throws Refused {
        c.need("problem_content");
        FEEDBACKS.merge(c.p("user_id"), 1, Integer::sum);
        return null;
    }

    private static Object fiveStarGift(Call c) throws Refused {
        byId(c.need("user_id"));
        if (!CLAIMS.add("fivestar:" + c.p("user_id"))) {
            throw new Refused(FAIL, "The reward has already been received");
        }
        return obj("prize_code", giftCode(c.p("user_id"), "fivestar"));
    }

    // ================================ accounts ================================

    private static Account create(int type, long now) {
        Account a = new Account();
        a.userId = String.valueOf(nextUserId++);
        a.userType = type;
        a.registerTime = now;
        ACCOUNTS.put(a.userId, a);
        return a;
    }

    private static Object register(Call c) throws Refused {
        String name = c.need("user_name");
        String password = c.need("password");
        if (byName(name) != null) {
            throw new Refused(NAME_TAKEN, "This account already exists");
        }
        Account a = create(1, c.now);
        a.userName = name;
        a.password = password;
        return session(a, c);
    }

    private static Object login(Call c) throws Refused {
        Account a = byName(c.need("user_name"));
        return session(checkPassword(a, c), c);
    }

    /** user_id is a user id, the saved "area#number" phone the SDK's account quick login sends, or an account name or e-mail. */
    private static Object loginUid(Call c) throws Refused {
        String id = c.need("user_id");
        Account a = id.contains("#") ? byPhone(id) : ACCOUNTS.get(id);
        return session(checkPassword(a != null ? a : byName(id), c), c);
    }

    private static Object loginPhone(Call c) throws Refused {
        return session(checkPassword(byPhone(c.need("phone_number")), c), c);
    }

    private static Account checkPassword(Account a, Call c) throws Refused {
        if (a == null || a.password == null || !a.password.equalsIgnoreCase(c.need("password"))) {
            throw new Refused(WRONG_PASSWORD, "Incorrect account or password");
        }
        return a;
    }

    /** Phone + SMS code: logs in the account of that phone, or registers a phone account. */
    private static Object loginPhoneSms(Call c) throws Refused {
        String phone = c.need("phone_number");
        Ticket t = TICKETS.get(c.p("token"));
        if (t == null || t.verified || !phone.equals(t.target)) {
            throw new Refused(INVALID_CREDENTIALS, "Please get a verification code first");
        }
        if (!t.code.equals(c.p("code"))) {
            throw new Refused(WRONG_CODE, "Incorrect verification code");
        }
        TICKETS.remove(c.p("token"));
        Account a = byPhone(phone);
        if (a == null) {
            a = create(12, c.now);
            a.phone = phone;
        }
        return session(a, c);
    }

    private static Object tokenLogin(Call c) throws Refused {
        Account a = ACCOUNTS.get(CERTS.get(c.need("token")));
        if (a == null) {
            throw new Refused(INVALID_CREDENTIALS, "Login has expired, please log in again");
        }
        return session(a, c);
    }

    private static Object thirdLogin(Call c) throws Refused {
        String type = c.need("open_type");
        if ("guest".equals(type)) {
            return session(guest(c), c);
        }
        String openId = openId(c, type);
        Account a = ACCOUNTS.get(THIRDS.get(type + ":" + openId));
        if (a == null) {
            a = create(THIRD_TYPES.get(type), c.now);
            THIRDS.put(type + ":" + openId, a.userId);
        }
        return session(a, c);
    }

    private static String openId(Call c, String type) throws Refused {
        if (!THIRD_TYPES.containsKey(type)) {
            throw new Refused(FAIL, "Unsupported login type " + type);
        }
        String token = c.p("token");
        if (token.isEmpty()) {
            throw new Refused(INVALID_CREDENTIALS, "Invalid " + type + " credentials");
        }
        return token;   // a sign-in stand-in hands the same token for the same account
    }

    /** The guest of the open id in the guest token, else of the device id; created on first sight. */
    private static Account guest(Call c) throws Refused {
        String openId = decodeJson(c.p("token")).optString("open_id", "");
        String key = openId.isEmpty() ? "device:" + c.need("device_id") : "open:" + openId;
        Account a = ACCOUNTS.get(GUESTS.get(key));
        if (a == null) {
            a = create(4, c.now);
            a.openId = openId.isEmpty() ? md5("device:" + c.p("device_id")).substring(0, 16) : openId;
            a.nickName = "Guest" + a.userId;
            GUESTS.put(key, a.userId);
            GUESTS.put("open:" + a.openId, a.userId);
        }
        return a;
    }

    private static Object refreshToken(Call c) throws Refused {
        Account a = user(c, "token");
        SESSIONS.remove(c.p("token"));
        String token = newToken();
        SESSIONS.put(token, a.userId);
        return obj("token", token);
    }

    private static Account guestOf(Call c, String key) throws Refused {
        Account a = user(c, key);
        if (a.userType != 4) {
            throw new Refused(FAIL, "The current account is not a guest");
        }
        return a;
    }

    private static Object bindRegister(Call c) throws Refused {
        Account a = guestOf(c, "token");
        String name = c.need("user_name");
        String password = c.need("password");
        if (byName(name) != null) {
            throw new Refused(NAME_TAKEN, "This account already exists");
        }
        a.userName = name;
        a.password = password;
        a.userType = 1;
        return session(a, c);
    }

    /** Binds the guest to an existing account: the guest's device and open id now log in there. */
    private static Object bindLogin(Call c) throws Refused {
        Account g = guestOf(c, "token");
        Account a = checkPassword(byName(c.need("user_name")), c);
        GUESTS.replaceAll((k, v) -> v.equals(g.userId) ? a.userId : v);
        return session(a, c);
    }

    private static Object thirdBindGuest(Call c) throws Refused {
        Account a = guestOf(c, "guest_token");
        String type = c.need("open_type");
        String key = type + ":" + openId(c, type);
        if (THIRDS.containsKey(key)) {
            throw new Refused(INVALID_CREDENTIALS, "This " + type + " account is already bound");
        }
        THIRDS.put(key, a.userId);
        a.userType = THIRD_TYPES.get(type);
        return session(a, c);
    }

    /** certificate: Base64 {"token","time","type"}: type 1 requests deletion (cool-off), 2 recovers. */
    private static Object deleteAccount(Call c) throws Refused {
        JSONObject cert = decodeJson(c.need("certificate"));
        Account a = ACCOUNTS.get(SESSIONS.get(cert.optString("token")));
        if (a == null) {
            throw new Refused(INVALID_CREDENTIALS, "Login has expired, please log in again");
        }
        String time = cert.optString("time");
        if (!SERVER_TIMES.remove(time) || c.now - Long.parseLong(time) > SERVER_TIME_VALID_SECONDS) {
            throw new Refused(FAIL, "Request expired, please try again");
        }
        String type = cert.optString("type");
        if ("1".equals(type) && "1".equals(accountState(a, c.now))) {
            a.deleteAt = c.now;
        } else if ("2".equals(type) && "2".equals(accountState(a, c.now))) {
            a.deleteAt = 0;
        } else {
            throw new Refused(FAIL, "The account state does not allow this");
        }
        return obj("account_state", accountState(a, c.now));
    }

    private static String accountState(Account a, long now) {
        return a.deleteAt == 0 ? "1" : now - a.deleteAt < COOL_OFF_SECONDS ? "2" : "3";
    }

    /** The LoginUserResponse data of a successful login: a fresh login token, cert token and gift cert. */
    private static JSONObject session(Account a, Call c) throws Refused {
        String state = accountState(a, c.now);
        if ("3".equals(state)) {
            throw new Refused(ACCOUNT_DELETED, "Account has been deleted");
        }
        String token = newToken();
        SESSIONS.put(token, a.userId);
        CERTS.remove(a.cert);
        a.cert = newToken();
        CERTS.put(a.cert, a.userId);
        return obj("user_id", a.userId, "nick_name", a.nickName != null ? a.nickName
                        : a.userName != null ? a.userName : "Player" + a.userId,
                "token", token, "user_name", a.userName != null ? a.userName : nz(a.phone),
                "user_type", String.valueOf(a.userType), "bind_uid", a.password != null ? a.userId : "",
                "bind_mail", nz(a.mail), "bind_phone", nz(a.phone), "bind_gift_cert", giftCert(a),
                "user_game_time", String.valueOf(a.registerTime), "time", String.valueOf(c.now),
                "account_state", state, "google_bindurl", "", "facebook_bindurl", "", "cert_token", a.cert,
                "security", new JSONArray(a.security.keySet()));
    }

    private static String giftCert(Account a) {
        String cert = newToken();
        GIFT_CERTS.put(cert, a.userId);
        return cert;
    }

    // ================================ take-over ================================

    private static Object takeOverRegister(Call c) throws Refused {
        Account a = guestOf(c, "guest_token");
        String password = c.need("password");
        if (a.takeOverName == null) {
            a.takeOverName = "TO" + md5("takeover:" + a.userId).substring(0, 8).toUpperCase();
        }
        a.password = password;
        return obj("user_name", a.takeOverName, "password", md5(password));
    }

    private static Object takeOverLogin(Call c) throws Refused {
        String name = c.need("user_name");
        Account a = null;
        for (Account x : ACCOUNTS.values()) {
            if (name.equals(x.takeOverName)) {
                a = x;
            }
        }
        return importedUser(checkPassword(a, c), c);
    }

    /** TakeOverAccountImportUserResponse data; guest_token carries the account's guest open id. */
    private static Object importedUser(Account a, Call c) throws Refused {
        return put(session(a, c), "guest_token", Base64.getEncoder().encodeToString(nz(a.openId).getBytes(StandardCharsets.UTF_8)));
    }

    /** TakeOverOuterImportRequest: the account connected to the outer login. */
    private static Object importOuter(Call c) throws Refused {
        String type = c.need("open_type");
        Account a = ACCOUNTS.get(THIRDS.get(type + ":" + openId(c, type)));
        if (a == null) {
            throw new Refused(FAIL, "No account is connected to this " + type + " account");
        }
        return importedUser(a, c);
    }

    private static Object connectOuter(Call c) throws Refused {
        Account a = guestOf(c, "guest_token");
        String type = c.need("open_type");
        String key = type + ":" + openId(c, type);
        if (THIRDS.containsKey(key) && !a.userId.equals(THIRDS.get(key))) {
            throw new Refused(INVALID_CREDENTIALS, "This " + type + " account is connected elsewhere");
        }
        THIRDS.put(key, a.userId);
        return obj("open_type", type);
    }

    private static Object disconnectOuter(Call c) throws Refused {
        Account a = user(c, "guest_token");
        String type = c.need("open_type");
        if (!THIRDS.entrySet().removeIf(e -> e.getKey().startsWith(type + ":") && e.getValue().equals(a.userId))) {
            throw new Refused(FAIL, "No " + type + " account is connected");
        }
        return obj("open_type", type);
    }

    private static Set<String> linkedTypes(Account a) {
        Set<String> types = new HashSet<>();
        THIRDS.forEach((k, v) -> {
            if (v.equals(a.userId)) {
                types.add(k.substring(0, k.indexOf(':')));
            }
        });
        return types;
    }

    // ================================ codes and tickets ================================

    /** Keeps a fresh 6-digit code for the target and returns the ticket token that carries it. */
    private static String sendCode(String userId, String target) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        LAST_CODES.put(target, code);
        String token = newToken();
        TICKETS.put(token, new Ticket(userId, target, code, false));
        return token;
    }

    /** Checks the code of the ticket in "token"; returns a verified ticket for the same user and target. */
    private static String checkCode(Call c) throws Refused {
        Ticket t = TICKETS.get(c.p("token"));
        if (t == null || t.verified) {
            throw new Refused(INVALID_CREDENTIALS, "Please get a verification code first");
        }
        if (!t.code.equals(c.need("code"))) {
            throw new Refused(WRONG_CODE, "Incorrect verification code");
        }
        TICKETS.remove(c.p("token"));
        return verifiedTicket(t.userId, t.target);
    }

    private static String verifiedTicket(String userId, String target) {
        String token = newToken();
        TICKETS.put(token, new Ticket(userId, target, null, true));
        return token;
    }

    private static Ticket verified(Call c) throws Refused {
        Ticket t = TICKETS.get(c.p("token"));
        if (t == null || !t.verified || !ACCOUNTS.containsKey(t.userId)) {
            throw new Refused(INVALID_CREDENTIALS, "Verification has expired, please start again");
        }
        return t;
    }

    private static String bound(String value, String msg) throws Refused {
        if (value == null || value.isEmpty()) {
            throw new Refused(FAIL, msg);
        }
        return value;
    }

    private static void checkFree(String field, String value, Account self) throws Refused {
        Account owner = "bind_phone".equals(field) ? byPhone(value) : byMail(value);
        if (owner != null && owner != self) {
            throw "bind_phone".equals(field) ? new Refused(PHONE_BOUND, "This phone is already bound")
                    : new Refused(INVALID_CREDENTIALS, "This e-mail is already bound");
        }
    }

    private static Object sendBindCode(Call c, String field) throws Refused {
        Account a = user(c, "token");
        String target = c.need(field);
        checkFree(field, target, a);
        return obj("type", 2004, "token", sendCode(a.userId, target));
    }

    /** Binds the phone or mail a code was sent to (user token + target + code). */
    private static Object bind(Call c, String field) throws Refused {
        Account a = user(c, "token");
        String target = c.need(field);
        String code = c.need("code");
        checkFree(field, target, a);
        boolean found = TICKETS.entrySet().removeIf(e -> !e.getValue().verified && a.userId.equals(e.getValue().userId)
                && target.equals(e.getValue().target) && code.equals(e.getValue().code));
        if (!found) {
            throw new Refused(WRONG_CODE, "Incorrect verification code");
        }
        if ("bind_phone".equals(field)) {
            a.phone = target;
        } else {
            a.mail = target;
        }
        return obj("type", 2005, "bind_gift_cert", giftCert(a), "token", verifiedTicket(a.userId, target));
    }

    /** Forgotten password by mail: token is Base64 {"bind_mail","sign"}. */
    private static Object sendForgetMail(Call c) throws Refused {
        Account a = byMail(decodeJson(c.need("token")).optString("bind_mail"));
        if (a == null) {
            throw new Refused(FAIL, "This e-mail is not bound to any account");
        }
        return obj("type", 2001, "token", sendCode(a.userId, a.mail));
    }

    /** A code for the new phone or mail, after the old one was verified (token = verified ticket). */
    private static Object sendChangeCode(Call c, String field) throws Refused {
        Ticket t = verified(c);
        String target = c.need(field);
        checkFree(field, target, ACCOUNTS.get(t.userId));
        return obj("token", sendCode(t.userId, target));
    }

    private static Object change(Call c, String field) throws Refused {
        Ticket t = TICKETS.get(c.p("token"));
        String target = c.need(field);
        if (t == null || t.verified || !target.equals(t.target)) {
            throw new Refused(INVALID_CREDENTIALS, "Please get a verification code first");
        }
        if (!t.code.equals(c.need("code"))) {
            throw new Refused(WRONG_CODE, "Incorrect verification code");
        }
        Account a = ACCOUNTS.get(t.userId);
        checkFree(field, target, a);
        TICKETS.remove(c.p("token"));
        if ("bind_phone".equals(field)) {
            a.phone = target;
        } else {
            a.mail = target;
        }
        return obj(field, target);
    }

    private static Object newPassword(Call c) throws Refused {
        Ticket t = verified(c);
        Account a = ACCOUNTS.get(t.userId);
        a.password = c.need("password");
        TICKETS.remove(c.p("token"));
        return obj("type", 2003, "user_id", a.userId);
    }

    /** question: Base64 of [{"question_id","question_content","answer"}]. */
    private static Map<String, String> answers(Call c) throws Refused {
        JSONArray array;
        try {
            array = new JSONArray(new String(Base64.getDecoder().decode(c.need("question")), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            throw new Refused(FAIL, "Malformed security questions");
        }
        Map<String, String> answers = new LinkedHashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject q = array.optJSONObject(i);
            if (q != null && !q.optString("question_id").isEmpty() && !q.optString("answer").trim().isEmpty()) {
                answers.put(q.optString("question_id"), q.optString("answer").trim());
            }
        }
        if (answers.isEmpty()) {
            throw new Refused(FAIL, "Please answer the security questions");
        }
        return answers;
    }

    private static Object bindSecurity(Call c) throws Refused {
        Account a = user(c, "token");
        Map<String, String> answers = answers(c);
        a.security.clear();
        a.security.putAll(answers);
        return obj("security", new JSONArray(a.security.keySet()));
    }

    private static Object checkSecurity(Call c) throws Refused {
        Account a = user(c, "token");
        for (Map.Entry<String, String> e : answers(c).entrySet()) {
            if (!e.getValue().equalsIgnoreCase(a.security.get(e.getKey()))) {
                throw new Refused(FAIL, "The answers are not correct");
            }
        }
        return obj("token", verifiedTicket(a.userId, a.userId));
    }

    // ================================ bind gifts and GAM ================================

    private static boolean claimed(Call c, String what) {
        return CLAIMS.contains(what + ":" + c.p("user_id"));
    }

    private static Object bindGiftInit(Call c) throws Refused {
        byId(c.need("user_id"));
        boolean done = claimed(c, "bind");
        JSONObject gift = obj("bind_gift_state", done ? 2 : 0, "bind_gift_code", done ? giftCode(c.p("user_id"), "bind") : "");
        return obj("img_data", obj("img", baseUrl + "img/bind_gift.png", "desc", "Bind your account to receive a gift"),
                "bind_gift_data", gift, "bind_gift_state", gift.opt("bind_gift_state"),
                "bind_gift_code", gift.opt("bind_gift_code"));
    }

    private static Account giftUser(Call c) throws Refused {
        Account a = byId(c.need("user_id"));
        if (!a.userId.equals(GIFT_CERTS.get(c.p("bind_gift_cert")))) {
            throw new Refused(INVALID_CREDENTIALS, "Invalid gift certificate");
        }
        return a;
    }

    private static Object bindGiftCode(Call c) throws Refused {
        Account a = giftUser(c);
        if (a.userType == 4 && a.phone == null && a.mail == null) {
            throw new Refused(FAIL, "Bind your account first");
        }
        CLAIMS.add("bind:" + a.userId);
        return obj("bind_gift_state", 2, "bind_gift_code", giftCode(a.userId, "bind"));
    }

    private static Object bindGiftStates(Account a) {
        JSONObject o = new JSONObject();
        for (String e : new String[]{"phone", "mail", "uid"}) {
            boolean done = CLAIMS.contains("bind_" + e + ":" + a.userId);
            put(o, "bind_" + e + "_gift_state", done ? 2 : 0);
            put(o, "bind_" + e + "_gift_code", done ? giftCode(a.userId, "bind_" + e) : "");
        }
        return o;
    }

    private static Object bindRewardReceive(Call c) throws Refused {
        Account a = giftUser(c);
        String event = c.need("event");
        String value = "bind_phone".equals(event) ? a.phone : "bind_mail".equals(event) ? a.mail
                : "bind_uid".equals(event) ? a.password : null;
        bound(value, "Nothing is bound for " + event);
        if (!CLAIMS.add(event + ":" + a.userId)) {
            throw new Refused(FAIL, "The reward has already been received");
        }
        return bindGiftStates(a);
    }

    private static String roleKey(Call c) {
        return c.p("user_id") + ":" + c.p("server_id") + ":" + c.p("role_id");
    }

    private static Object gamEvents(Call c) {
        JSONArray list = new JSONArray();
        for (String[] e : GAM_EVENTS) {
            boolean done = CLAIMS.contains("gam" + e[0] + ":" + roleKey(c));
            list.put(obj("event_id", e[0], "event_type", e[1], "event_state", done ? 2 : 1,
                    "event_gift_code", done ? giftCode(roleKey(c), "gam" + e[0]) : ""));
        }
        return list;
    }

    private static Object gamConfig(Call c) throws Refused {
        Account a = byId(c.need("user_id"));
        String invited = INVITES.get(roleKey(c));
        int state = invited == null ? 0 : CLAIMS.contains("invite:" + roleKey(c)) ? 2 : 1;
        return obj("invite_state", state, "invited_code", nz(invited), "event_list", gamEvents(c),
                "invite_code", Long.toString(Long.parseLong(a.userId), 36).toUpperCase());
    }

    private static Object gamReward(Call c) throws Refused {
        byId(c.need("user_id"));
        String id = c.need("event_id");
        boolean known = false;
        for (String[] e : GAM_EVENTS) {
            known |= e[0].equals(id) && e[1].equals(c.p("event_type"));
        }
        if (!known) {
            throw new Refused(FAIL, "No such event");
        }
        if (!CLAIMS.add("gam" + id + ":" + roleKey(c))) {
            throw new Refused(FAIL, "The reward has already been received");
        }
        return obj("event_list", gamEvents(c));
    }

    /** A user's invite code is their user id in base 36. */
    private static Object gamBindInvite(Call c) throws Refused {
        Account a = byId(c.need("user_id"));
        String code = c.need("invite_code").toUpperCase();
        Account inviter = null;
        for (Account x : ACCOUNTS.values()) {
            if (Long.toString(Long.parseLong(x.userId), 36).toUpperCase().equals(code)) {
                inviter = x;
            }
        }
        if (inviter == null || inviter == a) {
            throw new Refused(FAIL, "Invalid invite code");
        }
        if (INVITES.putIfAbsent(roleKey(c), code) != null) {
            throw new Refused(FAIL, "An invite code is already bound");
        }
        return obj("invite_state", 1, "invited_code", code);
    }

    private static Object gamInvitePrize(Call c) throws Refused {
        byId(c.need("user_id"));
        if (!INVITES.containsKey(roleKey(c))) {
            throw new Refused(FAIL, "Bind an invite code first");
        }
        if (!CLAIMS.add("invite:" + roleKey(c))) {
            throw new Refused(FAIL, "The prize has already been received");
        }
        return obj("invite_state", 2, "prize_code", giftCode(roleKey(c), "invite"));
    }

    // ================================ pay ================================

    private static Object submitOrder(Call c) throws Refused {
        Account a = user(c, "token");
        if (!c.p("user_id").isEmpty() && !c.p("user_id").equals(a.userId)) {
            throw new Refused(INVALID_CREDENTIALS, "Login has expired, please log in again");
        }
        boolean sub = "pay.subOrder".equals(c.route);
        String product = c.need("product_id");
        if (sub != product.startsWith("sub_")) {
            throw new Refused(FAIL, sub ? "Not a subscription product" : "A subscription needs a subscription order");
        }
        Order o = new Order();
        o.orderId = String.format("%s%d%04d", sub ? "S" : "P", c.now, nextOrder++);
        o.userId = a.userId;
        o.productId = product;
        o.money = c.p("money");
        o.moneyType = c.p("money_type");
        o.createTime = c.now;
        ORDERS.put(o.orderId, o);
        return obj("order_id", o.orderId);
    }

    /** getOrderInfo / getSubOrderInfo / getProductData: a paid order of the user, else refused. */
    private static Object orderInfo(Call c) throws Refused {
        Order o = order(c.need("order_id"));
        if (!c.p("user_id").isEmpty() && !c.p("user_id").equals(o.userId)) {
            throw new Refused(FAIL, "The order belongs to another user");
        }
        if (o.paidTime == 0) {
            throw new Refused(FAIL, "The order is not paid yet");
        }
        return obj("order_id", o.orderId, "product_id", o.productId, "amount", o.money, "amount_type", o.moneyType,
                "pay_type", o.payType, "pay_time", String.valueOf(o.paidTime));
    }

    /** A store purchase result: each purchase (token, else store order id, else the whole receipt) pays once. */
    private static Object payResult(Call c) throws Refused {
        Order o = order(c.need("order_id"));
        if (!c.p("user_id").isEmpty() && !c.p("user_id").equals(o.userId)) {
            throw new Refused(FAIL, "The order belongs to another user");
        }
        String payType = c.need("pay_type");
        String data = c.need("purchase_data");
        JSONObject receipt = json(data);
        String key = receipt.optString("purchaseToken", receipt.optString("orderId", ""));
        key = payType + ":" + (key.isEmpty() ? md5(data) : key);
        if (PURCHASES.contains(key)) {
            throw new Refused(DUPLICATE_STATE.getOrDefault(payType, FAIL), "This purchase has already been delivered");
        }
        String product = receipt.optString("productId", "");
        if (!product.isEmpty() && !product.equals(o.productId)) {
            throw new Refused(FAIL, "The purchase does not match the order");
        }
        if (o.paidTime != 0) {
            throw new Refused(FAIL, "The order is already paid");
        }
        PURCHASES.add(key);
        o.paidTime = c.now;
        o.payType = payType;
        return obj("order_id", o.orderId, "product_id", o.productId, "amount", o.money, "amount_type", o.moneyType);
    }

    /** Exact id, or an id the store extended (fbcloud appends its payment id). */
    private static Order order(String id) throws Refused {
        Order o = ORDERS.get(id);
        for (Order x : ORDERS.values()) {
            if (o == null && id.startsWith(x.orderId)) {
                o = x;
            }
        }
        if (o == null) {
            throw new Refused(FAIL, "The order does not exist");
        }
        return o;
    }

    private static List<Order> paidOrders(String userId) {
        List<Order> paid = new ArrayList<>();
        for (Order o : ORDERS.values()) {
            if (o.paidTime != 0 && o.userId.equals(userId)) {
                paid.add(o);
            }
        }
        return paid;
    }

    // ================================ points ================================

    private static long lastPayToday(String userId, long now) {
        long t = 0;
        for (Order o : paidOrders(userId)) {
            if (o.paidTime / 86400 == now / 86400) {
                t = Math.max(t, o.paidTime);
            }
        }
        return t;
    }

    private static Object pointInfo(Call c) throws Refused {
        Account a = user(c, "token");
        return obj("cur_time", String.valueOf(c.now), "clear_point_time", String.valueOf((c.now / 86400 + 365) * 86400),
                "hot_dot", String.valueOf(POINT_GIFTS.length), "pay_time", String.valueOf(lastPayToday(a.userId, c.now)),
                "sign_time", String.valueOf(SIGN_TIMES.getOrDefault(a.userId, 0L)),
                "user_point", String.valueOf(POINTS.getOrDefault(a.userId, 0)),
                "help_des", "Sign in every day for " + SIGN_POINTS + " points, doubled on a day you recharge.");
    }

    private static void addPoints(String userId, int points, String content, long now) {
        POINTS.merge(userId, points, Integer::sum);
        POINT_LOG.computeIfAbsent(userId, k -> new ArrayList<>())
                .add(0, obj("content", content, "point", points, "time", String.valueOf(now)));
    }

    /** State 2: already signed in today (data still carries the balance). */
    private static Object pointSign(Call c) throws Refused {
        Account a = user(c, "token");
        long last = SIGN_TIMES.getOrDefault(a.userId, 0L);
        if (last / 86400 == c.now / 86400) {
            throw new Refused(2, "Already signed in today", obj("point", POINTS.getOrDefault(a.userId, 0),
                    "sign_time", String.valueOf(last), "cur_time", String.valueOf(c.now)));
        }
        addPoints(a.userId, lastPayToday(a.userId, c.now) != 0 ? 2 * SIGN_POINTS : SIGN_POINTS, "Daily sign-in", c.now);
        SIGN_TIMES.put(a.userId, c.now);
        return obj("point", POINTS.get(a.userId), "sign_time", String.valueOf(c.now), "cur_time", String.valueOf(c.now));
    }

    private static Object pointWays(Call c) throws Refused {
        Account a = user(c, "token");
        boolean signed = SIGN_TIMES.getOrDefault(a.userId, 0L) / 86400 == c.now / 86400;
        return obj("list", arr(
                obj("title", "Daily sign-in", "content", "Sign in once a day", "point", SIGN_POINTS, "status", signed ? 1 : 0),
                obj("title", "Recharge", "content", "Recharge today to double the sign-in points", "point", PAY_POINTS,
                        "status", lastPayToday(a.userId, c.now) != 0 ? 1 : 0)));
    }

    private static Object pointStore(Call c) throws Refused {
        Account a = user(c, "token");
        JSONArray list = new JSONArray();
        for (String[] g : POINT_GIFTS) {
            boolean redeemed = CLAIMS.contains("point" + g[0] + ":" + a.userId);
            list.put(obj("gift_id", g[0], "gift_name", g[1], "gift_content", g[2], "gift_point", Integer.parseInt(g[3]),
                    "real_point", Integer.parseInt(g[3]), "discount_start_time", "0", "discount_end_time", "0",
                    // each gift once per player (redeem kind 2), usable for a year
                    "gift_use_time", String.valueOf((c.now / 86400 + 365) * 86400), "exchange_type", 1,
                    "redeem_num", 2, "red_status", 0,
                    "update_time", 0, "exchange", redeemed ? 1 : 0, "remain_number", redeemed ? "0" : "1"));
        }
        return obj("cur_time", String.valueOf(c.now), "list", list);
    }

    private static Object pointExchange(Call c) throws Refused {
        Account a = user(c, "token");
        String id = c.need("gift_id");
        for (String[] g : POINT_GIFTS) {
            if (g[0].equals(id)) {
                int cost = Integer.parseInt(g[3]);
                if (POINTS.getOrDefault(a.userId, 0) < cost) {
                    throw new Refused(NAME_TAKEN, "Not enough points");
                }
                if (!CLAIMS.add("point" + id + ":" + a.userId)) {
                    throw new Refused(FAIL, "This gift has already been exchanged");
                }
                addPoints(a.userId, -cost, "Exchanged " + g[1], c.now);
                return obj("gift_code", giftCode(a.userId, "point" + id));
            }
        }
        throw new Refused(FAIL, "No such gift");
    }

    // ================================ promotions ================================

    private static Object facePaintings(Call c) {
        return arr(obj("img_id", "1", "img_name", "Diamond pack", "img_url", baseUrl + "img/face_1.png",
                "jump_btn_imgurl", baseUrl + "img/face_1_btn.png", "jump_type", "pay", "jump_data", "",
                "jump_btn_type", 1, "position_type", "center", "tip_btn", 1, "show_count", "1", "count_time", 0,
                "countdown_type", 0, "level_data", obj("role_level_type", "range", "role_level_count", "0",
                        "role_level_start_count", 1, "role_level_end_count", 999, "role_level_count_data", new JSONArray()),
                "pay_data", obj("product_id", PRODUCT_IDS[0], "product_name", "60 Diamonds", "goods_id", "1",
                        "goods_name", "60 Diamonds", "amount", "0.99", "amount_type", "USD")));
    }

    /** One purchase per item: refused once a paid order was reported for it. */
    private static Object limitBuy(Call c, String reportRoute, String itemKey) throws Refused {
        String user = c.need("user_id");
        String item = c.need(itemKey);
        for (Received r : RECEIVED) {
            Order o = ORDERS.get(r.params.getOrDefault("order_sn", ""));
            if (r.route.equals(reportRoute) && item.equals(r.params.get(itemKey)) && user.equals(r.params.get("user_id"))
                    && o != null && o.paidTime != 0) {
                throw new Refused(FAIL, "Purchase limit reached");
            }
        }
        return null;
    }

    private static Object strategyInit(Call c) {
        JSONObject img = new JSONObject();
        for (String k : new String[]{"bg", "menu_light", "menu_dark", "close", "jump_button"}) {
            put(img, k + "_url", baseUrl + "img/strategy_" + k + ".png");
        }
        return obj("type", "1", "role_level", 10, "img_data", img);
    }

    private static Object strategyMenu(Call c) {
        put(c.root, "label_data", arr("hot", "new"));
        return arr(obj("strategy_id", "1", "strategy_name", "Beginner", "type", "task", "url", "", "red_point_status", 0),
                obj("strategy_id", "2", "strategy_name", "Shop", "type", "task", "url", "", "red_point_status", 0));
    }

    private static Object strategyTasks(Call c) throws Refused {
        String id = c.need("strategy_id");
        JSONObject task = obj("strategy_id", id, "strategy_class_id", id + "1", "strategy_class_details_id", id + "11",
                "icon_url", baseUrl + "img/strategy_task_" + id + ".png", "title", "Task " + id,
                "content", "Complete task " + id, "label", "1".equals(id) ? "1001" : PRODUCT_IDS[0],
                "label_type", "1".equals(id) ? "game" : "pay", "red_point_status", 0,
                "product_id", "1".equals(id) ? "" : PRODUCT_IDS[0], "product_name", "1".equals(id) ? "" : "60 Diamonds",
                "goods_id", "1".equals(id) ? "" : "1", "goods_name", "1".equals(id) ? "" : "60 Diamonds",
                "amount", "1".equals(id) ? "" : "0.99", "amount_type", "1".equals(id) ? "" : "USD");
        return arr(obj("strategy_id", id, "strategy_class_id", id + "1", "name", "1".equals(id) ? "Start" : "Offers",
                "red_point_status", 0, "list", arr(task)));
    }

    /** Anniversary gifts: a gift code per anniversary once the user has a paid order. */
    private static JSONArray anniversaries(Call c, boolean receivedOnly) {
        JSONArray list = new JSONArray();
        for (String[] a : ANNIVERSARIES) {
            boolean got = CLAIMS.contains("anniversary" + a[0] + ":" + c.p("user_id"));
            if (!receivedOnly || got) {
                list.put(obj("anniversary_id", a[0], "title", a[1], "content", a[2],
                        "img", baseUrl + "img/anniversary_" + a[0] + ".png",
                        "gift_code", got ? giftCode(c.p("user_id"), "anniversary" + a[0]) : "",
                        "get_gift_num", got ? "1" : "0", "total_gift_num", "1", "get_gift_time", got ? String.valueOf(c.now) : ""));
            }
        }
        return list;
    }

    /** Gift code of an anniversary. */
    private static Object thirdRechargeCode(Call c) throws Refused {
        Account a = user(c, "token");
        String id = c.need("anniversary_id");
        if (Arrays.stream(ANNIVERSARIES).noneMatch(x -> x[0].equals(id))) {
            throw new Refused(FAIL, "No such gift");
        }
        if (paidOrders(a.userId).isEmpty()) {
            throw new Refused(FAIL, "Recharge first to receive this gift");
        }
        CLAIMS.add("anniversary" + id + ":" + a.userId);
        return obj("gift_code", giftCode(a.userId, "anniversary" + id));
    }

    // ================================ lookups and helpers ================================

    /** The account of the login token in the given parameter. */
    private static Account user(Call c, String key) throws Refused {
        Account a = ACCOUNTS.get(SESSIONS.get(c.p(key)));
        if (a == null) {
            throw new Refused(INVALID_CREDENTIALS, "Login has expired, please log in again");
        }
        return a;
    }

    private static Account byId(String userId) throws Refused {
        Account a = ACCOUNTS.get(userId);
        if (a == null) {
            throw new Refused(FAIL, "The user does not exist");
        }
        return a;
    }

    /** Account name, or a bound e-mail. */
    private static Account byName(String name) {
        for (Account a : ACCOUNTS.values()) {
            if (name.equalsIgnoreCase(nz(a.userName)) || name.equalsIgnoreCase(nz(a.mail))) {
                return a;
            }
        }
        return null;
    }

    private static Account byPhone(String phone) {
        for (Account a : ACCOUNTS.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private static Account byMail(String mail) {
        for (Account a : ACCOUNTS.values()) {
            if (mail.equalsIgnoreCase(nz(a.mail))) {
                return a;
            }
        }
        return null;
    }

    private static String lang(Call c) {
        String lang = c.p("lang").toLowerCase();
        return lang.length() > 2 ? lang.substring(0, 2) : lang;
    }

    /** Base64 of a JSON object, or an empty object. */
    private static JSONObject decodeJson(String base64) {
        try {
            return json(new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return new JSONObject();
        }
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static String giftCode(String owner, String what) {
        return md5(owner + "/" + what).substring(0, 10).toUpperCase();
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONArray arr(Object... items) {
        return new JSONArray(Arrays.asList(items));
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
