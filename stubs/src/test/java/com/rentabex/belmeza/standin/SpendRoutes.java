// Stand-in server routes: the home tab, grabbing red packets, shake-to-win, ads that pay.
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Registers handlers on the given server for the home lists, red packets, shake-to-win and paying
 * ads, all reading and changing the server's tables of JSON rows in place. Each packet keeps a
 * "grabs" object and each ad a "readers" object, both mapping user id to the amount taken. Opening
 * a packet or viewing an ad records it on the account as lastPacket or lastAd, and the later grab
 * and claim routes act on that record for the signed-in account, so the open or view call must
 * come first. Rows sent back are copies with that map removed and a "has" flag added for the
 * asking user.
 */
class SpendRoutes {

    static void register(final StandInServer s) {
        // the home tab's More list and the headline list
        s.route("/app/system/home_more", params ->
                StandInServer.ok().put("resultList", StandInServer.array(s.table("more"))));
        s.route("/app/news/queryNewsList_headline", params -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (int i = 0; i < s.headlines.size(); i++) {
                JSONObject headline = new JSONObject(s.headlines.get(i).toString()).put("id", i + 1);
                rows.add(headline.put("url", headline.getString("url").replaceFirst("^http://", "")));
            }
            return StandInServer.page(rows, null, params);
        });

        // red packets: the list near the user (hongbao_type 1) and shake-to-win (2)
        s.route("/app/red/send/querybyCity_id", params -> {
            String table = "2".equals(params.get("hongbao_type")) ? "yiy" : "hb";
            return StandInServer.ok().put("resultList", packets(s.table(table), params.get("id"), false));
        });
        s.route("/app/red/send/queryTopbyCity_id", params ->
                StandInServer.ok().put("resultList", packets(s.table("yiy"), params.get("id"), true)));
        s.route("/app/red/friends/queryLsList", params -> {
            String user_id = params.get("lingqu_user_id");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            StandInServer.Account account = s.byUserId(user_id);
            for (JSONObject packet : s.table("hb")) {
                JSONObject grabs = packet.getJSONObject("grabs");
                if (grabs.has(user_id)) {
                    rows.add(copy(packet, user_id).put("lingqu_money", grabs.getString(user_id))
                            .put("user_name", account == null ? "" : account.phone));
                }
            }
            return StandInServer.page(rows, null, params);
        });
        // a packet's state for the user: 8 open, 7 grabbed already, 4 none left
        s.route("/app/red/send/getByOnly_numberAndUser_id", params -> {
            JSONObject packet = packet(s, params.get("only_number"));
            if (packet == null) {
                return new JSONObject().put("returnCode", "1").put("returnMessage", "红包不存在");
            }
            String user_id = params.get("user_id");
            StandInServer.Account account = s.byUserId(user_id);
            if (account != null) {
                account.lastPacket = packet.getString("only_number");
            }
            JSONObject grabs = packet.getJSONObject("grabs");
            if (grabs.has(user_id)) {
                return new JSONObject().put("returnCode", "7").put("returnMessage", "已领取")
                        .put("open_type", "1").put("lingqu_money", grabs.getString(user_id));
            }
            if (grabs.length() >= packet.getInt("number")) {
                return new JSONObject().put("returnCode", "4").put("returnMessage", "红包已抢完");
            }
            return StandInServer.ok().put("renzheng_type", "2");
        });
        s.route("/app/red/send/queryByRedIDAndUserID", params -> {
            for (String table : new String[] {"hb", "yiy"}) {
                for (JSONObject packet : s.table(table)) {
                    if (packet.getString("id").equals(params.get("rps_id"))) {
                        return withShop(s, copy(packet, params.get("user_id")));
                    }
                }
            }
            return StandInServer.fail("红包不存在");
        });
        s.route("/app/red/send/queryByRedOnlyNumberAndUserID", params -> {
            StandInServer.Account account = s.byUserId(params.get("user_id"));
            if (account != null) {
                account.viewingCard = params.get("onlyNumber");
            }
            JSONObject packet = packet(s, params.get("onlyNumber"));
            return withShop(s, packet == null ? new JSONObject() : copy(packet, params.get("user_id")));
        });
        // sealed grabs: the signed-in account takes a share of the packet it last opened
        s.route("/app/red/get/add", params -> grab(s, "hb", "2"));
        s.route("/app/red/get/yaoyiyao/add", params -> grab(s, "yiy", "0"));
        // shake-to-win: taking part, the server time, the ranking
        s.route("/app/register/add", params -> {
            JSONObject packet = packet(s, params.get("only_number"));
            if (packet == null) {
                return new JSONObject().put("returnCode", "1").put("returnMessage", "红包不存在");
            }
            packet.put("rezheng_number", String.valueOf(packet.getInt("rezheng_number") + 1));
            return StandInServer.ok().put("returnMessage", "认证成功");
        });
        s.route("/app/register/getTime", params -> {
            JSONObject packet = packet(s, params.get("only_number"));
            if (packet == null) {
                return new JSONObject().put("returnCode", "1").put("returnMessage", "红包不存在");
            }
            return StandInServer.ok().put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                    .put("rezheng_number", packet.getString("rezheng_number"));
        });
        s.route("/app/red/get/sort", params -> {
            JSONObject packet = packet(s, params.get("only_number"));
            if (packet == null) {
                return new JSONObject().put("returnCode", "1").put("returnMessage", "红包不存在");
            }
            JSONObject grabs = packet.getJSONObject("grabs");
            List<String> users = new ArrayList<String>();
            for (Iterator<String> it = grabs.keys(); it.hasNext(); ) {
                users.add(it.next());
            }
            users.sort((a, b) -> new BigDecimal(grabs.optString(b)).compareTo(new BigDecimal(grabs.optString(a))));
            JSONArray list = new JSONArray();
            for (int i = 0; i < users.size(); i++) {
                StandInServer.Account account = s.byUserId(users.get(i));
                list.put(new JSONObject().put("sort", String.valueOf(i + 1))
                        .put("lingqu_money", grabs.getString(users.get(i)))
                        .put("lingqu_user_phone", account == null ? "" : account.phone));
            }
            String user_id = params.get("user_id");
            return StandInServer.ok().put("resultList", list).put("count", String.valueOf(users.indexOf(user_id) + 1))
                    .put("user_lingqu_money", grabs.optString(user_id, "0"));
        });

        // messages, favourites, reports on a packet or an ad
        s.route("/app/report/config/list", params -> {
            JSONArray list = new JSONArray();
            for (JSONObject tip : s.table("tips")) {
                if (tip.getString("type").equals(params.get("type"))) {
                    list.put(tip);
                }
            }
            return StandInServer.ok().put("resultList", list);
        });
        s.route("/app/liuyan/add", params -> {
            s.table("liuyan").add(new JSONObject(params).put("createtime",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            return StandInServer.ok().put("returnMessage", "留言成功");
        });
        s.route("/app/collection/add", params -> {
            for (JSONObject favourite : s.table("favourite")) {
                if (favourite.getString("user_id").equals(params.get("user_id"))
                        && favourite.getString("zid").equals(params.get("zid"))
                        && favourite.getString("type").equals(params.get("type"))) {
                    return StandInServer.fail("您已收藏过了");
                }
            }
            s.table("favourite").add(new JSONObject(params).put("id", String.valueOf(s.table("favourite").size() + 1)));
            return StandInServer.ok().put("returnMessage", "收藏成功");
        });
        s.route("/app/report/add", params -> {
            s.table("report").add(new JSONObject(params));
            return StandInServer.ok().put("returnMessage", "举报成功");
        });

        // ads that pay
        s.route("/app/ab/queryList", params -> {
            JSONArray list = new JSONArray();
            for (JSONObject ad : s.table("ad")) {
                if (!"1".equals(params.get("is_commend")) || "1".equals(ad.getString("is_commend"))) {
                    list.put(ad(s, ad, params.get("login_user_id")));
                }
            }
            return StandInServer.ok().put("resultList", list);
        });
        s.route("/app/ab/updateAbBrowse", params -> {
            JSONObject ad = ad(s, params.get("id"));
            if (ad == null) {
                return StandInServer.fail("广告不存在");
            }
            ad.put("browse", String.valueOf(ad.getInt("browse") + 1));
            return StandInServer.ok();
        });
        s.route("/app/ab/queryByAdIDAndUserID", params -> {
            JSONObject ad = ad(s, params.get("ad_id"));
            if (ad == null) {
                return StandInServer.fail("广告不存在");
            }
            StandInServer.Account account = s.byUserId(params.get("user_id"));
            if (account != null) {
                account.lastAd = ad.getString("id");
            }
            return withShop(s, ad(s, ad, params.get("user_id")));
        });
        s.route("/app/ab/get/add", params -> {
            StandInServer.Account account = s.signedIn;
            JSONObject ad = account == null ? null : ad(s, account.lastAd);
            if (ad == null) {
                return StandInServer.fail("广告不存在");
            }
            JSONObject readers = ad.getJSONObject("readers");
            if (readers.has(account.user_id)) {
                return StandInServer.fail("您已领取过该广告的奖励");
            }
            readers.put(account.user_id, ad.getString("lingqu_money"));
            credit(account, ad.getString("lingqu_money"));
            s.claim(ad, account.phone, ad.getString("lingqu_money"));
            return StandInServer.ok().put("returnMessage", "领取成功").put("lingqu_money", ad.getString("lingqu_money"));
        });
    }

    private static JSONObject packet(StandInServer s, String only_number) throws JSONException {
        for (String table : new String[] {"hb", "yiy"}) {
            for (JSONObject packet : s.table(table)) {
                if (packet.getString("only_number").equals(only_number)) {
                    return packet;
                }
            }
        }
        return null;
    }

    /** The packets of a table as the lists read them, "has" telling whether this user grabbed one. */
    private static JSONArray packets(List<JSONObject> table, String user_id, boolean top) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject packet : table) {
            if (!top || "1".equals(packet.getString("is_top"))) {
                list.put(copy(packet, user_id));
            }
        }
        return list;
    }

    private static JSONObject copy(JSONObject packet, String user_id) throws JSONException {
        JSONObject copy = new JSONObject(packet.toString());
        copy.remove("grabs");
        return copy.put("has", packet.getJSONObject("grabs").has(String.valueOf(user_id)) ? "1" : "0");
    }

    /** The item with its shop's buttons: whether the shop offers valid coupons and sells goods, and their pages. */
    private static JSONObject withShop(StandInServer s, JSONObject item) throws JSONException {
        String shop = item.optString("shop_number");
        String hasCoupon = "0";
        for (JSONObject coupon : s.table("coupon")) {
            if (coupon.getString("shop_number").equals(shop) && "1".equals(coupon.optString("type"))) {
                hasCoupon = "1";
            }
        }
        String hasGoods = "0";
        for (JSONObject goods : s.goods) {
            if (goods.optString("shop_number").equals(shop) && "1".equals(goods.optString("state"))) {
                hasGoods = "1";
            }
        }
        return item.put("returnCode", "8").put("returnMessage", "成功").put("has_coupon", hasCoupon)
                .put("has_goods", hasGoods).put("coupon_forward_url", "http://mall.example/coupon?shop_number=" + shop)
                .put("special_goods_forward_url", "http://mall.example/goods?shop_number=" + shop);
    }

    private static JSONObject ad(StandInServer s, String id) throws JSONException {
        for (JSONObject ad : s.table("ad")) {
            if (ad.getString("id").equals(id)) {
                return ad;
            }
        }
        return null;
    }

    private static JSONObject ad(StandInServer s, JSONObject ad, String user_id) throws JSONException {
        JSONObject copy = new JSONObject(ad.toString());
        copy.remove("readers");
        String flag = "0";
        for (JSONObject favourite : s.table("favourite")) {
            if (favourite.optString("zid").equals(ad.getString("id")) && "2".equals(favourite.optString("type"))
                    && favourite.optString("user_id").equals(user_id)) {
                flag = "1";
            }
        }
        return copy.put("has", ad.getJSONObject("readers").has(String.valueOf(user_id)) ? "1" : "0")
                .put("collection_flag", flag).put("report_flag", "0");
    }

    /** A sealed grab: the signed-in account takes an equal share of the packet it last opened. */
    private static JSONObject grab(StandInServer s, String table, String noneLeft) throws JSONException {
        StandInServer.Account account = s.signedIn;
        JSONObject packet = account == null ? null : packet(s, account.lastPacket);
        if (packet == null || !s.table(table).contains(packet)) {
            return StandInServer.fail("红包不存在");
        }
        JSONObject grabs = packet.getJSONObject("grabs");
        if (grabs.has(account.user_id)) {
            return StandInServer.fail("您已抢过该红包");
        }
        int number = packet.getInt("number");
        if (grabs.length() >= number) {
            return new JSONObject().put("returnCode", noneLeft).put("returnMessage", "红包已抢完");
        }
        String share = new BigDecimal(packet.getString("money")).divide(new BigDecimal(number), 2, RoundingMode.DOWN)
                .toPlainString();
        grabs.put(account.user_id, share);
        credit(account, share);
        s.claim(packet, account.phone, share);
        return StandInServer.ok().put("lingqu_money", share);
    }

    private static void credit(StandInServer.Account account, String money) {
        account.paymoney = new BigDecimal(account.paymoney).add(new BigDecimal(money)).toPlainString();
        account.today_income = new BigDecimal(account.today_income).add(new BigDecimal(money)).toPlainString();
        account.total_income = new BigDecimal(account.total_income).add(new BigDecimal(money)).toPlainString();
    }
}
