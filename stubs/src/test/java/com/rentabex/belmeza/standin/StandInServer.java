// Stand-in for the app's server (the addresses in net/FlowConsts.java), which can't be had: a
// com.sun.net.httpserver server on a free loopback port that the app reaches through the JVM's proxy
// settings. It answers the paths the app calls in the shape their callers read ("returnCode" "8" for
// success), from what was posted to it or set up through its own calls.
package com.rentabex.belmeza.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    /** A route: the request's parameters in, the JSON answer out. */
    interface Route {
        JSONObject answer(Map<String, String> params) throws JSONException;
    }

    /** An account of the app's users. */
    public static class Account {
        public final String user_id;
        public final String phone;
        public String token;
        public String name = "";
        public String paymoney = "0.00";
        public String today_income = "0.00";
        public String total_income = "0.00";
        /** The pay password as the app sends it; null until one is set. */
        public String payPassword;
        public String sex = "1";
        public String age = "";
        public String head_url = "";
        public String idcard = "";
        public String alipay = "";
        /** Merchant state: 0 none, 1 under review, 2 approved, 3 frozen, 4 deregistered. */
        public int shopState;
        // account fields (issue 6)
        // spending-side fields (issue 7)
        // mall, scan, web and messages fields (issue 8)
        // wallet fields (issue 9)
        // mine fields (issue 10)
        // merchant fields (issue 11)
        // merchant shop fields (issue 12)
        /** The merchant's capital (ad fund) and the turnover that can be withdrawn. */
        public String capital_money = "0.00";
        public String turnover_money = "0.00";
        /** The amount the merchant's next sealed withdrawal carries (sealed, so the test says it). */
        public String sealedTixian;
        // push fields (issue 13)

        Account(String user_id, String phone) {
            this.user_id = user_id;
            this.phone = phone;
            this.token = "token-" + user_id;
        }

        /** The user as the login answers it (LoginActivity stores each field). */
        public JSONObject toJson() throws JSONException {
            return new JSONObject().put("token", token).put("head_url", head_url).put("phone", phone)
                    .put("sex", sex).put("city_name", "北京市").put("xingqu_id", "").put("province_id", "1")
                    .put("state", "0").put("idcard", idcard).put("type", "1").put("paymoney", paymoney)
                    .put("createtime", "2026-01-01").put("city_id", "2").put("user_id", user_id)
                    .put("username", phone).put("province_name", "北京").put("alipay", alipay)
                    .put("shop_number", "").put("paytype", payPassword == null ? "0" : "1")
                    .put("name", name).put("avg", age).put("age", age).put("jigndu", "116.40")
                    .put("weidu", "39.90");
        }
    }

    private HttpServer server;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final List<JSONObject> headlines = new ArrayList<JSONObject>();
    final Map<String, List<JSONObject>> ads = new LinkedHashMap<String, List<JSONObject>>();
    final List<JSONObject> goods = new ArrayList<JSONObject>();
    /** What the app posted, by kind ("hb", "coupon", "favourite"…): what the lists show. */
    final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
    /** The app version the server offers; above the installed one, the start asks to upgrade. */
    public String version = "1.0";
    /** Who sealed requests (which can't be read here) come from. */
    Account signedIn;
    public final List<String> requests = new ArrayList<String>();

    public StandInServer() {
        for (String kind : new String[] {"camera_List", "discount_List", "mall_List",
                "start_diagram_List", "home_page_List", "personal_center_List", "homeVideo",
                "shop_street"}) {
            ads.put(kind, new ArrayList<JSONObject>());
        }
        StartRoutes.register(this);
        AccountRoutes.register(this);
        SpendRoutes.register(this);
        MallRoutes.register(this);
        WalletRoutes.register(this);
        MineRoutes.register(this);
        MerchantRoutes.register(this);
        ShopRoutes.register(this);
        PushRoutes.register(this);
    }

    void route(String path, Route route) {
        if (routes.put(path, route) != null) {
            throw new IllegalStateException("path routed twice: " + path);
        }
    }

    /** Starts on a free loopback port and points the JVM's HTTP proxy at it. */
    public StandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return this;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    // ---- the stand-in's own calls, for the start and the tests ----

    public Account createAccount(String phone) {
        Account account = new Account(String.valueOf(accounts.size() + 1), phone);
        accounts.put(phone, account);
        return account;
    }

    /** Requests sealed with the server's public key are taken as coming from this account. */
    public void signIn(Account account) {
        signedIn = account;
    }

    public void addHeadline(String title, String label) throws JSONException {
        headlines.add(new JSONObject().put("title", title).put("label_name", label)
                .put("url", "http://news.example/" + headlines.size()).put("begin_time", "")
                .put("shop_name", ""));
    }

    public void addAd(String kind, String imageUrl, String hrefUrl) throws JSONException {
        List<JSONObject> list = ads.get(kind);
        list.add(new JSONObject().put("id", String.valueOf(list.size() + 1))
                .put("image_url", imageUrl).put("image_href_url", hrefUrl));
    }

    public void addGoods(String name, String price) throws JSONException {
        goods.add(new JSONObject().put("goods_id", String.valueOf(goods.size() + 1))
                .put("goods_name", name).put("shop_price", price).put("goods_thumb", ""));
    }

    // own calls (issue 6)

    // own calls (issue 7)

    // own calls (issue 8)

    // own calls (issue 9)

    // own calls (issue 10)

    // own calls (issue 11)

    // own calls (issue 12)

    /** Makes the account an approved merchant (shopState 2) with its shop in the "shop" table. */
    public JSONObject openShop(Account account, String name) throws JSONException {
        account.shopState = 2;
        JSONObject shop = new JSONObject().put("id", String.valueOf(table("shop").size() + 1))
                .put("user_id", account.user_id).put("shop_number", "S100" + account.user_id)
                .put("dian_name", name).put("shop_name", name).put("dian_logo", "").put("domain", "shop" + account.user_id);
        table("shop").add(shop);
        return shop;
    }

    /** A goods of the shop with one model, as the merchant's goods add stores it (state "1" selling, "2" delisted). */
    public JSONObject addShopGoods(JSONObject shop, String title, String price, String state) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("shop_number", shop.getString("shop_number"));
        params.put("shop_name", shop.getString("shop_name"));
        params.put("title", title);
        params.put("content", "");
        params.put("goods_type_id", "1");
        params.put("goods_type_name", "日用");
        params.put("is_seven_return", "0");
        params.put("is_use_coupon", "1");
        params.put("is_self_take", "0");
        params.put("express_charge", "0");
        params.put("attribute", "标准&" + price + "&10|");
        return ShopRoutes.saveGoods(this, null, params).put("state", state);
    }

    /** An order a user placed with the shop for one goods (state 1 to pay, 2 to ship, 3 shipped, 4 refund asked, 5 done, 6 closed). */
    public JSONObject addOrder(JSONObject shop, JSONObject goods, String buyer, String state) throws JSONException {
        List<JSONObject> orders = table("order");
        String id = String.valueOf(orders.size() + 1);
        JSONObject line = new JSONObject().put("order_id", id).put("goods_id", goods.getString("id"))
                .put("number", "1").put("small_image", goods.getString("small_image"))
                .put("goods_title", goods.getString("title")).put("state", state).put("model", "标准")
                .put("price", goods.getString("base_price"));
        JSONObject order = new JSONObject().put("id", id).put("order_number", "D2026120100" + id)
                .put("user_id", "").put("user_name", "王" + id).put("user_phone", buyer).put("phone", buyer)
                .put("createtime", "2026-12-01 09:00:0" + id).put("paytime", "2026-12-01 09:01:0" + id)
                .put("shop_number", shop.getString("shop_number")).put("shop_name", shop.getString("shop_name"))
                .put("shop_phone", "").put("address", "北京市朝阳区1号").put("state", state)
                .put("express_charge", "0").put("express_type", "0").put("logistics", "").put("yundan_number", "")
                .put("code", "").put("discount", "0").put("totalmoney", goods.getString("base_price"))
                .put("goodsList", new JSONArray().put(line));
        orders.add(order);
        return order;
    }

    /** A courier the merchant may ship with (ORDER_WULIU). */
    public void addCourier(String code, String name) throws JSONException {
        table("logistics").add(new JSONObject().put("code", code).put("name", name));
    }

    /**
     * A coupon of the shop as the coupon add stores it ("coupon" table; type "1" valid, "2"
     * withdrawn); users who took it are its "holders" (user_id, coupon_code, type "1" unused,
     * "2" used, use_time).
     */
    public JSONObject addCoupon(JSONObject shop, String title, String man_money, String jian_money)
            throws JSONException {
        List<JSONObject> coupons = table("coupon");
        String id = String.valueOf(coupons.size() + 1);
        JSONObject coupon = new JSONObject().put("id", id).put("title", title).put("content", "")
                .put("shop_number", shop.getString("shop_number")).put("shop_name", shop.getString("shop_name"))
                .put("man_money", man_money).put("jian_money", jian_money).put("number", "100")
                .put("coupon_img1", "").put("coupon_img2", "").put("coupon_img3", "")
                .put("begin_time", "2026-12-01").put("end_time", "2027-12-31").put("type", "1")
                .put("used_to_goods_id", "").put("url", "").put("distance", "0").put("area_name", "")
                .put("logo", "").put("lingqu_number", "0").put("holders", new JSONArray());
        coupons.add(coupon);
        return coupon;
    }

    /** The user takes the coupon; answers the code the user shows the merchant. */
    public String takeCoupon(JSONObject coupon, Account user) throws JSONException {
        JSONArray holders = coupon.getJSONArray("holders");
        String code = String.format("8%03d%06d", Integer.parseInt(coupon.getString("id")), holders.length() + 1);
        coupon.put("lingqu_number", String.valueOf(holders.length() + 1));
        holders.put(new JSONObject().put("id", String.valueOf(coupon.getLong("id") * 1000 + holders.length() + 1))
                .put("user_id", user.user_id).put("lingqu_user_phone", user.phone)
                .put("lingqu_user_name", user.name).put("coupon_code", code).put("type", "1").put("use_time", ""));
        return code;
    }

    /** A recharge tier the merchant's recharge offers: the money, the reward for new and for old shops. */
    public void addRechargeReward(String money, String newReward, String oldReward) throws JSONException {
        table("recharge_reward").add(new JSONObject().put("newShopRechargeMoney", money)
                .put("newShopRechargeReward", newReward).put("oldShopRechargeReward", oldReward));
    }

    /** A dynamic (news) the shop published, as its add stores it ("news" table). */
    public JSONObject addNews(JSONObject shop, String title, String content) throws JSONException {
        List<JSONObject> news = table("news");
        JSONObject one = new JSONObject().put("id", String.valueOf(news.size() + 1)).put("title", title)
                .put("content", content).put("shop_number", shop.getString("shop_number"))
                .put("shop_name", shop.getString("shop_name")).put("creat_time", ShopRoutes.now()).put("update_time", "");
        for (String key : new String[] {"news_intro_img1", "news_intro_img2", "news_intro_img3", "news_intro_img_small1",
                "news_intro_img_small2", "news_intro_img_small3", "news_intro_img_big1", "news_intro_img_big2",
                "news_intro_img_big3", "img1_uuid_1", "img2_uuid_2", "img3_uuid_3"}) {
            one.put(key, "");
        }
        news.add(one);
        return one;
    }

    /** A goods type (GOODS_TYPE); its id. */
    public String addGoodsType(String name) throws JSONException {
        String id = String.valueOf(table("goods_type").size() + 1);
        table("goods_type").add(new JSONObject().put("id", Integer.parseInt(id)).put("goods_type_name", name));
        return id;
    }

    // own calls (issue 13)

    // ---- helpers for the routes ----

    /** The named table of what was posted, made on first use. */
    List<JSONObject> table(String name) {
        List<JSONObject> list = tables.get(name);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            tables.put(name, list);
        }
        return list;
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("returnCode", "8").put("returnMessage", "成功");
    }

    static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("returnCode", "0").put("returnMessage", message);
    }

    Account byUserId(String user_id) {
        for (Account account : accounts.values()) {
            if (account.user_id.equals(user_id)) {
                return account;
            }
        }
        return null;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try {
            Map<String, String> params = new HashMap<String, String>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || !type.startsWith("multipart/")) {
                // an uploaded file (multipart) is taken as it is, unread
                parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/backend")) {
                path = path.substring("/backend".length());
            }
            if (params.containsKey("r")) {
                path = path + "?r=" + params.get("r");
            }
            synchronized (this) {
                requests.add(path);
                Route route = routes.get(path);
                body = (route == null ? fail("no such path: " + path) : route.answer(params)).toString();
            }
        } catch (JSONException e) {
            body = "{\"returnCode\":\"0\",\"returnMessage\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty() || query.startsWith("{")) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static JSONArray array(List<JSONObject> list) {
        return new JSONArray(list);
    }
}
