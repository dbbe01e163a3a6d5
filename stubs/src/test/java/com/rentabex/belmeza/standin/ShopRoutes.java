// Stand-in server routes: the merchant's coupons, member cards, goods, orders, dynamics, funds and invoices.
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ShopRoutes {

    private static int clock;

    static void register(final StandInServer s) {
        orders(s);
        coupons(s);
        funds(s);
        news(s);
        withdrawals(s);
        // goods: kept in s.goods with the mall's fields (goods_id, goods_name, shop_price, goods_thumb) too
        s.route("/app/goods/querybyShop_number", params -> {
            List<JSONObject> page = new ArrayList<JSONObject>();
            for (int i = s.goods.size() - 1; i >= 0 && page.size() < MallRoutes.PAGE_SIZE; i--) {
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
            return StandInServer.ok().put("obligations", String.valueOf(counts[1]))
                    .put("back_orders", String.valueOf(counts[2])).put("delivered", String.valueOf(counts[3]))
                    .put("refund", String.valueOf(counts[4]))
                    .put("resultList", MallRoutes.page(mine, params.get("page")));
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

    static void coupons(final StandInServer s) {
        // the merchant's coupons, a batch at a time
        s.route("/app/coupon/send_query", params -> StandInServer.page(s.table("coupon"), "shop_number", params));
        // sealed: the coupon is the signed-in merchant's, with the picture uploaded last; its
        // title and amounts travel sealed and can't be read here
        s.route("/app/coupon/send", params -> {
            JSONObject shop = shopOf(s, s.signedIn);
            if (shop == null) {
                return StandInServer.fail("还不是商家");
            }
            List<JSONObject> uploads = s.table("upload");
            JSONObject coupon = s.addCoupon(shop, "", "", "");
            if (!uploads.isEmpty()) {
                coupon.put("coupon_img1", uploads.get(uploads.size() - 1).getString("access_url"));
            }
            return StandInServer.ok();
        });
        s.route("/app/coupon/updateState", params -> {
            for (JSONObject coupon : s.table("coupon")) {
                if (coupon.getString("id").equals(params.get("id"))) {
                    coupon.put("type", "2");
                    return StandInServer.ok();
                }
            }
            return StandInServer.fail("优惠券不存在");
        });
        // the older coupon add (SjzxYHQaddActivity), plain
        s.route("/app/coupon/grant", params -> {
            JSONObject shop = shopOf(s, ownerOf(s, params.get("shop_number")));
            if (shop == null) {
                return StandInServer.fail("还不是商家");
            }
            s.addCoupon(shop, params.get("title"), params.get("man_money"), params.get("jian_money"))
                    .put("content", params.get("content")).put("logo", params.get("logo"))
                    .put("coupon_img1", params.get("logo")).put("begin_time", params.get("begin_time"))
                    .put("end_time", params.get("end_time"));
            return StandInServer.ok();
        });
        // member cards (SjzxHYKaddActivity, SjzxHYKlistActivity)
        s.route("/app/membercard/grant", params -> {
            if (ownerOf(s, params.get("shop_number")) == null) {
                return StandInServer.fail("还不是商家");
            }
            List<JSONObject> cards = s.table("membercard");
            JSONObject card = new JSONObject().put("id", String.valueOf(cards.size() + 1)).put("lingqu_number", "0");
            for (String key : new String[] {"shop_number", "title", "content", "zhekou_lv", "logo", "begin_time",
                    "end_time"}) {
                card.put(key, params.get(key));
            }
            cards.add(card);
            return StandInServer.ok();
        });
        s.route("/app/membercard/send_query", params ->
                StandInServer.page(s.table("membercard"), "shop_number", params));
        // returnCode 1: no coupon of this shop has the code
        s.route("/app/coupon/queryCouponByCode", params -> {
            for (JSONObject coupon : s.table("coupon")) {
                JSONArray holders = coupon.getJSONArray("holders");
                for (int i = 0; coupon.getString("shop_number").equals(params.get("shop_number"))
                        && i < holders.length(); i++) {
                    JSONObject holder = holders.getJSONObject(i);
                    if (holder.getString("coupon_code").equals(params.get("coupon_code"))) {
                        s.table("coupon_lookup").add(0, holder);
                        return StandInServer.ok().put("resultList", new JSONObject(coupon.toString())
                                .put("id", coupon.getString("id")).put("type", holder.getString("type"))
                                .put("use_time", holder.getString("use_time"))
                                .put("lingqu_user_name", holder.getString("lingqu_user_name"))
                                .put("lingqu_user_phone", holder.getString("lingqu_user_phone")));
                    }
                }
            }
            return new JSONObject().put("returnCode", 1).put("returnMessage", "券码不存在");
        });
        // sealed: uses the coupon the merchant looked up last
        s.route("/app/coupon/coupon_use", params -> {
            List<JSONObject> lookups = s.table("coupon_lookup");
            if (lookups.isEmpty() || !"1".equals(lookups.get(0).getString("type"))) {
                return StandInServer.fail("优惠券不可用");
            }
            lookups.get(0).put("type", "2").put("use_time", now());
            return StandInServer.ok();
        });
        s.route("/app/coupon/use_record", params -> {
            List<JSONObject> used = new ArrayList<JSONObject>();
            for (JSONObject coupon : s.table("coupon")) {
                JSONArray holders = coupon.getJSONArray("holders");
                for (int i = 0; coupon.getString("shop_number").equals(params.get("shop_number"))
                        && i < holders.length(); i++) {
                    JSONObject holder = holders.getJSONObject(i);
                    if ("2".equals(holder.getString("type")) && before(holder.getString("use_time"), params.get("time"))) {
                        used.add(new JSONObject(holder.toString()).put("man_money", coupon.getString("man_money"))
                                .put("jian_money", coupon.getString("jian_money")));
                    }
                }
            }
            return StandInServer.ok().put("resultList", StandInServer.array(used));
        });
    }

    static void funds(final StandInServer s) {
        s.route("/app/shop/queryRechargeRewardByShopId", params -> {
            StandInServer.Account owner = ownerOf(s, params.get("shopNumber"));
            if (owner == null) {
                return StandInServer.fail("店铺不存在");
            }
            List<JSONObject> tiers = s.table("recharge_reward");
            JSONObject answer = tiers.isEmpty() ? StandInServer.fail("暂无充值活动") : StandInServer.ok();
            // "0" a new shop, "1" one whose owner has paid a recharge before
            String userState = "0";
            for (JSONObject order : s.table("recharge")) {
                if (order.getString("user_id").equals(owner.user_id) && "paid".equals(order.getString("state"))) {
                    userState = "1";
                }
            }
            return answer.put("capitalMoney", s.shopOf(owner).getString("capital_money"))
                    .put("resultList", StandInServer.array(tiers)).put("userState", userState);
        });
        // sealed: an unpaid recharge order of the signed-in merchant; the pay stand-ins leave it unpaid
    }

    static void news(final StandInServer s) {
        s.route("/app/news/queryNewsList", params -> StandInServer.page(s.table("news"), "shop_number", params));
        // sealed: a dynamic of the signed-in merchant's shop with the picture uploaded last; its
        // title and text travel sealed and can't be read here
        s.route("/app/news/send", params -> {
            JSONObject shop = shopOf(s, s.signedIn);
            if (shop == null) {
                return StandInServer.fail("还不是商家");
            }
            List<JSONObject> uploads = s.table("upload");
            JSONObject one = s.addNews(shop, "", "");
            if (!uploads.isEmpty()) {
                one.put("news_intro_img1", uploads.get(uploads.size() - 1).getString("access_url"));
            }
            return StandInServer.ok();
        });
        // sealed: which dynamic changed can't be read here; answered for the signed-in merchant
        s.route("/app/news/update", params ->
                shopOf(s, s.signedIn) == null ? StandInServer.fail("还不是商家") : StandInServer.ok());
        s.route("/app/news/news_delete", params -> {
            for (JSONObject one : s.table("news")) {
                if (one.getString("id").equals(params.get("id"))) {
                    s.table("news").remove(one);
                    return StandInServer.ok();
                }
            }
            return StandInServer.fail("动态不存在");
        });
    }

    static void withdrawals(final StandInServer s) {
        // sealed: the signed-in merchant withdraws the amount its sealed request carries, from
        // the turnover (sales) or the capital (funds)
        s.route("/app/account/sales/tixian/add", params -> withdraw(s, "sales"));
        s.route("/app/account/funds/tixian/add", params -> withdraw(s, "funds"));
        s.route("/app/account/sales/tixian/queryAccountSales", params -> withdrawals(s, "sales", params));
        s.route("/app/account/funds/tixian/queryAccountFounds", params -> withdrawals(s, "funds", params));
        // invoices the shop asked for (SjzxFPlistActivity; it reads none of the answer)
        s.route("/fapiao/querybyPage", params -> {
            List<JSONObject> invoices = new ArrayList<JSONObject>();
            for (JSONObject invoice : s.table("fapiao")) {
                if (invoice.getString("shop_number").equals(params.get("shop_number"))) {
                    invoices.add(invoice);
                }
            }
            return StandInServer.ok().put("resultList", StandInServer.array(invoices));
        });
        // the money flows (details) of the shop's turnover and capital
        s.route("/liushui/queryStreamSales", params -> flow(s, "liushui_sales", params));
        s.route("/liushui/queryFounds", params -> flow(s, "liushui_funds", params));
    }

    private static JSONObject withdraw(StandInServer s, String kind) throws JSONException {
        StandInServer.Account account = s.signedIn;
        if (account == null || account.sealedAmount == null) {
            return StandInServer.fail("提现金额有误");
        }
        java.math.BigDecimal amount = new java.math.BigDecimal(account.sealedAmount);
        JSONObject shop = s.shopOf(account);
        String field = "sales".equals(kind) ? "turnover_money" : "capital_money";
        java.math.BigDecimal left = new java.math.BigDecimal(shop.getString(field)).subtract(amount);
        if (left.signum() < 0) {
            return StandInServer.fail("余额不足");
        }
        shop.put(field, left.toString());
        List<JSONObject> table = s.table("tixian_" + kind);
        table.add(new JSONObject().put("id", String.valueOf(table.size() + 1)).put("user_id", account.user_id)
                .put("user_name", account.name).put("user_alipay", account.alipay)
                .put("tixian_money", amount.toString()).put("account_money", WalletRoutes.arriving(amount.doubleValue()))
                .put("createtime", now()).put("ok_time", "").put("type", "1").put("content", "审核中"));
        List<JSONObject> flow = s.table("liushui_" + kind);
        flow.add(new JSONObject().put("id", String.valueOf(flow.size() + 1)).put("user_id", account.user_id)
                .put("createtime", now()).put("type", "1").put("state", "1").put("content", "提现")
                .put("money", amount.toString()));
        account.sealedAmount = null;
        return StandInServer.ok();
    }

    private static JSONObject flow(StandInServer s, String table, Map<String, String> params)
            throws JSONException {
        StandInServer.Account owner = ownerOf(s, params.get("shop_number"));
        params.put("user_id", owner == null ? "" : owner.user_id);
        return StandInServer.page(s.table(table), "user_id", params);
    }

    private static JSONObject withdrawals(StandInServer s, String kind, Map<String, String> params)
            throws JSONException {
        return StandInServer.page(s.table("tixian_" + kind), "user_id", params);
    }

    static StandInServer.Account ownerOf(StandInServer s, String shopNumber) throws JSONException {
        for (JSONObject shop : s.table("shop")) {
            if (shop.getString("shop_number").equals(shopNumber)) {
                return s.byUserId(shop.getString("user_id"));
            }
        }
        return null;
    }

    static JSONObject shopOf(StandInServer s, StandInServer.Account account) throws JSONException {
        for (JSONObject shop : s.table("shop")) {
            if (account != null && shop.getString("user_id").equals(account.user_id)) {
                return shop;
            }
        }
        return null;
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

    /** Stores the goods the add and edit screens post (all their models as "model&price&stock|..."). */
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
        // the screens send every model the goods keep (an edit's id_delete names those it dropped)
        JSONArray kept = new JSONArray();
        for (String model : String.valueOf(params.get("attribute")).split("\\|")) {
            String[] parts = model.split("&");
            if (parts.length == 3) {
                kept.put(new JSONObject().put("id", goods.getString("id") + "-" + (clock++)).put("model", parts[0])
                        .put("price", parts[1]).put("stock", parts[2]));
            }
        }
        goods.put("attribute", kept);
        // listed at the lowest model price, whatever order the models came in
        String price = "0";
        int stock = 0;
        for (int i = 0; i < kept.length(); i++) {
            JSONObject model = kept.getJSONObject(i);
            if (i == 0 || Double.parseDouble(model.getString("price")) < Double.parseDouble(price)) {
                price = model.getString("price");
            }
            stock += Integer.parseInt(model.getString("stock"));
        }
        return goods.put("base_price", price).put("goods_stock", String.valueOf(stock))
                .put("goods_name", goods.getString("title")).put("shop_price", price)
                .put("goods_thumb", goods.getString("small_image"));
    }
}
