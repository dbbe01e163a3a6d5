// Stand-in server routes: push registration and the interface test screen.
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONObject;

class PushRoutes {

    static void register(final StandInServer s) {
        // (issue 13)
        s.route("/app/xg/report", params -> {
            StandInServer.Account account = s.accounts.get(params.get("phone"));
            if (account == null) {
                return StandInServer.fail("用户不存在");
            }
            account.device_number = params.get("device_number");
            return StandInServer.ok();
        });
        // The interface test screen's sample post (its address is reached through the proxy setting).
        s.route("/SpringMVCframework/mvc/param", params -> {
            JSONObject posted = new JSONObject().put("id", params.get("id")).put("name", params.get("name"));
            s.table("interface_test").add(posted);
            return StandInServer.ok().put("resultList", StandInServer.array(s.table("interface_test")));
        });
        // The mall's categories and its goods by city (issue 8's screen; the city picker's test needs them).
        s.route("/app/goods/goods_type", params ->
                StandInServer.ok().put("resultList", StandInServer.array(s.table("goods_type"))));
        s.route("/app/goods/querybyCityId", params -> {
            JSONArray list = new JSONArray();
            // The screen starts on "0" and its "所有商品" entry sends "": both mean every category.
            String type = params.containsKey("goods_type_id") ? params.get("goods_type_id") : "";
            for (JSONObject goods : s.goods) {
                if (goods.optString("city_id").equals(params.get("city_id"))
                        && (type.isEmpty() || "0".equals(type) || type.equals(goods.optString("goods_type_id")))) {
                    JSONObject item = new JSONObject();
                    for (String key : new String[] {"base_price", "express_charge", "is_seven_return",
                            "goods_type_id", "goods_type_name", "collection_number", "is_self_take",
                            "goods_image1", "goods_image2", "goods_image3", "url", "goods_stock", "shop_name",
                            "share_number", "id", "city_id", "createtime", "content", "sale_number", "title",
                            "small_image", "is_use_coupon", "shop_number"}) {
                        item.put(key, goods.optString(key));
                    }
                    list.put(item);
                }
            }
            int from = Math.min((Integer.parseInt(params.get("page")) - 1) * 10, list.length());
            JSONArray page = new JSONArray();
            for (int i = from; i < Math.min(from + 10, list.length()); i++) {
                page.put(list.get(i));
            }
            return StandInServer.ok().put("resultList", page);
        });
    }
}
