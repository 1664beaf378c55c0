// Stand-in for the app's API server, written for this project: not the real server. The state and
// rules behind each API call, kept in memory: users, verification codes, tokens, measurements,
// messages, check-up dates and devices. Content comes from the seed files in stubserver/seed.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class Store {
    static final int ERROR = 1;
    static final int NOT_LOGGED_IN = 401;
    static final int NOT_FOUND = 404;

    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;
    /** Verification codes stay valid this long. */
    private static final long CODE_LIFE = 10 * MINUTE;

    /** A refused call: code and a short reason for the screen go into the envelope. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final ApiServer server;
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;

    private final JSONArray categories = seed("categories");
    private final JSONArray articles = seed("articles");
    private final JSONArray experts = seed("experts");
    private final JSONArray rangeSeed = seed("ranges");
    private final JSONArray checkTemplates = seed("examinations");
    private final JSONArray pages = seed("pages");

    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> uidByMobile = new HashMap<>();
    private final Map<String, String> uidByThird = new HashMap<>();
    private final Map<String, String> uidByToken = new HashMap<>();
    /** "login:mobile" or "register:mobile" -> {code, expires}. */
    private final Map<String, Object[]> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    /** uid -> saveType -> records. */
    private final Map<String, Map<Integer, List<JSONObject>>> records = new HashMap<>();
    private final Map<String, List<JSONObject>> messages = new HashMap<>();
    /** uid -> check-up template id -> the dates the user set. */
    private final Map<String, Map<String, JSONObject>> checkDates = new HashMap<>();
    private final Map<String, List<JSONObject>> devices = new HashMap<>();
    private final Map<String, String> deviceOwners = new HashMap<>();
    /** OSS security token -> expiry millis. */
    private final Map<String, Long> ossTokens = new HashMap<>();

    Store(ApiServer server) {
        this.server = server;
    }

    private static JSONArray seed(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed/" + name + ".json")) {
            if (in == null) {
                throw new IllegalStateException("seed file missing from the class path: /stubserver/seed/" + name + ".json");
            }
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("items");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    synchronized boolean isOssToken(String securityToken) {
        Long expires = securityToken != null ? ossTokens.get(securityToken) : null;
        return expires != null && expires > System.currentTimeMillis();
    }

    // ------------------------------------------------------------------ routing

    synchronized Object call(String path, Map<String, String> p) {
        int slash = path.indexOf('/');
        int type = saveType(slash > 0 ? path.substring(0, slash) : "");
        if (type > 0) {
            return measurement(type, path.substring(slash + 1), p);
        }
        switch (path) {
            case "user/registered":
                return uidByMobile.containsKey(mobile(p));
            case "vcode/login":
                if (!uidByMobile.containsKey(mobile(p))) {
                    throw new ApiError(ERROR, "此手机号还未注册");
                }
                makeCode("login", mobile(p));
                return true;
            case "vcode/register":
                if (uidByMobile.containsKey(mobile(p))) {
                    throw new ApiError(ERROR, "此手机号已被注册过");
                }
                makeCode("register", mobile(p));
                return true;
            case "vcode/check/register":
                // Checked, not used up: registration sends the same code again.
                return codeMatches("register", mobile(p), p.get("vcode"));
            case "user/auth/mobile":
                return loginByMobile(p);
            case "user/auth/third":
                return loginByThird(p);
            case "user/register/mobile":
                return register(p);
            case "profile/get":
                return profile(p);
            case "profile/update":
                return updateProfile(p);
            case "profile/last":
                return lastRecords(user(p));
            case "im/token":
                return imToken(user(p));
            case "information/catelist":
                return sorted(categories, Comparator.comparingInt(c -> c.getIntValue("sort")));
            case "information/list":
                return informationList(p);
            case "advice/list":
                return experts;
            case "message/list":
                return page(messagesOf(user(p).getString("id")), p);
            case "message/read":
                return readMessage(user(p), p.get("id"));
            case "message/count":
                return unreadCount(user(p).getString("id"));
            case "oss/sign":
                // Open without a token: registration uploads the avatar before the user exists.
                return ossSign();
            case "examination/list":
                return checkList(user(p));
            case "examination/get":
                return check(user(p), p.get("examinationId"));
            case "examination/set":
                return setCheck(user(p), p);
            case "range/get":
                return ranges(optionalUser(p));
            case "index":
                return index(user(p));
            case "device/post":
                return addDevice(user(p), intParam(p, "type", 0));
            case "device/bloodpressure":
                return bindBloodPressure(user(p), p.get("code"));
            case "device/bloodpressure/get":
                return bloodPressureDevice(user(p).getString("id"));
            default:
                throw new ApiError(NOT_FOUND, "未知接口: " + path);
        }
    }

    // ------------------------------------------------------------------ users and codes

    private String nextId() {
        return String.valueOf(++nextId);
    }

    private static String mobile(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (mobile == null || !mobile.matches("\\d{5,15}")) {
            throw new ApiError(ERROR, "请输入正确的手机号");
        }
        return mobile;
    }

    private void makeCode(String purpose, String mobile) {
        int digits = 4 + random.nextInt(3);
        String code = String.format("%0" + digits + "d", random.nextInt((int) Math.pow(10, digits)));
        codes.put(purpose + ":" + mobile, new Object[]{code, System.currentTimeMillis() + CODE_LIFE});
        lastCodes.put(mobile, code);
        ApiServer.log("SMS to " + mobile + ": your " + purpose + " code is " + code);
    }

    private boolean codeMatches(String purpose, String mobile, String code) {
        Object[] sent = codes.get(purpose + ":" + mobile);
        return sent != null && sent[0].equals(code) && (Long) sent[1] > System.currentTimeMillis();
    }

    private void useCode(String purpose, String mobile, String code) {
        if (!codeMatches(purpose, mobile, code)) {
            throw new ApiError(ERROR, "验证码错误或已过期");
        }
        codes.remove(purpose + ":" + mobile);
    }

    private JSONObject user(Map<String, String> p) {
        JSONObject user = optionalUser(p);
        if (user == null) {
            throw new ApiError(NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    private JSONObject optionalUser(Map<String, String> p) {
        String uid = p.get("t") != null ? uidByToken.get(p.get("t")) : null;
        return uid != null ? users.get(uid) : null;
    }

    /** A new token for each login; earlier ones stay valid (other devices). */
    private JSONObject login(JSONObject user) {
        String token = hex(16);
        uidByToken.put(token, user.getString("id"));
        user.put("loginTime", System.currentTimeMillis());
        imToken(user);
        JSONObject shown = show(user);
        shown.put("token", token);
        return shown;
    }

    private JSONObject loginByMobile(Map<String, String> p) {
        String mobile = mobile(p);
        String uid = uidByMobile.get(mobile);
        if (uid == null) {
            throw new ApiError(ERROR, "此手机号还未注册");
        }
        useCode("login", mobile, p.get("vcode"));
        return login(users.get(uid));
    }

    /** A platform identity not bound yet answers complete false, sending the app to registration. */
    private JSONObject loginByThird(Map<String, String> p) {
        String openId = p.get("openid");
        if (openId == null || openId.isEmpty()) {
            throw new ApiError(ERROR, "缺少第三方账号信息");
        }
        String uid = uidByThird.get(intParam(p, "type", -1) + ":" + openId);
        if (uid == null) {
            JSONObject unbound = new JSONObject(true);
            unbound.put("complete", false);
            return unbound;
        }
        return login(users.get(uid));
    }

    private JSONObject register(Map<String, String> p) {
        String mobile = mobile(p);
        if (uidByMobile.containsKey(mobile)) {
            throw new ApiError(ERROR, "此手机号已被注册过");
        }
        useCode("register", mobile, p.get("vcode"));
        long now = System.currentTimeMillis();
        JSONObject user = new JSONObject(true);
        user.put("id", nextId());
        user.put("mobile", mobile);
        user.put("name", mobile);
        user.put("createTime", now);
        user.put("complete", true);
        setProfileFields(user, p);
        users.put(user.getString("id"), user);
        uidByMobile.put(mobile, user.getString("id"));
        int type = intParam(p, "type", -1);
        String openId = p.get("openId");
        if (type >= 0 && openId != null && !openId.isEmpty()) {
            uidByThird.put(type + ":" + openId, user.getString("id"));
        }
        addMessage(user.getString("id"), 30, "欢迎",
                "欢迎使用！你可以在这里记录体重、血压和血糖，并安排产检。", "");
        ApiServer.log("registered user " + user.getString("id") + " (" + mobile + ")");
        return login(user);
    }

    /** The fields profile/update and registration may set, converted to the User's types. */
    private void setProfileFields(JSONObject user, Map<String, String> p) {
        for (Map.Entry<String, String> e : p.entrySet()) {
            String v = e.getValue();
            switch (e.getKey()) {
                case "name":
                case "headUrl":
                    user.put(e.getKey(), v);
                    break;
                case "stature":
                case "pregnancy":
                case "period":
                    user.put(e.getKey(), intParam(p, e.getKey(), 0));
                    break;
                case "weight":
                    user.put("weight", number(e.getKey(), v));
                    break;
                case "birthday":
                case "menstrual":
                    user.put(e.getKey(), time(v, false));
                    break;
                default:
                    break;
            }
        }
    }

    /** The user as the app reads it, with the pregnancy week and days to the due date worked out. */
    private JSONObject show(JSONObject user) {
        JSONObject shown = new JSONObject(true);
        shown.putAll(user);
        long menstrual = user.getLongValue("menstrual");
        if (user.getIntValue("pregnancy") == 2 && menstrual > 0) {
            long days = (System.currentTimeMillis() - menstrual) / DAY;
            shown.put("weeks", days / 7);
            shown.put("predicted", Math.max(0, 280 - days));
        } else {
            shown.put("weeks", 0);
            shown.put("predicted", -1);
        }
        return shown;
    }

    private JSONObject profile(Map<String, String> p) {
        JSONObject me = user(p);
        String uid = p.get("uid");
        JSONObject user = uid == null || uid.isEmpty() ? me : users.get(uid);
        if (user == null) {
            throw new ApiError(ERROR, "用户不存在");
        }
        return show(user);
    }

    private JSONObject updateProfile(Map<String, String> p) {
        JSONObject user = user(p);
        setProfileFields(user, p);
        return show(user);
    }

    private String imToken(JSONObject user) {
        if (user.getString("imToken") == null) {
            user.put("imToken", "im_" + user.getString("id") + "_" + hex(8));
        }
        return user.getString("imToken");
    }

    private JSONObject ossSign() {
        String securityToken = hex(24);
        long expires = System.currentTimeMillis() + 60 * MINUTE;
        ossTokens.put(securityToken, expires);
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        gmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject sign = new JSONObject(true);
        // The key id, secret and security token are random hex that only this stub knows;
        // isOssToken accepts the token for an hour. Alibaba Cloud STS issues credentials that OSS
        // itself accepts, and these will not work there.
        sign.put("accessKeyId", "STS." + hex(8));
        sign.put("accessKeySecret", hex(16));
        sign.put("securityToken", securityToken);
        sign.put("expiration", gmt.format(new Date(expires)));
        return sign;
    }

    // ------------------------------------------------------------------ measurements

    private static int saveType(String api) {
        switch (api) {
            case "step": return 1;
            case "bodyweight": return 2;
            case "bloodpressure": return 3;
            case "bloodsugar": return 4;
            default: return 0;
        }
    }

    private List<JSONObject> recordsOf(String uid, int type) {
        return records.computeIfAbsent(uid, k -> new HashMap<>()).computeIfAbsent(type, k -> new ArrayList<>());
    }

    private Object measurement(int type, String action, Map<String, String> p) {
        String uid = user(p).getString("id");
        switch (action) {
            case "post":
                return store(uid, type, new JSONObject(new LinkedHashMap<String, Object>(p)));
            case "push": {
                JSONArray pushed;
                try {
                    pushed = JSON.parseArray(p.getOrDefault("data", "[]"));
                } catch (Exception e) {
                    throw new ApiError(ERROR, "数据格式错误，应为JSON数组");
                }
                JSONArray stored = new JSONArray();
                for (int i = 0; pushed != null && i < pushed.size(); i++) {
                    stored.add(store(uid, type, pushed.getJSONObject(i)));
                }
                return stored;
            }
            case "list":
                return page(newestFirst(recordsOf(uid, type)), p);
            case "pull":
                return inRange(uid, type, p);
            case "statistics":
                return statistics(type, inRange(uid, type, p));
            default:
                throw new ApiError(NOT_FOUND, "未知接口: " + action);
        }
    }

    /**
     * Stores one reading and answers the stored copy with its server id. A reading with a known
     * server id, or with the time of one already stored, updates that one; steps keep one record
     * per day.
     */
    private JSONObject store(String uid, int type, JSONObject in) {
        List<JSONObject> list = recordsOf(uid, type);
        long now = System.currentTimeMillis();
        long time = longOf(in, "collectionTime");
        time = time > 0 ? time : now;
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
        String id = in.getString("id");
        JSONObject record = null;
        for (JSONObject r : list) {
            if ((id != null && id.equals(r.getString("id"))) || r.getLongValue("collectionTime") == time
                    || (type == 1 && day.equals(r.getString("saveTime")))) {
                record = r;
            }
        }
        if (record == null) {
            record = new JSONObject(true);
            record.put("id", nextId());
            record.put("uid", uid);
            record.put("saveType", type);
            record.put("createTime", now);
            list.add(record);
        }
        record.put("saveTime", day);
        record.put("collectionTime", time);
        long date = longOf(in, "collectionDate");
        record.put("collectionDate", date > 0 ? date : time);
        record.put("manual", in.getBooleanValue("manual"));
        if (in.getString("deviceNo") != null) {
            record.put("deviceNo", in.getString("deviceNo"));
        }
        switch (type) {
            case 1:
                record.put("value", (int) doubleOf(in, "value"));
                record.put("calorie", Math.round(record.getIntValue("value") * 0.06 * 10) / 10.0);
                break;
            case 2:
                record.put("value", doubleOf(in, "value"));
                record.put("fat", doubleOf(in, "fat"));
                break;
            case 3:
                record.put("heartRate", (int) doubleOf(in, "heartRate"));
                record.put("systolic", (int) doubleOf(in, "systolic"));
                record.put("diastolic", (int) doubleOf(in, "diastolic"));
                break;
            default:
                record.put("value", doubleOf(in, "value"));
                record.put("period", (int) doubleOf(in, "period"));
                break;
        }
        return record;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list) {
        List<JSONObject> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("collectionTime")).reversed());
        return sorted;
    }

    private JSONObject latest(String uid, int type) {
        List<JSONObject> list = newestFirst(recordsOf(uid, type));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Readings from the day of begin to the end of the day of end (either order), newest first. */
    private List<JSONObject> inRange(String uid, int type, Map<String, String> p) {
        long from = p.get("begin") != null ? time(p.get("begin"), false) : Long.MIN_VALUE;
        long to = p.get("end") != null ? time(p.get("end"), true) : Long.MAX_VALUE;
        if (from > to && p.get("begin") != null && p.get("end") != null) {
            from = time(p.get("end"), false);
            to = time(p.get("begin"), true);
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : newestFirst(recordsOf(uid, type))) {
            long t = r.getLongValue("collectionTime");
            if (t >= from && t <= to) {
                found.add(r);
            }
        }
        return found;
    }

    /** One entry per day (and meal period for blood sugar): the newest reading with the day's averages. */
    private static JSONArray statistics(int type, List<JSONObject> newestFirst) {
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        for (JSONObject r : newestFirst) {
            String key = r.getString("saveTime") + (type == 4 ? "/" + r.getIntValue("period") : "");
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(r);
        }
        JSONArray days = new JSONArray();
        for (List<JSONObject> group : groups.values()) {
            JSONObject day = new JSONObject(true);
            day.putAll(group.get(0));
            for (String field : new String[]{"value", "fat", "heartRate", "systolic", "diastolic"}) {
                if (day.containsKey(field)) {
                    double sum = 0;
                    for (JSONObject r : group) {
                        sum += r.getDoubleValue(field);
                    }
                    double mean = Math.round(sum / group.size() * 10) / 10.0;
                    day.put(field, day.get(field) instanceof Integer ? (Object) (int) Math.round(mean) : (Object) mean);
                }
            }
            days.add(day);
        }
        return days;
    }

    private JSONObject lastRecords(JSONObject user) {
        String uid = user.getString("id");
        JSONObject last = new JSONObject(true);
        String[] keys = {"Step", "BodyWeight", "BloodPressures", "BloodSugar"};
        for (int type = 1; type <= 4; type++) {
            JSONObject r = latest(uid, type);
            if (r != null) {
                last.put(keys[type - 1], r);
            }
        }
        return last;
    }

    // ------------------------------------------------------------------ ranges and index

    /** RangeAll for the user: the seed ranges (pregnancy ones in stage 2), bmi turned into kg. */
    private JSONObject ranges(JSONObject user) {
        boolean pregnant = user != null && user.getIntValue("pregnancy") == 2;
        JSONObject all = new JSONObject(true);
        for (boolean pass : new boolean[]{false, true}) {
            for (int i = 0; i < rangeSeed.size(); i++) {
                JSONObject r = rangeSeed.getJSONObject(i);
                if (r.getBooleanValue("pregnant") == pass && (!pass || pregnant)) {
                    all.put(r.getString("rangeKey"), (JSONObject) r.clone());
                }
            }
        }
        JSONObject bmi = all.getJSONObject("bmi");
        if (bmi != null) {
            int stature = user != null && user.getIntValue("stature") > 0 ? user.getIntValue("stature") : 160;
            double square = stature / 100.0 * stature / 100.0;
            bmi.put("low", Math.round(bmi.getDoubleValue("low") * square * 10) / 10.0);
            bmi.put("high", Math.round(bmi.getDoubleValue("high") * square * 10) / 10.0);
        }
        return all;
    }

    /** -1 low, 0 in range or no usable range, 1 high: the app's rule (bounds inclusive). */
    private static int rangeState(double value, JSONObject range) {
        double low = range != null ? range.getDoubleValue("low") : 0;
        double high = range != null ? range.getDoubleValue("high") : 0;
        if (value <= 0 || low <= 0 || high <= low) {
            return 0;
        }
        return value < low ? -1 : (value > high ? 1 : 0);
    }

    private static int rangeState(int type, JSONObject r, JSONObject ranges) {
        switch (type) {
            case 2:
                return rangeState(r.getDoubleValue("value"), ranges.getJSONObject("bmi"));
            case 3: {
                int s = rangeState(r.getDoubleValue("systolic"), ranges.getJSONObject("blood_pressure_systolic"));
                int d = rangeState(r.getDoubleValue("diastolic"), ranges.getJSONObject("blood_pressure_diastolic"));
                return s > 0 || d > 0 ? 1 : (s < 0 || d < 0 ? -1 : 0);
            }
            case 4:
                return rangeState(r.getDoubleValue("value"), ranges.getJSONObject("blood_sugar_" + Math.min(6, Math.max(0, r.getIntValue("period")))));
            default:
                return 0;
        }
    }

    /**
     * Score: 60, plus for blood sugar, blood pressure and weight each 10 for a reading of the last
     * 7 days in range (5 when out of range), plus 10 for 6000 steps on the latest day (5 for
     * fewer). Dynamics: per measure a prompt to measure (none yet, out of range, or older than 7
     * days) or its trend, the steps trend, and the newest article.
     */
    private JSONObject index(JSONObject user) {
        String uid = user.getString("id");
        JSONObject ranges = ranges(user);
        long now = System.currentTimeMillis();
        int score = 60;
        JSONArray dynamics = new JSONArray();
        int[][] kinds = {{4, 20, 11}, {3, 21, 12}, {2, 22, 14}};
        String[] names = {"", "", "体重", "血压", "血糖"};
        for (int[] kind : kinds) {
            String name = names[kind[0]];
            JSONObject last = latest(uid, kind[0]);
            if (last == null) {
                dynamics.add(action(uid, kind[1], "暂无" + name + "记录，请立即测量", ""));
                continue;
            }
            int state = rangeState(kind[0], last, ranges);
            long days = (now - last.getLongValue("collectionTime")) / DAY;
            if (days <= 7) {
                score += state == 0 ? 10 : 5;
            }
            String shown = kind[0] == 3 ? last.getIntValue("systolic") + "/" + last.getIntValue("diastolic")
                    : String.valueOf(last.getDoubleValue("value"));
            if (state != 0) {
                dynamics.add(action(uid, kind[1], "上次" + name + "为" + shown + "（" + (state > 0 ? "偏高" : "偏低") + "），请重新测量", ""));
            } else if (days > 7) {
                dynamics.add(action(uid, kind[1], "上次测量" + name + "是" + days + "天前，请及时测量", ""));
            } else {
                dynamics.add(action(uid, kind[2], "近期" + name + "正常，查看趋势", ""));
            }
        }
        JSONObject steps = latest(uid, 1);
        if (steps != null) {
            score += steps.getIntValue("value") >= 6000 ? 10 : (steps.getIntValue("value") > 0 ? 5 : 0);
            dynamics.add(action(uid, 10, steps.getIntValue("value") + "步，记于" + steps.getString("saveTime"), ""));
        }
        List<JSONObject> news = sorted(articles, Comparator.comparingLong((JSONObject a) -> a.getLongValue("createTime")).reversed());
        if (!news.isEmpty()) {
            JSONObject extra = new JSONObject();
            extra.put("url", information(news.get(0)).getString("url"));
            dynamics.add(action(uid, 0, news.get(0).getString("title"), extra.toJSONString()));
        }
        JSONObject index = new JSONObject(true);
        index.put("score", Math.min(100, score));
        index.put("dynamics", dynamics);
        index.put("messageCount", unreadCount(uid));
        return index;
    }

    private JSONObject action(String uid, int type, String title, String extra) {
        JSONObject a = new JSONObject(true);
        a.put("id", nextId());
        a.put("uid", uid);
        a.put("type", type);
        a.put("state", 0);
        a.put("sendTime", System.currentTimeMillis());
        a.put("title", title);
        a.put("description", title);
        a.put("msg", title);
        a.put("extra", extra);
        return a;
    }

    // ------------------------------------------------------------------ messages

    private List<JSONObject> messagesOf(String uid) {
        return messages.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private void addMessage(String uid, int type, String title, String description, String extra) {
        JSONObject m = action(uid, type, title, extra);
        m.put("description", description);
        messagesOf(uid).add(0, m);
    }

    private boolean readMessage(JSONObject user, String id) {
        for (JSONObject m : messagesOf(user.getString("id"))) {
            if (m.getString("id").equals(id)) {
                m.put("state", 1);
                return true;
            }
        }
        throw new ApiError(ERROR, "消息不存在");
    }

    private int unreadCount(String uid) {
        int count = 0;
        for (JSONObject m : messagesOf(uid)) {
            count += m.getIntValue("state") == 0 ? 1 : 0;
        }
        return count;
    }

    // ------------------------------------------------------------------ content

    private JSONObject information(JSONObject article) {
        JSONObject info = new JSONObject(true);
        info.putAll(article);
        if (info.getString("url") == null) {
            info.put("url", server.url("info/article/" + article.getString("id")));
        }
        return info;
    }

    /** A category's articles (all without cateId): pinned first, then newest first. */
    private List<JSONObject> informationList(Map<String, String> p) {
        String cateId = p.get("cateId");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : sorted(articles, Comparator.comparingInt((JSONObject a) -> -a.getIntValue("top"))
                .thenComparing(Comparator.comparingLong((JSONObject a) -> a.getLongValue("createTime")).reversed()))) {
            if (cateId == null || cateId.isEmpty() || cateId.equals(a.getString("cateId"))) {
                list.add(information(a));
            }
        }
        return page(list, p);
    }

    /** HTML for info/&lt;id&gt;: a seed page, or article/&lt;id&gt;; null when unknown. */
    synchronized String pageHtml(String id) {
        JSONArray source = id.startsWith("article/") ? articles : pages;
        String key = id.startsWith("article/") ? id.substring("article/".length()) : id;
        for (int i = 0; i < source.size(); i++) {
            JSONObject page = source.getJSONObject(i);
            if (page.getString("id").equals(key)) {
                String body = page.getString(source == articles ? "content" : "body");
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                        + "<title>" + page.getString("title") + "</title></head><body><h1>" + page.getString("title") + "</h1>"
                        + body + "</body></html>";
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ check-ups

    private JSONArray checkList(JSONObject user) {
        JSONArray list = new JSONArray();
        for (JSONObject template : sorted(checkTemplates, Comparator.comparingInt(t -> t.getIntValue("weeks")))) {
            list.add(check(user, template.getString("id")));
        }
        return list;
    }

    /** The user's copy of a template: its dates as the user set them, else last period + weeks. */
    private JSONObject check(JSONObject user, String id) {
        for (int i = 0; i < checkTemplates.size(); i++) {
            JSONObject t = checkTemplates.getJSONObject(i);
            if (t.getString("id").equals(id)) {
                JSONObject set = checkDates.computeIfAbsent(user.getString("id"), k -> new HashMap<>()).get(id);
                long menstrual = user.getLongValue("menstrual");
                JSONObject check = new JSONObject(true);
                check.put("id", id);
                check.put("title", t.getString("title"));
                check.put("weeks", t.getIntValue("weeks"));
                check.put("notice", t.getString("notice"));
                check.put("examinationDate", set != null && set.containsKey("examinationDate") ? set.getLongValue("examinationDate")
                        : (menstrual > 0 ? menstrual + t.getIntValue("weeks") * 7 * DAY : 0));
                check.put("alarmTime", set != null ? set.getLongValue("alarmTime") : 0);
                JSONArray items = t.getJSONArray("items");
                JSONArray titles = new JSONArray();
                for (int j = 0; j < items.size(); j++) {
                    titles.add(items.getJSONObject(j).getString("title"));
                }
                check.put("examinationItemList", items);
                check.put("itemList", titles);
                return check;
            }
        }
        throw new ApiError(ERROR, "产检不存在");
    }

    private JSONObject setCheck(JSONObject user, Map<String, String> p) {
        String id = p.get("examinationId");
        check(user, id);
        JSONObject set = checkDates.get(user.getString("id")).computeIfAbsent(id, k -> new JSONObject());
        for (String field : new String[]{"alarmTime", "examinationDate"}) {
            if (p.get(field) != null) {
                set.put(field, time(p.get(field), false));
            }
        }
        JSONObject check = check(user, id);
        if (p.get("alarmTime") != null) {
            // A reminder set comes back as a check-up notice (type 31) that opens this check-up.
            addMessage(user.getString("id"), 31, "产检提醒", "已设置提醒：" + check.getString("title"), "{\"id\":\"" + id + "\"}");
        }
        return check;
    }

    // ------------------------------------------------------------------ devices

    private List<JSONObject> devicesOf(String uid) {
        return devices.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private JSONObject newDevice(String uid, int type, String code) {
        JSONObject d = new JSONObject(true);
        d.put("id", nextId());
        d.put("uid", uid);
        d.put("deviceNo", code);
        d.put("deviceName", "");
        d.put("deviceType", type);
        d.put("createTime", System.currentTimeMillis());
        devicesOf(uid).add(d);
        return d;
    }

    /** A Bluetooth meter of a type: one per user and type, answered again when posted again. */
    private JSONObject addDevice(JSONObject user, int type) {
        for (JSONObject d : devicesOf(user.getString("id"))) {
            if (d.getIntValue("deviceType") == type && d.getString("deviceNo") == null) {
                return d;
            }
        }
        return newDevice(user.getString("id"), type, null);
    }

    /** Binds a GPRS blood pressure meter by the code on it; it replaces the user's earlier one. */
    private JSONObject bindBloodPressure(JSONObject user, String code) {
        String uid = user.getString("id");
        if (code == null || code.trim().isEmpty()) {
            throw new ApiError(ERROR, "缺少设备编号");
        }
        String owner = deviceOwners.get(code);
        if (owner != null && !owner.equals(uid)) {
            throw new ApiError(ERROR, "此血压计已绑定其他账号");
        }
        JSONObject old = bloodPressureDevice(uid);
        if (old != null) {
            devicesOf(uid).remove(old);
            deviceOwners.remove(old.getString("deviceNo"));
        }
        deviceOwners.put(code, uid);
        user.put("deviceId", code);
        return newDevice(uid, 0, code);
    }

    private JSONObject bloodPressureDevice(String uid) {
        for (JSONObject d : devicesOf(uid)) {
            if (d.getIntValue("deviceType") == 0 && d.getString("deviceNo") != null) {
                return d;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    private static List<JSONObject> sorted(JSONArray array, Comparator<JSONObject> order) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        list.sort(order);
        return list;
    }

    /** page (from 1) and pageSize (default 20). */
    private static List<JSONObject> page(List<JSONObject> list, Map<String, String> p) {
        int page = Math.max(1, intParam(p, "page", 1));
        int size = intParam(p, "pageSize", 20);
        size = size > 0 ? size : 20;
        int from = (int) Math.min(list.size(), (long) (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static int intParam(Map<String, String> p, String key, int fallback) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? fallback : (int) number(key, v);
    }

    private static double number(String key, String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ERROR, "数值格式错误: " + key);
        }
    }

    private static double doubleOf(JSONObject in, String key) {
        Object v = in.get(key);
        return v == null || "".equals(v) ? 0 : number(key, v.toString());
    }

    private static long longOf(JSONObject in, String key) {
        Object v = in.get(key);
        return v == null || "".equals(v) ? 0 : (long) number(key, v.toString());
    }

    /** Millis, or a date "yyyy-MM-dd" (its start, or its end when endOfDay), or "yyyy-MM-dd HH:mm[:ss]". */
    private static long time(String v, boolean endOfDay) {
        v = v.trim();
        if (v.matches("-?\\d+")) {
            return Long.parseLong(v);
        }
        try {
            if (v.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                return new SimpleDateFormat("yyyy-MM-dd").parse(v).getTime() + (endOfDay ? DAY - 1 : 0);
            }
            return new SimpleDateFormat(v.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(v).getTime();
        } catch (ParseException e) {
            throw new ApiError(ERROR, "日期格式错误: " + v);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
