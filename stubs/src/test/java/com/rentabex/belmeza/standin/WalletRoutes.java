// Stand-in server routes: the wallet, red-packet cards, withdraw, recharge, the ad fund, profile, identity check.
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONObject;

class WalletRoutes {

    static void register(final StandInServer s) {
        // (issue 9)
        // the account's red-packet cards of one type ("4" unreceived, "2" received), after the time cursor
        s.route("/app/red/get/querybyuser_idAndTime", params -> {
            JSONArray page = new JSONArray();
            boolean after = params.get("time") == null || params.get("time").isEmpty();
            for (JSONObject card : s.table("hbk")) {
                if (card.getString("user_id").equals(params.get("lingqu_user_id"))
                        && card.getString("type").equals(params.get("type")) && after && page.length() < 10) {
                    page.put(card);
                }
                after = after || card.getString("update_time").equals(params.get("time"));
            }
            return StandInServer.ok().put("resultList", page);
        });
        s.route("/app/red/send/queryByRedOnlyNumberAndUserID", params -> {
            StandInServer.Account account = s.byUserId(params.get("user_id"));
            if (account != null) {
                account.viewingCard = params.get("onlyNumber");
            }
            return StandInServer.ok().put("has_coupon", "0").put("has_goods", "0")
                    .put("special_goods_forward_url", "").put("coupon_forward_url", "");
        });
        // sealed: opens the card the signed-in account is looking at
        s.route("/app/red/get/openred", params -> {
            StandInServer.Account account = s.signedIn;
            for (JSONObject card : s.table("hbk")) {
                if (card.getString("only_number").equals(account.viewingCard)
                        && card.getString("user_id").equals(account.user_id)) {
                    if (!"4".equals(card.getString("type"))) {
                        return StandInServer.fail("红包已领取");
                    }
                    if (card.getString("end_time").compareTo(java.time.LocalDate.now().toString()) < 0) {
                        return new JSONObject().put("returnCode", "2").put("returnMessage", "红包已过期");
                    }
                    card.put("type", "2");
                    account.paymoney = money(Double.parseDouble(account.paymoney) + card.getDouble("lingqu_money"));
                    return StandInServer.ok();
                }
            }
            return StandInServer.fail("红包不存在");
        });
        s.route("/app/user/querybyID", params -> {
            StandInServer.Account account = s.byUserId(params.get("id"));
            if (account == null) {
                return StandInServer.fail("用户不存在");
            }
            JSONObject user = account.toJson().put("cert_type", account.cert_type)
                    .put("tixian_type", account.tixian_type).put("exchange_state", account.exchange_state)
                    .put("id_url", account.id_url).put("error_message", account.error_message)
                    .put("xingqu_id", account.xingqu_id).put("recharge_moneys", "");
            return StandInServer.ok().put("resultList", user);
        });
    }

    static String money(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }
}
