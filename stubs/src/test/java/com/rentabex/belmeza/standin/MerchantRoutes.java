// Stand-in server routes: becoming a merchant, the merchant centre, publishing red packets and ads.
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class MerchantRoutes {

    static void register(final StandInServer s) {
        s.route("/app/registration/add", params -> {
            StandInServer.Account account = s.signedIn;
            if (s.shopOf(account) != null) {
                return new JSONObject().put("returnCode", "2").put("returnMessage", "已申请过，不能重复申请");
            }
            s.openShop(account, account.name, "0.00");
            account.shopState = 1;
            return StandInServer.ok();
        });
        s.route("/app/registration/list", params -> {
            StandInServer.Account account = s.byUserId(params.get("user_id"));
            JSONObject shop = s.shopOf(account);
            if (shop == null) {
                return StandInServer.fail("没有申请");
            }
            String state = account.refusal != null ? "3" : account.shopState == 1 ? "1" : "4";
            JSONObject apply = new JSONObject().put("id", shop.getString("id")).put("state", state)
                    .put("content", account.refusal == null ? "" : account.refusal);
            return StandInServer.ok().put("resultList", new JSONArray().put(apply));
        });
        s.route("/app/shop/delete", params -> {
            for (StandInServer.Account account : s.accounts.values()) {
                JSONObject shop = s.shopOf(account);
                if (shop != null && shop.getString("id").equals(params.get("id"))) {
                    s.table("shop").remove(shop);
                    account.shopState = 0;
                    account.refusal = null;
                    return StandInServer.ok();
                }
            }
            return StandInServer.fail("申请不存在");
        });
        s.route("/app/shop/update", params -> {
            for (JSONObject shop : s.table("shop")) {
                if (shop.getString("id").equals(params.get("id"))) {
                    if (params.containsKey("domain") && !params.get("domain").equals(shop.getString("domain"))) {
                        shop.put("domin_is_modify", "1");
                    }
                    for (String key : params.keySet()) {
                        // A picture left unchanged comes as "": the shop keeps the one it has.
                        if (!params.get(key).isEmpty() || !(key.equals("dian_logo") || key.startsWith("shop_intro_img"))) {
                            shop.put(key, params.get(key));
                        }
                    }
                    return StandInServer.ok();
                }
            }
            return StandInServer.fail("商家不存在");
        });
        s.route("/app/red/send/luck", params -> publish(s, "hb", "1"));
        s.route("/app/red/send/saoma", params -> publish(s, "hb", "3"));
        s.route("/app/red/send/friends", params -> publish(s, "hb", "4"));
        s.route("/app/red/send/yaoyiyao", params -> publish(s, "yiy", "2"));
        s.route("/app/ab/send", params -> publish(s, "ad", "1"));
        s.route("/app/red/send/querybyShop_number", params -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (String table : new String[] {"hb", "yiy"}) {
                for (JSONObject row : s.table(table)) {
                    if (row.getString("shop_number").equals(params.get("shop_number")) && row.getInt("hongbao_type") != 4) {
                        rows.add(row);
                    }
                }
            }
            return StandInServer.page(rows, null, params);
        });
        s.route("/app/red/friends/queryByUserIDFriends", params -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject row : s.table("hb")) {
                if (row.getString("user_id").equals(params.get("user_id")) && row.getInt("hongbao_type") == 4) {
                    rows.add(row);
                }
            }
            return StandInServer.page(rows, null, params);
        });
        s.route("/app/ab/query", params -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject row : s.table("ad")) {
                if (row.getString("shop_number").equals(params.get("shop_number"))) {
                    rows.add(row);
                }
            }
            return StandInServer.page(rows, null, params);
        });
        s.route("/app/red/send/querybyId", params -> detail(s, params.get("id"), "hb", "yiy"));
        s.route("/app/ab/queryById", params -> detail(s, params.get("id"), "ad"));
        s.route("/app/red/get/querybyShop_number", params -> claims(s, params));
        s.route("/app/red/friends/queryOnlyNumberList", params -> claims(s, params));
        s.route("/app/ab/get/querybyshop_number", params -> claims(s, params));
        s.route("/app/red/send/updateType", params -> takeDown(s, params.get("id"), "hb", "yiy"));
        s.route("/app/ab/updateType", params -> takeDown(s, params.get("id"), "ad"));
        s.route("/app/red/send/liuyanban", params -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (String table : new String[] {"hb", "yiy", "ad"}) {
                for (JSONObject row : s.table(table)) {
                    if (!row.getString("shop_number").equals(params.get("shop_number"))) {
                        continue;
                    }
                    JSONArray messages = new JSONArray();
                    for (JSONObject message : s.table("liuyan")) {
                        if (message.getString("z_id").equals(row.getString("id"))) {
                            messages.put(message);
                        }
                    }
                    if (messages.length() > 0) {
                        rows.add(new JSONObject(row.toString()).put("liuyan_list", messages));
                    }
                }
            }
            return StandInServer.page(rows, null, params);
        });
        s.route("/app/red/friends/queryByFriends", params -> {
            JSONArray members = new JSONArray();
            for (String phone : params.get("friends_phone").split(",")) {
                if (s.accounts.containsKey(phone)) {
                    members.put(new JSONObject().put("user_phone", phone));
                }
            }
            return StandInServer.ok().put("resultList", members);
        });
        s.route("/app/shop/queryMoney", params -> {
            StandInServer.Account account = s.byUserId(params.get("user_id"));
            JSONObject shop = s.shopOf(account);
            return shop == null ? StandInServer.fail("还不是商家") : StandInServer.ok()
                    .put("user_money", account.paymoney).put("shop_money", shop.getString("capital_money"));
        });
    }

    private static JSONObject find(StandInServer s, String id, String... tables) throws JSONException {
        for (String table : tables) {
            for (JSONObject row : s.table(table)) {
                if (row.getString("id").equals(id)) {
                    return row;
                }
            }
        }
        return null;
    }

    private static JSONObject detail(StandInServer s, String id, String... tables) throws JSONException {
        JSONObject row = find(s, id, tables);
        return StandInServer.ok().put("resultList", row == null ? new JSONArray()
                : new JSONArray().put(new JSONObject(row.toString()).put("areaname", "本市")));
    }

    /** Who claimed what from the packet or ad (only_number), past "startid". */
    private static JSONObject claims(StandInServer s, java.util.Map<String, String> params) throws JSONException {
        long start = params.get("startid") == null ? 0 : Long.parseLong(params.get("startid"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject claim : s.table("claim")) {
            if (claim.getString("only_number").equals(params.get("only_number")) && claim.getLong("id") > start) {
                rows.add(claim);
            }
        }
        return StandInServer.ok().put("resultList", StandInServer.array(rows));
    }

    /** Ends the packet (state 1 to 2) or ad (2 to 3); what was not claimed goes back. */
    private static JSONObject takeDown(StandInServer s, String id, String... tables) throws JSONException {
        JSONObject row = find(s, id, tables);
        int running = tables[0].equals("ad") ? 2 : 1;
        if (row == null || row.getInt("type") != running) {
            return StandInServer.fail("无法下架");
        }
        String left = new java.math.BigDecimal(row.getString("fa_sum_money"))
                .subtract(new java.math.BigDecimal(row.getString("lingqu_sum_money"))).toPlainString();
        // A packet shows the money returned as tui_money, an ad as shengyu_money.
        row.put("type", running + 1).put("tui_money", left).put("shengyu_money", left);
        return StandInServer.ok();
    }

    /**
     * A packet or ad the signed-in merchant published. Its form is sealed and can't be read here:
     * it holds the shop, the kind, the picture uploaded last and what the test sealed (sealPacket),
     * whose money the ad fund pays.
     */
    private static JSONObject publish(StandInServer s, String table, String kind) throws JSONException {
        JSONObject shop = s.shopOf(s.signedIn);
        if (shop == null) {
            return StandInServer.fail("还不是商家");
        }
        List<JSONObject> uploads = s.table("upload");
        String picture = uploads.isEmpty() ? "" : uploads.get(uploads.size() - 1).getString("access_url");
        JSONObject form = s.signedIn.sealedPacket;
        JSONObject row = form == null ? s.publishPacket(s.signedIn, table, kind, "", "0.00", 0)
                : s.publishPacket(s.signedIn, table, kind, form.getString("title"), form.getString("money"),
                        form.getInt("number"));
        if (form != null) {
            shop.put("capital_money", new java.math.BigDecimal(shop.getString("capital_money"))
                    .subtract(new java.math.BigDecimal(form.getString("money"))).toPlainString());
        }
        row.put("title_url_1", picture).put("url_1", picture);
        return StandInServer.ok().put("id", row.getString("id")).put("share_url", row.getString("share_url"));
    }
}
