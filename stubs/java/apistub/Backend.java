/*
 * Part of the stand-in for the app's backend (see ApiServer): the in-memory state, seeded from
 * /apistub/data.json, and one method per endpoint the app calls. Each call reads or changes the
 * state; replies take the shapes of the app's Gson models (model/, httpmodel/).
 */
package apistub;

import apistub.ApiServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

final class Backend {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] PROFILE = {"nickname", "gender", "birthday", "music", "sport", "books", "food", "movie", "footmark", "academy_id"};
    private static final String[] ADDRESS = {"consignee", "contact_mobile", "contact_phone", "province_id", "city_id", "district_id", "zipcode", "address"};
    /** Order statuses behind the list tabs "paid" (awaiting shipment) and "shipped" (awaiting receipt). */
    private static final List<String> PAID = List.of("Paid", "Prepare", "UnpaymentPrepare");
    private static final List<String> SHIPPED = List.of("Shipped", "Pickup", "UnpaymentPickup");
    private static final List<String> MESSAGE_KINDS = List.of("Order", "Activity", "Brokerage");

    final Map<String, byte[]> blobs = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    String base = "";
    boolean log;

    private final JsonObject db;
    private final JsonObject config;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Random random = new Random();

    Backend(JsonObject seed) {
        db = seed;
        config = seed.getAsJsonObject("config");
        for (JsonObject f : all("files")) {
            byte[] bytes = Base64.getDecoder().decode(s(f, "data"));
            f.remove("data");
            describe(f, bytes);
        }
        // Account
        routes.put("/api/captcha/sms", this::smsSend);
        routes.put("/api/captcha/sms-check", this::smsCheck);
        routes.put("/api/register", this::register);
        routes.put("/api/login", this::login);
        routes.put("/api/find-password", this::findPassword);
        routes.put("/api/change-password", this::changePassword);
        routes.put("/api/logout", this::logout);
        routes.put("/api/user-my-info", r -> userJson(me(r), me(r)));
        routes.put("/api/user-info-edit", this::editUser);
        routes.put("/api/user-info", r -> userJson(need("users", r.p("id"), "用户不存在"), r.user));
        routes.put("/api/file", this::upload);
        routes.put("/api/binding-location", this::bindLocation);
        routes.put("/api/near-user", this::nearUsers);
        routes.put("/api/follow/add", r -> follow(r, true));
        routes.put("/api/follow/delete", r -> follow(r, false));
        routes.put("/api/follows", r -> users(page(following(id(me(r))), r), r.user));
        routes.put("/api/fans", r -> users(page(fans(id(me(r))), r), r.user));
        routes.put("/api/friends", r -> users(page(friends(id(me(r))), r), r.user));
        routes.put("/api/signin", this::signin);
        routes.put("/api/bean/logs", r -> logs(r, "bean"));
        routes.put("/api/integral/logs", r -> logs(r, "integral"));
        // Store
        routes.put("/api/goods/categories", r -> all("categories").stream().map(c -> pick(c, "id", "name", "remark")).collect(Collectors.toList()));
        routes.put("/api/goods/cate-search-attr", r -> arr(need("categories", r.p("cate_id"), "分类不存在"), "attrs"));
        routes.put("/api/stock/items", this::stockItems);
        routes.put("/api/stock/info", r -> goodsInfo(r, r.p("stock_id")));
        routes.put("/api/goods/info", r -> goodsInfo(r, r.p("goods_id")));
        routes.put("/api/goods/sku", this::goodsSku);
        routes.put("/api/goods/sku_stock", this::skuStock);
        routes.put("/api/chain/items", this::chainItems);
        routes.put("/api/topic/banner-items", r -> topics("banner"));
        routes.put("/api/topic/advert-items", r -> topics("advert"));
        routes.put("/api/topic/subject-items", this::subjectItems);
        routes.put("/api/get-banners", r -> all("banners").stream().map(b -> with(pick(b, "id", "description"),
                "url", abs(s(b, "url")), "click", abs(s(b, "click")), "picture_url", fileUrl(s(b, "picture")))).collect(Collectors.toList()));
        routes.put("/api/cart/add", this::cartAdd);
        routes.put("/api/cart/items", this::cartItems);
        routes.put("/api/cart/statistic", this::cartStatistic);
        routes.put("/api/cart/modify-quantity", this::cartModifyQuantity);
        routes.put("/api/cart/modify-sku", this::cartModifySku);
        routes.put("/api/cart/delete", this::cartDelete);
        routes.put("/api/favorite/goods", this::favoriteToggle);
        routes.put("/api/favorite/goods-items", this::favoriteItems);
        routes.put("/api/order/submit", this::orderSubmit);
        routes.put("/api/order/buy-now", this::orderBuyNow);
        routes.put("/api/order/items", this::orderItems);
        routes.put("/api/order/detail", this::orderDetail);
        routes.put("/api/order/cancel", this::orderCancel);
        routes.put("/api/order/confirm-receipt", this::orderConfirm);
        routes.put("/api/order/delete", this::orderDelete);
        routes.put("/api/order/alipay-payment-notify", this::paymentNotify);
        routes.put("/api/address/items", this::addressItems);
        routes.put("/api/address/detail", r -> addressJson(owned("addresses", me(r), r.p("address_id"), "收货地址不存在")));
        routes.put("/api/address/save", this::addressSave);
        routes.put("/api/address/delete", this::addressDelete);
        routes.put("/api/address/default-address", this::defaultAddress);
        routes.put("/api/address/region-items", r -> where("regions", g -> s(g, "pid").equals(r.p("pid").isEmpty() ? "0" : r.p("pid")))
                .stream().map(g -> pick(g, "id", "name")).collect(Collectors.toList()));
        routes.put("/api/brokerage/statistics", this::brokerageStatistics);
        routes.put("/api/brokerage/month-items", this::brokerageMonths);
        routes.put("/api/brokerage/month-detail", r -> page(brokerages(me(r)).stream().filter(b -> s(b, "kind").equals(r.p("kind"))
                && s(b, "ymonth").equals(r.p("month"))).collect(Collectors.toList()), r));
        routes.put("/api/get-gifts", r -> page(all("gifts"), r));
        routes.put("/api/convert-gift", this::convertGift);
        routes.put("/api/message/latest", this::messageLatest);
        routes.put("/api/message/items", this::messageItems);
        // Community
        routes.put("/api/get-shows", this::getShows);
        routes.put("/api/get-show-detail", r -> showJson(show(r), r.user));
        routes.put("/api/get-show-comment", this::showComments);
        routes.put("/api/like-show", this::likeShow);
        routes.put("/api/save-show-comment", this::saveComment);
        routes.put("/api/report-show", this::reportShow);
        routes.put("/api/save-shows", this::saveShow);
        routes.put("/api/get-labels", r -> labels(all("labels").stream().map(Backend::id).collect(Collectors.toList())));
        routes.put("/api/get-info-labels", this::infoLabels);
        routes.put("/api/get-academies", r -> where("academies", a -> s(a, "pid").equals(r.p("pid").isEmpty() ? "0" : r.p("pid"))));
        routes.put("/api/get-cities", r -> where("regions", g -> "0".equals(s(byId("regions", s(g, "pid")), "pid")))
                .stream().map(g -> pick(g, "id", "name")).collect(Collectors.toList()));
        routes.put("/api/get-activities", this::getActivities);
        routes.put("/api/get-activity-detail", r -> activityJson(need("activities", r.p("activity_id"), "活动不存在"), r.user));
        routes.put("/api/save-user-activity", this::saveUserActivity);
        routes.put("/api/get-activity-join-list", r -> userActivities(r, me(r)));
        routes.put("/api/get-user-activity", r -> userActivities(r, need("users", r.p("assign_user_id"), "用户不存在")));
        routes.put("/api/send-scrips", this::sendScrip);
        routes.put("/api/get-scrips", this::scrips);
        routes.put("/api/get-scrip-detail", this::scripDetail);
        routes.put("/api/get-game", this::getGame);
        routes.put("/api/get-game-result", this::gameResult);
        routes.put("/api/suggestion", this::suggestion);
        routes.put("/api/get-latest-app-version", this::latestVersion);
    }

    /** Answers one API call with the envelope {status, message, data}. */
    JsonObject call(String path, Req r) {
        String token = r.authToken != null ? r.authToken : r.p("token");
        String userId = r.authUserId != null ? r.authUserId : r.p("user_id");
        r.authToken = token;
        if (tokens.containsKey(token) && tokens.get(token).equals(userId)) {
            r.user = byId("users", userId);
        }
        JsonObject reply = new JsonObject();
        try {
            Function<Req, Object> route = routes.get(path);
            if (route == null) {
                throw fail(404, "Not found: " + path);
            }
            JsonElement data = json(route.apply(r));
            reply.addProperty("status", 200);
            reply.addProperty("message", "success");
            reply.add("data", data);
        } catch (ApiException e) {
            reply.addProperty("status", e.status);
            reply.addProperty("message", e.getMessage());
            reply.add("data", JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.addProperty("status", 500);
            reply.addProperty("message", "Server error: " + e);
            reply.add("data", JsonNull.INSTANCE);
        }
        return reply;
    }

    // ---------------------------------------------------------------- account

    private Object smsSend(Req r) {
        String mobile = r.p("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw fail(400, "手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        if (log) {
            System.out.println("SMS code for " + mobile + ": " + code);
        }
        return new JsonObject();
    }

    private void checkCode(Req r, String param) {
        String code = smsCodes.get(r.p("mobile"));
        if (code == null || !code.equals(r.p(param))) {
            throw fail(400, "验证码错误");
        }
    }

    private static void checkPassword(String password) {
        if (password.length() < 6) {
            throw fail(400, "密码至少6位");
        }
    }

    private Object smsCheck(Req r) {
        checkCode(r, "smsvcode");
        return new JsonObject();
    }

    private Object register(Req r) {
        String mobile = r.p("mobile");
        String username = r.p("username").isEmpty() ? mobile : r.p("username");
        checkCode(r, "captcha");
        if (userByName(mobile) != null || userByName(username) != null) {
            throw fail(400, "该手机号已注册");
        }
        checkPassword(r.p("password"));
        JsonObject u = insert("users", obj("username", username, "password", r.p("password"), "mobile", mobile,
                "avatars", new JsonArray(), "bean", 0, "integral", 0, "recommend_mobile", r.p("recommend_mobile"), "created_at", now()));
        u.addProperty("identify_code", "U" + String.format("%05d", Integer.parseInt(id(u))));
        smsCodes.remove(mobile);
        return session(u);
    }

    private Object login(Req r) {
        JsonObject u = userByName(r.p("username"));
        if (u == null || !s(u, "password").equals(r.p("password"))) {
            throw fail(400, "用户名或密码错误");
        }
        return session(u);
    }

    private JsonObject session(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id(u));
        return with(userJson(u, u), "token", token);
    }

    private JsonObject userByName(String name) {
        return find("users", u -> !name.isEmpty() && (s(u, "username").equals(name) || s(u, "mobile").equals(name)));
    }

    private Object findPassword(Req r) {
        JsonObject u = find("users", x -> s(x, "mobile").equals(r.p("mobile")));
        if (u == null) {
            throw fail(404, "该手机号未注册");
        }
        checkCode(r, "captcha");
        checkPassword(r.p("password"));
        u.addProperty("password", r.p("password"));
        smsCodes.remove(r.p("mobile"));
        return new JsonObject();
    }

    private Object changePassword(Req r) {
        JsonObject u = me(r);
        if (!s(u, "password").equals(r.p("old_password"))) {
            throw fail(400, "原密码错误");
        }
        checkPassword(r.p("new_password"));
        u.addProperty("password", r.p("new_password"));
        return new JsonObject();
    }

    private Object logout(Req r) {
        me(r);
        tokens.remove(r.authToken);
        return new JsonObject();
    }

    private Object editUser(Req r) {
        JsonObject u = me(r);
        if (!r.p("gender").isEmpty() && !List.of("Man", "Female").contains(r.p("gender"))) {
            throw fail(400, "性别不正确");
        }
        if (!r.p("birthday").isEmpty()) {
            try {
                LocalDate.parse(r.p("birthday"));
            } catch (DateTimeParseException e) {
                throw fail(400, "生日格式不正确");
            }
        }
        if (!r.p("academy_id").isEmpty()) {
            need("academies", r.p("academy_id"), "学校不存在");
        }
        List<String> avatars = r.list("avatars");
        avatars.forEach(f -> need("files", f, "头像图片不存在"));
        for (String key : PROFILE) {
            if (r.params.containsKey(key)) {
                u.addProperty(key, r.p(key));
            }
        }
        if (!avatars.isEmpty()) {
            u.add("avatars", json(avatars));
        }
        return userJson(u, u);
    }

    private Object upload(Req r) {
        JsonObject u = me(r);
        if (r.file == null || r.file.length == 0) {
            throw fail(400, "请选择要上传的文件");
        }
        JsonObject f = insert("files", obj("filename", r.fileName, "user_id", id(u)));
        describe(f, r.file);
        return with(pick(f, "filename", "format", "mime", "size", "hash", "width", "height"), "file_id", id(f), "url", fileUrl(id(f)));
    }

    private void describe(JsonObject f, byte[] bytes) {
        blobs.put(id(f), bytes);
        String name = s(f, "filename");
        String mime = URLConnection.guessContentTypeFromName(name);
        f.addProperty("format", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
        f.addProperty("mime", mime == null ? "application/octet-stream" : mime);
        f.addProperty("size", String.valueOf(bytes.length));
        try {
            f.addProperty("hash", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))));
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            f.addProperty("width", image == null ? "" : String.valueOf(image.getWidth()));
            f.addProperty("height", image == null ? "" : String.valueOf(image.getHeight()));
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String mime(String fileId) {
        return s(byId("files", fileId), "mime");
    }

    private Object bindLocation(Req r) {
        JsonObject u = me(r);
        try {
            u.addProperty("latitude", Double.parseDouble(r.p("latitude")));
            u.addProperty("longitude", Double.parseDouble(r.p("longitude")));
        } catch (NumberFormatException e) {
            throw fail(400, "位置不正确");
        }
        u.addProperty("latest_geo_at", now());
        return new JsonObject();
    }

    /** Other users with a known position (and, with has_avatar=Yes, an avatar), nearest first. */
    private Object nearUsers(Req r) {
        JsonObject me = me(r);
        boolean withAvatar = "Yes".equals(r.p("has_avatar"));
        List<JsonObject> near = all("users").stream()
                .filter(u -> u != me && !s(u, "latest_geo_at").isEmpty() && (!withAvatar || !strs(u, "avatars").isEmpty()))
                .sorted(Comparator.comparingDouble(u -> distance(me, u))).collect(Collectors.toList());
        return users(page(near, r), me);
    }

    private double distance(JsonObject a, JsonObject b) {
        if (s(a, "latest_geo_at").isEmpty()) {
            return 0;
        }
        return km(d(a, "latitude"), d(a, "longitude"), d(b, "latitude"), d(b, "longitude"));
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private Object follow(Req r, boolean add) {
        JsonObject me = me(r);
        JsonObject target = need("users", r.p("target_user_id"), "用户不存在");
        if (target == me) {
            throw fail(400, "不能关注自己");
        }
        JsonObject link = followLink(id(me), id(target));
        if (add && link == null) {
            insert("follows", obj("user_id", id(me), "target_id", id(target)));
        } else if (!add && link != null) {
            remove("follows", link);
        }
        return new JsonObject();
    }

    private JsonObject followLink(String userId, String targetId) {
        return find("follows", f -> s(f, "user_id").equals(userId) && s(f, "target_id").equals(targetId));
    }

    private boolean follows(String userId, String targetId) {
        return followLink(userId, targetId) != null;
    }

    private List<JsonObject> following(String userId) {
        return where("follows", f -> s(f, "user_id").equals(userId)).stream().map(f -> byId("users", s(f, "target_id"))).collect(Collectors.toList());
    }

    private List<JsonObject> fans(String userId) {
        return where("follows", f -> s(f, "target_id").equals(userId)).stream().map(f -> byId("users", s(f, "user_id"))).collect(Collectors.toList());
    }

    private List<JsonObject> friends(String userId) {
        return following(userId).stream().filter(u -> follows(id(u), userId)).collect(Collectors.toList());
    }

    private Object signin(Req r) {
        JsonObject u = me(r);
        if (today().equals(s(u, "signin_date"))) {
            throw fail(400, "今天已经签到过了");
        }
        u.addProperty("signin_date", today());
        credit(u, "bean", n(config, "signin_bean"), "自习室签到");
        credit(u, "integral", n(config, "signin_integral"), "自习室签到");
        return userJson(u, u);
    }

    /** Adds quantity (negative: takes) to the user's bean or integral and logs it. */
    private void credit(JsonObject u, String field, int quantity, String reason) {
        u.addProperty(field, n(u, field) + quantity);
        insert(field + "_logs", obj("user_id", id(u), "quantity", (quantity > 0 ? "+" : "") + quantity, "reason", reason, "created_at", now()));
    }

    private Object logs(Req r, String field) {
        String userId = id(me(r));
        return page(reversed(where(field + "_logs", l -> s(l, "user_id").equals(userId))), r);
    }

    private JsonObject userJson(JsonObject u, JsonObject viewer) {
        String userId = id(u);
        JsonObject academy = byId("academies", s(u, "academy_id"));
        return with(pick(u, "id", "username", "nickname", "birthday", "gender", "music", "sport", "books", "food", "movie",
                        "footmark", "created_at", "latest_geo_at", "identify_code", "kind"),
                "user_id", userId, "mobile", u == viewer ? s(u, "mobile") : "", "avatars", pictures(strs(u, "avatars")),
                "academy", academy == null ? null : pick(academy, "id", "name", "introduction", "address", "latitude", "longitude"),
                "bean", n(u, "bean"), "integral", n(u, "integral"), "grade", grade(n(u, "integral")),
                "latitude", d(u, "latitude"), "longitude", d(u, "longitude"),
                "follows_count", String.valueOf(following(userId).size()), "fans_count", String.valueOf(fans(userId).size()),
                "attention", viewer != null && follows(id(viewer), userId));
    }

    private List<JsonObject> users(List<JsonObject> list, JsonObject viewer) {
        return list.stream().map(u -> userJson(u, viewer)).collect(Collectors.toList());
    }

    /** The level 1..6: how many of the configured integral thresholds the user has reached. */
    private int grade(int integral) {
        int grade = 0;
        for (JsonElement threshold : config.getAsJsonArray("grades")) {
            grade += integral >= threshold.getAsInt() ? 1 : 0;
        }
        return grade;
    }

    // ---------------------------------------------------------------- goods

    private JsonObject goodsJson(JsonObject g, JsonObject viewer) {
        List<JsonObject> skus = objs(g, "skus");
        return with(pick(g, "id", "name"), "stock_id", id(g), "default_image_url", fileUrl(first(strs(g, "pictures"))),
                "price", skus.stream().mapToDouble(k -> d(k, "price")).min().orElse(0), "market_price", d(g, "market_price"),
                "sale_number", n(g, "sale_number"), "view_number", n(g, "view_number"),
                "favorite_number", where("favorites", f -> s(f, "goods_id").equals(id(g))).size(),
                "stocks", skus.stream().mapToInt(k -> n(k, "stocks")).sum(),
                "favorited", viewer != null && favorite(viewer, id(g)) != null ? 1 : 0);
    }

    private JsonObject goodsDetail(JsonObject g, JsonObject chain, JsonObject viewer) {
        return with(goodsJson(g, viewer), "pictures", pictures(strs(g, "pictures")),
                "store", storeJson(byId("stores", s(g, "store_id"))), "chain", chain == null ? null : chainJson(chain));
    }

    /** Adds sku_attr (every attribute value) and sku (sku_index = its value ids joined by ":", in attribute order). */
    private JsonObject withSkus(JsonObject o, JsonObject g) {
        JsonArray attrs = new JsonArray();
        for (JsonObject a : objs(g, "attrs")) {
            for (JsonObject v : objs(a, "values")) {
                attrs.add(obj("id", id(v), "name", s(v, "name"), "goods_type_attribute_id", id(a),
                        "goods_type_attribute_name", s(a, "name"), "goods_id", id(g)));
            }
        }
        JsonArray skus = new JsonArray();
        for (JsonObject k : objs(g, "skus")) {
            List<JsonObject[]> choice = skuChoice(g, k);
            skus.add(obj("id", id(k), "goods_id", id(g), "sku_name", skuNames(choice), "price", d(k, "price"),
                    "stocks", n(k, "stocks"), "sku_index", choice.stream().map(c -> id(c[1])).collect(Collectors.joining(":"))));
        }
        return with(o, "sku_attr", attrs, "sku", skus);
    }

    /** The (attribute, value) pairs a SKU stands for, in the goods' attribute order. */
    private static List<JsonObject[]> skuChoice(JsonObject g, JsonObject sku) {
        List<String> chosen = strs(sku, "values");
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject a : objs(g, "attrs")) {
            for (JsonObject v : objs(a, "values")) {
                if (chosen.contains(id(v))) {
                    out.add(new JsonObject[]{a, v});
                }
            }
        }
        return out;
    }

    private static List<String> skuNames(JsonObject g, JsonObject sku) {
        return skuNames(skuChoice(g, sku));
    }

    private static List<String> skuNames(List<JsonObject[]> choice) {
        return choice.stream().map(c -> s(c[0], "name") + ":" + s(c[1], "name")).collect(Collectors.toList());
    }

    private static JsonObject sku(JsonObject g, String skuId) {
        return objs(g, "skus").stream().filter(k -> id(k).equals(skuId)).findFirst().orElseThrow(() -> fail(400, "请选择商品规格"));
    }

    /** The chain (branch) if it sells these goods, else null. */
    private JsonObject goodsChain(JsonObject g, String chainId) {
        return strs(g, "chains").contains(chainId) ? byId("chains", chainId) : null;
    }

    private JsonObject chainJson(JsonObject c) {
        JsonObject city = byId("regions", s(c, "city_id"));
        return with(pick(c, "id", "name", "address", "contact", "remark"), "logo_url", fileUrl(s(c, "logo")),
                "longitude", d(c, "longitude"), "latitude", d(c, "latitude"), "city", city == null ? null : pick(city, "id", "name"),
                "sale_number", String.valueOf(n(c, "sale_number")), "shop_hours", arr(c, "shop_hours"));
    }

    private JsonObject storeJson(JsonObject st) {
        return with(pick(st, "id", "name", "address", "latitude", "longitude", "contact_tel"), "logo_url", fileUrl(s(st, "logo")));
    }

    private Object stockItems(Req r) {
        List<String> ids = r.list("stock_ids");
        Set<String> options = new HashSet<>(r.list("search_attr"));
        double low = number(r.p("start_price"), Double.NEGATIVE_INFINITY);
        double high = number(r.p("end_price"), Double.POSITIVE_INFINITY);
        List<JsonObject> list = all("goods").stream()
                .filter(g -> ids.isEmpty() || ids.contains(id(g)))
                .filter(g -> s(g, "name").contains(r.p("keyword")))
                .filter(g -> r.p("cate_id").isEmpty() || s(g, "cate_id").equals(r.p("cate_id")))
                .filter(g -> matchesOptions(g, options))
                .map(g -> goodsJson(g, r.user))
                .filter(o -> d(o, "price") >= low && d(o, "price") <= high)
                .collect(Collectors.toList());
        String key = "price".equals(r.p("order")) ? "price" : "sale".equals(r.p("order")) ? "sale_number" : null;
        if (key != null) {
            Comparator<JsonObject> byKey = Comparator.comparingDouble(o -> d(o, key));
            list.sort("desc".equals(r.p("sort")) ? byKey.reversed() : byKey);
        }
        return page(list, r);
    }

    private static double number(String text, double fallback) {
        try {
            return text.isEmpty() ? fallback : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw fail(400, "参数不正确：" + text);
        }
    }

    /** Within an attribute the chosen options are alternatives; across attributes all must hold. */
    private boolean matchesOptions(JsonObject g, Set<String> chosen) {
        List<String> has = strs(g, "options");
        for (JsonObject category : all("categories")) {
            for (JsonObject attr : objs(category, "attrs")) {
                List<String> wanted = objs(attr, "options").stream().map(Backend::id).filter(chosen::contains).collect(Collectors.toList());
                if (!wanted.isEmpty() && wanted.stream().noneMatch(has::contains)) {
                    return false;
                }
            }
        }
        return true;
    }

    private Object goodsInfo(Req r, String goodsId) {
        JsonObject g = need("goods", goodsId, "商品不存在");
        g.addProperty("view_number", n(g, "view_number") + 1);
        JsonObject chain = goodsChain(g, r.p("chain_id"));
        return goodsDetail(g, chain != null ? chain : byId("chains", first(strs(g, "chains"))), r.user);
    }

    private Object goodsSku(Req r) {
        JsonObject g = need("goods", r.p("goods_id"), "商品不存在");
        return withSkus(goodsJson(g, r.user), g);
    }

    private Object skuStock(Req r) {
        JsonObject g = need("goods", r.p("stock_id"), "商品不存在");
        JsonObject chain = goodsChain(g, r.p("chain_id"));
        if (chain == null) {
            throw fail(400, "该门店不销售此商品");
        }
        return withSkus(goodsDetail(g, chain, r.user), g);
    }

    private Object chainItems(Req r) {
        JsonObject g = need("goods", r.p("stock_id"), "商品不存在");
        return strs(g, "chains").stream().map(c -> byId("chains", c))
                .filter(c -> s(c, "name").contains(r.p("keyword")) || s(c, "address").contains(r.p("keyword")))
                .map(this::chainJson).collect(Collectors.toList());
    }

    private List<JsonObject> topics(String kind) {
        return where("topics", t -> s(t, "kind").equals(kind)).stream().map(t -> with(pick(t, "id", "title", "type", "target_ids", "link_title"),
                "picture_url", fileUrl(s(t, "picture")), "link_url", abs(s(t, "link_url")))).collect(Collectors.toList());
    }

    /** The subject topics, or with goods_ids the goods they name. */
    private Object subjectItems(Req r) {
        if (r.p("goods_ids").isEmpty()) {
            return topics("subject");
        }
        return r.list("goods_ids").stream().map(g -> byId("goods", g)).filter(g -> g != null)
                .map(g -> goodsJson(g, r.user)).collect(Collectors.toList());
    }

    private JsonObject favorite(JsonObject u, String goodsId) {
        return find("favorites", f -> s(f, "user_id").equals(id(u)) && s(f, "goods_id").equals(goodsId));
    }

    private Object favoriteToggle(Req r) {
        JsonObject u = me(r);
        JsonObject g = need("goods", r.p("goods_id"), "商品不存在");
        JsonObject f = favorite(u, id(g));
        if (f != null) {
            remove("favorites", f);
        } else {
            insert("favorites", obj("user_id", id(u), "goods_id", id(g), "created_at", now()));
        }
        return obj("favorited", f == null ? 1 : 0);
    }

    private Object favoriteItems(Req r) {
        JsonObject u = me(r);
        return page(reversed(where("favorites", f -> s(f, "user_id").equals(id(u)))), r).stream()
                .map(f -> goodsJson(byId("goods", s(f, "goods_id")), u)).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- cart

    private JsonObject cartLine(JsonObject u, String cartId) {
        return owned("carts", u, cartId, "购物车中没有该商品");
    }

    private static void checkStock(JsonObject sku, int quantity) {
        if (quantity < 1) {
            throw fail(400, "数量不正确");
        }
        if (quantity > n(sku, "stocks")) {
            throw fail(400, "库存不足");
        }
    }

    private Object cartAdd(Req r) {
        JsonObject u = me(r);
        JsonObject g = need("goods", r.p("goods_id"), "商品不存在");
        JsonObject sku = sku(g, r.p("sku_id"));
        if (goodsChain(g, r.p("chain_id")) == null) {
            throw fail(400, "请选择门店");
        }
        int quantity = r.num("quantity", 0);
        if (quantity < 1) {
            throw fail(400, "数量不正确");
        }
        JsonObject line = find("carts", c -> owns(u, c) && s(c, "sku_id").equals(id(sku)) && s(c, "chain_id").equals(r.p("chain_id")));
        checkStock(sku, quantity + (line == null ? 0 : n(line, "quantity")));
        if (line == null) {
            line = insert("carts", obj("user_id", id(u), "goods_id", id(g), "sku_id", id(sku), "chain_id", r.p("chain_id"),
                    "quantity", quantity, "identify_code", r.p("identify_code")));
        } else {
            line.addProperty("quantity", n(line, "quantity") + quantity);
        }
        return obj("cart_id", id(line));
    }

    private JsonObject cartLineJson(JsonObject c) {
        JsonObject g = byId("goods", s(c, "goods_id"));
        JsonObject sku = sku(g, s(c, "sku_id"));
        double price = d(sku, "price");
        return with(pick(c, "goods_id", "sku_id", "chain_id"), "cart_id", id(c), "goods_name", s(g, "name"),
                "sku_name", skuNames(g, sku), "quantity", n(c, "quantity"), "goods_price", price,
                "goods_amount", round(price * n(c, "quantity")), "goods_image", fileUrl(first(strs(g, "pictures"))));
    }

    private String storeOf(JsonObject cartOrOrderLine) {
        return s(byId("goods", s(cartOrOrderLine, "goods_id")), "store_id");
    }

    /** The caller's cart lines grouped by store (goods_amount = price x quantity). */
    private Object cartItems(Req r) {
        JsonObject u = me(r);
        Map<String, List<JsonObject>> byStore = where("carts", c -> owns(u, c)).stream()
                .filter(c -> r.p("store_id").isEmpty() || storeOf(c).equals(r.p("store_id")))
                .collect(Collectors.groupingBy(this::storeOf, LinkedHashMap::new, Collectors.toList()));
        List<JsonObject> stores = new ArrayList<>();
        byStore.forEach((storeId, lines) -> {
            List<JsonObject> items = lines.stream().map(this::cartLineJson).collect(Collectors.toList());
            stores.add(obj("id", storeId, "name", s(byId("stores", storeId), "name"), "goods_items", items, "fee", "0.00",
                    "amount", round(items.stream().mapToDouble(i -> d(i, "goods_amount")).sum()),
                    "quantity", items.stream().mapToInt(i -> n(i, "quantity")).sum()));
        });
        return stores;
    }

    private Object cartStatistic(Req r) {
        JsonObject u = me(r);
        List<JsonObject> lines = where("carts", c -> owns(u, c)).stream().map(this::cartLineJson).collect(Collectors.toList());
        return obj("quantity", String.valueOf(lines.stream().mapToInt(i -> n(i, "quantity")).sum()),
                "amount", fmt(lines.stream().mapToDouble(i -> d(i, "goods_amount")).sum()), "fee", "0.00",
                "kind", String.valueOf(lines.stream().map(this::storeOf).distinct().count()));
    }

    private Object cartModifyQuantity(Req r) {
        JsonObject c = cartLine(me(r), r.p("cart_id"));
        int quantity = r.num("quantity", 0);
        checkStock(lineSku(c), quantity);
        c.addProperty("quantity", quantity);
        return new JsonObject();
    }

    /** Moves the line to another SKU of the same goods; a line already holding that SKU absorbs it. */
    private Object cartModifySku(Req r) {
        JsonObject u = me(r);
        JsonObject c = cartLine(u, r.p("cart_id"));
        JsonObject sku = sku(byId("goods", s(c, "goods_id")), r.p("sku_id"));
        int quantity = r.num("quantity", n(c, "quantity"));
        JsonObject other = find("carts", x -> x != c && owns(u, x) && s(x, "sku_id").equals(id(sku)) && s(x, "chain_id").equals(s(c, "chain_id")));
        checkStock(sku, quantity + (other == null ? 0 : n(other, "quantity")));
        if (other != null) {
            other.addProperty("quantity", n(other, "quantity") + quantity);
            remove("carts", c);
        } else {
            c.addProperty("sku_id", id(sku));
            c.addProperty("quantity", quantity);
        }
        return new JsonObject();
    }

    private Object cartDelete(Req r) {
        JsonObject u = me(r);
        List<JsonObject> lines = r.list("cart_id").stream().map(id -> cartLine(u, id)).collect(Collectors.toList());
        if (lines.isEmpty()) {
            throw fail(400, "请选择要删除的商品");
        }
        lines.forEach(c -> remove("carts", c));
        return new JsonObject();
    }

    // ---------------------------------------------------------------- orders

    private Object orderSubmit(Req r) {
        JsonObject u = me(r);
        List<JsonObject> carts = r.list("cart_id").stream().map(id -> cartLine(u, id)).collect(Collectors.toList());
        if (carts.isEmpty()) {
            throw fail(400, "请选择要结算的商品");
        }
        Object reply = placeOrders(u, carts.stream().map(c -> orderLine(s(c, "goods_id"), s(c, "sku_id"), s(c, "chain_id"),
                n(c, "quantity"), s(c, "identify_code"))).collect(Collectors.toList()), r);
        carts.forEach(c -> remove("carts", c));
        return reply;
    }

    private Object orderBuyNow(Req r) {
        return placeOrders(me(r), List.of(orderLine(r.p("goods_id"), r.p("sku_id"), r.p("chain_id"),
                r.num("quantity", 0), r.p("identify_code"))), r);
    }

    private JsonObject orderLine(String goodsId, String skuId, String chainId, int quantity, String identifyCode) {
        JsonObject g = need("goods", goodsId, "商品不存在");
        JsonObject sku = sku(g, skuId);
        if (goodsChain(g, chainId) == null) {
            throw fail(400, "请选择门店");
        }
        return obj("goods_id", goodsId, "sku_id", skuId, "chain_id", chainId, "goods_name", s(g, "name"),
                "goods_sku_name", String.join(",", skuNames(g, sku)), "image", first(strs(g, "pictures")),
                "price", d(sku, "price"), "quantity", quantity, "identify_code", identifyCode);
    }

    /** One order per store; takes the stock; answers {order_id, order_amount, order_content}. */
    private Object placeOrders(JsonObject u, List<JsonObject> lines, Req r) {
        String payment = r.p("payment_type");
        String delivery = r.p("delivery");
        if (!List.of("Alipay", "PickupPayment").contains(payment)) {
            throw fail(400, "请选择支付方式");
        }
        if (!List.of("Electronic", "Pickup").contains(delivery)) {
            throw fail(400, "请选择配送方式");
        }
        JsonObject address = r.p("address_id").isEmpty() ? null : owned("addresses", u, r.p("address_id"), "收货地址不存在");
        if (address == null && delivery.equals("Electronic")) {
            throw fail(400, "请选择收货地址");
        }
        Map<JsonObject, Integer> wanted = new IdentityHashMap<>();
        lines.forEach(l -> wanted.merge(lineSku(l), n(l, "quantity"), Integer::sum));
        wanted.forEach(Backend::checkStock);
        List<JsonObject> orders = new ArrayList<>();
        lines.stream().collect(Collectors.groupingBy(this::storeOf, LinkedHashMap::new, Collectors.toList())).forEach((storeId, group) -> {
            group.forEach(l -> {
                l.addProperty("id", nextId("order_goods"));
                moveStock(l, -1);
            });
            JsonObject o = insert("orders", obj("user_id", id(u), "store_id", storeId, "chain_id", s(group.get(0), "chain_id"),
                    "status", payment.equals("Alipay") ? "Pending" : "UnpaymentPrepare", "payment_type", payment, "delivery", delivery,
                    "invoice_info", r.p("invoice_info"), "order_message", r.p("message"), "discount", 0, "created_at", now(),
                    "address", address == null ? null : address.deepCopy(), "goods", group));
            orders.add(o);
            orderMessage(o, payment.equals("Alipay") ? "已提交，等待付款" : "已提交，门店正在备货");
            group.forEach(l -> brokerageMessage(o, l));
        });
        return obj("order_id", orders.stream().map(Backend::id).collect(Collectors.joining(",")),
                "order_amount", fmt(orders.stream().mapToDouble(Backend::orderAmount).sum()),
                "order_content", lines.stream().map(l -> s(l, "goods_name")).distinct().collect(Collectors.joining("，")));
    }

    /** Tells the DirectSeller whose identify_code the line was bought with of the commission it earns. */
    private void brokerageMessage(JsonObject o, JsonObject line) {
        JsonObject seller = s(line, "identify_code").isEmpty() ? null : find("users", x -> earnsOn(x, line));
        if (seller == null) {
            return;
        }
        JsonObject b = brokerage(o, line);
        JsonObject goods = with(pick(line, "goods_id", "goods_name", "goods_sku_name", "quantity"), "id", id(line),
                "goods_image", fileUrl(s(line, "image")), "price", fmt(d(line, "price")));
        message(seller, "Brokerage", "您推广的订单" + id(o) + "产生佣金￥" + s(b, "brokerage"), id(o), with(pick(b, "ymonth", "brokerage"),
                "id", id(line), "order_id", id(o), "order_goods_id", id(line), "user_id", id(seller), "quantity", s(line, "quantity"),
                "goods", goods, "remark", "", "created_at", s(o, "created_at"), "updated_at", s(o, "created_at")));
    }

    private JsonObject lineSku(JsonObject line) {
        return sku(byId("goods", s(line, "goods_id")), s(line, "sku_id"));
    }

    /** direction -1 takes the line's quantity from stock (a sale), +1 gives it back (a cancel). */
    private void moveStock(JsonObject line, int direction) {
        int quantity = n(line, "quantity") * direction;
        JsonObject sku = lineSku(line);
        JsonObject g = byId("goods", s(line, "goods_id"));
        JsonObject chain = byId("chains", s(line, "chain_id"));
        sku.addProperty("stocks", n(sku, "stocks") + quantity);
        g.addProperty("sale_number", n(g, "sale_number") - quantity);
        chain.addProperty("sale_number", n(chain, "sale_number") - quantity);
    }

    private static double goodsAmount(JsonObject o) {
        return round(objs(o, "goods").stream().mapToDouble(l -> d(l, "price") * n(l, "quantity")).sum());
    }

    private static double orderAmount(JsonObject o) {
        return round(goodsAmount(o) - d(o, "discount"));
    }

    private JsonObject orderJson(JsonObject o) {
        List<JsonObject> lines = objs(o, "goods");
        double amount = goodsAmount(o);
        JsonObject chain = byId("chains", s(o, "chain_id"));
        JsonObject store = byId("stores", s(o, "store_id"));
        JsonElement address = o.get("address");
        return with(pick(o, "id", "user_id", "status", "payment_type", "delivery", "invoice_info", "order_message", "store_id",
                        "chain_id", "created_at", "payment_time", "shipping_time", "finish_time", "cancel_time", "cancel_reason",
                        "out_trade_sn", "shipping_code", "shipping_express"),
                "goods_amount", amount, "discount", d(o, "discount"), "order_amount", orderAmount(o),
                "goods_number", lines.stream().mapToInt(l -> n(l, "quantity")).sum(),
                "deliver_explain", "Pickup".equals(s(o, "delivery")) ? "到店自提" : "快递配送",
                "store_name", s(store, "name"), "store", storeJson(store), "chain_name", s(chain, "name"), "chain", chainJson(chain),
                "order_address", address != null && address.isJsonObject() ? addressJson(address.getAsJsonObject()) : null,
                "goods", lines.stream().map(l -> with(pick(l, "id", "goods_id", "goods_name", "goods_sku_name"),
                        "goods_image", fileUrl(s(l, "image")), "price", d(l, "price"), "quantity", n(l, "quantity"))).collect(Collectors.toList()));
    }

    private void orderMessage(JsonObject o, String what) {
        message(byId("users", s(o, "user_id")), "Order", "订单" + id(o) + what, id(o), orderJson(o));
    }

    private JsonObject ownOrder(Req r) {
        return owned("orders", me(r), r.p("order_id"), "订单不存在");
    }

    /** An order's detail: to its buyer, or to the DirectSeller whose identify_code is on one of its lines. */
    private Object orderDetail(Req r) {
        JsonObject u = me(r);
        JsonObject o = byId("orders", r.p("order_id"));
        if (o == null || !owns(u, o) && objs(o, "goods").stream().noneMatch(l -> earnsOn(u, l))) {
            throw fail(404, "订单不存在");
        }
        return orderJson(o);
    }

    /** Whether the user is the DirectSeller whose identify_code the order line was bought with. */
    private static boolean earnsOn(JsonObject u, JsonObject line) {
        return "DirectSeller".equals(s(u, "kind")) && s(line, "identify_code").equals(s(u, "identify_code"));
    }

    private Object orderItems(Req r) {
        JsonObject u = me(r);
        Map<String, Predicate<String>> tabs = Map.of("", x -> true, "pending", "Pending"::equals, "paid", PAID::contains, "shipped", SHIPPED::contains);
        Predicate<String> tab = tabs.get(r.p("status"));
        if (tab == null) {
            throw fail(400, "订单状态不正确");
        }
        return page(reversed(where("orders", o -> owns(u, o) && tab.test(s(o, "status")))), r).stream()
                .map(this::orderJson).collect(Collectors.toList());
    }

    private Object orderCancel(Req r) {
        JsonObject o = ownOrder(r);
        if (List.of("Cancel", "Finish").contains(s(o, "status"))) {
            throw fail(400, "该订单不能取消");
        }
        o.addProperty("status", "Cancel");
        o.addProperty("cancel_time", now());
        o.addProperty("cancel_reason", r.p("reason"));
        objs(o, "goods").forEach(l -> moveStock(l, 1));
        orderMessage(o, "已取消");
        return new JsonObject();
    }

    private Object orderConfirm(Req r) {
        JsonObject o = ownOrder(r);
        if (!PAID.contains(s(o, "status")) && !SHIPPED.contains(s(o, "status"))) {
            throw fail(400, "Pending".equals(s(o, "status")) ? "订单尚未付款" : "该订单不能确认收货");
        }
        o.addProperty("status", "Finish");
        o.addProperty("finish_time", now());
        orderMessage(o, "已完成");
        return new JsonObject();
    }

    private Object orderDelete(Req r) {
        JsonObject o = ownOrder(r);
        if (!List.of("Cancel", "Finish").contains(s(o, "status"))) {
            throw fail(400, "只能删除已取消或已完成的订单");
        }
        remove("orders", o);
        return new JsonObject();
    }

    /** Alipay's notice of a payment: out_trade_no (order ids), trade_no, trade_status, total_fee. */
    private Object paymentNotify(Req r) {
        List<JsonObject> orders = r.list("out_trade_no").stream().map(id -> byId("orders", id)).collect(Collectors.toList());
        boolean success = List.of("TRADE_SUCCESS", "TRADE_FINISHED").contains(r.p("trade_status"));
        if (orders.isEmpty() || orders.contains(null) || !success || r.p("trade_no").isEmpty()) {
            throw fail(400, "无效的支付通知");
        }
        if (orders.stream().anyMatch(o -> !"Pending".equals(s(o, "status")))) {
            throw fail(400, "订单不是待付款状态");
        }
        double total = orders.stream().mapToDouble(Backend::orderAmount).sum();
        String paid = r.p("total_fee").isEmpty() ? r.p("total_amount") : r.p("total_fee");
        if (Math.abs(total - number(paid, -1)) > 0.005) {
            throw fail(400, "支付金额不符");
        }
        for (JsonObject o : orders) {
            o.addProperty("status", "Paid");
            o.addProperty("payment_time", now());
            o.addProperty("out_trade_sn", r.p("trade_no"));
            orderMessage(o, "已付款");
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- addresses

    private JsonObject addressJson(JsonObject a) {
        String region = Stream.of("province_id", "city_id", "district_id").map(k -> s(byId("regions", s(a, k)), "name"))
                .collect(Collectors.joining());
        return with(pick(a, "id", "is_default", "consignee", "contact_mobile", "contact_phone", "province_id", "city_id",
                "district_id", "zipcode", "address"), "region_name", region);
    }

    private Object addressItems(Req r) {
        JsonObject u = me(r);
        return page(where("addresses", a -> owns(u, a)), r).stream().map(this::addressJson).collect(Collectors.toList());
    }

    private Object addressSave(Req r) {
        JsonObject u = me(r);
        JsonObject a = r.p("address_id").isEmpty() ? null : owned("addresses", u, r.p("address_id"), "收货地址不存在");
        if (r.p("consignee").isEmpty() || r.p("contact_mobile").isEmpty() || r.p("address").isEmpty()) {
            throw fail(400, "请填写完整的收货信息");
        }
        JsonObject province = byId("regions", r.p("province_id"));
        JsonObject city = byId("regions", r.p("city_id"));
        JsonObject district = byId("regions", r.p("district_id"));
        if (province == null || !"0".equals(s(province, "pid")) || city == null || !s(city, "pid").equals(id(province))
                || (!r.p("district_id").isEmpty() && (district == null || !s(district, "pid").equals(id(city))))) {
            throw fail(400, "所在地区不正确");
        }
        JsonObject saved = a != null ? a : insert("addresses", obj("user_id", id(u)));
        for (String key : ADDRESS) {
            saved.addProperty(key, r.p(key));
        }
        List<JsonObject> own = where("addresses", x -> owns(u, x));
        if ("1".equals(r.p("is_default")) || own.stream().noneMatch(x -> x != saved && "1".equals(s(x, "is_default")))) {
            own.forEach(x -> x.addProperty("is_default", "0"));
            saved.addProperty("is_default", "1");
        } else {
            saved.addProperty("is_default", "0");
        }
        return addressJson(saved);
    }

    private Object addressDelete(Req r) {
        JsonObject u = me(r);
        JsonObject a = owned("addresses", u, r.p("address_id"), "收货地址不存在");
        remove("addresses", a);
        List<JsonObject> rest = where("addresses", x -> owns(u, x));
        if ("1".equals(s(a, "is_default")) && !rest.isEmpty()) {
            rest.get(rest.size() - 1).addProperty("is_default", "1");
        }
        return new JsonObject();
    }

    private Object defaultAddress(Req r) {
        JsonObject u = me(r);
        JsonObject a = find("addresses", x -> owns(u, x) && "1".equals(s(x, "is_default")));
        return a == null ? null : addressJson(a);
    }

    // ---------------------------------------------------------------- commission, gifts, messages

    private static String ymonth(JsonObject order) {
        return s(order, "created_at").substring(0, 7).replace("-", "");
    }

    private JsonObject brokerage(JsonObject order, JsonObject line) {
        double amount = round(d(line, "price") * n(line, "quantity"));
        return with(pick(line, "id", "goods_name", "goods_sku_name"), "order_id", id(order), "ymonth", ymonth(order),
                "kind", "Finish".equals(s(order, "status")) ? "1" : "0", "goods_image_url", fileUrl(s(line, "image")),
                "goods_price", fmt(d(line, "price")), "goods_quantity", s(line, "quantity"),
                "brokerage_amount", fmt(amount), "brokerage", fmt(amount * d(config, "brokerage_rate")));
    }

    /** A DirectSeller's commission: each order line bought with their identify_code; kind 1 once the order is finished. */
    private List<JsonObject> brokerages(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : reversed(all("orders"))) {
            for (JsonObject l : objs(o, "goods")) {
                if (!"Cancel".equals(s(o, "status")) && earnsOn(u, l)) {
                    out.add(brokerage(o, l));
                }
            }
        }
        return out;
    }

    private Object brokerageStatistics(Req r) {
        List<JsonObject> all = brokerages(me(r));
        double settled = all.stream().filter(b -> s(b, "kind").equals("1")).mapToDouble(b -> d(b, "brokerage")).sum();
        double total = all.stream().mapToDouble(b -> d(b, "brokerage")).sum();
        return obj("amount", fmt(total), "settlement_amount", fmt(settled), "un_settlement_amount", fmt(total - settled));
    }

    private Object brokerageMonths(Req r) {
        Map<String, Double> months = new TreeMap<>(Collections.reverseOrder());
        brokerages(me(r)).stream().filter(b -> s(b, "kind").equals(r.p("kind")))
                .forEach(b -> months.merge(s(b, "ymonth"), d(b, "brokerage"), Double::sum));
        List<JsonObject> list = new ArrayList<>();
        months.forEach((month, amount) -> list.add(obj("ymonth", month, "amount", fmt(amount), "transfer_fee", "0.00", "income_tax", "0.00")));
        return page(list, r);
    }

    private Object convertGift(Req r) {
        JsonObject u = me(r);
        JsonObject gift = need("gifts", r.p("gift_id"), "礼品不存在");
        int quantity = r.num("quantity", 0);
        int cost = n(gift, "bean") * quantity;
        if (quantity < 1 || quantity > n(gift, "quantity")) {
            throw fail(400, "礼品库存不足");
        }
        if (cost > n(u, "bean")) {
            throw fail(400, "小豆不足");
        }
        gift.addProperty("quantity", n(gift, "quantity") - quantity);
        credit(u, "bean", -cost, "兑换礼品：" + s(gift, "name"));
        return new JsonObject();
    }

    private void message(JsonObject u, String kind, String content, String targetId, JsonObject target) {
        insert("messages", obj("user_id", id(u), "kind", kind, "target_type", kind, "target_id", targetId, "content", content,
                "target", target, "is_read", "0", "created_at", now()));
    }

    /** The newest message of each kind; is_read "0" while any of that kind is unread. */
    private Object messageLatest(Req r) {
        JsonObject u = me(r);
        List<JsonObject> out = new ArrayList<>();
        for (String kind : MESSAGE_KINDS) {
            List<JsonObject> list = where("messages", m -> owns(u, m) && s(m, "kind").equals(kind));
            if (!list.isEmpty()) {
                boolean unread = list.stream().anyMatch(m -> "0".equals(s(m, "is_read")));
                out.add(with(pick(list.get(list.size() - 1), "id", "target_type", "kind", "target_id", "content", "created_at"),
                        "is_read", unread ? "0" : "1"));
            }
        }
        return out;
    }

    /** One kind's messages, newest first, as they were; then that kind counts as read. */
    private Object messageItems(Req r) {
        JsonObject u = me(r);
        List<JsonObject> list = where("messages", m -> owns(u, m) && s(m, "kind").equals(r.p("kind")));
        List<JsonObject> shown = page(reversed(list), r).stream().map(JsonObject::deepCopy).collect(Collectors.toList());
        list.forEach(m -> m.addProperty("is_read", "1"));
        return shown;
    }

    // ---------------------------------------------------------------- picture shows

    private JsonObject show(Req r) {
        return need("shows", r.p("pictures_show_id"), "图秀不存在");
    }

    private JsonObject showJson(JsonObject sh, JsonObject viewer) {
        JsonObject author = byId("users", s(sh, "user_id"));
        List<JsonObject> likers = where("likes", l -> s(l, "show_id").equals(id(sh))).stream()
                .map(l -> byId("users", s(l, "user_id"))).collect(Collectors.toList());
        return with(pick(sh, "id", "content", "location", "longitude", "latitude", "created_at"),
                "user", userJson(author, viewer), "pictures", pictures(strs(sh, "pictures")), "labels", labels(strs(sh, "labels")),
                "likes", users(likers, viewer), "like_count", String.valueOf(likers.size()),
                "comment_count", String.valueOf(where("comments", c -> s(c, "show_id").equals(id(sh))).size()),
                "attention", viewer != null && follows(id(viewer), id(author)));
    }

    /** Newest first; filtered by author (user_id, gender, academy_id), labels and nearness. */
    private Object getShows(Req r) {
        List<String> labels = r.list("labels");
        boolean near = !r.p("longitude").isEmpty() && !r.p("latitude").isEmpty();
        double lat = number(r.p("latitude"), 0);
        double lon = number(r.p("longitude"), 0);
        Function<JsonObject, JsonObject> author = sh -> byId("users", s(sh, "user_id"));
        List<JsonObject> list = all("shows").stream()
                .filter(sh -> r.p("user_id").isEmpty() || s(sh, "user_id").equals(r.p("user_id")))
                .filter(sh -> r.p("gender").isEmpty() || s(author.apply(sh), "gender").equals(r.p("gender")))
                .filter(sh -> r.p("academy_id").isEmpty() || s(author.apply(sh), "academy_id").equals(r.p("academy_id")))
                .filter(sh -> labels.isEmpty() || strs(sh, "labels").stream().anyMatch(labels::contains))
                .filter(sh -> !near || km(lat, lon, d(sh, "latitude"), d(sh, "longitude")) <= d(config, "nearby_km"))
                .sorted(Comparator.comparing((JsonObject sh) -> s(sh, "created_at")).thenComparingInt(sh -> Integer.parseInt(id(sh))).reversed())
                .collect(Collectors.toList());
        return page(list, r).stream().map(sh -> showJson(sh, r.user)).collect(Collectors.toList());
    }

    private JsonObject commentJson(JsonObject c, JsonObject viewer) {
        return with(pick(c, "id", "content", "created_at"), "user", userJson(byId("users", s(c, "user_id")), viewer),
                "reply_id", n(c, "reply_id"));
    }

    /** A flat list, oldest first; replies carry the id of the comment they answer as reply_id. */
    private Object showComments(Req r) {
        JsonObject sh = show(r);
        return where("comments", c -> s(c, "show_id").equals(id(sh))).stream().map(c -> commentJson(c, r.user)).collect(Collectors.toList());
    }

    private Object likeShow(Req r) {
        JsonObject u = me(r);
        JsonObject sh = show(r);
        if (find("likes", l -> s(l, "show_id").equals(id(sh)) && s(l, "user_id").equals(id(u))) != null) {
            throw fail(400, "已经赞过了");
        }
        insert("likes", obj("show_id", id(sh), "user_id", id(u)));
        return obj("like_count", String.valueOf(where("likes", l -> s(l, "show_id").equals(id(sh))).size()));
    }

    /** A comment, or with reply_id a reply, kept under the top-level comment it answers. */
    private Object saveComment(Req r) {
        JsonObject u = me(r);
        JsonObject sh = show(r);
        if (r.p("content").isEmpty()) {
            throw fail(400, "请输入评论内容");
        }
        int replyId = 0;
        if (!r.p("reply_id").isEmpty() && !"0".equals(r.p("reply_id"))) {
            JsonObject to = find("comments", c -> id(c).equals(r.p("reply_id")) && s(c, "show_id").equals(id(sh)));
            if (to == null) {
                throw fail(404, "评论不存在");
            }
            replyId = n(to, "reply_id") == 0 ? Integer.parseInt(id(to)) : n(to, "reply_id");
        }
        JsonObject c = insert("comments", obj("show_id", id(sh), "user_id", id(u), "content", r.p("content"),
                "reply_id", replyId, "created_at", now()));
        return commentJson(c, u);
    }

    private Object reportShow(Req r) {
        JsonObject u = me(r);
        JsonObject sh = show(r);
        if (r.p("content").isEmpty()) {
            throw fail(400, "请填写举报理由");
        }
        insert("reports", obj("show_id", id(sh), "user_id", id(u), "content", r.p("content"), "created_at", now()));
        return new JsonObject();
    }

    /** Publishes a show: content, labels[id], location, longitude, latitude, pictures (file ids or hashes). */
    private Object saveShow(Req r) {
        JsonObject u = me(r);
        List<String> pictures = new ArrayList<>();
        for (String picture : r.list("pictures")) {
            JsonObject f = find("files", x -> id(x).equals(picture) || s(x, "hash").equals(picture));
            if (f == null) {
                throw fail(400, "图片不存在");
            }
            pictures.add(id(f));
        }
        if (pictures.isEmpty()) {
            throw fail(400, "请上传图片");
        }
        List<String> labels = r.list("labels");
        labels.forEach(l -> need("labels", l, "标签不存在"));
        JsonObject sh = insert("shows", obj("user_id", id(u), "content", r.p("content"), "location", r.p("location"),
                "longitude", r.p("longitude"), "latitude", r.p("latitude"), "created_at", now(), "pictures", pictures, "labels", labels));
        return showJson(sh, u);
    }

    private Object infoLabels(Req r) {
        JsonElement labels = db.getAsJsonObject("hobbies").get(r.p("type"));
        if (labels == null) {
            throw fail(400, "标签类型不正确");
        }
        return labels;
    }

    // ---------------------------------------------------------------- activities

    private boolean joined(JsonObject u, String activityId, String type) {
        return u != null && find("user_activities", x -> s(x, "user_id").equals(id(u))
                && s(x, "activity_id").equals(activityId) && s(x, "type").equals(type)) != null;
    }

    private int joinCount(String activityId, String type) {
        return where("user_activities", x -> s(x, "activity_id").equals(activityId) && s(x, "type").equals(type)).size();
    }

    private JsonObject activityJson(JsonObject a, JsonObject viewer) {
        String activityId = id(a);
        return with(pick(a, "id", "title", "description", "type", "start_time", "end_time", "latitude", "longitude", "location", "user"),
                "picture", picture(s(a, "picture")), "labels", labels(strs(a, "labels")),
                "interested", joined(viewer, activityId, "Interested"), "join", joined(viewer, activityId, "Join"),
                "interested_count", joinCount(activityId, "Interested"), "join_count", joinCount(activityId, "Join"));
    }

    /** column All|Choiceness; search in title and description; city_id; type; activity_time (a day within the activity). */
    private Object getActivities(Req r) {
        String day = r.p("activity_time");
        List<JsonObject> list = all("activities").stream()
                .filter(a -> !"Choiceness".equals(r.p("column")) || a.has("choiceness") && a.get("choiceness").getAsBoolean())
                .filter(a -> s(a, "title").contains(r.p("search")) || s(a, "description").contains(r.p("search")))
                .filter(a -> r.p("city_id").isEmpty() || s(a, "city_id").equals(r.p("city_id")))
                .filter(a -> r.p("type").isEmpty() || s(a, "type").equals(r.p("type")))
                .filter(a -> day.isEmpty() || s(a, "start_time").substring(0, 10).compareTo(day) <= 0 && s(a, "end_time").substring(0, 10).compareTo(day) >= 0)
                .sorted(Comparator.comparing((JsonObject a) -> s(a, "start_time")).reversed())
                .collect(Collectors.toList());
        return page(list, r).stream().map(a -> activityJson(a, r.user)).collect(Collectors.toList());
    }

    private Object saveUserActivity(Req r) {
        JsonObject u = me(r);
        JsonObject a = need("activities", r.p("activity_id"), "活动不存在");
        String type = r.p("type");
        if (!List.of("Interested", "Join").contains(type)) {
            throw fail(400, "类型不正确");
        }
        if (!joined(u, id(a), type)) {
            insert("user_activities", obj("user_id", id(u), "activity_id", id(a), "type", type));
            if (type.equals("Join")) {
                message(u, "Activity", "您已报名活动：" + s(a, "title"), id(a), obj("id", id(a), "title", s(a, "title"),
                        "picture_url", fileUrl(s(a, "picture")), "type", "Url", "target_ids", id(a),
                        "link_title", s(a, "title"), "link_url", abs("/html/introduce/huodong.html")));
            }
        }
        return activityJson(a, u);
    }

    /** The activities the user marked with column (Interested|Join), as the caller sees them. */
    private Object userActivities(Req r, JsonObject u) {
        if (!List.of("Interested", "Join").contains(r.p("column"))) {
            throw fail(400, "类型不正确");
        }
        List<JsonObject> list = reversed(where("user_activities", x -> s(x, "user_id").equals(id(u)) && s(x, "type").equals(r.p("column"))));
        return page(list, r).stream().map(x -> activityJson(byId("activities", s(x, "activity_id")), r.user)).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- notes, game, feedback, version

    private Object sendScrip(Req r) {
        JsonObject u = me(r);
        JsonObject to = need("users", r.p("accepter_id"), "用户不存在");
        if (to == u) {
            throw fail(400, "不能给自己发纸条");
        }
        if (r.p("content").isEmpty()) {
            throw fail(400, "请输入纸条内容");
        }
        insert("scrips", obj("sender_id", id(u), "accepter_id", id(to), "content", r.p("content"), "created", now(), "read", "0"));
        return new JsonObject();
    }

    private JsonObject scripJson(JsonObject sc) {
        JsonObject sender = byId("users", s(sc, "sender_id"));
        return with(pick(sc, "id", "content", "created", "read"), "avatars", pictures(strs(sender, "avatars")), "nickname", s(sender, "nickname"));
    }

    /** The notes the caller received, newest first. */
    private Object scrips(Req r) {
        JsonObject u = me(r);
        return page(reversed(where("scrips", c -> s(c, "accepter_id").equals(id(u)))), r).stream().map(this::scripJson).collect(Collectors.toList());
    }

    private Object scripDetail(Req r) {
        JsonObject u = me(r);
        JsonObject sc = find("scrips", x -> id(x).equals(r.p("id")) && (s(x, "accepter_id").equals(id(u)) || s(x, "sender_id").equals(id(u))));
        if (sc == null) {
            throw fail(404, "纸条不存在");
        }
        if (s(sc, "accepter_id").equals(id(u))) {
            sc.addProperty("read", "1");
        }
        return scripJson(sc);
    }

    private Object getGame(Req r) {
        JsonObject game = db.getAsJsonObject("game");
        if (!r.p("version").isEmpty() && !r.p("version").equals(s(game, "version"))) {
            throw fail(404, "没有该版本的游戏");
        }
        return with(pick(game, "id", "role"), "background", picture(s(game, "background")));
    }

    /** The game's rules: daily_limit shakes a day; every prize_every-th one wins the prize (beans), the others match a user. */
    private Object gameResult(Req r) {
        JsonObject u = me(r);
        JsonObject game = db.getAsJsonObject("game");
        if (!r.p("game_id").equals(id(game))) {
            throw fail(404, "游戏不存在");
        }
        if (!today().equals(s(u, "game_date"))) {
            u.addProperty("game_date", today());
            u.addProperty("game_count", 0);
        }
        int count = n(u, "game_count") + 1;
        u.addProperty("game_count", count);
        if (count > n(game, "daily_limit")) {
            return obj("prize", null, "user", null);
        }
        if (count % n(game, "prize_every") == 0) {
            JsonObject prize = game.getAsJsonObject("prize");
            credit(u, "bean", n(prize, "bean"), "摇一摇：" + s(prize, "name"));
            return obj("prize", pick(prize, "id", "name"), "user", null);
        }
        List<JsonObject> others = all("users").stream().filter(x -> x != u && !strs(x, "avatars").isEmpty())
                .sorted(Comparator.comparingDouble(x -> distance(u, x))).collect(Collectors.toList());
        return obj("prize", null, "user", others.isEmpty() ? null : userJson(others.get(count % others.size()), u));
    }

    private Object suggestion(Req r) {
        if (r.p("content").isEmpty()) {
            throw fail(400, "请输入反馈内容");
        }
        insert("suggestions", obj("user_id", r.user == null ? "" : id(r.user), "content", r.p("content"), "created_at", now()));
        return new JsonObject();
    }

    private Object latestVersion(Req r) {
        JsonObject v = where("versions", x -> s(x, "os").equalsIgnoreCase(r.p("os")) && s(x, "channel").equals(r.p("channel")))
                .stream().max(Comparator.comparingInt(x -> n(x, "number"))).orElse(null);
        return v == null ? null : with(pick(v, "channel", "number", "name", "description", "forcibly", "status", "os"),
                "file_url", fileUrl(s(v, "file")), "file_size", String.valueOf(blobs.get(s(v, "file")).length));
    }

    // ---------------------------------------------------------------- pages

    /** The goods' html views: which = detail | parameter | service. */
    String goodsPage(Req r, String which) {
        JsonObject g = byId("goods", r.p("stock_id").isEmpty() ? r.p("goods_id") : r.p("stock_id"));
        return g == null ? null : html(s(g, "name"), s(g, which.equals("parameter") ? "parameters" : which));
    }

    String introducePage(String name) {
        JsonArray page = db.getAsJsonObject("pages").getAsJsonArray(name);
        return page == null ? null : html(page.get(0).getAsString(), page.get(1).getAsString());
    }

    private static String html(String title, String text) {
        Function<String, String> esc = t -> t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc.apply(title) + "</title></head><body><h3>"
                + esc.apply(title) + "</h3><p>" + esc.apply(text) + "</p></body></html>";
    }

    // ---------------------------------------------------------------- state and JSON helpers

    private JsonArray array(String collection) {
        if (!db.has(collection)) {
            db.add(collection, new JsonArray());
        }
        return db.getAsJsonArray(collection);
    }

    private List<JsonObject> all(String collection) {
        List<JsonObject> list = new ArrayList<>();
        array(collection).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private List<JsonObject> where(String collection, Predicate<JsonObject> test) {
        return all(collection).stream().filter(test).collect(Collectors.toList());
    }

    private JsonObject find(String collection, Predicate<JsonObject> test) {
        return all(collection).stream().filter(test).findFirst().orElse(null);
    }

    private JsonObject byId(String collection, String id) {
        return find(collection, o -> id(o).equals(id));
    }

    private JsonObject need(String collection, String id, String missing) {
        JsonObject o = byId(collection, id);
        if (o == null) {
            throw fail(404, missing);
        }
        return o;
    }

    private JsonObject owned(String collection, JsonObject u, String id, String missing) {
        JsonObject o = byId(collection, id);
        if (o == null || !owns(u, o)) {
            throw fail(404, missing);
        }
        return o;
    }

    private static boolean owns(JsonObject u, JsonObject o) {
        return s(o, "user_id").equals(id(u));
    }

    private JsonObject insert(String collection, JsonObject o) {
        o.addProperty("id", nextId(collection));
        array(collection).add(o);
        return o;
    }

    private void remove(String collection, JsonObject o) {
        JsonArray a = array(collection);
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i) == o) {
                a.remove(i);
                return;
            }
        }
    }

    /** Ids count on from the highest seeded one and are never reused. */
    private String nextId(String collection) {
        int next = 1 + seq.computeIfAbsent(collection, c -> (c.equals("order_goods")
                ? all("orders").stream().flatMap(o -> objs(o, "goods").stream()) : all(c).stream())
                .mapToInt(o -> id(o).matches("\\d+") ? Integer.parseInt(id(o)) : 0).max().orElse(0));
        seq.put(collection, next);
        return String.valueOf(next);
    }

    private static JsonObject me(Req r) {
        if (r.user == null) {
            throw fail(401, "Unauthorized");
        }
        return r.user;
    }

    private static <T> List<T> page(List<T> list, Req r) {
        int limit = r.num("limit", 0);
        if (limit <= 0) {
            return list;
        }
        int from = Math.min(list.size(), (Math.max(1, r.num("page", 1)) - 1) * limit);
        return list.subList(from, Math.min(list.size(), from + limit));
    }

    private static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private String fileUrl(String fileId) {
        return fileId.isEmpty() ? "" : base + "/api/file?id=" + fileId;
    }

    private String abs(String path) {
        return path.startsWith("/") ? base + path : path;
    }

    private JsonObject picture(String fileId) {
        return obj("id", fileId, "picture_hash", s(byId("files", fileId), "hash"), "url", fileUrl(fileId));
    }

    private List<JsonObject> pictures(List<String> fileIds) {
        return fileIds.stream().map(this::picture).collect(Collectors.toList());
    }

    private List<JsonObject> labels(List<String> ids) {
        return ids.stream().map(l -> pick(byId("labels", l), "id", "name")).collect(Collectors.toList());
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static String fmt(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static String first(List<String> list) {
        return list.isEmpty() ? "" : list.get(0);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String id(JsonObject o) {
        return s(o, "id");
    }

    private static int n(JsonObject o, String key) {
        return s(o, key).isEmpty() ? 0 : (int) Double.parseDouble(s(o, key));
    }

    private static double d(JsonObject o, String key) {
        return s(o, key).isEmpty() ? 0 : Double.parseDouble(s(o, key));
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static List<String> strs(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        arr(o, key).forEach(e -> list.add(e.getAsString()));
        return list;
    }

    private static List<JsonObject> objs(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        arr(o, key).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    /** A new object with these fields of o, each as a string. */
    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.addProperty(key, s(o, key));
        }
        return out;
    }

    private static JsonObject obj(Object... keysAndValues) {
        return with(new JsonObject(), keysAndValues);
    }

    private static JsonObject with(JsonObject o, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], json(keysAndValues[i + 1]));
        }
        return o;
    }

    private static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            ((Collection<?>) v).forEach(x -> a.add(json(x)));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    private static ApiException fail(int status, String message) {
        return new ApiException(status, message);
    }

    /** A failed call: answered with this status and message in the envelope. */
    private static final class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiException(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
