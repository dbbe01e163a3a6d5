// Stand-in server routes: becoming a merchant, the merchant centre, publishing red packets and ads.
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONObject;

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
        s.route("/app/shop/queryMoney", params -> {
            StandInServer.Account account = s.byUserId(params.get("user_id"));
            JSONObject shop = s.shopOf(account);
            return shop == null ? StandInServer.fail("还不是商家") : StandInServer.ok()
                    .put("user_money", account.paymoney).put("shop_money", shop.getString("capital_money"));
        });
    }

    private static JSONObject upload(StandInServer s) throws org.json.JSONException {
        String uuid = "img" + s.requests.size();
        String url = "http://img.example/" + uuid + ".jpg";
        return StandInServer.ok().put("uuid", uuid).put("access_url", url).put("big_url", url);
    }
}
