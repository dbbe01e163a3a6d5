// Stand-in server routes: becoming a merchant, the merchant centre, publishing red packets and ads.
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

class MerchantRoutes {

    static void register(final StandInServer s) {
        // (issue 11)
        s.reroute("/app/shop/querybyID", params -> {
            JSONObject shop = s.shopOf(s.byUserId(params.get("user_id")));
            return StandInServer.ok().put("resultList", shop == null ? new JSONArray() : new JSONArray().put(shop));
        });
        s.route("/app/goods/classify/query", params ->
                StandInServer.ok().put("resultList", StandInServer.array(s.table("category"))));
        s.route("/image/file/upload_morepic", params -> upload(s));
        s.route("/image/file/upload", params -> upload(s));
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
                    for (String key : params.keySet()) {
                        // A picture left unchanged comes as "": the shop keeps the one it has.
                        if (!params.get(key).isEmpty() || !(key.equals("dian_logo") || key.startsWith("shop_intro_img"))) {
                            shop.put(key, params.get(key));
                        }
                    }
                    if (params.containsKey("domain")) {
                        shop.put("domin_is_modify", "1");
                    }
                    return StandInServer.ok();
                }
            }
            return StandInServer.fail("商家不存在");
        });
        s.route("/app/config/system/getRate", params -> {
            JSONObject rates = new JSONObject().put("rate_hb_js", "1").put("js_each_min_money", "0.01")
                    .put("js_min_number", "1").put("rate_hb_sm", "1").put("sm_min_money", "0.01")
                    .put("sm_min_number", "1").put("rate_hb_yyy", "1").put("yyy_each_min_money", "0.01")
                    .put("yyy_min_number", "1").put("rate_ad", "1").put("ad_each_min_money", "0.1")
                    .put("zq_min_number", "10").put("friends_min_number", "1").put("friends_min_money", "0.01")
                    .put("friends_hb_js", "1").put("min_money", "1").put("ad_each_max_money", "100")
                    .put("ad_max_money", "100000").put("ad_max_number", "100000").put("hb_each_max_money", "200")
                    .put("hb_max_money", "100000").put("hb_max_number", "100000");
            return StandInServer.ok().put("resultList", new JSONArray().put(rates));
        });
        s.route("/app/shop/verifyPassword", params -> {
            StandInServer.Account account = s.byUserId(params.get("user_id"));
            if (account == null || account.payPassword == null) {
                return new JSONObject().put("returnCode", "4").put("returnMessage", "没有设置支付密码");
            }
            return account.payPassword.equals(params.get("pwd")) ? StandInServer.ok() : StandInServer.fail("支付密码错误");
        });
        s.route("/app/red/send/luck", params -> publish(s, "hb", "1"));
        s.route("/app/red/send/saoma", params -> publish(s, "hb", "3"));
        s.route("/app/red/send/friends", params -> publish(s, "hb", "4"));
        s.route("/app/red/send/yaoyiyao", params -> publish(s, "yiy", "2"));
        s.route("/app/ab/send", params -> publish(s, "ad", "1"));
        s.route("/app/shop/queryMoney", params -> {
            StandInServer.Account account = s.byUserId(params.get("user_id"));
            JSONObject shop = s.shopOf(account);
            return shop == null ? StandInServer.fail("还不是商家") : StandInServer.ok()
                    .put("user_money", account.paymoney).put("shop_money", shop.getString("capital_money"));
        });
    }

    private static JSONObject upload(StandInServer s) throws JSONException {
        String uuid = "img" + s.requests.size();
        String url = "http://img.example/" + uuid + ".jpg";
        s.table("upload").add(new JSONObject().put("url", url));
        return StandInServer.ok().put("uuid", uuid).put("access_url", url).put("big_url", url);
    }

    /**
     * A packet or ad the signed-in merchant published. Its form is sealed and can't be read here:
     * it holds the shop, the kind and the picture uploaded last.
     */
    private static JSONObject publish(StandInServer s, String table, String kind) throws JSONException {
        JSONObject shop = s.shopOf(s.signedIn);
        if (shop == null) {
            return StandInServer.fail("还不是商家");
        }
        List<JSONObject> uploads = s.table("upload");
        String picture = uploads.isEmpty() ? "" : uploads.get(uploads.size() - 1).getString("url");
        JSONObject row = s.publishPacket(s.signedIn, table, kind, "", "0.00", 0);
        row.put("title_url_1", picture).put("url_1", picture);
        return StandInServer.ok().put("id", row.getString("id")).put("share_url", row.getString("share_url"));
    }
}
