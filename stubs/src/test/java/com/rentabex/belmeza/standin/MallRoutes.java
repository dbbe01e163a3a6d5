// Stand-in server routes: the mall and shop street, merchant discounts, scanning, web pages, messages.
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class MallRoutes {

    /** Rows a page of the mall and discount lists holds. */
    static final int PAGE_SIZE = 10;

    static void register(final StandInServer s) {
        s.route("/app/goods/goods_type", params -> s.table("goods_type").isEmpty() ? StandInServer.fail("暂无商品类型")
                : StandInServer.ok().put("resultList", StandInServer.array(s.table("goods_type"))));
        s.route("/app/goods/classify/query", params -> s.table("category").isEmpty() ? StandInServer.fail("暂无行业分类")
                : StandInServer.ok().put("resultList", StandInServer.array(s.table("category"))));
        s.route("/app/goods/querybyCityId", params -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject goods : s.goods) {
                String title = goods.optString("title", goods.optString("goods_name"));
                if (matches(params.get("goods_type_id"), goods.optString("goods_type_id"))
                        && matches(params.get("city_id"), goods.optString("city_id"))
                        && title.contains(value(params.get("title")))) {
                    found.add(mallGoods(goods, title));
                }
            }
            return StandInServer.ok().put("resultList", page(found, params.get("page")));
        });
        s.route("/app/shop/top", params -> {
            final String metric = "2".equals(params.get("type")) ? "view_count"
                    : "3".equals(params.get("type")) ? "goods_num" : "total_money";
            List<JSONObject> ranked = new ArrayList<JSONObject>();
            for (JSONObject shop : s.table("shop")) {
                int goodsNum = 0;
                for (JSONObject goods : s.goods) {
                    if (goods.optString("shop_number").equals(shop.optString("shop_number"))) {
                        goodsNum++;
                    }
                }
                ranked.add(new JSONObject().put("createtime", shop.optString("createtime"))
                        .put("dian_logo", shop.optString("dian_logo"))
                        .put("dian_name", shop.optString("dian_name", shop.optString("shop_name")))
                        .put("domain", shop.optString("domain")).put("user_id", shop.optString("user_id"))
                        .put("shop_number", shop.optString("shop_number"))
                        .put("total_money", shop.optString("total_money", "0"))
                        .put("view_count", shop.optString("view_count", "0"))
                        .put("goods_num", String.valueOf(goodsNum)));
            }
            ranked.sort((a, b) -> Double.compare(Double.parseDouble(b.optString(metric)),
                    Double.parseDouble(a.optString(metric))));
            return StandInServer.ok().put("resultList", StandInServer.array(ranked));
        });
        s.route("/app/coupon/show_query", params -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject coupon : s.table("coupon")) {
                if (matches(params.get("hangye_id"), coupon.optString("hangye_id"))
                        && matches(params.get("area_city_role_id"), coupon.optString("area_city_role_id"))) {
                    found.add(new JSONObject().put("id", coupon.optString("id"))
                            .put("title", coupon.optString("title"))
                            .put("coupon_img1", coupon.optString("coupon_img1"))
                            .put("shop_name", coupon.optString("shop_name"))
                            .put("man_money", coupon.optString("man_money"))
                            .put("jian_money", coupon.optString("jian_money"))
                            .put("url", coupon.optString("url", coupon.optString("domain")))
                            .put("distance", coupon.optString("distance", "0"))
                            .put("area_name", coupon.optString("area_name"))
                            .put("end_time", coupon.optString("end_time")));
                }
            }
            return StandInServer.ok().put("resultList", page(found, params.get("page")));
        });
        s.route("/app/red/send/getSaoYiSaoId", params -> {
            List<JSONObject> hb = s.table("hb");
            for (int i = hb.size() - 1; i >= 0; i--) {
                if ("smxz_hd".equals(hb.get(i).optString("type"))) {
                    return StandInServer.ok().put("id", hb.get(i).optString("id"));
                }
            }
            return StandInServer.fail("扫码活动未开始");
        });
        s.route("/app/message/system/query", params -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject message : s.table("sys_msg")) {
                found.add(filled(message, "title", "content", "url", "createtime"));
            }
            return StandInServer.ok().put("resultList", page(found, params.get("page")));
        });
        s.route("/app/shop/verifyPassword", params -> {
            StandInServer.Account account = s.byUserId(params.get("user_id"));
            if (account == null) {
                return StandInServer.fail("用户不存在");
            }
            if (account.payPassword == null) {
                return new JSONObject().put("returnCode", "4").put("returnMessage", "没有设置支付密码");
            }
            return account.payPassword.equals(params.get("pwd")) ? StandInServer.ok()
                    : StandInServer.fail("支付密码错误");
        });
        // Sealed (prepayid and paypwd can't be read): pays the signed-in account's open order.
        s.route("/app/yuypay/apppay", params -> {
            StandInServer.Account account = s.signedIn;
            for (JSONObject order : s.table("prepay")) {
                if (account != null && !order.optBoolean("paid")) {
                    double left = Double.parseDouble(account.paymoney) - order.getDouble("money");
                    if (left < 0) {
                        return StandInServer.fail("余额不足");
                    }
                    account.paymoney = String.format(Locale.ROOT, "%.2f", left);
                    order.put("paid", true);
                    return StandInServer.ok();
                }
            }
            return StandInServer.fail("订单不存在");
        });
    }

    /** An empty or "0" filter takes every row. */
    private static boolean matches(String wanted, String actual) {
        return wanted == null || "".equals(wanted) || "0".equals(wanted) || wanted.equals(actual);
    }

    private static String value(String param) {
        return param == null ? "" : param;
    }

    /** A page of PAGE_SIZE rows; page 1 when none is asked for. */
    static JSONArray page(List<JSONObject> all, String page) {
        int from = Math.min((page == null ? 0 : Integer.parseInt(page) - 1) * PAGE_SIZE, all.size());
        return StandInServer.array(all.subList(from, Math.min(from + PAGE_SIZE, all.size())));
    }

    private static JSONObject byId(StandInServer s, String id, String... tables) {
        for (String table : tables) {
            for (JSONObject row : s.table(table)) {
                if (row.optString("id").equals(id)) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The row with each named field, empty where it has none. */
    private static JSONObject filled(JSONObject row, String... keys) throws JSONException {
        JSONObject copy = new JSONObject(row.toString());
        for (String key : keys) {
            copy.put(key, row.optString(key));
        }
        return copy;
    }

    /** A goods row (the home tab's or a merchant's) in the shape the mall list reads. */
    private static JSONObject mallGoods(JSONObject goods, String title) throws JSONException {
        JSONObject row = new JSONObject();
        for (String key : new String[] {"express_charge", "is_seven_return", "goods_type_id",
                "goods_type_name", "is_self_take", "goods_image1", "goods_image2", "goods_image3",
                "shop_name", "city_id", "createtime", "content", "is_use_coupon", "shop_number"}) {
            row.put(key, goods.optString(key));
        }
        for (String key : new String[] {"collection_number", "goods_stock", "share_number", "sale_number"}) {
            row.put(key, goods.optString(key, "0"));
        }
        String id = goods.optString("id", goods.optString("goods_id"));
        return row.put("id", id).put("title", title)
                .put("base_price", goods.optString("base_price", goods.optString("shop_price")))
                .put("small_image", goods.optString("small_image", goods.optString("goods_thumb")))
                .put("url", goods.optString("url", "mall.example/goods/" + id));
    }
}
