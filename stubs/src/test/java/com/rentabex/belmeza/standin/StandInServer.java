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
        /** Why the registration was refused; null while it is not. */
        public String refusal;
        // merchant shop fields (issue 12)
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

    /**
     * Routes a path the start's routes already answer, in their place: YYW_SJ_GET_MSG
     * (/app/shop/querybyID) is answered from the shop table.
     */
    void reroute(String path, Route route) {
        routes.put(path, route);
    }

    /** A shop category (行业) the registration and the shop profile offer. */
    public void addCategory(String name) throws JSONException {
        table("category").add(new JSONObject().put("id", table("category").size() + 1)
                .put("fenlei_content", name));
    }

    /** The review refuses the account's registration for the given reason. */
    public void refuseRegistration(Account account, String reason) {
        account.refusal = reason;
    }

    /**
     * A red packet ("hb", kind 1 instant, 3 scan, 4 friends), shake packet ("yiy") or ad ("ad")
     * the account's shop published, with the fields the grab lists and the merchant's lists read;
     * running ("type" 1, an ad's 2).
     */
    public JSONObject publishPacket(Account account, String table, String kind, String title, String money,
            int number) throws JSONException {
        JSONObject shop = shopOf(account);
        int id = table("hb").size() + table("yiy").size() + table("ad").size() + 1;
        JSONObject row = new JSONObject().put("id", id).put("only_number", "P" + id)
                .put("shop_number", shop.getString("shop_number")).put("shop_name", shop.getString("dian_name"))
                .put("user_id", account.user_id).put("logo", shop.getString("dian_logo"))
                .put("domain", shop.getString("domain")).put("url", "").put("share_url", "http://share.example/" + id)
                .put("hongbao_type", Integer.parseInt(kind)).put("ad_type", kind)
                .put("type", table.equals("ad") ? 2 : 1)
                .put("title_1", title).put("content_1", title).put("title_2", "").put("content_2", "")
                .put("title_3", "").put("content_3", "").put("title_4", "").put("content_4", "")
                .put("title_url_1", "").put("title_url_2", "").put("title_url_3", "").put("title_url_4", "")
                .put("url_1", "").put("url_2", "").put("url_3", "").put("url_4", "")
                .put("publish_time", "2026-12-01 10:00").put("create_time", "2026-12-01 10:00")
                .put("creat_time", "2026-12-01 10:00").put("begin_time", "2026-12-01 10:00")
                .put("end_time", "2026-12-31 23:59").put("fa_sum_money", money).put("guanggao_money", money)
                .put("shengyu_money", money).put("lingqu_money", number == 0 ? "0.00"
                        : new java.math.BigDecimal(money).divide(new java.math.BigDecimal(number), 2,
                                java.math.RoundingMode.DOWN).toPlainString())
                .put("fa_sum_number", number).put("lingqu_sum_money", "0.00").put("lingqu_sum_number", 0)
                .put("rezheng_number", "0").put("tui_money", "0.00").put("has", "0").put("task_url", "")
                .put("browse", "0").put("collection_flag", "0").put("report_flag", "0");
        table(table).add(row);
        return row;
    }

    /** Someone claimed the given money from the packet or ad. */
    public void claim(JSONObject packet, String phone, String money) throws JSONException {
        List<JSONObject> claims = table("claim");
        claims.add(new JSONObject().put("id", String.valueOf(claims.size() + 1))
                .put("only_number", packet.getString("only_number")).put("lingqu_money", money)
                .put("lingqu_user_phone", phone).put("lingqu_user_time", "2026-12-02 09:00")
                .put("update_time", "2026-12-02 09:00").put("type", "1"));
        packet.put("lingqu_sum_number", packet.getInt("lingqu_sum_number") + 1).put("lingqu_sum_money",
                new java.math.BigDecimal(packet.getString("lingqu_sum_money")).add(new java.math.BigDecimal(money))
                        .toPlainString());
    }

    /** A user left a message on the packet or ad, as the grab screens post it (RED_LIUYAN). */
    public void leaveMessage(JSONObject packet, String phone, String content) throws JSONException {
        table("liuyan").add(new JSONObject().put("user_phone", phone).put("content", content)
                .put("z_id", packet.getString("id")).put("type", "1"));
    }

    /** What was published into the named table ("hb", "yiy", "ad"). */
    public List<JSONObject> packets(String table) {
        return table(table);
    }

    /** The account's shop, as the merchant screens read it; the state approved. */
    public JSONObject openShop(Account account, String name, String capital) throws JSONException {
        String id = String.valueOf(table("shop").size() + 1);
        JSONObject shop = new JSONObject().put("id", id).put("user_id", account.user_id)
                .put("shop_number", "S" + account.user_id).put("dian_name", name).put("shop_name", name)
                .put("shop_user_name", account.phone).put("shop_type", "1").put("dian_logo", "")
                .put("dian_content", "").put("contact_phone", account.phone).put("hangye_id", 1)
                .put("hangye_name", "").put("jigndu", "116.40").put("weidu", "39.90")
                .put("province_name", "北京").put("city_name", "北京市").put("area_name", "")
                .put("address", "").put("shop_intro_img1", "").put("shop_intro_img2", "")
                .put("shop_intro_img3", "").put("domain", "shop" + id).put("domin_is_modify", "0")
                .put("template", "1").put("do_ad_task", "0").put("capital_money", capital)
                .put("turnover_money", "0.00").put("freeze_money", "0.00")
                .put("statistic_url", "stat.example/" + id);
        table("shop").add(shop);
        account.shopState = 2;
        return shop;
    }

    /** The shop the account registered, or null. */
    public JSONObject shopOf(Account account) throws JSONException {
        for (JSONObject shop : table("shop")) {
            if (account != null && shop.getString("user_id").equals(account.user_id)) {
                return shop;
            }
        }
        return null;
    }

    // own calls (issue 12)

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
            byte[] content = readAll(exchange.getRequestBody());
            // An upload (multipart, a picture's bytes) carries no parameters read here.
            if (!String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")) {
                parse(new String(content, StandardCharsets.UTF_8), params);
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
