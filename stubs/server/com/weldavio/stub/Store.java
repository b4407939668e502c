/*
 * Stand-in for the app's backend server (not available here): the in-memory store behind
 * BackendServer. Everything it answers comes from data.json (loaded once at start) and from what
 * the calls change afterwards; only the messages are written here. Every public method is
 * synchronized, so the server's worker threads can share one store.
 */
package com.weldavio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Answers the app's API calls from in-memory state. The constructor reads settings, users, freight
 * demands, waybills, notifications, pay logs, road reports and car types from one JSON stream.
 * Each call method resolves the caller through userOf, reads or changes those lists and User
 * objects, and either returns a Reply or throws an ApiError carrying the resid and message. A new
 * login replaces the user's token, and the replaced token then gets LOGOUT rather than
 * TOKEN_INVALID. Ids for new users and waybills continue from the largest id loaded.
 */
public final class Store {

    /** HttpStatus codes of the app. */
    static final int SUCCESS = 200;
    static final int SERVER_ERROR = 500;
    static final int TOKEN_INVALID = 20004;
    static final int WX_PHONE = 20001;
    static final int LOGOUT = 20014;

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern DAY = Pattern.compile("^\\d{8}$");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final String[] PAGES = {"sign_up", "mobile_signIn", "forget_pwd", "wechat_binding"};

    /** A refused call: resid and message of the envelope. */
    static final class ApiError extends RuntimeException {
        final int resid;
        final JsonElement data;

        ApiError(int resid, String msg) {
            this(resid, msg, null);
        }

        ApiError(int resid, String msg, JsonElement data) {
            super(msg);
            this.resid = resid;
            this.data = data;
        }

        ApiError(String msg) {
            this(SERVER_ERROR, msg);
        }
    }

    /** A successful call: message and data of the envelope. */
    static final class Reply {
        final String msg;
        final JsonElement data;

        Reply(String msg, JsonElement data) {
            this.msg = msg;
            this.data = data == null ? JsonNull.INSTANCE : data;
        }
    }

    /** One uploaded or generated file kept in memory. */
    static final class StoredFile {
        final byte[] bytes;
        final String contentType;

        StoredFile(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** An account. Fields may be read by tests; only the store changes them. */
    public static final class User {
        public int userId;
        public String mobile;
        public String password;
        public String nickname;
        public String companyName;
        public String identity;
        public int companyType;
        public String userType;
        public int reviewStatus;
        public int quickState;
        public int fansCount;
        public int followCount;
        public int releaseCount;
        public boolean noWord;
        public String avatar;
        public String openid;
        public String regId;
        public double balance;
        public JsonObject auth;
        public boolean closed;
        public String token;
    }

    private static final class SmsCode {
        final String code;
        final LocalDateTime expires;

        SmsCode(String code, LocalDateTime expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final JsonObject settings;
    private final JsonObject newUser;
    private final JsonObject app;
    private final byte[] apk;
    private final List<User> users = new ArrayList<>();
    private final List<JsonObject> demands = new ArrayList<>();
    private final List<JsonObject> carries = new ArrayList<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final List<JsonObject> payLogs = new ArrayList<>();
    private final List<JsonObject> road = new ArrayList<>();
    private final List<String> carTypes = new ArrayList<>();
    /** mobile + "|" + page -> the code waiting to be used */
    private final Map<String, SmsCode> codes = new HashMap<>();
    /** mobile + "|" + page -> the last code sent, kept after use for tests */
    private final Map<String, String> lastCodes = new HashMap<>();
    /** tokens replaced by a later login of the same user (answered with 20014) */
    private final Map<String, Integer> replacedTokens = new HashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private int nextUserId;
    private int nextCarryId;
    private int fileSeq;

    Store(InputStream data) throws IOException {
        JsonObject root;
        try (Reader reader = new InputStreamReader(data, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        }
        settings = root.getAsJsonObject("settings");
        newUser = root.getAsJsonObject("new_user");
        app = root.getAsJsonObject("app");
        for (JsonElement e : root.getAsJsonArray("users")) {
            users.add(readUser(e.getAsJsonObject()));
        }
        addAll(demands, root.getAsJsonArray("truck_demand"));
        addAll(carries, root.getAsJsonArray("truck_carry"));
        addAll(notifications, root.getAsJsonArray("notifications"));
        addAll(payLogs, root.getAsJsonArray("pays_trans_log"));
        addAll(road, root.getAsJsonArray("road"));
        for (JsonElement e : root.getAsJsonArray("car_types")) {
            carTypes.add(e.getAsString());
        }
        JsonObject apkSpec = app.getAsJsonObject("apk");
        // The apk handed out is filler bytes of the configured size drawn from a Random with the
        // configured seed, not an installable package. The same seed gives the same bytes on each
        // start.
        apk = new byte[apkSpec.get("size").getAsInt()];
        new Random(apkSpec.get("seed").getAsLong()).nextBytes(apk);
        for (User u : users) {
            nextUserId = Math.max(nextUserId, u.userId);
        }
        nextUserId++;
        for (JsonObject c : carries) {
            nextCarryId = Math.max(nextCarryId, c.get("id").getAsInt());
        }
        nextCarryId++;
    }

    private static void addAll(List<JsonObject> to, JsonArray from) {
        for (JsonElement e : from) {
            to.add(e.getAsJsonObject());
        }
    }

    private static User readUser(JsonObject o) {
        User u = new User();
        u.userId = o.get("user_id").getAsInt();
        u.mobile = str(o, "mobile");
        u.password = str(o, "password");
        u.nickname = str(o, "user_nickname");
        u.companyName = str(o, "company_name");
        u.identity = str(o, "user_identity");
        u.companyType = integer(o, "company_type");
        u.userType = str(o, "user_type");
        u.reviewStatus = integer(o, "review_status");
        u.quickState = integer(o, "quick_state");
        u.fansCount = integer(o, "user_fans_count");
        u.followCount = integer(o, "user_follow_count");
        u.releaseCount = integer(o, "user_release_count");
        u.noWord = bool(o, "user_no_word");
        u.avatar = str(o, "avatar");
        u.openid = str(o, "wx_openid");
        u.regId = "";
        u.balance = dbl(o, "balance");
        JsonElement auth = o.get("auth");
        u.auth = auth == null || auth.isJsonNull() ? null : auth.getAsJsonObject();
        return u;
    }

    // ------------------------------------------------------------------ accessors for tests

    /** The last SMS code sent to this mobile for this page, or null. */
    public synchronized String lastCode(String mobile, String page) {
        return lastCodes.get(mobile + "|" + page);
    }

    /** The open account with this mobile, or null. */
    public synchronized User user(String mobile) {
        return findUser(mobile);
    }

    /** Logs the user in as a login call would and returns the new auth_token. */
    public synchronized String issueToken(String mobile) {
        User u = findUser(mobile);
        if (u == null) {
            throw new IllegalArgumentException("no user " + mobile);
        }
        return newToken(u);
    }

    /** State of a waybill, or -1 when there is none with this id. */
    public synchronized int waybillState(int id) {
        JsonObject c = findCarry(id);
        return c == null ? -1 : c.get("state").getAsInt();
    }

    // ------------------------------------------------------------------ sessions

    synchronized User userOf(String token, boolean required) {
        if (token != null && !token.isEmpty()) {
            for (User u : users) {
                if (!u.closed && token.equals(u.token)) {
                    return u;
                }
            }
            if (required && replacedTokens.containsKey(token)) {
                throw new ApiError(LOGOUT, "您的账号已在其他设备登录，请重新登录");
            }
        }
        if (required) {
            throw new ApiError(TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return null;
    }

    private String newToken(User u) {
        if (u.token != null) {
            replacedTokens.put(u.token, u.userId);
        }
        byte[] b = new byte[settings.get("token_bytes").getAsInt()];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        u.token = sb.toString();
        return u.token;
    }

    private Reply loginReply(User u) {
        String token = newToken(u);
        JsonObject o = new JsonObject();
        o.addProperty("auth_token", token);
        o.addProperty("company_name", u.companyName);
        o.addProperty("mobile", mask(u.mobile));
        o.addProperty("review_status", u.reviewStatus);
        o.addProperty("user_id", u.userId);
        o.addProperty("user_nickname", u.nickname);
        o.addProperty("user_identity", u.identity);
        o.addProperty("no_hide_mobile", u.mobile);
        o.addProperty("is_password", !u.password.isEmpty());
        return new Reply("登录成功", o);
    }

    private static String mask(String mobile) {
        if (mobile.length() < 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    private User findUser(String mobile) {
        for (User u : users) {
            if (!u.closed && u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private User existing(String mobile) {
        checkMobile(mobile);
        User u = findUser(mobile);
        if (u == null) {
            throw new ApiError("该手机号未注册");
        }
        return u;
    }

    private static void checkMobile(String mobile) {
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            throw new ApiError("手机号格式不正确");
        }
    }

    private static void checkPassword(String password) {
        if (password == null || password.trim().length() < 6) {
            throw new ApiError("密码长度必须大于或等于6位");
        }
    }

    private User createUser(String mobile, String password) {
        User u = new User();
        u.userId = nextUserId++;
        u.mobile = mobile;
        u.password = password;
        u.nickname = str(newUser, "user_nickname_prefix") + mobile.substring(mobile.length() - 4);
        u.companyName = str(newUser, "company_name");
        u.identity = str(newUser, "user_identity");
        u.companyType = integer(newUser, "company_type");
        u.userType = str(newUser, "user_type");
        u.reviewStatus = integer(newUser, "review_status");
        u.avatar = str(newUser, "avatar");
        u.openid = "";
        u.regId = "";
        u.balance = dbl(newUser, "balance");
        users.add(u);
        return u;
    }

    /** Company rule of data.json: company_type != 0. */
    private static boolean isCompany(User u) {
        return u.companyType != 0;
    }

    // ------------------------------------------------------------------ SMS codes

    synchronized Reply sendCode(JsonObject body) {
        String mobile = str(body, "mobile");
        String page = str(body, "page");
        checkMobile(mobile);
        boolean known = false;
        for (String p : PAGES) {
            known |= p.equals(page);
        }
        if (!known) {
            throw new ApiError("验证码类型不正确");
        }
        User u = findUser(mobile);
        if ("sign_up".equals(page) && u != null) {
            throw new ApiError("该手机号已注册，请直接登录");
        }
        if ("forget_pwd".equals(page) && u == null) {
            throw new ApiError("该手机号未注册");
        }
        int length = settings.get("sms_code_length").getAsInt();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(random.nextInt(10));
        }
        String key = mobile + "|" + page;
        codes.put(key, new SmsCode(code.toString(),
                LocalDateTime.now().plusMinutes(settings.get("sms_code_minutes").getAsLong())));
        lastCodes.put(key, code.toString());
        JsonObject o = new JsonObject();
        o.addProperty("v_code", code.toString());
        return new Reply("验证码已发送", o);
    }

    /** Checks the code once: a right code is used up, a wrong one stays for another try. */
    private void useCode(String mobile, String page, String code) {
        String key = mobile + "|" + page;
        SmsCode sent = codes.get(key);
        if (code == null || code.isEmpty()) {
            throw new ApiError("请输入验证码");
        }
        if (sent == null || sent.expires.isBefore(LocalDateTime.now())) {
            codes.remove(key);
            throw new ApiError("验证码已失效，请重新获取");
        }
        if (!sent.code.equals(code)) {
            throw new ApiError("验证码错误");
        }
        codes.remove(key);
    }

    // ------------------------------------------------------------------ account

    synchronized Reply sign(JsonObject body) {
        String mobile = str(body, "mobile");
        String password = str(body, "password");
        checkMobile(mobile);
        checkPassword(password);
        if (findUser(mobile) != null) {
            throw new ApiError("该手机号已注册，请直接登录");
        }
        useCode(mobile, "sign_up", str(body, "v_code"));
        createUser(mobile, password.trim());
        return new Reply("注册成功", null);
    }

    synchronized Reply login(JsonObject body) {
        User u = existing(str(body, "mobile"));
        if (u.password.isEmpty()) {
            throw new ApiError("该账号未设置密码，请使用验证码登录");
        }
        if (!u.password.equals(str(body, "password"))) {
            throw new ApiError("账号或密码错误");
        }
        return loginReply(u);
    }

    /** Password is md5(base64url(mobile) + base64url("YMW_HASH")) as LoginModel builds it. */
    synchronized Reply loginNoPwd(JsonObject body) {
        String mobile = str(body, "mobile");
        User u = existing(mobile);
        if (!noPwdHash(mobile).equals(str(body, "password"))) {
            throw new ApiError("登录校验失败，请使用密码或验证码登录");
        }
        return loginReply(u);
    }

    static String noPwdHash(String mobile) {
        Base64.Encoder enc = Base64.getUrlEncoder();
        String joined = enc.encodeToString(mobile.getBytes(StandardCharsets.UTF_8)).trim()
                + enc.encodeToString("YMW_HASH".getBytes(StandardCharsets.UTF_8)).trim();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(joined.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logging in registers: a number the server does not know becomes a new user without a password. */
    synchronized Reply loginNote(JsonObject body) {
        String mobile = str(body, "mobile");
        checkMobile(mobile);
        useCode(mobile, "mobile_signIn", str(body, "vcode"));
        User u = findUser(mobile);
        return loginReply(u == null ? createUser(mobile, "") : u);
    }

    synchronized Reply loginVerify() {
        // Every one-click login is refused here, whatever the body, with SERVER_ERROR and a
        // message pointing to SMS-code login.
        throw new ApiError("一键登录服务不可用，请使用验证码登录");
    }

    /** Without a mobile this is a WeChat login by openid alone: 20001 while it is not bound. */
    private Reply wxByOpenid(String openid) {
        if (openid.isEmpty()) {
            throw new ApiError("缺少微信授权信息");
        }
        for (User u : users) {
            if (!u.closed && openid.equals(u.openid)) {
                return loginReply(u);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("openid", openid);
        throw new ApiError(WX_PHONE, "该微信未绑定手机号，请先绑定", o);
    }

    /** Stands in for WeChat's code exchange too: the code's openid is settings.wx_openid_prefix + code. */
    synchronized Reply loginWx(JsonObject body) {
        String code = str(body, "code");
        return wxByOpenid(code.isEmpty() ? "" : str(settings, "wx_openid_prefix") + code);
    }

    private void bindOpenid(User u, String openid) {
        for (User other : users) {
            if (other != u && openid.equals(other.openid)) {
                other.openid = "";
            }
        }
        u.openid = openid;
    }

    synchronized Reply loginWxPhone(JsonObject body) {
        String mobile = str(body, "mobile");
        String openid = str(body, "openid");
        if (mobile.isEmpty()) {
            return wxByOpenid(openid);
        }
        checkMobile(mobile);
        if (openid.isEmpty()) {
            throw new ApiError("缺少微信授权信息");
        }
        useCode(mobile, "wechat_binding", str(body, "v_code"));
        User u = findUser(mobile);
        if (u == null) {
            u = createUser(mobile, "");
        }
        bindOpenid(u, openid);
        return loginReply(u);
    }

    synchronized Reply loginWxPwd(JsonObject body) {
        String mobile = str(body, "mobile");
        String openid = str(body, "openid");
        if (mobile.isEmpty()) {
            return wxByOpenid(openid);
        }
        User u = existing(mobile);
        if (openid.isEmpty()) {
            throw new ApiError("缺少微信授权信息");
        }
        if (u.password.isEmpty() || !u.password.equals(str(body, "password"))) {
            throw new ApiError("账号或密码错误");
        }
        bindOpenid(u, openid);
        return loginReply(u);
    }

    synchronized Reply forgetPwd(JsonObject body) {
        String mobile = str(body, "mobile");
        String password = str(body, "password");
        User u = existing(mobile);
        checkPassword(password);
        useCode(mobile, "forget_pwd", str(body, "v_code"));
        u.password = password.trim();
        return new Reply("密码重置成功", null);
    }

    synchronized Reply firstPwd(String token, JsonObject body) {
        User u = userOf(token, true);
        String password = str(body, "password");
        if (!u.password.isEmpty()) {
            throw new ApiError("您已设置过密码，请使用修改密码");
        }
        checkPassword(password);
        u.password = password.trim();
        return new Reply("设置成功", null);
    }

    /** mobile is the stored one of the app and may be empty; then the token's user is meant. */
    synchronized Reply updatePwd(String token, JsonObject body) {
        User u = userOf(token, true);
        String mobile = str(body, "mobile");
        if (!mobile.isEmpty() && !mobile.equals(u.mobile)) {
            throw new ApiError("手机号与当前登录账号不符");
        }
        if (u.password.isEmpty()) {
            throw new ApiError("您还未设置密码");
        }
        if (!u.password.equals(str(body, "password"))) {
            throw new ApiError("原密码错误");
        }
        String newPassword = str(body, "new_password");
        checkPassword(newPassword);
        u.password = newPassword.trim();
        return new Reply("修改成功", null);
    }

    synchronized Reply logout(String token) {
        User u = userOf(token, true);
        u.token = null;
        return new Reply("退出成功", new com.google.gson.JsonPrimitive(""));
    }

    synchronized Reply closeAccount(String token) {
        User u = userOf(token, true);
        u.closed = true;
        u.token = null;
        u.openid = "";
        return new Reply("账号已注销", null);
    }

    synchronized Reply jpush(String token, JsonObject body) {
        User u = userOf(token, true);
        u.regId = str(body, "reg_id");
        return new Reply("设置成功", null);
    }

    // ------------------------------------------------------------------ user, uploads, auth

    synchronized Reply userInfo(String token) {
        User u = userOf(token, true);
        JsonObject o = new JsonObject();
        o.addProperty("avatar", u.avatar);
        o.addProperty("company_name", u.companyName);
        o.addProperty("mobile", u.mobile);
        o.addProperty("quick_state", u.quickState);
        o.addProperty("review_status", u.reviewStatus);
        o.addProperty("user_fans_count", u.fansCount);
        o.addProperty("user_follow_count", u.followCount);
        o.addProperty("user_release_count", u.releaseCount);
        o.addProperty("user_type", u.userType);
        o.addProperty("user_no_word", u.noWord);
        o.addProperty("user_identity", u.identity);
        o.addProperty("company_type", u.companyType);
        return new Reply("获取成功", o);
    }

    /** Keeps the file and returns its stored name (served under /files/). */
    private String keep(String type, Multipart.Part part) {
        String ext = "";
        String original = part.filename == null ? "" : part.filename;
        int dot = original.lastIndexOf('.');
        if (dot >= 0 && original.length() - dot <= 6) {
            ext = original.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "");
        }
        byte[] b = new byte[4];
        random.nextBytes(b);
        String name = String.format("%s_%d_%02x%02x%02x%02x%s", type, ++fileSeq,
                b[0] & 0xff, b[1] & 0xff, b[2] & 0xff, b[3] & 0xff, ext);
        String contentType = part.contentType == null || part.contentType.isEmpty()
                || part.contentType.startsWith("multipart/") ? guessType(ext) : part.contentType;
        files.put(name, new StoredFile(part.bytes, contentType));
        return name;
    }

    private static String guessType(String ext) {
        switch (ext) {
            case ".jpg":
            case ".jpeg":
                return "image/jpeg";
            case ".png":
                return "image/png";
            case ".gif":
                return "image/gif";
            case ".webp":
                return "image/webp";
            default:
                return "application/octet-stream";
        }
    }

    private static Multipart.Part filePart(List<Multipart.Part> parts) {
        for (Multipart.Part p : parts) {
            if ("file".equals(p.name) && p.bytes.length > 0) {
                return p;
            }
        }
        throw new ApiError("请选择要上传的图片");
    }

    synchronized Reply avatar(String token, int userId, List<Multipart.Part> parts) {
        User u = userOf(token, true);
        if (u.userId != userId) {
            throw new ApiError("无权修改该用户的头像");
        }
        u.avatar = "/files/" + keep("avatar", filePart(parts));
        return new Reply("头像更新成功", null);
    }

    synchronized Reply upload(String token, String type, List<Multipart.Part> parts) {
        userOf(token, true);
        if (!type.matches("[A-Za-z0-9_]+")) {
            throw new ApiError("上传类型不正确");
        }
        JsonObject o = new JsonObject();
        o.addProperty("file_name", keep(type, filePart(parts)));
        return new Reply("上传成功", o);
    }

    synchronized StoredFile file(String name) {
        return files.get(name);
    }

    private static final String[] AUTH_TEXT = {"mobile", "car_number", "name", "vehicle_type",
            "driver_license", "driving_license", "id_card"};

    private static JsonObject authOut(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("mobile", str(a, "mobile"));
        o.addProperty("car_number", str(a, "car_number"));
        o.addProperty("vehicle_load", (float) dbl(a, "vehicle_load"));
        o.addProperty("name", str(a, "name"));
        o.addProperty("vehicle_type", str(a, "vehicle_type"));
        o.addProperty("driver_license", str(a, "driver_license"));
        o.addProperty("driving_license", str(a, "driving_license"));
        o.addProperty("id_card", str(a, "id_card"));
        return o;
    }

    synchronized Reply authInfo(String token) {
        User u = userOf(token, true);
        return new Reply("获取成功", u.auth == null ? null : authOut(u.auth));
    }

    synchronized Reply submitAuth(String token, JsonObject body) {
        User u = userOf(token, true);
        if (isCompany(u)) {
            throw new ApiError("您已认证为企业，无法认证司机用户");
        }
        for (String key : AUTH_TEXT) {
            if (str(body, key).trim().isEmpty()) {
                throw new ApiError("请完整填写认证资料");
            }
        }
        checkMobile(str(body, "mobile"));
        if (!carTypes.contains(str(body, "vehicle_type"))) {
            throw new ApiError("车辆类型不正确");
        }
        if (dbl(body, "vehicle_load") <= 0) {
            throw new ApiError("请填写正确的载重");
        }
        u.auth = authOut(body);
        u.identity = "driver";
        u.reviewStatus = 1;
        return new Reply("提交成功", authOut(u.auth));
    }

    synchronized Reply carTypes() {
        JsonArray a = new JsonArray();
        for (String t : carTypes) {
            a.add(t);
        }
        return new Reply("获取成功", a);
    }

    // ------------------------------------------------------------------ freight demands, waybills

    private JsonObject findDemand(int id) {
        for (JsonObject d : demands) {
            if (d.get("id").getAsInt() == id) {
                return d;
            }
        }
        return null;
    }

    private JsonObject findCarry(int id) {
        for (JsonObject c : carries) {
            if (c.get("id").getAsInt() == id) {
                return c;
            }
        }
        return null;
    }

    /** The user's waybill made from this demand, or null. */
    private JsonObject carryOf(User u, int demandId) {
        if (u == null) {
            return null;
        }
        for (JsonObject c : carries) {
            if (c.get("user_id").getAsInt() == u.userId && integer(c, "truck_demand_id") == demandId) {
                return c;
            }
        }
        return null;
    }

    private static final Comparator<JsonObject> NEWEST = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            int t = str(b, "c_time").compareTo(str(a, "c_time"));
            return t != 0 ? t : Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt());
        }
    };

    private int limitOf(int limit) {
        return limit > 0 ? limit : settings.get("default_limit").getAsInt();
    }

    private static <T> List<T> page(List<T> all, int pages, int limit) {
        int from = (Math.max(pages, 1) - 1) * limit;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    private static void copy(JsonObject from, JsonObject to, String[] text, String[] ints, String[] doubles) {
        for (String k : text) {
            to.addProperty(k, str(from, k));
        }
        for (String k : ints) {
            to.addProperty(k, integer(from, k));
        }
        for (String k : doubles) {
            to.addProperty(k, dbl(from, k));
        }
    }

    synchronized Reply demands(String token, int pages, int limit) {
        User u = userOf(token, false);
        List<JsonObject> all = new ArrayList<>(demands);
        Collections.sort(all, NEWEST);
        JsonArray list = new JsonArray();
        for (JsonObject d : page(all, pages, limitOf(limit))) {
            JsonObject o = new JsonObject();
            copy(d, o, new String[]{"area", "c_time", "city", "goods_name", "id_no", "province", "rec_area",
                            "rec_city", "rec_province", "remarks", "user_avatar", "user_name", "truck_demand_no",
                            "vehicle_demand"},
                    new String[]{"id", "user_company_review", "user_id"},
                    new String[]{"price", "start_lat", "start_lng", "end_lat", "end_lng"});
            JsonObject c = carryOf(u, d.get("id").getAsInt());
            o.addProperty("driver_state", c == null ? 0 : 1);
            o.addProperty("truck_carry_id", c == null ? 0 : c.get("id").getAsInt());
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("truck_demand", list);
        return new Reply("获取成功", o);
    }

    synchronized Reply demand(String token, int id) {
        User u = userOf(token, false);
        JsonObject d = findDemand(id);
        if (d == null) {
            throw new ApiError("货源不存在");
        }
        JsonObject o = new JsonObject();
        copy(d, o, new String[]{"area", "c_time", "city", "goods_name", "id_no", "mobile", "name", "province",
                        "rec_area", "rec_city", "rec_mobile", "rec_name", "rec_province", "remarks", "truck_demand_no",
                        "vehicle_demand"},
                new String[]{"id"},
                new String[]{"end_lat", "end_lng", "price", "start_lat", "start_lng"});
        JsonObject c = carryOf(u, id);
        o.addProperty("driver_state", c == null ? 0 : 1);
        o.addProperty("carry_number", c == null ? "" : str(c, "carry_number"));
        o.addProperty("user_identity", u == null ? "" : isCompany(u) ? "company" : u.identity);
        return new Reply("获取成功", o);
    }

    synchronized Reply receive(String token, JsonObject body) {
        User u = userOf(token, true);
        int id = integer(body, "id");
        JsonObject d = findDemand(id);
        if (d == null) {
            throw new ApiError("货源不存在");
        }
        if (isCompany(u)) {
            throw new ApiError("您已认证为企业，请换个账号来接单吧");
        }
        if (carryOf(u, id) != null) {
            throw new ApiError("您已接过此单");
        }
        LocalDateTime now = LocalDateTime.now();
        int carryId = nextCarryId++;
        JsonObject c = new JsonObject();
        c.addProperty("id", carryId);
        c.addProperty("user_id", u.userId);
        c.addProperty("truck_demand_id", id);
        c.addProperty("carry_number", str(settings, "carry_number_prefix") + now.format(YMD)
                + String.format("%04d", carryId % 10000));
        c.addProperty("c_time", now.format(TIME));
        c.addProperty("state", 0);
        c.addProperty("amount", 0.0);
        c.addProperty("price", dbl(d, "price"));
        c.addProperty("weight", dbl(d, "weight"));
        c.addProperty("goods_name", str(d, "goods_name"));
        c.addProperty("vehicle_type", str(d, "vehicle_demand"));
        c.addProperty("send_address", str(d, "province") + str(d, "city") + str(d, "area"));
        c.addProperty("rec_address", str(d, "rec_province") + str(d, "rec_city") + str(d, "rec_area"));
        for (String k : new String[]{"start_lat", "start_lng", "end_lat", "end_lng"}) {
            c.addProperty(k, dbl(d, k));
        }
        c.addProperty("consignor_mobile", str(d, "mobile"));
        c.addProperty("rec_mobile", str(d, "rec_mobile"));
        c.addProperty("remarks", str(d, "remarks"));
        carries.add(c);
        return new Reply("接单成功", new com.google.gson.JsonPrimitive(carryId));
    }

    private JsonObject ownCarry(User u, int id) {
        JsonObject c = findCarry(id);
        if (c == null || c.get("user_id").getAsInt() != u.userId) {
            throw new ApiError("运单不存在");
        }
        return c;
    }

    /** state < 0 means every state; keys matches number, addresses or goods (empty = all). */
    synchronized Reply carries(String token, int pages, int limit, int state, String keys) {
        User u = userOf(token, true);
        String key = keys == null ? "" : keys.trim();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : carries) {
            if (c.get("user_id").getAsInt() != u.userId) {
                continue;
            }
            if (state >= 0 && c.get("state").getAsInt() != state) {
                continue;
            }
            if (!key.isEmpty() && !(str(c, "carry_number").contains(key) || str(c, "send_address").contains(key)
                    || str(c, "rec_address").contains(key) || str(c, "goods_name").contains(key))) {
                continue;
            }
            all.add(c);
        }
        Collections.sort(all, NEWEST);
        JsonArray list = new JsonArray();
        for (JsonObject c : page(all, pages, limitOf(limit))) {
            JsonObject o = new JsonObject();
            copy(c, o, new String[]{"c_time", "rec_address", "send_address", "carry_number"},
                    new String[]{"id", "state"}, new String[0]);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("truck_carry", list);
        return new Reply("获取成功", o);
    }

    synchronized Reply carry(String token, int id) {
        JsonObject c = ownCarry(userOf(token, true), id);
        JsonObject o = new JsonObject();
        copy(c, o, new String[]{"c_time", "goods_name", "rec_address", "send_address", "vehicle_type",
                        "consignor_mobile", "rec_mobile", "remarks", "carry_number"},
                new String[]{"id", "state"},
                new String[]{"amount", "end_lat", "end_lng", "price", "start_lat", "start_lng", "weight"});
        return new Reply("获取成功", o);
    }

    /** Only a confirmed waybill (state 1) takes a freight amount. */
    synchronized Reply putAmount(String token, JsonObject body) {
        JsonObject c = ownCarry(userOf(token, true), integer(body, "id"));
        int state = c.get("state").getAsInt();
        if (state == 0) {
            throw new ApiError("运单待货主确认，暂不能添加运费");
        }
        if (state != 1) {
            throw new ApiError("运单已确认，不能修改运费");
        }
        double amount = dbl(body, "amount");
        if (!(amount > 0)) {
            throw new ApiError("请输入正确的运费");
        }
        c.addProperty("amount", amount);
        return new Reply("已添加费用", null);
    }

    /** Offline payment: state 1 with an amount becomes 2. */
    synchronized Reply payOffline(String token, JsonObject body) {
        JsonObject c = ownCarry(userOf(token, true), integer(body, "id"));
        int state = c.get("state").getAsInt();
        if (state == 0) {
            throw new ApiError("运单待货主确认，暂不能确认付款");
        }
        if (state != 1) {
            throw new ApiError("运单已确认线下支付");
        }
        if (!(dbl(c, "amount") > 0)) {
            throw new ApiError("请先添加运费");
        }
        c.addProperty("state", 2);
        return new Reply("线下已付", null);
    }

    // ------------------------------------------------------------------ notifications

    private List<JsonObject> notificationsOf(User u) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : notifications) {
            if (str(n, "to_user_id").equals(String.valueOf(u.userId))) {
                mine.add(n);
            }
        }
        return mine;
    }

    private static final Comparator<JsonObject> TOP_NEWEST = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            int top = Boolean.compare(bool(b, "is_top"), bool(a, "is_top"));
            if (top != 0) {
                return top;
            }
            int t = str(b, "ctime").compareTo(str(a, "ctime"));
            return t != 0 ? t : Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt());
        }
    };

    /** Pinned first, then newest first. Messages handed out on a page count as read afterwards. */
    synchronized Reply notifications(String token, int pages, int limit) {
        User u = userOf(token, true);
        List<JsonObject> all = notificationsOf(u);
        Collections.sort(all, TOP_NEWEST);
        JsonArray list = new JsonArray();
        String now = LocalDateTime.now().format(TIME);
        for (JsonObject n : page(all, pages, limitOf(limit))) {
            JsonObject o = new JsonObject();
            copy(n, o, new String[]{"content", "ctime", "etime", "order_id", "order_number", "read_time", "title",
                    "to_user_id", "order_type"}, new String[]{"id", "noti_type"}, new String[0]);
            o.addProperty("is_read", bool(n, "is_read"));
            o.addProperty("is_top", bool(n, "is_top"));
            list.add(o);
            if (!bool(n, "is_read")) {
                n.addProperty("is_read", true);
                n.addProperty("read_time", now);
            }
        }
        JsonObject o = new JsonObject();
        o.add("notifications", list);
        o.addProperty("total", all.size());
        return new Reply("获取成功", o);
    }

    synchronized Reply unread(String token) {
        int count = 0;
        for (JsonObject n : notificationsOf(userOf(token, true))) {
            if (!bool(n, "is_read")) {
                count++;
            }
        }
        return new Reply("获取成功", new com.google.gson.JsonPrimitive(count));
    }

    /** The user's notifications named in "3" or "3,5"; all must exist. */
    private List<JsonObject> named(User u, JsonObject body) {
        String ids = str(body, "noti_ids");
        List<JsonObject> mine = notificationsOf(u);
        List<JsonObject> found = new ArrayList<>();
        for (String part : ids.split(",")) {
            String id = part.trim();
            if (id.isEmpty()) {
                continue;
            }
            JsonObject hit = null;
            for (JsonObject n : mine) {
                if (String.valueOf(n.get("id").getAsInt()).equals(id)) {
                    hit = n;
                }
            }
            if (hit == null) {
                throw new ApiError("消息不存在");
            }
            found.add(hit);
        }
        if (found.isEmpty()) {
            throw new ApiError("请选择消息");
        }
        return found;
    }

    synchronized Reply deleteNotifications(String token, JsonObject body) {
        List<JsonObject> gone = named(userOf(token, true), body);
        for (Iterator<JsonObject> it = notifications.iterator(); it.hasNext(); ) {
            if (gone.contains(it.next())) {
                it.remove();
            }
        }
        return new Reply("删除成功", null);
    }

    synchronized Reply topNotifications(String token, JsonObject body) {
        List<JsonObject> chosen = named(userOf(token, true), body);
        boolean top = bool(body, "is_top");
        for (JsonObject n : chosen) {
            n.addProperty("is_top", top);
        }
        return new Reply("操作成功", null);
    }

    // ------------------------------------------------------------------ road, wallet, app

    /** Reports of the day given as yyyyMMdd, in time order; day_offset in data.json is from today. */
    synchronized Reply road(String date) {
        if (date == null || !DAY.matcher(date).matches()) {
            throw new ApiError("日期格式不正确");
        }
        LocalDate day;
        try {
            day = LocalDate.parse(date, YMD);
        } catch (DateTimeParseException e) {
            throw new ApiError("日期格式不正确");
        }
        LocalDate today = LocalDate.now();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject r : road) {
            if (today.plusDays(r.get("day_offset").getAsLong()).equals(day)) {
                hits.add(r);
            }
        }
        Collections.sort(hits, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(a, "time").compareTo(str(b, "time"));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject r : hits) {
            JsonObject o = new JsonObject();
            String[] hm = str(r, "time").split(":");
            o.addProperty("c_time", day.atTime(Integer.parseInt(hm[0]), Integer.parseInt(hm[1])).format(MINUTE));
            o.add("data", r.getAsJsonArray("data").deepCopy());
            list.add(o);
        }
        return new Reply("获取成功", list);
    }

    synchronized Reply wallet(String token) {
        User u = userOf(token, true);
        JsonObject o = new JsonObject();
        o.addProperty("balance", (float) u.balance);
        o.addProperty("state", u.reviewStatus);
        o.addProperty("user_identity", u.identity);
        return new Reply("获取成功", o);
    }

    synchronized Reply walletLog(String token, int pages, int limit) {
        User u = userOf(token, true);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject l : payLogs) {
            if (integer(l, "user_id") == u.userId) {
                all.add(l);
            }
        }
        Collections.sort(all, NEWEST);
        JsonArray list = new JsonArray();
        for (JsonObject l : page(all, pages, limitOf(limit))) {
            JsonObject o = new JsonObject();
            copy(l, o, new String[]{"c_time", "carry_number", "form_number", "pay_method", "remark", "trade_no"},
                    new String[]{"action", "id", "state", "user_id"}, new String[]{"count"});
            o.addProperty("isAdd", bool(l, "isAdd"));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.addProperty("balance", u.balance);
        o.add("pays_trans_log", list);
        return new Reply("获取成功", o);
    }

    synchronized Reply appVersion(String platform) {
        if (!str(app, "platform").equals(platform)) {
            throw new ApiError("不支持的平台");
        }
        JsonObject o = new JsonObject();
        o.addProperty("version_number", str(app, "version_number"));
        o.addProperty("comment", str(app, "comment"));
        return new Reply("获取成功", o);
    }

    /** The apk of the platform, or null when the platform is unknown. */
    synchronized byte[] apk(String platform) {
        return str(app, "platform").equals(platform) ? apk.clone() : null;
    }

    synchronized String apkName() {
        return str(app.getAsJsonObject("apk"), "file_name");
    }

    // ------------------------------------------------------------------ JSON helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int integer(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return (int) e.getAsDouble();
        } catch (RuntimeException ex) {
            throw new ApiError("参数格式不正确：" + key);
        }
    }

    static double dbl(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsDouble();
        } catch (RuntimeException ex) {
            throw new ApiError("参数格式不正确：" + key);
        }
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return false;
        }
        if (e.getAsJsonPrimitive().isBoolean()) {
            return e.getAsBoolean();
        }
        String s = e.getAsString().trim();
        return s.equals("true") || (!s.isEmpty() && s.matches("-?[0-9.]+") && Double.parseDouble(s) != 0);
    }
}
