/*
 * Stand-in for the SDK's game/sign-in/order server (the server behind com.calvira.sdk.ApiService):
 * a small HTTP server on 127.0.0.1 that keeps accounts, verification codes, roles and orders in
 * memory and answers each endpoint the SDK calls with DataResponse JSON
 * {"code":100,"msg":"...","data":...,"exts":"..."} computed from the request. Code 100 is success;
 * errors: 10007 unknown account or wrong password, 10008 wrong verification code, 10009 account
 * exists, 10010 unknown signed-in account, 10011 unknown order, 10012 third-party account bound
 * elsewhere, 10013 missing role or game values, 101 order not paid yet, 20002 order already
 * consumed.
 * The server config (sdk/config) is this server's own settings: every login type and the float
 * ball switched on, and what the caller sets with setConfig (for example the topOn fields).
 * A sent verification code is delivered to lastCode(emailOrPhone), where a test reads it, and printed for a run.
 * It also takes the crash reports that Sentry sends to a DSN naming this server (/api/<project>/envelope/)
 * and prints each report's items as they arrive.
 *
 * Run from the command line with: java standin.server.SdkServer [port]
 * (default 18080, the address that the manifest meta-data com.calvira.sdk.BASE_URL names).
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * Routes each request on "/" by its path, with repeated slashes folded, to one handler. That
 * handler reads the JSON body (an empty, unreadable or non-object body counts as an empty object)
 * and the pid and userNo headers, then sends back the reply JSON, or a 404 with no body when no
 * endpoint matches the path. Accounts keyed by userNo, third-party keys, codes, reset tokens,
 * roles and orders live only in this instance's maps. Requests read and change them under the
 * instance lock, which the handler holds around answer and the public getters take too. Paths
 * under "/api/" go instead to the crash-report handler, which reads a gzip or plain envelope as
 * header and payload line pairs, prints them, keeps nothing and answers 200. getPort and getUrl
 * read the running HttpServer, so they need start first and give no answer after stop.
 */
public class SdkServer {
    public static final int DEFAULT_PORT = 18080;

    private static final int OK = 100;

    private final int mPort;
    private HttpServer mServer;
    private final Random mRandom = new Random();
    private final JsonObject mConfig = new JsonObject();

    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    /** "typeId:thirdpartyNo" of a third-party or guest id -> userNo */
    private final Map<String, String> mThirdParty = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    /** password-reset token -> [userNo, new password digest] */
    private final Map<String, String[]> mResets = new HashMap<>();
    private final Map<String, JsonObject> mOrders = new LinkedHashMap<>();
    private final List<JsonObject> mRoles = new ArrayList<>();
    private int mNextUser = 100001;
    private int mNextOrder = 1;

    private static class Account {
        String userNo;
        String loginName;
        String pwd;
        String token;
        int typeId;
        int visitor = 101;
        String phone;
        String areaCode;
        String bindEmail;
        String thirdpartyNo;
        List<Integer> bindings = new ArrayList<>();
        boolean registered;
    }

    public SdkServer() {
        this(DEFAULT_PORT);
    }

    /**
     * Port 0 picks a free port; getPort tells which one after start.
     */
    public SdkServer(int port) {
        mPort = port;
        for (String key : new String[]{"accountLoginStatus", "phoneLoginStatus", "emailLoginStatus",
                "visitorLoginStatus", "googleLoginStatus", "amazonLoginStatus", "suspendedBallStatus"}) {
            mConfig.addProperty(key, 100);
        }
        mConfig.addProperty("fbLoginStatus", "100");
        mConfig.addProperty("appsFlyerStatus", "101");
        mConfig.addProperty("mobileAreaCodes", "[{\"name\":\"China\",\"areaCode\":\"86\",\"type\":\"1\"},"
                + "{\"name\":\"United States\",\"areaCode\":\"1\",\"type\":\"1\"}]");
        JsonArray items = new JsonArray();
        String[][] ball = {{"suspendedEmailBind", "Bind email"}, {"suspendedAccountCancellation", "Cancel account"},
                {"suspendedSwitchAccounts", "Switch account"}, {"suspendedMyOrder", "My orders"}};
        for (int i = 0; i < ball.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("type", 100);
            item.addProperty("status", 100);
            item.addProperty("sort", String.valueOf(i + 1));
            item.addProperty("dictKey", ball[i][0]);
            item.addProperty("dictName", ball[i][1]);
            item.addProperty("multilingual", "{\"EN\":\"" + ball[i][1] + "\",\"zh_CN\":\"" + ball[i][1] + "\",\"zh_TW\":\"" + ball[i][1] + "\"}");
            items.add(item);
        }
        mConfig.addProperty("suspendedBallList", items.toString());
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        SdkServer server = new SdkServer(port);
        server.start();
        System.out.println("SDK server stand-in on " + server.getUrl());
    }

    public synchronized void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mPort), 0);
        mServer.createContext("/", this::handle);
        mServer.createContext("/api/", this::receiveCrashReport);
        mServer.start();
    }

    /** Stops without holding the lock: HttpServer.stop waits for a request that may be waiting for it. */
    public void stop() {
        HttpServer server;
        synchronized (this) {
            server = mServer;
            mServer = null;
        }
        if (server != null) {
            server.stop(0);
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * The base URL the SDK takes (ends in "/").
     */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /**
     * Sets one field of the server config that sdk/config answers with.
     */
    public synchronized void setConfig(String key, Object value) {
        mConfig.add(key, new Gson().toJsonTree(value));
    }

    /**
     * The last verification code sent to an email or phone number, or null.
     */
    public synchronized String lastCode(String target) {
        return mCodes.get(target);
    }

    /**
     * The roles submitted so far, as they were sent.
     */
    public synchronized List<JsonObject> getRoles() {
        return new ArrayList<>(mRoles);
    }

    /**
     * An order as the server keeps it (orderid, payStatus 100 paid / 101 not paid, ...), or null.
     */
    public synchronized JsonObject getOrder(String orderNo) {
        return mOrders.get(orderNo);
    }

    /**
     * A Sentry envelope: a header line, then each item's header line and its payload line. Prints each item
     * with its type: an event by its exceptions (type and message), any other item whole.
     */
    private void receiveCrashReport(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        String[] lines = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n");
        for (int i = 1; i + 1 < lines.length; i += 2) {
            String type = JsonParser.parseString(lines[i]).getAsJsonObject().get("type").getAsString();
            JsonObject item = JsonParser.parseString(lines[i + 1]).getAsJsonObject();
            StringBuilder shown = new StringBuilder();
            if (item.has("exception")) {
                for (JsonElement e : item.getAsJsonObject("exception").getAsJsonArray("values")) {
                    JsonObject exception = e.getAsJsonObject();
                    shown.append(' ').append(exception.get("module").getAsString()).append('.')
                            .append(exception.get("type").getAsString()).append(": ").append(exception.get("value").getAsString());
                }
            } else {
                shown.append(' ').append(item);
            }
            System.out.println("SDK server stand-in: crash report <- " + type + shown);
        }
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        JsonObject body;
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        JsonObject reply;
        synchronized (this) {
            reply = answer(path, body, exchange.getRequestHeaders().getFirst("pid"),
                    exchange.getRequestHeaders().getFirst("userNo"));
        }
        System.out.println("SDK server stand-in: " + path + " -> "
                + (reply == null ? "404" : reply.get("code") + " " + reply.get("msg").getAsString()));
        byte[] out = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String path, JsonObject b, String pid, String headerUserNo) {
        switch (path) {
            case "/sdk/config":
                if (isEmpty(pid)) return error(10013, "unknown game");
                return ok(mConfig.deepCopy());
            case "/user/login":
                return login(b);
            case "/user/login/third":
                return thirdPartyLogin(b);
            case "/user/register":
                return register(b);
            case "/code/send":
                return sendCode(b);
            case "/code/check":
                return checkCode(target(b), str(b, "code")) ? ok(null) : error(10008, "wrong verification code");
            case "/user/password/check":
                return checkReset(b);
            case "/user/password/reset":
                return resetByEmail(b);
            case "/user/password/change":
                return changeWithToken(b);
            case "/user/password/update":
                return updatePassword(b);
            case "/user/cancel":
                return cancel(b);
            case "/user/bind/third":
                return bindThird(b);
            case "/user/bind/email":
                return bindEmail(b);
            case "/role/submit":
                return submitRole(b);
            case "/order/create":
                return createOrder(b);
            case "/order/consume":
                return consumeOrder(b);
            case "/order/check":
                return checkOrder(b);
            case "/order/list":
                return listOrders(b, headerUserNo);
            default:
                return null;
        }
    }

    // ---- accounts ----

    private JsonObject login(JsonObject b) {
        int typeId = integer(b, "typeId");
        Account account;
        if (isThirdParty(typeId)) {
            String id = isEmpty(str(b, "thirdpartyNo")) ? str(b, "loginId") : str(b, "thirdpartyNo");
            account = mAccounts.get(mThirdParty.get(typeId + ":" + id));
        } else {
            account = findByName(str(b, "loginId"));
            if (account == null) account = findByName(str(b, "loginName"));
            if (account != null && !same(account.pwd, str(b, "loginPwd"))) {
                return error(10007, "wrong account or password");
            }
        }
        if (account == null) return error(10007, "wrong account or password");
        account.registered = false;
        return signIn(account);
    }

    private JsonObject thirdPartyLogin(JsonObject b) {
        int typeId = integer(b, "typeId");
        String id = str(b, "thirdpartyNo");
        if (isEmpty(id)) return error(10007, "no third-party id");
        Account account = mAccounts.get(mThirdParty.get(typeId + ":" + id));
        if (account == null) {
            account = newAccount(isEmpty(str(b, "loginName")) ? "G" + mNextUser : str(b, "loginName"), typeId);
            account.visitor = b.has("visitor") ? integer(b, "visitor") : 101;
            account.thirdpartyNo = id;
            mThirdParty.put(typeId + ":" + id, account.userNo);
        } else {
            account.registered = false;
        }
        return signIn(account);
    }

    private JsonObject register(JsonObject b) {
        String name = firstNonEmpty(str(b, "bindEmail"), str(b, "phone"), str(b, "loginName"));
        if (isEmpty(name)) return error(10013, "no account name");
        if (findByName(name) != null) return error(10009, "account exists");
        Account account = newAccount(name, integer(b, "typeId"));
        account.pwd = str(b, "loginPwd");
        account.phone = str(b, "phone");
        account.areaCode = str(b, "areaCode");
        account.bindEmail = str(b, "bindEmail");
        return signIn(account);
    }

    private JsonObject sendCode(JsonObject b) {
        String target = target(b);
        if (isEmpty(target)) return error(10013, "no email or phone");
        mCodes.put(target, String.format("%06d", mRandom.nextInt(1000000)));
        // the mail or text that would carry it: the example's player reads it here
        System.out.println("SDK server stand-in: code " + mCodes.get(target) + " sent to " + target);
        return ok(null);
    }

    /**
     * Phone password reset, step one: with the right code an account that has an email gets the new
     * password now; one without gets a token for binding an email first (isBindEmail 101).
     */
    private JsonObject checkReset(JsonObject b) {
        if (!checkCode(str(b, "phone"), str(b, "code"))) return error(10008, "wrong verification code");
        Account account = findByName(str(b, "phone"));
        if (account == null) return error(10007, "account does not exist");
        JsonObject data = new JsonObject();
        if (!isEmpty(account.bindEmail)) {
            account.pwd = str(b, "newLoginPwd");
            data.addProperty("token", "");
            data.addProperty("isBindEmail", 100);
        } else {
            String token = UUID.randomUUID().toString();
            mResets.put(token, new String[]{account.userNo, str(b, "newLoginPwd")});
            data.addProperty("token", token);
            data.addProperty("isBindEmail", 101);
        }
        return ok(data);
    }

    private JsonObject resetByEmail(JsonObject b) {
        Account account = findByName(str(b, "bindEmail"));
        if (account == null) return error(10007, "account does not exist");
        account.pwd = str(b, "newLoginPwd");
        return ok(null);
    }

    /**
     * Phone password reset, step two: the reset token, the bound email and its code.
     */
    private JsonObject changeWithToken(JsonObject b) {
        String[] reset = mResets.get(str(b, "token"));
        if (reset == null) return error(10010, "unknown reset");
        if (!checkCode(str(b, "bindEmail"), str(b, "code"))) return error(10008, "wrong verification code");
        Account account = mAccounts.get(reset[0]);
        mResets.remove(str(b, "token"));
        account.bindEmail = str(b, "bindEmail");
        account.pwd = isEmpty(str(b, "newLoginPwd")) ? reset[1] : str(b, "newLoginPwd");
        return ok(null);
    }

    private JsonObject updatePassword(JsonObject b) {
        Account account = findByName(str(b, "loginName"));
        if (account == null || !same(account.pwd, str(b, "loginPwd"))) return error(10007, "wrong account or password");
        account.pwd = str(b, "newLoginPwd");
        return ok(null);
    }

    private JsonObject cancel(JsonObject b) {
        Account account = findByName(str(b, "loginName"));
        if (account == null) return error(10010, "unknown account");
        mAccounts.remove(account.userNo);
        mThirdParty.values().removeIf(account.userNo::equals);
        return ok(null);
    }

    private JsonObject bindThird(JsonObject b) {
        Account account = signedIn(b);
        if (account == null) return error(10010, "unknown account");
        int typeId = integer(b, "typeId");
        String key = typeId + ":" + str(b, "thirdpartyNo");
        String owner = mThirdParty.get(key);
        if (owner != null && !owner.equals(account.userNo)) return error(10012, "already bound to another account");
        mThirdParty.put(key, account.userNo);
        account.bindings.add(typeId);
        account.visitor = 101;
        return ok(user(account));
    }

    private JsonObject bindEmail(JsonObject b) {
        Account account = signedIn(b);
        if (account == null) return error(10010, "unknown account");
        account.bindEmail = str(b, "bindEmail");
        account.bindings.add(integer(b, "typeId"));
        account.visitor = 101;
        return ok(user(account));
    }

    private JsonObject signIn(Account account) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        return ok(user(account));
    }

    private Account newAccount(String loginName, int typeId) {
        Account account = new Account();
        account.userNo = String.valueOf(mNextUser++);
        account.loginName = loginName;
        account.typeId = typeId;
        account.registered = true;
        mAccounts.put(account.userNo, account);
        return account;
    }

    private JsonObject user(Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("userNo", a.userNo);
        u.addProperty("loginName", a.loginName);
        u.addProperty("nickname", a.loginName);
        u.addProperty("token", a.token);
        u.addProperty("typeId", a.typeId);
        u.addProperty("visitor", a.visitor);
        u.addProperty("bindEmail", a.bindEmail);
        u.addProperty("bindMobileNo", a.phone);
        u.addProperty("areaCode", a.areaCode);
        u.addProperty("thirdpartyNo", a.thirdpartyNo);
        u.addProperty("isChangeBindEmail", 101);
        u.addProperty("isRegister", a.registered ? "100" : "101");
        u.addProperty("lastLoginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JsonArray bindings = new JsonArray();
        for (int type : a.bindings) {
            JsonObject bind = new JsonObject();
            bind.addProperty("type", type);
            bindings.add(bind);
        }
        u.addProperty("tripartiteBindings", bindings.toString());
        return u;
    }

    private Account signedIn(JsonObject b) {
        Account account = mAccounts.get(str(b, "userNo"));
        return account != null ? account : findByName(str(b, "loginName"));
    }

    private Account findByName(String name) {
        if (isEmpty(name)) return null;
        for (Account a : mAccounts.values()) {
            if (name.equals(a.loginName) || name.equals(a.phone) || name.equalsIgnoreCase(isEmpty(a.bindEmail) ? "" : a.bindEmail)) {
                return a;
            }
        }
        return null;
    }

    private boolean checkCode(String target, String code) {
        return !isEmpty(target) && !isEmpty(code) && code.equals(mCodes.get(target));
    }

    private static String target(JsonObject b) {
        return isEmpty(str(b, "bindEmail")) ? str(b, "phone") : str(b, "bindEmail");
    }

    private static boolean isThirdParty(int typeId) {
        return typeId == 7 || typeId == 8 || typeId == 14;
    }

    // ---- roles and orders ----

    private JsonObject submitRole(JsonObject b) {
        if (isEmpty(str(b, "gamersRoleId")) || isEmpty(str(b, "serverNum"))) return error(10013, "no role or server");
        mRoles.add(b.deepCopy());
        return ok(null);
    }

    private JsonObject createOrder(JsonObject b) {
        if (isEmpty(str(b, "userNo"))) return error(10010, "not signed in");
        String orderNo = "XJ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", mNextOrder++);
        JsonObject order = b.deepCopy();
        order.addProperty("orderid", orderNo);
        order.addProperty("payStatus", "101");
        order.addProperty("orderStartTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mOrders.put(orderNo, order);
        JsonObject reply = ok(new JsonObject());
        reply.getAsJsonObject("data").addProperty("orderNo", orderNo);
        reply.addProperty("exts", orderNo);
        return reply;
    }

    private JsonObject findOrder(JsonObject b) {
        JsonObject order = mOrders.get(str(b, "orderid"));
        if (order != null) return order;
        for (JsonObject o : mOrders.values()) {
            if ((!isEmpty(str(b, "companyOrderNo")) && str(b, "companyOrderNo").equals(str(o, "companyOrderNo")))
                    || (!isEmpty(str(b, "googleOrderId")) && str(b, "googleOrderId").equals(str(o, "googleOrderId")))) {
                return o;
            }
        }
        return null;
    }

    /**
     * A consumed store purchase: the order is paid now; a second report answers 20002.
     */
    private JsonObject consumeOrder(JsonObject b) {
        JsonObject order = findOrder(b);
        if (order == null) return error(10011, "unknown order");
        if ("100".equals(str(order, "payStatus"))) return error(20002, "order already consumed");
        order.addProperty("payStatus", "100");
        order.addProperty("googleOrderId", str(b, "googleOrderId"));
        order.addProperty("purchaseToken", str(b, "purchaseToken"));
        return ok(null);
    }

    private JsonObject checkOrder(JsonObject b) {
        JsonObject order = findOrder(b);
        if (order == null) return error(10011, "unknown order");
        return "100".equals(str(order, "payStatus")) ? ok(null) : error(101, "order not paid yet");
    }

    private JsonObject listOrders(JsonObject b, String userNo) {
        int current = Math.max(1, integer(b, "current"));
        int size = b.has("size") && integer(b, "size") > 0 ? integer(b, "size") : 10;
        String type = str(b, "orderType");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : mOrders.values()) {
            if (!isEmpty(userNo) && userNo.equals(str(o, "userNo")) && (isEmpty(type) || "0".equals(type) || type.equals(str(o, "payStatus")))) {
                mine.add(o);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(mine.size(), current * size); i++) {
            JsonObject o = mine.get(i);
            JsonObject info = new JsonObject();
            info.addProperty("id", str(o, "orderid"));
            info.addProperty("orderNo", str(o, "orderid"));
            info.addProperty("orderStartTime", str(o, "orderStartTime"));
            info.addProperty("gamersRole", str(o, "gamersRole"));
            info.addProperty("productName", str(o, "productName"));
            info.addProperty("payStatus", Integer.parseInt(str(o, "payStatus")));
            info.addProperty("rechargePrice", isEmpty(str(o, "rechargePrice")) ? str(o, "amount") : str(o, "rechargePrice"));
            list.add(info);
        }
        JsonObject page = new JsonObject();
        page.addProperty("current", current);
        page.addProperty("size", size);
        page.addProperty("total", mine.size());
        page.addProperty("pages", (mine.size() + size - 1) / size);
        page.add("list", list);
        return ok(page);
    }

    // ---- JSON helpers ----

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", OK);
        reply.addProperty("msg", "success");
        if (data != null) reply.add("data", data);
        return reply;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int integer(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean same(String a, String b) {
        return !isEmpty(a) && a.equalsIgnoreCase(b);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String firstNonEmpty(String... values) {
        for (String v : values) {
            if (!isEmpty(v)) return v;
        }
        return "";
    }
}
