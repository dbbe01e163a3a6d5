// Stand-in server routes: the wallet, red-packet cards, withdraw, recharge, the ad fund, profile, identity check.
package com.rentabex.belmeza.standin;

import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.AESEncoding;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

class WalletRoutes {

    /** The withdrawal fee in percent, and the least fee. */
    static final String RATE = "1.0";
    static final String MIN_FEE = "1.00";

    static void register(final StandInServer s) {
        // the account's red-packet cards of one type ("4" unreceived, "2" received), after the time cursor
        s.route("/app/red/get/querybyuser_idAndTime", params -> {
            JSONArray page = new JSONArray();
            boolean after = params.get("time") == null || params.get("time").isEmpty();
            for (JSONObject card : s.table("hbk")) {
                if (card.getString("user_id").equals(params.get("lingqu_user_id"))
                        && card.getString("type").equals(params.get("type")) && after && page.length() < MallRoutes.PAGE_SIZE) {
                    page.put(card);
                }
                after = after || card.getString("update_time").equals(params.get("time"));
            }
            return StandInServer.ok().put("resultList", page);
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
        s.route("/app/config/system/getRate", params -> StandInServer.ok().put("resultList", new JSONArray()
                .put(new JSONObject().put("rate_personal_tixian", RATE).put("personal_min_fee", MIN_FEE)
                        .put("personal_min_money", "10").put("tip", "三个工作日内到账")
                        .put("tixian_moneys", "10,50,100")
                        // the merchant's publishing rules
                        .put("rate_hb_js", "1").put("js_each_min_money", "0.01")
                        .put("js_min_number", "1").put("rate_hb_sm", "1").put("sm_min_money", "0.01")
                        .put("sm_min_number", "1").put("rate_hb_yyy", "1").put("yyy_each_min_money", "0.01")
                        .put("yyy_min_number", "1").put("rate_ad", "1").put("ad_each_min_money", "0.1")
                        .put("zq_min_number", "10").put("friends_min_number", "1").put("friends_min_money", "0.01")
                        .put("friends_hb_js", "1").put("min_money", "1").put("ad_each_max_money", "100")
                        .put("ad_max_money", "100000").put("ad_max_number", "100000").put("hb_each_max_money", "200")
                        .put("hb_max_money", "100000").put("hb_max_number", "100000")
                        // the merchant's withdrawals
                        .put("rate_shop_revert", RATE).put("sale_min_fee", MIN_FEE).put("sale_min_money", "10")
                        .put("rate_shop_tixian", RATE).put("found_min_fee", MIN_FEE).put("found_min_money", "10"))));
        s.route("/app/account/personal/tixian/queryExchangeDocuments", params ->
                StandInServer.ok().put("title", "").put("content", ""));
        s.route("/app/account/personal/tixian/verifyYJSState", params ->
                StandInServer.ok().put("sub_state", "0").put("sub_msg", ""));
        // sealed: the signed-in account withdraws the amount its sealed requests carry
        s.route("/app/account/personal/tixian/add", params -> {
            StandInServer.Account account = s.signedIn;
            if (account.sealedAmount == null) {
                return StandInServer.fail("提现金额有误");
            }
            double amount = Double.parseDouble(account.sealedAmount);
            if (amount > Double.parseDouble(account.paymoney)) {
                return StandInServer.fail("余额不足");
            }
            account.paymoney = money(Double.parseDouble(account.paymoney) - amount);
            List<JSONObject> withdrawals = s.table("tx");
            withdrawals.add(new JSONObject().put("id", String.valueOf(withdrawals.size() + 1))
                    .put("user_id", account.user_id).put("user_name", account.name)
                    .put("user_alipay", account.alipay).put("tixian_money", account.sealedAmount)
                    .put("account_money", arriving(amount)).put("createtime", "2026-12-16 10:00")
                    .put("ok_time", "").put("type", "1").put("content", "")
                    .put("tixian_type", account.tixian_type));
            return StandInServer.ok();
        });
        // the account's withdrawals, a batch at a time
        s.route("/app/account/personal/tixian/queryAccountPersonal", params ->
                StandInServer.page(s.table("tx"), "user_id", params));
        // sealed: an order to recharge the signed-in account's wallet, unpaid until the pay service says otherwise
        s.route("/account/recharge/add", params -> {
            List<JSONObject> orders = s.table("recharge");
            String number = "CZ" + (orders.size() + 1);
            orders.add(new JSONObject().put("out_trade_no", number).put("user_id", s.signedIn.user_id)
                    .put("state", "unpaid"));
            // The payInfo here is built from the order number alone, with a fixed sign and a zero
            // timestamp, unlike a real WeChat Pay app request, whose prepayid comes from WeChat's
            // order call, whose timestamp is the current time in seconds and whose sign is
            // computed over the other fields.
            return StandInServer.ok().put("out_trade_no", number).put("payInfo", "appid=wxstandin&noncestr=n"
                    + number + "&package=Sign=WXPay&partnerid=1000&prepayid=p" + number + "&timestamp=0&sign=s");
        });
        s.route("/account/recharge/weixinQueryOrder", params -> {
            for (JSONObject order : s.table("recharge")) {
                if (order.getString("out_trade_no").equals(params.get("out_trade_no"))) {
                    return "paid".equals(order.getString("state")) ? StandInServer.ok() : StandInServer.fail("订单未支付");
                }
            }
            return StandInServer.fail("订单不存在");
        });
        // sealed: the signed-in account moves the amount its sealed requests carry into its shop's ad fund
        s.route("/app/user/personalToFunds", params -> {
            StandInServer.Account account = s.signedIn;
            for (JSONObject shop : s.table("shop")) {
                if (shop.getString("user_id").equals(account.user_id)) {
                    if (account.sealedAmount == null) {
                        return StandInServer.fail("转移金额有误");
                    }
                    double amount = Double.parseDouble(account.sealedAmount);
                    if (amount > Double.parseDouble(account.paymoney)) {
                        return StandInServer.fail("余额不足");
                    }
                    account.paymoney = money(Double.parseDouble(account.paymoney) - amount);
                    shop.put("capital_money", money(shop.getDouble("capital_money") + amount));
                    return StandInServer.ok();
                }
            }
            return StandInServer.fail("您还不是商家");
        });
        // the profile fields the app changes (name, sex, age, interests, avatar, real name, Alipay)
        s.route("/app/user/update/material", params -> {
            JSONObject fields = coded(params);
            StandInServer.Account account = s.byUserId(fields.optString("id"));
            if (account == null) {
                return StandInServer.fail("用户不存在");
            }
            account.username = fields.optString("username", account.username);
            account.sex = fields.optString("sex", account.sex);
            account.age = fields.optString("avg", account.age);
            account.xingqu_id = fields.optString("xingqu_id", account.xingqu_id);
            account.head_url = fields.optString("head_url", account.head_url);
            account.name = fields.optString("name", account.name);
            account.alipay = fields.optString("alipay", account.alipay);
            account.idcard = fields.optString("idcard", account.idcard);
            account.id_url = fields.optString("id_url", account.id_url);
            if (fields.has("idcard")) {
                account.cert_type = "2";
            }
            return StandInServer.ok();
        });
        // the identity check from a scanned card: a name and an 18-digit ID number pass, and set the pay password
        s.route("/app/user/realNameAuthInfoComit", params -> {
            StandInServer.Account account = s.byUserId(params.get("user_id"));
            if (account == null) {
                return StandInServer.fail("用户不存在");
            }
            String idcard = params.get("idcard") == null ? "" : params.get("idcard");
            if (params.get("name") == null || params.get("name").isEmpty() || !idcard.matches("[0-9]{17}[0-9X]")) {
                return StandInServer.ok().put("cert_type", "3").put("cert_msg", "姓名或身份证号码有误");
            }
            account.name = params.get("name");
            account.idcard = idcard;
            account.id_url = params.get("idcardurl");
            account.payPassword = params.get("paypwd");
            account.cert_type = "4";
            return StandInServer.ok().put("cert_type", "4").put("cert_msg", "实名认证成功");
        });
        // an uploaded picture (its body is not read here): listed in table "upload", answered with its address
        StandInServer.Route upload = params -> {
            List<JSONObject> uploads = s.table("upload");
            String url = "http://img.example/upload/" + (uploads.size() + 1) + ".jpg";
            uploads.add(new JSONObject().put("access_url", url).put("uuid", "img" + uploads.size()));
            return StandInServer.ok().put("access_url", url).put("big_url", url).put("small_url", url)
                    .put("scale_url", url).put("uuid", "img" + uploads.size());
        };
        s.route("/image/file/upload", upload);
        s.route("/image/file/upload_morepic", upload);
        s.route("/app/user/querybyID", params -> {
            StandInServer.Account account = s.byUserId(params.get("id"));
            if (account == null) {
                return StandInServer.fail("用户不存在");
            }
            JSONObject user = account.toJson().put("username", account.username == null ? account.phone : account.username)
                    .put("cert_type", account.cert_type)
                    .put("tixian_type", account.tixian_type).put("exchange_state", account.exchange_state)
                    .put("id_url", account.id_url).put("error_message", account.error_message)
                    .put("xingqu_id", account.xingqu_id).put("recharge_moneys", "50,100,200,500");
            return StandInServer.ok().put("resultList", user);
        });
    }

    /** The fields of an AESEncoding-coded "requestmessage", in whichever of the app's keys it came. */
    static JSONObject coded(Map<String, String> params) {
        for (String key : new String[] {FlowConsts.key, FlowConsts.AESKey, "AES_KEY_16_BYTES", "<USER_AES_KEY>"}) {
            try {
                return new JSONObject(AESEncoding.Decrypt(params.get("requestmessage"), key));
            } catch (Exception e) {
                // not coded with this key
            }
        }
        return new JSONObject();
    }

    /**
     * What a withdrawal of the amount brings: the amount less the fee, at the rate getRate gives,
     * rounded half up to cents as the withdraw screens round it.
     */
    static String arriving(double amount) {
        BigDecimal total = BigDecimal.valueOf(amount);
        BigDecimal fee = total.multiply(new BigDecimal(RATE)).movePointLeft(2).setScale(2, RoundingMode.HALF_UP);
        return money(total.subtract(fee.max(new BigDecimal(MIN_FEE))).doubleValue());
    }

    static String money(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }
}
