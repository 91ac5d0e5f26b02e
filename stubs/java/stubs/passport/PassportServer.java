/*
 * Stand-in for the game's passport and pay server that the native library eglsplatform talks to
 * (src/main/jni/eglsplatform.c defines the wire format): accounts, verification codes, bindings,
 * identity checks, the SDK profile and activity items, orders and the stores' notify calls,
 * and WeChat's web API for the user's profile (sns/userinfo, where egls.wechat.api points).
 * It keeps everything in memory, listens on a free loopback port and "sends" codes by writing
 * them to an outbox that it prints.
 */
package stubs.passport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubs.mycard.MyCardServer;

public class PassportServer {

    private static final String[] ACTIVITY_CODES = {"APP_RATING", "FACEBOOK_FANS", "FACEBOOK_SHARE", "LINE_PROMOTION"};
    private static final String[] ACTIVITY_TITLES = {"Rate the game", "Join the fans page", "Share the game", "Add the game on LINE"};
    private static final List<String> PAY_CHANNELS = Arrays.asList("WX", "ALI", "ALI_WEB", "GOOGLE", "ONE_STORE", "MYCARD", "GASH", "ADYEN", "EC", "CARD");
    private static final Pattern MOBILE = Pattern.compile("\\+?[0-9]{7,15}");
    private static final Pattern MAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    private static final Pattern ID_NUMBER = Pattern.compile("[0-9]{17}[0-9X]");

    private static class Account {
        String uid, account, password = "", mobile = "", mail = "", deviceId = "", idName = "", idNumber = "";
        String registerTime;
        final Map<String, String> channels = new HashMap<>();
    }

    private static class Code {
        String to, code, purpose, owner;
        boolean validated;
    }

    private static class Order {
        String id, channel, uid, productId, amount, cpOrderInfo, roleId, serverId, date, authCode = "";
        boolean paid;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final List<Code> codes = new ArrayList<>();
    private final List<String[]> outbox = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** The client version's status in the profile: RELEASE, or GOVERNMENT (real-name checks required). */
    public volatile String versionStatus = "RELEASE";
    private final Map<String, Integer> requestCounts = new HashMap<>();
    private HttpServer server;
    private String host;
    private int nextUid = 10000001, nextOrder = 1;

    /** Starts on a free loopback port; returns "host:port", the value for egls.passport.host. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host = server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
        System.out.println("[passport] listening on " + host);
        return host;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The last code (or new password) written to the outbox for a mobile number or mail address, or null. */
    public synchronized String lastCode(String mobileOrMail) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            String[] mail = outbox.get(i);
            if (mail[0].equals(mobileOrMail) && mail[2] != null) return mail[2];
        }
        return null;
    }

    /** How many requests of this Action.Request name (e.g. "SDK_ACTIVITY") were answered. */
    public synchronized int requests(String action) {
        return requestCounts.getOrDefault(action, 0);
    }

    /** The last order made: "id,channel,productId,amount,PAID|UNPAID", or null. */
    public synchronized String lastOrder() {
        Order o = null;
        for (Order each : orders.values()) o = each;
        return o == null ? null : o.id + "," + o.channel + "," + o.productId + "," + o.amount + "," + (o.paid ? "PAID" : "UNPAID");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> in = parseForm(exchange.getRequestURI().getRawQuery());
        in.putAll(parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8")));
        byte[] out;
        String type = "text/plain; charset=UTF-8";
        int status = 200;
        synchronized (this) {
            if (path.startsWith("/sdk/")) {
                Map<String, String> answer = new LinkedHashMap<>();
                answer(path.substring(5).toUpperCase(Locale.ROOT), in, answer);
                requestCounts.merge(path.substring(5).toUpperCase(Locale.ROOT), 1, Integer::sum);
                StringBuilder text = new StringBuilder();
                for (Map.Entry<String, String> e : answer.entrySet()) {
                    text.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('\n');
                }
                System.out.println("[passport] " + path + " -> " + answer.get("code") + " " + answer.get("message"));
                out = text.toString().getBytes("UTF-8");
            } else if (path.startsWith("/paycenter/") && path.endsWith("/notify")) {
                out = storeNotify(path.substring(11, path.length() - 7), in).getBytes("UTF-8");
            } else if (path.equals("/sns/userinfo")) {
                // WeChat's web API (egls.wechat.api points here): the signed-in WeChat user's profile
                String openId = in.getOrDefault("openid", "");
                // Only the openid parameter is read here, and no access_token is checked. An empty
                // openid gives HTTP 400 with the usual profile body, whereas WeChat's sns/userinfo
                // answers failures with an errcode and errmsg JSON object.
                status = openId.isEmpty() ? 400 : 200;
                out = ("{\"openid\":\"" + openId + "\",\"nickname\":\"WeChat " + openId
                        + "\",\"sex\":0,\"headimgurl\":\"http://" + host + "/wechat/" + openId + ".png\"}").getBytes("UTF-8");
            } else if (path.endsWith(".png")) {
                out = image(path.hashCode());
                type = "image/png";
            } else if (page(path) != null) {
                out = page(path).getBytes("UTF-8");
            } else {
                status = 404;
                out = "not found".getBytes("UTF-8");
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream body = exchange.getResponseBody();
        body.write(out);
        body.close();
    }

    // ---- the SDK's requests (/sdk/<Action.Request name>) ----

    private void answer(String action, Map<String, String> in, Map<String, String> out) {
        out.put("code", "FAIL");
        out.put("message", "");
        Account me = accounts.get(sessions.get(in.get("session")));
        if (action.equals("REQUEST_POLICY")) {
            out.put("passportHost", host);
            out.put("portalURL", "http://" + host + "/portal");
            out.put("agreementURI", "/egls/agreement");
            out.put("policyURI", "/egls/policy");
            out.put("versionStatus", versionStatus);
            ok(out, "");
        } else if (action.equals("SDK_ACTIVITY")) {
            String wanted = in.getOrDefault("code", "");
            for (int i = 0; i < ACTIVITY_CODES.length; i++) {
                String code = ACTIVITY_CODES[i], base = "http://" + host + "/activity/" + code;
                if (!wanted.isEmpty() && !wanted.equals(code)) continue;
                out.put("activity." + code + ".title", ACTIVITY_TITLES[i]);
                out.put("activity." + code + ".description", ACTIVITY_TITLES[i] + " and tell us what you think.");
                out.put("activity." + code + ".link", base);
                out.put("activity." + code + ".images", base + "/1.png " + base + "/2.png");
            }
            ok(out, "");
        } else if (action.equals("LOGIN_QUICK")) {
            String device = in.getOrDefault("deviceId", "");
            if (device.isEmpty()) {
                out.put("message", "No device id");
                return;
            }
            Account guest = null;
            for (Account a : accounts.values()) {
                if (device.equals(a.deviceId) && a.account.startsWith("guest_")) guest = a;
            }
            boolean isNew = guest == null;
            if (isNew) {
                guest = newAccount(null);
                guest.account = "guest_" + guest.uid;
                guest.deviceId = device;
            }
            signIn(guest, isNew, out);
        } else if (action.equals("LOGIN")) {
            Account a = byAddress(in.getOrDefault("account", ""));
            if (a == null) {
                out.put("code", "LOGIN_FAIL");
                out.put("message", "No such account");
            } else if (a.password.isEmpty() || !a.password.equals(in.get("password"))) {
                out.put("code", "AUTHENTICATION_FAIL");
                out.put("message", "Wrong password");
            } else {
                signIn(a, false, out);
            }
        } else if (action.startsWith("LOGIN_THIRD_") || action.startsWith("BIND_THIRD_")) {
            String channel = action.substring(action.lastIndexOf("THIRD_") + 6);
            String uid = in.getOrDefault("uid", ""), token = in.getOrDefault("token", "");
            if (uid.isEmpty()) uid = token; // WeChat sends only the sign-in code
            if (uid.isEmpty() || token.isEmpty()) {
                out.put("message", "No channel identity");
                return;
            }
            Account owner = null;
            for (Account a : accounts.values()) {
                if (uid.equals(a.channels.get(channel))) owner = a;
            }
            if (channel.equals("WE_CHAT")) {
                out.put("ext", "{\"accessToken\":\"" + token(16) + "\",\"openId\":\"" + uid + "\"}");
            }
            if (action.startsWith("LOGIN_")) {
                boolean isNew = owner == null;
                if (isNew) {
                    owner = newAccount(null);
                    owner.account = channel.toLowerCase(Locale.ROOT) + "_" + uid;
                    owner.channels.put(channel, uid);
                }
                signIn(owner, isNew, out);
            } else if (me == null) {
                tokenFail(out);
            } else if (owner != null && owner != me) {
                out.put("code", "ACCOUNT_REPEAT");
                out.put("message", "This " + channel + " account is bound to another account");
            } else {
                me.channels.put(channel, uid);
                ok(out, "Bound");
            }
        } else if (action.equals("QUERY_ACCOUNT")) {
            Account a = accounts.get(sessions.get(in.getOrDefault("token", "")));
            if (a == null) {
                tokenFail(out);
                return;
            }
            out.put("login", "1");
            out.put("token", in.get("token"));
            describe(a, out);
            ok(out, "");
        } else if (action.startsWith("SEND_") || action.startsWith("CAPTCHA_SEND_FOR_")) {
            String to = in.getOrDefault("account", "");
            boolean mobile = action.contains("MOBILE") || "MOBILE".equals(in.get("type"));
            Account holder = byAddress(to);
            if (!(mobile ? MOBILE : MAIL).matcher(to).matches()) {
                out.put("message", "Not a valid " + (mobile ? "mobile number" : "mail address"));
            } else if (action.contains("REGISTER") && holder != null
                    || action.equals("SEND_MOBILE_AUTH_CODE") && holder != null && holder != me
                    || action.equals("SEND_MAIL_AUTH_CODE") && holder != null && holder != me) {
                out.put("code", "ACCOUNT_REPEAT");
                out.put("message", to + " is already in use");
            } else if (action.contains("PASSWORD_RESET") && holder == null) {
                out.put("code", "LOGIN_FAIL");
                out.put("message", "No such account");
            } else if (!action.contains("REGISTER") && !action.contains("PASSWORD_RESET") && me == null) {
                tokenFail(out);
            } else {
                Code c = new Code();
                c.to = to;
                c.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                c.purpose = action;
                c.owner = me == null ? "" : me.uid;
                codes.add(c);
                outbox.add(new String[]{to, "Your verification code is " + c.code, c.code});
                System.out.println("[passport outbox] to " + to + ": your verification code is " + c.code);
                ok(out, "The code was sent to " + to);
            }
        } else if (action.equals("REGISTER_MOBILE") || action.equals("REGISTER_MAIL")) {
            String to = in.getOrDefault("account", "");
            if (byAddress(to) != null) {
                out.put("code", "ACCOUNT_REPEAT");
                out.put("message", to + " is already registered");
            } else if (take(to, in.get("code"), "REGISTER", null) == null) {
                codeWrong(out);
            } else if (in.getOrDefault("password", "").isEmpty()) {
                out.put("message", "No password");
            } else {
                Account a = newAccount(in.get("password"));
                a.account = to;
                setAddress(a, to, action.endsWith("MOBILE"));
                describe(a, out);
                ok(out, "Registered");
            }
        } else if (me == null && !action.equals("RESET_PASSWORD_MAIL")) {
            tokenFail(out);
        } else if (action.equals("BIND_MOBILE") || action.equals("BIND_MAIL")) {
            String to = in.getOrDefault("account", "");
            Account holder = byAddress(to);
            if (holder != null && holder != me) {
                out.put("code", "ACCOUNT_REPEAT");
                out.put("message", to + " is already in use");
            } else if (!in.getOrDefault("captcha", "").isEmpty() && !captchaPassed(me, in.get("captcha"))) {
                codeWrong(out);
            } else if (take(to, in.get("code"), action.endsWith("MOBILE") ? "SEND_MOBILE_AUTH_CODE" : "SEND_MAIL_AUTH_CODE", me.uid) == null) {
                codeWrong(out);
            } else {
                if (!in.getOrDefault("password", "").isEmpty()) {
                    me.password = in.get("password");
                    me.account = to;
                }
                setAddress(me, to, action.endsWith("MOBILE"));
                describe(me, out);
                ok(out, "Bound");
            }
        } else if (action.equals("MOBILE_REBIND") || action.equals("MAIL_REBIND")) {
            if (!captchaPassed(me, in.get("captcha"))) {
                codeWrong(out);
                return;
            }
            Code c = take(null, in.get("code"), action.startsWith("MOBILE") ? "SEND_MOBILE_AUTH_CODE" : "SEND_MAIL_AUTH_CODE", me.uid);
            if (c == null) {
                codeWrong(out);
            } else {
                setAddress(me, c.to, action.startsWith("MOBILE"));
                describe(me, out);
                ok(out, "Bound");
            }
        } else if (action.equals("CAPTCHA_VALIDATE")) {
            Code c = take(null, in.get("captcha"), "CAPTCHA_SEND_FOR_", me.uid);
            if (c == null) {
                codeWrong(out);
            } else {
                c.validated = true;
                codes.add(c);
                ok(out, "");
            }
        } else if (action.equals("RESET_PASSWORD_MAIL")) {
            String to = in.getOrDefault("account", "");
            Account a = byAddress(to);
            if (a == null || take(to, in.get("code"), "PASSWORD_RESET", null) == null) {
                codeWrong(out);
            } else {
                String password = String.format(Locale.ROOT, "%08d", random.nextInt(100000000));
                a.password = md5(password);
                outbox.add(new String[]{to, "Your new password is " + password, password});
                System.out.println("[passport outbox] to " + to + ": your new password is " + password);
                ok(out, "A new password was sent to " + to);
            }
        } else if (action.equals("CHANGE_PASSWORD")) {
            if (!me.password.equals(in.get("oldPassword"))) {
                out.put("code", "AUTHENTICATION_FAIL");
                out.put("message", "Wrong password");
            } else if (in.getOrDefault("password", "").isEmpty()) {
                out.put("message", "No new password");
            } else {
                me.password = in.get("password");
                sessions.values().removeIf(me.uid::equals);
                out.put("login", "0");
                out.put("token", "");
                ok(out, "The password was changed, please sign in again");
            }
        } else if (action.equals("REAL_NAME_AUTHENTICATION")) {
            String name = in.getOrDefault("name", "").trim(), number = in.getOrDefault("idNumber", "");
            if (name.length() < 2 || !isIdNumber(number)) {
                out.put("message", "The name or identity number is not valid");
            } else {
                me.idName = name;
                me.idNumber = number;
                out.put("identityNumber", number);
                ok(out, "Verified");
            }
        } else if (action.equals("QUERY_PAY")) {
            StringBuilder lines = new StringBuilder();
            for (Order o : orders.values()) {
                if (!o.uid.equals(me.uid)) continue;
                if (lines.length() > 0) lines.append('\n');
                lines.append(o.id).append(',').append(o.date).append(',').append(o.amount).append(',')
                        .append(o.paid ? "PAID" : "UNPAID");
            }
            out.put("queryPayResult", lines.toString());
            ok(out, "");
        } else if (PAY_CHANNELS.contains(action)) {
            order(action, me, in, out);
        } else {
            out.put("message", "Unknown request " + action);
        }
    }

    /** A pay request: makes an unpaid order and answers the channel's order data. */
    private void order(String channel, Account me, Map<String, String> in, Map<String, String> out) {
        out.put("payResult", "");
        if (in.getOrDefault("productId", "").isEmpty() || in.getOrDefault("amount", "").isEmpty()) {
            out.put("message", "No product or amount");
            return;
        }
        if (!in.get("amount").matches("[0-9]+(\\.[0-9]+)?") || Double.parseDouble(in.get("amount")) <= 0) {
            out.put("message", "The amount " + in.get("amount") + " can't be paid");
            return;
        }
        Order o = new Order();
        o.id = "EG" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                + String.format(Locale.ROOT, "%04d", nextOrder++);
        o.channel = channel;
        o.uid = me.uid;
        o.productId = in.get("productId");
        o.amount = in.get("amount");
        o.cpOrderInfo = in.getOrDefault("cpOrderInfo", "");
        o.roleId = in.getOrDefault("roleId", "");
        o.serverId = in.getOrDefault("subgame", "");
        o.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        orders.put(o.id, o);
        String pay = "http://" + host + "/paycenter/" + channel.toLowerCase(Locale.ROOT) + "/page?order=" + o.id;
        String result;
        if (channel.equals("WX")) {
            String nonce = token(8), time = "" + System.currentTimeMillis() / 1000;
            result = "{\"partnerid\":\"EGLS" + in.getOrDefault("appId", "") + "\",\"prepayid\":\"wx" + o.id
                    + "\",\"noncestr\":\"" + nonce + "\",\"timestamp\":\"" + time + "\",\"sign\":\""
                    + md5(o.id + nonce + time) + "\"}";
        } else if (channel.equals("ALI")) {
            result = "app_id=" + in.getOrDefault("alAppId", "") + "&out_trade_no=" + o.id + "&total_amount=" + o.amount
                    + "&subject=" + o.productId + "&sign=" + md5(o.id + o.amount);
        } else if (channel.equals("MYCARD")) {
            o.authCode = MyCardServer.authGlobal(o.id, o.amount, in.getOrDefault("productName", o.productId));
            result = "2".equals(in.get("payMode")) ? pay + "&authCode=" + o.authCode : o.authCode;
        } else if (channel.equals("GASH")) {
            result = o.id + "|order=" + o.id + "&amount=" + o.amount + "&currency=" + in.getOrDefault("currency", "");
        } else if (channel.equals("ADYEN")) {
            result = o.id + "|" + encode("{\"id\":\"" + o.id + "\",\"amount\":\"" + o.amount
                    + "\",\"paymentMethod\":\"" + in.getOrDefault("paymentMethod", "") + "\"}");
        } else if (channel.equals("EC")) {
            result = "{\"order\":\"{\\\"MerchantTradeNo\\\":\\\"" + o.id + "\\\",\\\"TotalAmount\\\":\\\"" + o.amount
                    + "\\\",\\\"ItemName\\\":\\\"" + o.productId + "\\\"}\",\"callbackURL\":\"" + pay.substring(0, pay.indexOf('?')) + "\"}"; // the client adds the order's fields
        } else if (channel.equals("CARD")) {
            out.put("message", "The card " + in.getOrDefault("cardNo", "") + " was not accepted");
            return;
        } else if (channel.equals("ALI_WEB")) {
            result = pay;
        } else {
            result = o.id; // GOOGLE, ONE_STORE: the store carries the order id as its payload
        }
        out.put("payResult", result);
        ok(out, "");
    }

    /** The stores' notify calls: an order is paid only on the store's paid answer. */
    private String storeNotify(String store, Map<String, String> in) {
        Order o;
        boolean paid;
        if (store.equals("google")) {
            o = orders.get(in.getOrDefault("eglsOrder", ""));
            String data = in.getOrDefault("data", "");
            paid = o != null && o.channel.equals("GOOGLE") && "0".equals(json(data, "purchaseState"))
                    && o.productId.equals(json(data, "productId"));
        } else if (store.equals("onestore")) {
            String data = in.getOrDefault("purchaseData", "");
            o = orders.get(String.valueOf(json(data, "developerPayload")));
            paid = o != null && o.channel.equals("ONE_STORE") && "0".equals(json(data, "purchaseState"));
        } else if (store.equals("mycard")) {
            o = orders.get(in.getOrDefault("facTradeSeq", ""));
            String[] trade = MyCardServer.trade(in.get("authCode")); // asks MyCard whether the trade is paid
            paid = o != null && o.channel.equals("MYCARD") && o.authCode.equals(in.get("authCode"))
                    && trade != null && !trade[3].isEmpty();
        } else {
            return "fail";
        }
        if (paid) o.paid = true;
        System.out.println("[passport] " + store + " notify for " + (o == null ? "unknown order" : o.id) + " -> " + (paid ? "paid" : "refused"));
        return paid ? "success" : "fail";
    }

    /** Text pages: agreement, policy, portal, activity pages and the web pay pages. */
    private String page(String path) {
        if (path.equals("/egls/agreement")) return "User agreement\n\nYou may use the game and its accounts under these terms.";
        if (path.equals("/egls/policy")) return "Operation policy\n\nWe keep the account data the game needs to run.";
        if (path.equals("/portal")) return "<html><body><h1>Game portal</h1></body></html>";
        if (path.startsWith("/activity/")) return "Activity " + path.substring(10);
        if (path.equals("/passport/crunchyroll")) { // the CR sign-in page: answers with one test identity
            String token = token(16);
            return "<html><body>Crunchyroll sign-in<script>CRSignInCallback.onCallback('{\"code\":200,\"oauthToken\":\""
                    + token + "\",\"userId\":\"cr-player-1\",\"sign\":\"" + md5(token) + "\"}');</script></body></html>";
        }
        if (path.startsWith("/paycenter/") && path.endsWith("/page")) return "Pay page (the order stays unpaid here)";
        return null;
    }

    // ---- helpers ----

    private Account newAccount(String password) {
        Account a = new Account();
        a.uid = "" + nextUid++;
        a.password = password == null ? "" : password;
        a.registerTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        accounts.put(a.uid, a);
        return a;
    }

    private void signIn(Account a, boolean isNew, Map<String, String> out) {
        String token = token(16);
        sessions.put(token, a.uid);
        out.put("login", "1");
        out.put("token", token);
        out.put("isNew", isNew ? "0" : "1");
        describe(a, out);
        ok(out, "");
    }

    private void describe(Account a, Map<String, String> out) {
        out.put("uid", a.uid);
        out.put("account", a.account);
        out.put("mobile", a.mobile);
        out.put("mail", a.mail);
        out.put("deviceId", a.deviceId);
        out.put("registerTime", a.registerTime);
        out.put("identityNumber", a.idNumber);
    }

    private Account byAddress(String address) {
        for (Account a : accounts.values()) {
            if (!address.isEmpty() && (address.equals(a.mobile) || address.equals(a.mail))) return a;
        }
        return null;
    }

    private void setAddress(Account a, String address, boolean mobile) {
        if (mobile) a.mobile = address;
        else a.mail = address;
    }

    /** Finds and uses up a code sent to "to" (any address if null) for a purpose containing "purpose". */
    private Code take(String to, String code, String purpose, String owner) {
        for (int i = codes.size() - 1; i >= 0; i--) {
            Code c = codes.get(i);
            if ((to == null || c.to.equals(to)) && c.code.equals(code) && c.purpose.contains(purpose)
                    && (owner == null || owner.equals(c.owner))) {
                return codes.remove(i);
            }
        }
        return null;
    }

    private boolean captchaPassed(Account me, String captcha) {
        for (Code c : codes) {
            if (c.validated && c.owner.equals(me.uid) && c.code.equals(captcha)) return true;
        }
        return false;
    }

    /** An 18-character Chinese identity number: region, a real birth date, sequence and check digit. */
    private static boolean isIdNumber(String n) {
        if (!ID_NUMBER.matcher(n).matches()) return false;
        SimpleDateFormat birth = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        birth.setLenient(false);
        try {
            if (birth.parse(n.substring(6, 14)).after(new Date())) return false;
        } catch (ParseException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (n.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == n.charAt(17);
    }

    private static void ok(Map<String, String> out, String message) {
        out.put("code", "SUCCESS");
        out.put("message", message);
    }

    private static void codeWrong(Map<String, String> out) {
        out.put("code", "AUTH_CODE_WRONG");
        out.put("message", "The verification code is wrong");
    }

    private static void tokenFail(Map<String, String> out) {
        out.put("code", "TOKEN_FAIL");
        out.put("message", "Please sign in again");
        out.put("login", "0");
        out.put("token", "");
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format(Locale.ROOT, "%02x", x));
        return s.toString();
    }

    private static String json(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1).trim() : null;
    }

    private static String md5(String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                s.append(String.format(Locale.ROOT, "%02x", b));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (form == null) return map;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A plain one-colour placeholder picture for the activity items. */
    private static byte[] image(int seed) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((seed & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
