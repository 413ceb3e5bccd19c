/** Stand-in for the app's backend server: the in-memory data (seeded from server/seed.json) and the endpoint handlers. */
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

class KhjData {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] USER = {"userName", "nickName", "logoPath", "address", "age", "city", "id", "createTime",
            "inviteCode", "peoples", "phone", "sex", "role", "status", "type", "pwd"};
    private static final String[] CARE = {"id", "logoPath", "nickName", "age", "sex", "isSelves", "disease", "demand", "phone"};
    private static final String[] RECORD = {"id", "url", "createTime", "content", "nickName"};
    private static final String[] ASSET = {"id", "type", "createTime", "function", "functions", "energy", "health", "emotional",
            "healthStatus", "socialFunctions", "pain", "healthChange", "anxiety", "depression"};
    private static final String[] ORDER = {"id", "status", "serverType", "packageType", "logoPath", "orderNo", "nickName", "time",
            "total", "companyName", "name"};
    private static final String[] COMPANY = {"id", "company_name", "hospital_name", "phone", "address", "logo_path", "lat", "lng",
            "distance", "city", "district"};
    /** order list tab → order statuses shown under it */
    private static final Map<String, List<String>> TABS = Map.of("2", List.of("2", "4"), "3", List.of("3", "5"));
    private static final Map<String, String> LABELS = new HashMap<>();
    static {
        String[] kv = {"nick_name", "姓名", "identity", "身份", "grade", "等级", "age", "年龄", "work_experience", "从业年限",
                "score", "评分", "city", "城市", "user_name", "电话", "company_name", "所属机构", "good_at", "擅长", "price", "价格",
                "introduction", "简介", "serverType", "服务类型", "packageType", "服务项目", "orderNo", "订单号", "nickName", "服务人员",
                "time", "服务周期", "total", "金额(元)", "companyName", "机构", "name", "名称", "statusText", "订单状态",
                "memo", "评价", "unit", "单位", "hospital_name", "医院", "address", "地址", "phone", "电话", "district", "区县",
                "function", "生理功能", "functions", "生理职能", "energy", "精力", "health", "精神健康", "emotional", "情感职能",
                "healthStatus", "一般健康状况", "socialFunctions", "社会功能", "pain", "躯体疼痛", "healthChange", "健康变化",
                "anxiety", "焦虑得分", "depression", "抑郁得分", "comprehensive", "综合评价", "createTime", "时间",
                "ue_create_time", "体检时间", "result", "体检结论", "disease", "疾病", "sex", "性别"};
        for (int i = 0; i < kv.length; i += 2) LABELS.put(kv[i], kv[i + 1]);
    }
    private static final String[] ORDER_STATUS = {"", "待响应", "进行中", "已完成", "申请终止", "已终止", "待评价", "已取消"};
    private static final String[] ASSET_NAME = {"", "健康量表", "焦虑量表", "抑郁量表", "护理评价"};
    private static final String[][] ASSET_FIELDS = {{}, {"function", "functions", "energy", "health", "emotional", "healthStatus",
            "socialFunctions", "pain", "healthChange"}, {"anxiety"}, {"depression"}, {"comprehensive"}};

    private final Map<String, List<Map<String, String>>> db;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** highest id given out per table, so deleted ids are not reused */
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final Random random = new Random();
    private int prepaySeq;

    KhjData() {
        try (Reader r = new InputStreamReader(KhjData.class.getResourceAsStream("/server/seed.json"), UTF_8)) {
            db = new Gson().fromJson(r, new TypeToken<Map<String, List<Map<String, String>>>>() {}.getType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------- helpers ----------

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static int num(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private List<Map<String, String>> t(String table) {
        return db.get(table);
    }

    private List<Map<String, String>> where(String table, Predicate<Map<String, String>> test) {
        return t(table).stream().filter(test).collect(Collectors.toList());
    }

    private Map<String, String> find(String table, String key, String value) {
        for (Map<String, String> row : t(table)) if (value.equals(row.get(key))) return row;
        return null;
    }

    /** new row with a fresh id and the given key/value pairs */
    private Map<String, String> insert(String table, String... kv) {
        int id = lastIds.getOrDefault(table, 0);
        for (Map<String, String> row : t(table)) id = Math.max(id, num(String.valueOf(row.get("id")), 0));
        lastIds.put(table, ++id);
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(id));
        for (int i = 0; i < kv.length; i += 2) row.put(kv[i], kv[i + 1]);
        t(table).add(row);
        return row;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object... kv) {
        return map("status", "10001", "msg", "成功", "data", map(kv));
    }

    private static Map<String, Object> fail(String msg) {
        return map("status", "10002", "msg", msg, "data", map());
    }

    /** the given keys of a row, "" for missing ones */
    private static Map<String, Object> pick(Map<String, String> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, row.get(k) == null ? "" : row.get(k));
        return m;
    }

    private static List<Object> pick(List<Map<String, String>> rows, String... keys) {
        List<Object> l = new ArrayList<>();
        for (Map<String, String> row : rows) l.add(pick(row, keys));
        return l;
    }

    /** 1-based page of rows */
    private static <T> List<T> page(List<T> list, String page, String rows) {
        int size = Math.max(1, num(rows, 10)), from = (Math.max(1, num(page, 1)) - 1) * size;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static Comparator<Map<String, String>> by(String key) {
        return Comparator.comparing(r -> String.valueOf(r.get(key)));
    }

    /** by the "distance" that withDistance put in, an unknown one counting as 0 */
    private static final Comparator<Map<String, String>> BY_DISTANCE =
            Comparator.comparingDouble(r -> r.get("distance").isEmpty() ? 0 : Double.parseDouble(r.get("distance")));

    /** copy of the row with "distance" in km from (lat, lng), "" when either position is unknown */
    private static Map<String, String> withDistance(Map<String, String> row, String lat, String lng) {
        Map<String, String> m = new LinkedHashMap<>(row);
        String d = "";
        try {
            double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(Double.parseDouble(row.get("lat")));
            double dl = Math.toRadians(Double.parseDouble(row.get("lng")) - Double.parseDouble(lng));
            double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
            d = String.format(Locale.ROOT, "%.2f", 6371 * 2 * Math.asin(Math.sqrt(a)));
        } catch (RuntimeException ignored) {
        }
        m.put("distance", d);
        return m;
    }

    private Map<String, String> user(String id) {
        return find("users", "id", id);
    }

    /** care-people owner: the user whose inviteCode or id is the key (API.md §2) */
    private Map<String, String> owner(String key) {
        if (key.isEmpty()) return null;
        Map<String, String> u = find("users", "inviteCode", key);
        return u != null ? u : user(key);
    }

    private List<Map<String, String>> caresOf(Map<String, String> owner) {
        return where("carePeople", c -> owner.get("id").equals(c.get("ownerId")));
    }

    String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    // ---------- account ----------

    Object register(Map<String, String> p) {
        String phone = s(p, "userName"), pwd = s(p, "pwd"), code = s(p, "code"), signId = s(p, "signId");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (pwd.isEmpty()) return fail("请输入密码");
        if (find("users", "userName", phone) != null) return fail("该手机号已注册");
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return fail("验证码错误");
        if (!signId.isEmpty() && find("users", "signId", signId) != null) return fail("该微信已绑定其他账号");
        smsCodes.remove(phone);
        Map<String, String> u = insert("users", "userName", phone, "pwd", pwd, "phone", phone, "signId", signId,
                "createTime", now(), "role", "1", "status", "1", "type", "1");
        return ok("info", u.get("id"));
    }

    Object sign(Map<String, String> p) {
        Map<String, String> u = find("users", "userName", s(p, "userName"));
        if (u == null || !u.get("pwd").equals(s(p, "pwd"))) return fail("用户名或密码错误");
        return ok("info", pick(u, USER));
    }

    Object checkId(Map<String, String> p) {
        String signId = s(p, "id");
        if (signId.isEmpty()) return fail("参数错误");
        Map<String, String> u = "1".equals(s(p, "type")) ? find("users", "signId", signId) : null;
        return u == null ? ok("info", map("status", "1")) : ok("info", map("status", "0", "user", pick(u, USER)));
    }

    Object updateCity(Map<String, String> p) {
        Map<String, String> u = user(s(p, "id"));
        if (u == null) return fail("用户不存在");
        if (s(p, "city").isEmpty()) return fail("城市不能为空");
        u.put("city", s(p, "city"));
        return ok();
    }

    /** the SMS gateway is not rebuilt: the code is kept and printed */
    Object sendCode(Map<String, String> p) {
        String phone = s(p, "phone");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        boolean taken = find("users", "userName", phone) != null;
        if ("2".equals(s(p, "type")) && !taken) return fail("该手机号未注册");
        if (!"2".equals(s(p, "type")) && taken) return fail("该手机号已注册");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[KhjServer] 短信验证码 " + phone + ": " + code);
        return ok();
    }

    Object resetPassword(Map<String, String> p) {
        String phone = s(p, "userName"), code = s(p, "code");
        Map<String, String> u = find("users", "userName", phone);
        if (u == null) return fail("该手机号未注册");
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return fail("验证码错误");
        if (s(p, "newPwd").isEmpty()) return fail("请输入新密码");
        smsCodes.remove(phone);
        u.put("pwd", s(p, "newPwd"));
        return ok();
    }

    Object upload(String fileName, byte[] bytes) {
        if (bytes == null || bytes.length == 0) return fail("上传文件为空");
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "jpg";
        String path = "/khj/upload/files/" + (files.size() + 1) + "." + (ext.matches("[a-z]{2,4}") ? ext : "jpg");
        files.put(path, bytes);
        return ok("path", path);
    }

    Object completeInfo(Map<String, String> p) {
        Map<String, String> u = user(s(p, "id"));
        if (u == null) return fail("用户不存在");
        if (s(p, "nickName").isEmpty()) return fail("请输入昵称");
        for (String k : new String[]{"logoPath", "nickName", "sex", "age", "peoples", "address"})
            if (p.containsKey(k)) u.put(k, s(p, k));
        return ok();
    }

    Object setInviteCode(Map<String, String> p) {
        Map<String, String> u = user(s(p, "id"));
        String code = s(p, "inviteCode");
        if (u == null) return fail("用户不存在");
        if (code.isEmpty()) return fail("请输入推荐码");
        Map<String, String> other = find("users", "inviteCode", code);
        if (other != null && other != u) return fail("该推荐码已被使用");
        u.put("inviteCode", code);
        return ok();
    }

    Object saveOpinion(Map<String, String> p) {
        if (s(p, "detail").isEmpty()) return fail("请输入反馈内容");
        insert("feedback", "userName", s(p, "userName"), "nickName", s(p, "nickName"), "detail", s(p, "detail"), "createTime", now());
        return ok();
    }

    Object advertList(Map<String, String> p) {
        return ok("advertList", pick(t("adverts"), "logoPath", "url", "content"));
    }

    // ---------- care people and records ----------

    Object addCarePeople(Map<String, String> p) {
        Map<String, String> o = owner(s(p, "inviteCode"));
        if (o == null) return fail("用户不存在");
        if (s(p, "nickName").isEmpty()) return fail("请输入被照护人姓名");
        Map<String, String> c;
        if (!s(p, "id").isEmpty()) {
            c = find("carePeople", "id", s(p, "id"));
            if (c == null || !o.get("id").equals(c.get("ownerId"))) return fail("被照护人不存在");
        } else {
            c = insert("carePeople", "ownerId", o.get("id"), "service_user_id", "");
        }
        for (String k : CARE) if (!k.equals("id")) c.put(k, s(p, k));
        return ok();
    }

    Object carePeopleList(Map<String, String> p) {
        Map<String, String> o = owner(s(p, "inviteCode"));
        return o == null ? fail("用户不存在") : ok("carePeopleList", pick(caresOf(o), CARE));
    }

    Object recoverTime(Map<String, String> p) {
        Map<String, String> o = owner(s(p, "inviteCode"));
        if (o == null) return fail("用户不存在");
        return ok("recoverTimeList", pick(caresOf(o), "id", "service_user_id", "logoPath", "nickName", "age", "sex", "isSelves",
                "disease", "demand", "phone"));
    }

    Object recoverDetail(Map<String, String> p) {
        Map<String, String> c = find("carePeople", "id", s(p, "id"));
        if (c == null) return fail("被照护人不存在");
        String ids = s(p, "service_user_id").isEmpty() ? c.get("service_user_id") : s(p, "service_user_id");
        List<Map<String, String>> emps = new ArrayList<>();
        for (String id : ids.split(",")) {
            Map<String, String> e = find("employees", "id", id.trim());
            if (e != null) emps.add(e);
        }
        return ok("carePeople", pick(c, CARE), "employee", pick(emps, "id", "logo_path", "nick_name", "user_name", "identity"));
    }

    Object carePlan(Map<String, String> p) {
        if (find("carePeople", "id", s(p, "careId")) == null) return fail("被照护人不存在");
        List<Map<String, String>> rows = where("plans", r -> s(p, "careId").equals(r.get("careId")));
        rows.sort(by("time"));
        return ok("planList", pick(rows, "time", "content"));
    }

    Object recordList(Map<String, String> p) {
        if (find("carePeople", "id", s(p, "userId")) == null) return fail("被照护人不存在");
        List<Map<String, String>> rows = where("records", r -> s(p, "userId").equals(r.get("careId")));
        rows.sort(by("createTime").reversed());
        return ok("info", pick(page(rows, p.get("page"), s(p, "rows")), RECORD));
    }

    Object recordDetail(Map<String, String> p) {
        Map<String, String> r = find("records", "id", s(p, "id"));
        return r == null ? fail("记录不存在") : ok("info", pick(r, RECORD));
    }

    Object deleteRecord(Map<String, String> p) {
        return t("records").remove(find("records", "id", s(p, "id"))) ? ok() : fail("记录不存在");
    }

    Object saveRecord(Map<String, String> p) {
        if (find("carePeople", "id", s(p, "userId")) == null) return fail("被照护人不存在");
        if (s(p, "content").isEmpty() && s(p, "url").isEmpty()) return fail("请输入记录内容");
        insert("records", "careId", s(p, "userId"), "url", s(p, "url"), "createTime", now(), "content", s(p, "content"),
                "nickName", s(p, "nickName"));
        return ok();
    }

    Object assetList(Map<String, String> p) {
        if (find("carePeople", "id", s(p, "carePeopleId")) == null) return fail("被照护人不存在");
        List<Map<String, String>> rows = where("assets", r -> s(p, "carePeopleId").equals(r.get("careId")));
        rows.sort(by("createTime").reversed());
        return ok("info", pick(page(rows, p.get("page"), s(p, "rows")), ASSET));
    }

    Object examinationList(Map<String, String> p) {
        if (find("carePeople", "id", s(p, "userId")) == null) return fail("被照护人不存在");
        List<Map<String, String>> rows = where("examinations", r -> s(p, "userId").equals(r.get("careId")));
        rows.sort(by("ue_create_time").reversed());
        return ok("examinationList", pick(rows, "id", "nick_name", "ue_create_time", "logo_path"));
    }

    Object deleteExamination(Map<String, String> p) {
        return t("examinations").remove(find("examinations", "id", s(p, "id"))) ? ok() : fail("体检记录不存在");
    }

    // ---------- orders ----------

    Object orderList(Map<String, String> p) {
        if (user(s(p, "userId")) == null) return fail("用户不存在");
        List<String> statuses = TABS.getOrDefault(s(p, "status"), List.of(s(p, "status")));
        List<Map<String, String>> rows = where("orders", o -> s(p, "userId").equals(o.get("userId")) && statuses.contains(o.get("status")));
        rows.sort(Comparator.comparingInt((Map<String, String> o) -> num(o.get("id"), 0)).reversed());
        return ok("info", pick(page(rows, p.get("page"), s(p, "rows")), ORDER));
    }

    /** "1" cancel (1 → 7), "2" request termination (2 → 4) */
    Object updateOrderStatus(Map<String, String> p) {
        Map<String, String> o = find("orders", "id", s(p, "id"));
        if (o == null) return fail("订单不存在");
        String[] change = "1".equals(s(p, "status")) ? new String[]{"1", "7"} : "2".equals(s(p, "status")) ? new String[]{"2", "4"} : null;
        if (change == null) return fail("不支持的操作");
        if (!change[0].equals(o.get("status"))) return fail("订单状态已变更，无法操作");
        o.put("status", change[1]);
        return ok();
    }

    Object saveComment(Map<String, String> p) {
        Map<String, String> o = find("orders", "id", s(p, "id"));
        int score = num(s(p, "score"), -1);
        if (o == null) return fail("订单不存在");
        if (!"6".equals(o.get("status"))) return fail("该订单不能评价");
        if (score < 0 || score > 100) return fail("评分无效");
        o.put("score", String.valueOf(score));
        o.put("memo", s(p, "memo"));
        o.put("status", "3");
        return ok();
    }

    // ---------- catalogue ----------

    Object messageList(Map<String, String> p) {
        String city = s(p, "city"), identity = s(p, "identity");
        List<Map<String, String>> rows = where("messages", m -> (city.isEmpty() || city.equals(m.get("city")))
                && (identity.isEmpty() || identity.equals(m.get("identity"))));
        rows.sort(by("createTime").reversed());
        return ok("sysMessagelist", pick(page(rows, p.get("offset"), s(p, "pageSize")), "id", "title", "content", "createTime"));
    }

    Object gradeList(Map<String, String> p) {
        return ok("info", pick(where("grades", g -> s(p, "type").equals(g.get("type"))), "key", "value"));
    }

    Object employeeList(Map<String, String> p) {
        String goodAt = s(p, "goodAt"), grade = s(p, "grade"), city = s(p, "city");
        List<Map<String, String>> rows = where("employees", e -> s(p, "identity").equals(e.get("identity"))
                && e.get("good_at").contains(goodAt) && (grade.isEmpty() || grade.equals("全部") || grade.equals(e.get("grade")))
                && (city.isEmpty() || city.equals(e.get("city"))));
        rows.replaceAll(e -> withDistance(e, s(p, "lat"), s(p, "lng")));
        String orderBy = s(p, "orderBy");
        Comparator<Map<String, String>> price = Comparator.comparingInt(e -> num(e.get("price"), 0));
        Comparator<Map<String, String>> unknownLast = Comparator.comparing(e -> e.get("distance").isEmpty());
        if (orderBy.startsWith("distance_")) rows.sort(unknownLast.thenComparing("distance_d".equals(orderBy) ? BY_DISTANCE.reversed() : BY_DISTANCE));
        else rows.sort("price_d".equals(orderBy) ? price.reversed() : price);
        return ok("employee_list", pick(page(rows, p.get("offset"), s(p, "pageSize")), "id", "logo_path", "nick_name", "grade", "age", "work_experience", "score", "city",
                "user_name", "company_name", "good_at", "price", "distance"));
    }

    Object packageList(Map<String, String> p) {
        String city = s(p, "city");
        List<Map<String, String>> rows = where("packages", k -> s(p, "type").equals(k.get("type"))
                && (city.isEmpty() || city.equals(k.get("city"))));
        return ok("productPackageList", pick(page(rows, p.get("offset"), s(p, "pageSize")), "id", "logo_path", "name", "price",
                "unit", "introduction"));
    }

    private Map<String, String> follow(String userId, String employeeId) {
        for (Map<String, String> f : t("follows"))
            if (userId.equals(f.get("userId")) && employeeId.equals(f.get("employeeId"))) return f;
        return null;
    }

    Object payAttention(Map<String, String> p) {
        String uid = s(p, "id"), eid = s(p, "code");
        if (user(uid) == null) return fail("用户不存在");
        if (find("employees", "id", eid) == null) return fail("服务人员不存在");
        if (follow(uid, eid) != null) return fail("您已关注过该服务人员");
        insert("follows", "userId", uid, "employeeId", eid);
        return ok();
    }

    Object myAttention(Map<String, String> p) {
        if (user(s(p, "id")) == null) return fail("用户不存在");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> f : where("follows", f -> s(p, "id").equals(f.get("userId")))) {
            Map<String, String> e = find("employees", "id", f.get("employeeId"));
            if (e == null || !(s(p, "identity").isEmpty() || s(p, "identity").equals(e.get("identity")))) continue;
            Map<String, String> m = new LinkedHashMap<>(e);
            m.put("services", e.get("good_at"));
            out.add(m);
        }
        return ok("myAttentionList", pick(out, "id", "logo_path", "nick_name", "grade", "user_name", "services", "price", "city",
                "age", "work_experience", "score"));
    }

    Object cancelAttention(Map<String, String> p) {
        Map<String, String> f = follow(s(p, "userId"), s(p, "employeeId"));
        if (f == null) return fail("您未关注该服务人员");
        t("follows").remove(f);
        return ok();
    }

    Object scanQRCode(Map<String, String> p) {
        Map<String, String> e = find("employees", "id", s(p, "code"));
        if (e == null) return fail("无效的二维码");
        return ok("id", e.get("id"), "isAttention", String.valueOf(follow(s(p, "id"), e.get("id")) != null),
                "logoPath", e.get("logo_path"), "identity", e.get("identity"), "nickName", e.get("nick_name"), "userName", e.get("user_name"));
    }

    // ---------- companies ----------

    Object companyList(Map<String, String> p) {
        String hospital = s(p, "hospitalName"), company = s(p, "companyName"), city = s(p, "city");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> c : t("companies"))
            if (s(p, "type").equals(c.get("type")) && c.get("hospital_name").contains(hospital) && c.get("company_name").contains(company)
                    && (city.isEmpty() || city.equals(c.get("city")))) rows.add(withDistance(c, s(p, "lat"), s(p, "lng")));
        rows.sort(BY_DISTANCE);
        return ok("sysclist", pick(page(rows, p.get("offset"), s(p, "pageSize")), COMPANY));
    }

    Object cityDistList(Map<String, String> p) {
        Map<String, Set<String>> cities = new LinkedHashMap<>();
        for (Map<String, String> c : where("companies", c -> s(p, "type").equals(c.get("type"))))
            cities.computeIfAbsent(c.get("city"), k -> new LinkedHashSet<>()).add(c.get("district"));
        List<Object> out = new ArrayList<>();
        cities.forEach((city, districts) -> out.add(map("city", city,
                "dictList", districts.stream().map(d -> map("district", d)).collect(Collectors.toList()))));
        return ok("cityDistList", out);
    }

    Object sysCompanyList(Map<String, String> p) {
        List<Map<String, String>> rows = where("companies", c -> s(p, "type").equals(c.get("type"))
                && s(p, "city").equals(c.get("city")) && s(p, "district").equals(c.get("district")));
        return ok("sysCompanyList", pick(rows, COMPANY));
    }

    Object companyById(Map<String, String> p) {
        Map<String, String> c = find("companies", "id", s(p, "id"));
        if (c == null) return fail("机构不存在");
        return ok("companyInfo", map("logoPath", c.get("logo_path"), "introduction", c.get("introduction"), "phone", c.get("phone"),
                        "address", c.get("address"), "companyName", c.get("company_name")),
                "serviceList", pick(where("packages", k -> c.get("id").equals(k.get("company_id"))), "id", "logo_path", "name",
                        "introduction", "price", "unit", "company_id", "st_name"));
    }

    // ---------- WeChat unified order (no payment) ----------

    String unifiedOrder(String xml) {
        String tradeNo = tag(xml, "out_trade_no"), fee = tag(xml, "total_fee");
        if (tradeNo.isEmpty() || num(fee, 0) <= 0)
            return "<xml><return_code>FAIL</return_code><return_msg>缺少订单号或金额</return_msg></xml>";
        String prepayId = "wx" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format(Locale.ROOT, "%06d", ++prepaySeq);
        return "<xml><return_code>SUCCESS</return_code><return_msg>OK</return_msg><result_code>SUCCESS</result_code>"
                + "<prepay_id>" + prepayId + "</prepay_id><trade_type>APP</trade_type></xml>";
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    // ---------- images ----------

    /** uploaded bytes, or a tiny generated PNG for an image path named in the data; null when unknown */
    byte[] image(String path) {
        if (files.containsKey(path)) return files.get(path);
        for (List<Map<String, String>> table : db.values())
            for (Map<String, String> row : table)
                for (String v : row.values())
                    if (v != null && v.startsWith("/") && Arrays.asList(v.split(",")).contains(path)) return png(path);
        return null;
    }

    private static byte[] png(String path) {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xFFFFFF | 0x404040;
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---------- WebView pages ----------

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    /** a table of the row's non-empty values with Chinese labels */
    private static String table(Map<String, String> row, String... keys) {
        StringBuilder b = new StringBuilder("<table>");
        for (String k : keys)
            if (row.get(k) != null && !row.get(k).isEmpty())
                b.append("<tr><th>").append(LABELS.getOrDefault(k, k)).append("</th><td>").append(esc(row.get(k))).append("</td></tr>");
        return b.append("</table>").toString();
    }

    private static String form(String... keys) {
        StringBuilder b = new StringBuilder("<form>");
        for (String k : keys) b.append("<p>").append(LABELS.getOrDefault(k, k)).append(" <input name=\"").append(k).append("\"></p>");
        return b.append("</form>").toString();
    }

    private static final String[] EMP_SHOW = {"nick_name", "identity", "grade", "age", "work_experience", "score", "city",
            "company_name", "good_at", "price", "introduction"};

    String publicPage(Map<String, String> p) {
        Map<String, String> r = find("publics", "title", s(p, "title"));
        return r == null ? null : html(r.get("title"), r.get("content"));
    }

    String resumePage(Map<String, String> p) {
        Map<String, String> e = find("employees", "id", s(p, "id"));
        return e == null ? null : html(e.get("nick_name") + "的简历", "<img src=\"" + esc(e.get("logo_path")) + "\">" + table(e, EMP_SHOW));
    }

    /** order entry page: who orders what (employee, package or company service) */
    String interPage(Map<String, String> p) {
        Map<String, String> u = user(s(p, "userId"));
        String pkgName = "null".equals(s(p, "packageType")) ? "" : s(p, "packageType");
        StringBuilder b = new StringBuilder("<p>服务类型：" + esc(s(p, "serverType")) + "</p>");
        if (u != null) b.append("<p>下单用户：").append(esc(u.get("nickName"))).append(" ").append(esc(u.get("phone"))).append("</p>");
        if (!s(p, "employeeId").isEmpty()) {
            Map<String, String> e = find("employees", "id", s(p, "employeeId"));
            if (e == null) return null;
            b.append(table(e, EMP_SHOW));
        }
        if (!s(p, "companyId").isEmpty()) {
            Map<String, String> c = find("companies", "id", s(p, "companyId"));
            if (c == null) return null;
            b.append(table(c, "company_name", "hospital_name", "address", "phone", "introduction"));
        }
        if (!pkgName.isEmpty()) {
            for (Map<String, String> k : where("packages", k -> pkgName.equals(k.get("name"))
                    && (s(p, "companyId").isEmpty() || s(p, "companyId").equals(k.get("company_id")))))
                b.append(table(k, "name", "price", "unit", "introduction"));
        }
        return html("预约下单", b.toString());
    }

    String orderPage(Map<String, String> p) {
        Map<String, String> o = find("orders", "id", s(p, "id"));
        if (o == null) return null;
        Map<String, String> row = new LinkedHashMap<>(o);
        row.put("statusText", ORDER_STATUS[num(o.get("status"), 0)]);
        String body = table(row, "orderNo", "statusText", "serverType", "packageType", "name", "companyName", "nickName", "time", "total", "memo");
        if ("2".equals(o.get("status")))
            for (String[] way : new String[][]{{"1", "支付宝支付"}, {"2", "微信支付"}})
                body += "<p><a href=\"khj://pay?action=pay&order_Num=" + esc(o.get("orderNo")) + "&money=" + esc(o.get("total"))
                        + "&paycallback=/khj/orderMain/getOrderInfo.do&type=" + way[0] + "\">" + way[1] + "</a></p>";
        return html("订单详情", body);
    }

    String packagePage(Map<String, String> p) {
        Map<String, String> k = find("packages", "id", s(p, "id"));
        return k == null ? null : html(k.get("name"), "<img src=\"" + esc(k.get("logo_path")) + "\">" + table(k, "name", "price", "unit", "introduction"));
    }

    String messagePage(Map<String, String> p) {
        Map<String, String> m = find("messages", "id", s(p, "id"));
        return m == null ? null : html(m.get("title"), "<p>" + esc(m.get("createTime")) + "</p><p>" + esc(m.get("content")) + "</p>");
    }

    /** an assessment of a care person: the one at createTime, or an empty form (isedit=edit) */
    private String assessment(String type, Map<String, String> p) {
        int n = num(type, 0);
        Map<String, String> c = find("carePeople", "id", s(p, "carePeopleId"));
        if (c == null || n < 1 || n > 4) return null;
        String title = c.get("nickName") + "的" + ASSET_NAME[n];
        if (s(p, "createTime").isEmpty()) return html(title, form(ASSET_FIELDS[n]));
        for (Map<String, String> a : t("assets"))
            if (c.get("id").equals(a.get("careId")) && type.equals(a.get("type")) && s(p, "createTime").equals(a.get("createTime"))) {
                String[] keys = Arrays.copyOf(ASSET_FIELDS[n], ASSET_FIELDS[n].length + 1);
                keys[keys.length - 1] = "createTime";
                return html(title, table(a, keys));
            }
        return null;
    }

    String assetPage(Map<String, String> p) {
        return assessment(s(p, "oper_type"), p);
    }

    String comprehensivePage(Map<String, String> p) {
        return assessment("4", p);
    }

    /** userId: the care person's id when adding (no createTime), the report row's id when viewing or editing */
    String examinationPage(Map<String, String> p) {
        Map<String, String> x = s(p, "createTime").isEmpty() ? null : find("examinations", "id", s(p, "userId"));
        Map<String, String> c = find("carePeople", "id", x == null ? s(p, "userId") : x.get("careId"));
        if (c == null) return null;
        String title = c.get("nickName") + "的体检报告";
        if (s(p, "createTime").isEmpty()) return html(title, form("ue_create_time", "result"));
        for (Map<String, String> e : t("examinations"))
            if (c.get("id").equals(e.get("careId")) && s(p, "createTime").equals(e.get("ue_create_time")))
                return html(title, table(e, "nick_name", "ue_create_time", "result"));
        return null;
    }
}
