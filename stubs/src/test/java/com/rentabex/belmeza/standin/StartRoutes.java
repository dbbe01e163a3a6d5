// Stand-in server routes: what the start asks for (system config, ads, headlines) and the home
// tab's first loads (balance, recommended goods, merchant state).
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

class StartRoutes {

    static void register(final StandInServer s) {
        s.route("/app/system/version", params -> {
            JSONObject config = new JSONObject().put("content", s.versionNotes).put("version_number", s.version)
                    .put("url", "http://boss.vendor-app.example/backend/app/download/belmeza.apk")
                    .put("service_phone", "4000000000").put("domain_suffix", ".shop.example")
                    .put("headline_url", "http://news.example/");
            return StandInServer.ok().put("resultList", config);
        });
        s.route("/app/guanggaowei/querybyUserId", params -> {
            JSONObject answer = StandInServer.ok();
            for (String kind : s.ads.keySet()) {
                answer.put(kind, StandInServer.array(s.ads.get(kind)));
            }
            return answer;
        });
        s.route("/app/system/headline", params ->
                StandInServer.ok().put("newsObject", StandInServer.array(s.headlines)));
        s.route("/app/red/get/settlement", params -> {
            StandInServer.Account account = s.byUserId(params.get("user_id"));
            if (account == null) {
                return StandInServer.fail("用户不存在");
            }
            return StandInServer.ok().put("paymoney", account.paymoney)
                    .put("today_income", account.today_income).put("total_income", account.total_income);
        });
        s.route("/app/shop/querybyUserId", params -> {
            StandInServer.Account account = s.byUserId(params.get("user_id"));
            if (account == null) {
                return StandInServer.fail("请先登录");
            }
            // Merchant state 0 none, 1 under review, 2 approved, 3 frozen, 4 deregistered.
            int[] codes = {2, 3, 8, 9, 10};
            return new JSONObject().put("returnCode", codes[account.shopState]).put("returnMessage", "商家状态");
        });
        s.route("/app/shop/querybyID", params -> {
            JSONObject shop = s.shopOf(s.byUserId(params.get("user_id")));
            return StandInServer.ok().put("resultList", shop == null ? new JSONArray() : new JSONArray().put(shop));
        });
        s.route("/mobile/index.php?r=site/index/apphomerecommend", params -> {
            int page = Integer.parseInt(params.get("page"));
            int size = Integer.parseInt(params.get("pagesize"));
            List<JSONObject> all = s.goods;
            int from = Math.min((page - 1) * size, all.size());
            return StandInServer.ok().put("domain", "http://mall.example/").put("goods_url", "goods/")
                    .put("resultList", StandInServer.array(all.subList(from, Math.min(from + size, all.size()))));
        });
    }
}
