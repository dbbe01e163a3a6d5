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
        public String sex = "";
        public String age = "";
        public String head_url = "";
        public String idcard = "";
        public String alipay = "";
        /** Merchant state: 0 none, 1 under review, 2 approved, 3 frozen, 4 deregistered. */
        public int shopState;
        // account fields
        /** The login password as the app sends it (MD5, lower-case hex); Host.login types "secret1". */
        public String password = MineRoutes.md5("secret1");
        /** When set, the token login answers returnCode "-1" (log in again). */
        public boolean sessionExpired;
        // spending-side fields
        /** The red packet (only_number) and the ad (id) this account last opened: what its sealed grabs take. */
        public String lastPacket;
        public String lastAd;
        // wallet fields
        /** Identity check: "4" verified, anything else not yet. */
        public String cert_type = "0";
        public String tixian_type = "1";
        public String exchange_state = "0";
        public String id_url = "";
        public String error_message = "";
        public String xingqu_id = "";
        /** The name the profile shows (username); the phone until the user changes it. */
        public String username;
        /** The red-packet card the account last looked at (its only_number). */
        String viewingCard;
        /** The amount this account's sealed money requests (withdraw, move to the ad fund) carry. */
        String sealedAmount;
        // mine fields
        /** The SMS code last "sent" for resetting the pay password. */
        public String payCode;
        // merchant fields
        /** Why the registration was refused; null while it is not. */
        public String refusal;
        /** The title, money and number the merchant's next sealed packet carries. */
        JSONObject sealedPacket;
        // push fields
        /** The push client id the app reported (GETUI_PUSH's device_number); null until then. */
        public String device_number;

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
                    .put("createtime", "2026-01-01").put("city_id", "110100").put("user_id", user_id)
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
    /** What the upgrade dialogs say is new in that version. */
    public String versionNotes = "";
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

    /**
     * Stops answering. The proxy setting stays on the dead loopback port, so that no late request
     * leaves the machine; the pause lets the app's requests still in flight fail now, not in the
     * next test.
     */
    public void stop() {
        server.stop(0);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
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

    // own calls: account

    /** The account of this phone, null when there is none. */
    public synchronized Account account(String phone) {
        return accounts.get(phone);
    }

    /** The last SMS code the stand-in "sent" to the phone, as the phone would show it. */
    public synchronized String smsCode(String phone) throws JSONException {
        return AccountRoutes.last(table("sms"), phone, null).getString("code");
    }

    // own calls: home, grab, shake and ads

    /** What was posted to the named table (what a test looks at). */
    public List<JSONObject> posted(String name) {
        return table(name);
    }

    /** A shop's red packet ("hb", "yiy") of the given total, split into equal shares, as the grab lists read it. */
    public JSONObject publishPacket(String table, String title, String shop, String money, int number)
            throws JSONException {
        return published(plainShop(shop), "0", table, "yiy".equals(table) ? "2" : "1", title, money, number);
    }

    /** A shop's ad that pays the given amount once to each reader. */
    public JSONObject publishAd(String title, String shop, String money, boolean commend) throws JSONException {
        return published(plainShop(shop), "0", "ad", "1", title, money, 1).put("is_commend", commend ? "1" : "0");
    }

    private static JSONObject plainShop(String name) throws JSONException {
        return new JSONObject().put("shop_number", "").put("dian_name", name).put("dian_logo", "").put("domain", "");
    }

    /** A message or report tip (type "2" message, "1" report) offered in the input dialogs. */
    public void addTip(String type, String content) throws JSONException {
        table("tips").add(new JSONObject().put("type", type).put("content", content));
    }

    /** An entry of the home tab's More list. */
    public void addMoreEntry(String name, String url, String forwardTo) throws JSONException {
        List<JSONObject> list = table("more");
        list.add(new JSONObject().put("id", String.valueOf(list.size() + 1)).put("name", name)
                .put("external_url", url).put("foward_to", forwardTo).put("big_img_url", "")
                .put("logo_img_url", "").put("order_by", String.valueOf(list.size() + 1)));
    }

    // own calls: mall, discounts, scan, web and messages

    /** A shop, discount or interest category (YYW_GET_CLASSFIY); its id. */
    public String addCategory(String name) throws JSONException {
        String id = String.valueOf(table("category").size() + 1);
        table("category").add(new JSONObject().put("id", Integer.parseInt(id)).put("fenlei_content", name)
                .put("type", "1"));
        return id;
    }

    /** A goods type (GOODS_TYPE); its id. */
    public String addGoodsType(String name) throws JSONException {
        String id = String.valueOf(table("goods_type").size() + 1);
        table("goods_type").add(new JSONObject().put("id", Integer.parseInt(id)).put("goods_type_name", name));
        return id;
    }

    /** Goods a merchant sells in the mall, of a goods type, in a city. */
    public JSONObject addMallGoods(String title, String price, String goodsTypeId, String cityId,
            String shopNumber) throws JSONException {
        JSONObject row = new JSONObject().put("id", String.valueOf(goods.size() + 1)).put("title", title)
                .put("base_price", price).put("goods_type_id", goodsTypeId).put("city_id", cityId)
                .put("shop_number", shopNumber).put("shop_name", "店" + shopNumber)
                .put("url", "mall.example/goods/" + (goods.size() + 1));
        goods.add(row);
        return row;
    }

    /** A merchant's shop as the shop street ranks it. */
    public JSONObject addStreetShop(String name, String domain, String totalMoney, String viewCount)
            throws JSONException {
        JSONObject row = new JSONObject().put("shop_number", "S" + (table("shop").size() + 1))
                .put("dian_name", name).put("domain", domain).put("total_money", totalMoney)
                .put("view_count", viewCount).put("createtime", "2026-01-01").put("user_id", "");
        table("shop").add(row);
        return row;
    }

    /** A merchant's coupon in the shape the discount screens read. */
    public JSONObject addDiscountCoupon(String title, String hangyeId, String cityId) throws JSONException {
        JSONObject coupon = addCoupon(new JSONObject().put("shop_number", "S0").put("shop_name", "优惠店"), title,
                "100", "10");
        return coupon.put("hangye_id", hangyeId).put("area_city_role_id", cityId)
                .put("url", "shop.example/coupon/" + coupon.getString("id"));
    }

    /** A system message (YYW_GET_SYS_MSG). */
    public void addSysMessage(String title, String url) throws JSONException {
        table("sys_msg").add(new JSONObject().put("title", title).put("content", title).put("url", url)
                .put("createtime", "2026-12-16"));
    }

    /** An order a web page opened for paying from the wallet. */
    public void addPrepayOrder(String tradeNumber, String money) throws JSONException {
        table("prepay").add(new JSONObject().put("trade_number", tradeNumber).put("money", money));
    }

    // own calls: wallet and profile

    /** Gives the account an unreceived red-packet card (table "hbk") from the shop. */
    public JSONObject addCard(Account account, String shopName, String title, String money)
            throws JSONException {
        List<JSONObject> cards = table("hbk");
        String id = String.valueOf(cards.size() + 1);
        JSONObject card = new JSONObject().put("id", id).put("only_number", "HB" + id)
                .put("user_id", account.user_id).put("shop_name", shopName).put("title_1", title)
                .put("title_2", "").put("title_3", "").put("title_4", "").put("title_url_1", "")
                .put("title_url_2", "").put("title_url_3", "").put("title_url_4", "")
                .put("lingqu_money", money).put("type", "4")
                .put("update_time", String.format("2026-12-16 10:%02d:00", cards.size() + 1))
                .put("begin_time", "2026-12-16").put("publish_time", "2026-12-16").put("end_time", "2099-12-31")
                .put("domain", "").put("share_url", "");
        cards.add(card);
        return card;
    }

    /** Sets the account's pay password as the app sends it: the MD5 of the six digits typed. */
    public void setPayPassword(Account account, String digits) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(digits.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        account.payPassword = hex.toString();
    }

    /** Opens a shop (table "shop") for the account, its ad fund (capital_money) empty. */
    public JSONObject openShop(Account account, String name) throws JSONException {
        return openShop(account, name, "0.00");
    }

    /**
     * The sealed money requests of the account (a withdrawal, a move to the ad fund) are taken as
     * carrying this amount, the one the test has the user pick: a sealed body can't be read here.
     */
    public void sealAmount(Account account, String amount) {
        account.sealedAmount = amount;
    }

    // own calls: mine

    /** Marks something as the account's favourite, as the grab, ads and discount screens post it. */
    public JSONObject addFavourite(Account account, String type, String zid, String title, String url)
            throws JSONException {
        List<JSONObject> list = table("favourite");
        JSONObject favourite = new JSONObject().put("id", String.valueOf(list.size() + 1))
                .put("user_id", account.user_id).put("user_phone", account.phone).put("type", type)
                .put("zid", zid).put("title", title).put("url", url).put("small_image", "")
                .put("createtime", "2026-12-01 10:00:00");
        list.add(favourite);
        return favourite;
    }

    /**
     * Gives the account a merchant's coupon: a coupon row of the "coupon" table (type "1" valid) that
     * the account holds (its "holders": user_id, lingqu_user_phone, coupon_code, type "1" unused).
     */
    public JSONObject giveCoupon(Account account, String shop, String title, String man, String jian)
            throws JSONException {
        JSONObject coupon = addCoupon(new JSONObject().put("shop_number", "S" + (table("coupon").size() + 1))
                .put("shop_name", shop), title, man, jian);
        takeCoupon(coupon, account);
        return coupon;
    }

    /** Gives the account a merchant's member card, in the shape the card wallet reads. */
    public JSONObject giveMemberCard(Account account, String shop, String title, String discount)
            throws JSONException {
        List<JSONObject> list = table("membercard");
        JSONObject card = new JSONObject().put("id", String.valueOf(list.size() + 1))
                .put("lingqu_user_id", account.user_id).put("shop_name", shop).put("title", title)
                .put("content", title).put("zhekou_lv", discount).put("logo", "").put("state", "1")
                .put("begin_time", "2026-12-01 00:00:00").put("end_time", "2027-12-31 23:59:59");
        list.add(card);
        return card;
    }

    // own calls: merchant and publishing

    /**
     * The merchant's next published packet is taken as carrying this title, money and number, the
     * ones the test types: the form is sealed and can't be read here.
     */
    public void sealPacket(Account account, String title, String money, int number) throws JSONException {
        account.sealedPacket = new JSONObject().put("title", title).put("money", money).put("number", number);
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
        return published(shopOf(account), account.user_id, table, kind, title, money, number);
    }

    private JSONObject published(JSONObject shop, String user_id, String table, String kind, String title,
            String money, int number) throws JSONException {
        int id = table("hb").size() + table("yiy").size() + table("ad").size() + 1;
        JSONObject row = new JSONObject().put("id", id).put("only_number", "P" + id)
                .put("shop_number", shop.getString("shop_number")).put("shop_name", shop.getString("dian_name"))
                .put("user_id", user_id).put("logo", shop.getString("dian_logo"))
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
                .put("browse", "0").put("collection_flag", "0").put("report_flag", "0")
                .put("money", money).put("number", number).put("grabs", new JSONObject())
                .put("readers", new JSONObject()).put("is_commend", "1").put("is_top", "0");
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
        packet.put("lingqu_sum_number", packet.optInt("lingqu_sum_number") + 1).put("lingqu_sum_money",
                new java.math.BigDecimal(packet.optString("lingqu_sum_money", "0")).add(new java.math.BigDecimal(money))
                        .toPlainString());
    }

    /** A user left a message on the packet or ad, as the grab screens post it (RED_LIUYAN). */
    public void leaveMessage(JSONObject packet, String phone, String content) throws JSONException {
        table("liuyan").add(new JSONObject().put("user_phone", phone).put("content", content)
                .put("z_id", packet.getString("id")).put("type", "1"));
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
                .put("turnover_money", "0.00").put("freeze_money", "0.00").put("fapiao_money", "0.00")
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

    // own calls: merchant shop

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
                Route route = routes.get(path);
                try {
                    body = (route == null ? fail("no such path: " + path) : route.answer(params)).toString();
                } finally {
                    // listed once answered, so that a test waiting for a path sees what it changed
                    requests.add(path);
                }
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

    /**
     * The answer with a batch of the rows paged by id, as the lists read it: at most MallRoutes.PAGE_SIZE,
     * those nearest to "startid". A refresh (loadtype "2") takes the newer rows oldest first, as it puts
     * each on top; the first page (startid "0") and 加载更多 ("1") take the older rows newest first. With a
     * key, only the rows whose key holds the asked value count.
     */
    static JSONObject page(List<JSONObject> rows, String key, Map<String, String> params) throws JSONException {
        long start = params.get("startid") == null ? 0 : Long.parseLong(params.get("startid"));
        boolean newer = "2".equals(params.get("loadtype"));
        List<JSONObject> sorted = new ArrayList<JSONObject>();
        for (JSONObject row : rows) {
            if (key == null || row.optString(key).equals(params.get(key))) {
                sorted.add(row);
            }
        }
        sorted.sort((a, b) -> newer ? Long.compare(a.optLong("id"), b.optLong("id"))
                : Long.compare(b.optLong("id"), a.optLong("id")));
        List<JSONObject> page = new ArrayList<JSONObject>();
        for (JSONObject row : sorted) {
            long id = row.optLong("id");
            if (page.size() < MallRoutes.PAGE_SIZE && (newer ? id > start : start == 0 || id < start)) {
                page.add(row);
            }
        }
        return ok().put("resultList", array(page));
    }
}
