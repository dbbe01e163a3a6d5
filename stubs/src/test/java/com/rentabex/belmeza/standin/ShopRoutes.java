// Stand-in server routes: the merchant's coupons, member cards, goods, orders, dynamics, funds and invoices.
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class ShopRoutes {

    private static int clock;

    static void register(final StandInServer s) {
        // (issue 12)
        orders(s);
        // goods: kept in s.goods with the mall's fields (goods_id, goods_name, shop_price, goods_thumb) too
        s.route("/app/goods/goods_type", params ->
                StandInServer.ok().put("resultList", StandInServer.array(s.table("goods_type"))));
        s.route("/app/goods/querybyShop_number", params -> {
            List<JSONObject> page = new ArrayList<JSONObject>();
            for (int i = s.goods.size() - 1; i >= 0 && page.size() < 10; i--) {
                JSONObject goods = s.goods.get(i);
                if (goods.optString("shop_number").equals(params.get("shop_number"))
                        && goods.optString("state").equals(params.get("state"))
                        && before(goods.getString("createtime"), params.get("time"))) {
                    page.add(goods);
                }
            }
            return StandInServer.ok().put("resultList", StandInServer.array(page));
        });
        s.route("/app/goods/add", params -> {
            if (params.get("title") == null || params.get("title").isEmpty()) {
                return StandInServer.fail("请输入商品标题");
            }
            saveGoods(s, null, params);
            return StandInServer.ok();
        });
        s.route("/app/goods/edit", params -> {
            JSONObject goods = goodsById(s, params.get("id"));
            if (goods == null) {
                return StandInServer.fail("商品不存在");
            }
            saveGoods(s, goods, params);
            return StandInServer.ok();
        });
        // state is the list the goods are in: "1" selling goods are delisted, "2" delisted ones relisted
        s.route("/app/goods/updateState", params -> {
            for (String id : params.get("goods_id").split(",")) {
                JSONObject goods = goodsById(s, id);
                if (goods == null) {
                    return StandInServer.fail("商品不存在");
                }
                goods.put("state", "1".equals(params.get("state")) ? "2" : "1");
            }
            return StandInServer.ok();
        });
        s.route("/app/goods/deleteGoods", params -> {
            for (String id : params.get("goods_id").split(",")) {
                JSONObject goods = goodsById(s, id);
                if (goods == null) {
                    return StandInServer.fail("商品不存在");
                }
                s.goods.remove(goods);
            }
            return StandInServer.ok();
        });
    }

    static void orders(final StandInServer s) {
        s.route("/app/order/queryOrderList", params -> {
            int[] counts = new int[7];
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (JSONObject order : s.table("order")) {
                if (order.getString("shop_number").equals(params.get("shop_number"))) {
                    counts[Integer.parseInt(order.getString("state"))]++;
                    if (order.getString("state").equals(params.get("state"))) {
                        mine.add(order);
                    }
                }
            }
            int from = Math.min((Integer.parseInt(params.get("page")) - 1) * 10, mine.size());
            return StandInServer.ok().put("obligations", String.valueOf(counts[1]))
                    .put("back_orders", String.valueOf(counts[2])).put("delivered", String.valueOf(counts[3]))
                    .put("refund", String.valueOf(counts[4]))
                    .put("resultList", StandInServer.array(mine.subList(from, Math.min(from + 10, mine.size()))));
        });
        s.route("/app/logistics/list", params ->
                StandInServer.ok().put("resultList", StandInServer.array(s.table("logistics"))));
        s.route("/app/order/shipments", params -> {
            move(s, params, "2", "3").put("yundan_number", params.get("yundan_number"))
                    .put("code", params.get("code")).put("logistics", params.get("name"));
            return StandInServer.ok();
        });
        s.route("/app/order/close", params -> {
            move(s, params, "1", "6");
            return StandInServer.ok();
        });
        s.route("/app/order/reimburse", params -> {
            move(s, params, "4", "6");
            return StandInServer.ok();
        });
    }

    /** Moves the order from one list to the next; an order not in the first list is refused. */
    private static JSONObject move(StandInServer s, Map<String, String> params, String from, String to)
            throws JSONException {
        for (JSONObject order : s.table("order")) {
            if (order.getString("id").equals(params.get("order_id")) && order.getString("state").equals(from)) {
                return order.put("state", to);
            }
        }
        throw new JSONException("订单状态已变更");
    }

    /** Pages go newest first: an empty time is the first page, else what came before it. */
    static boolean before(String createtime, String time) {
        return time == null || time.isEmpty() || createtime.compareTo(time) < 0;
    }

    static String now() {
        clock++;
        return String.format("2026-12-01 10:%02d:%02d", clock / 60 % 60, clock % 60);
    }

    static JSONObject goodsById(StandInServer s, String id) {
        for (JSONObject goods : s.goods) {
            if (goods.optString("id").equals(id)) {
                return goods;
            }
        }
        return null;
    }

    /** Stores the goods the add and edit screens post (models as "model&price&stock|..."). */
    static JSONObject saveGoods(StandInServer s, JSONObject goods, Map<String, String> params) throws JSONException {
        if (goods == null) {
            String id = String.valueOf(s.goods.size() + 100);
            goods = new JSONObject().put("id", id).put("goods_id", id).put("state", "1")
                    .put("createtime", now()).put("collection_number", "0").put("sale_number", "0")
                    .put("share_number", "0").put("url", "mall.example/goods/" + id)
                    .put("shop_number", params.get("shop_number")).put("shop_name", params.get("shop_name"))
                    .put("attribute", new JSONArray());
            s.goods.add(goods);
        }
        for (String key : new String[] {"goods_type_id", "goods_type_name", "title", "content", "is_seven_return",
                "is_use_coupon", "is_self_take", "express_charge", "small_image", "goods_image1", "goods_image2",
                "goods_image3"}) {
            goods.put(key, params.containsKey(key) ? params.get(key) : goods.optString(key));
        }
        JSONArray kept = new JSONArray();
        List<String> deleted = Arrays.asList(String.valueOf(params.get("id_delete")).split(","));
        JSONArray old = goods.getJSONArray("attribute");
        for (int i = 0; i < old.length(); i++) {
            if (!deleted.contains(old.getJSONObject(i).getString("id"))) {
                kept.put(old.getJSONObject(i));
            }
        }
        for (String model : String.valueOf(params.get("attribute")).split("\\|")) {
            String[] parts = model.split("&");
            if (parts.length == 3) {
                kept.put(new JSONObject().put("id", goods.getString("id") + "-" + (clock++)).put("model", parts[0])
                        .put("price", parts[1]).put("stock", parts[2]));
            }
        }
        goods.put("attribute", kept);
        String price = kept.length() == 0 ? "0" : kept.getJSONObject(0).getString("price");
        int stock = 0;
        for (int i = 0; i < kept.length(); i++) {
            stock += Integer.parseInt(kept.getJSONObject(i).getString("stock"));
        }
        return goods.put("base_price", price).put("goods_stock", String.valueOf(stock))
                .put("goods_name", goods.getString("title")).put("shop_price", price)
                .put("goods_thumb", goods.getString("small_image"));
    }
}
