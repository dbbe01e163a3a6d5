// Stand-in server routes: passwords, Alipay account, addresses, collections, the card wallet, invite, settings.
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class MineRoutes {

    /** The keys the mine screens seal their "requestmessage" with (AESEncoding, AES/ECB, key cut or padded to 16). */
    private static final String[] KEYS = {"AES_KEY_PLACEHOLDER", "REPLACE_WITH_KEY", "AES_KEY_16_BYTES",
            "YOUR_AES_KEY_16B", "YOUR_AESKEY_HERE", "<USER_AES_KEY>"};

    static void register(final StandInServer s) {
        // passwords
        s.route("/app/user/set/pwd", p -> {
            JSONObject in = open(p);
            StandInServer.Account account = s.accounts.get(in.optString("phone"));
            if (account == null || !account.password.equals(in.optString("userpwd"))) {
                return StandInServer.fail("原密码错误");
            }
            account.password = in.getString("newpaypwd");
            return StandInServer.ok();
        });
        s.route("/app/user/set/pay", p -> {
            JSONObject in = open(p);
            StandInServer.Account account = s.accounts.get(in.optString("phone"));
            if (account == null || !account.password.equals(in.optString("userpwd"))) {
                return StandInServer.fail("登录密码错误");
            }
            account.payPassword = in.getString("paypwd");
            return StandInServer.ok();
        });
        s.route("/app/user/set/paypwd_update", p -> {
            JSONObject in = open(p);
            StandInServer.Account account = s.accounts.get(in.optString("phone"));
            if (account == null || account.payPassword == null
                    || !account.payPassword.equals(in.optString("paypwd_old"))) {
                return StandInServer.fail("原支付密码错误");
            }
            account.payPassword = in.getString("paypwd_new");
            return StandInServer.ok();
        });
        s.route("/send/message/back/paypwd/code", p -> {
            StandInServer.Account account = s.accounts.get(p.get("phone"));
            if (account == null) {
                return StandInServer.fail("该手机号未注册");
            }
            account.payCode = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
            return StandInServer.ok();
        });
        s.route("/app/user/update/paypwd", p -> {
            JSONObject in = open(p);
            StandInServer.Account account = s.accounts.get(in.optString("phone"));
            if (account == null || account.payCode == null || !account.payCode.equals(in.optString("code"))) {
                return StandInServer.fail("验证码错误");
            }
            account.payPassword = in.getString("userpwd");
            account.payCode = null;
            return StandInServer.ok();
        });
        // Alipay account
        s.route("/app/user/alipay/update", p -> {
            StandInServer.Account a = s.byUserId(p.get("user_id"));
            if (a == null) {
                return StandInServer.fail("用户不存在");
            }
            a.alipay = p.get("alipay");
            return StandInServer.ok();
        });
        // shipping addresses
        s.route("/shipping/addr/list", p -> {
            JSONArray list = new JSONArray();
            for (JSONObject address : s.table("address")) {
                if (address.getString("user_id").equals(p.get("user_id"))) {
                    list.put(address);
                }
            }
            return StandInServer.ok().put("resultList", list);
        });
        // ids are never used again, and a row is listed only once it is filled
        final int[] lastAddress = {0};
        s.route("/shipping/addr/add", p -> {
            JSONObject address = new JSONObject().put("id", String.valueOf(++lastAddress[0]));
            JSONObject answer = saveAddress(s, address, p);
            s.table("address").add(address);
            return answer;
        });
        s.route("/shipping/addr/update", p -> {
            JSONObject address = find(s.table("address"), "id", p.get("id"));
            return address == null ? StandInServer.fail("地址不存在") : saveAddress(s, address, p);
        });
        s.route("/shipping/addr/delte", p -> {
            JSONObject address = find(s.table("address"), "id", p.get("id"));
            if (address == null) {
                return StandInServer.fail("地址不存在");
            }
            s.table("address").remove(address);
            return StandInServer.ok();
        });
        // collections: the ads tab (type 2) holds ads, red packets and shake packets; the others their own type;
        // the older screen asks with no type for all.
        s.route("/app/collection/list", p -> {
            String type = p.get("type");
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject f : s.table("favourite")) {
                String t = f.optString("type");
                if (f.optString("user_id").equals(p.get("user_id")) && (type == null || type.equals(t)
                        || "2".equals(type) && ("3".equals(t) || "4".equals(t)))) {
                    JSONObject item = new JSONObject();
                    for (String key : new String[] {"id", "zid", "type", "type_name", "title", "small_image",
                            "url", "createtime", "only_number", "jian_money", "man_money", "shop_name",
                            "base_price"}) {
                        item.put(key, f.optString(key));
                    }
                    list.add(item);
                }
            }
            return StandInServer.ok().put("resultList", MallRoutes.page(list, p.get("page")));
        });
        // the card wallet: coupons and member cards the user holds
        s.route("/app/coupon/coupon_query", p -> {
            List<JSONObject> held = new ArrayList<JSONObject>();
            for (JSONObject coupon : s.table("coupon")) {
                JSONArray holders = coupon.optJSONArray("holders");
                for (int i = 0; holders != null && i < holders.length(); i++) {
                    JSONObject holder = holders.getJSONObject(i);
                    if (holder.getString("lingqu_user_phone").equals(p.get("lingqu_user_phone"))) {
                        // "1" usable, "2" used, "3" no longer valid (the merchant withdrew it)
                        String type = "2".equals(holder.getString("type")) ? "2"
                                : "1".equals(coupon.optString("type")) ? "1" : "3";
                        JSONObject item = new JSONObject().put("id", holder.getString("id")).put("type", type)
                                .put("coupon_code", holder.getString("coupon_code"));
                        for (String key : new String[] {"shop_name", "title", "content", "man_money", "jian_money",
                                "coupon_img1", "begin_time", "end_time"}) {
                            item.put(key, coupon.optString(key));
                        }
                        held.add(item);
                    }
                }
            }
            return StandInServer.page(held, null, p);
        });
        s.route("/app/membercard/member_query", p -> StandInServer.page(s.table("membercard"), "lingqu_user_id", p));
    }

    private static JSONObject saveAddress(StandInServer s, JSONObject address, Map<String, String> p)
            throws JSONException {
        if ("1".equals(p.get("type"))) {
            for (JSONObject other : s.table("address")) {
                if (other.getString("user_id").equals(p.get("user_id"))) {
                    other.put("type", "2");
                }
            }
        }
        for (String key : new String[] {"user_id", "user_name", "user_phone", "address", "type"}) {
            address.put(key, p.get(key));
        }
        return StandInServer.ok();
    }

    private static JSONObject find(List<JSONObject> table, String key, String value) {
        for (JSONObject row : table) {
            if (row.optString(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** A password as the app sends it (util.MD5: lower-case hex of the UTF-8 bytes). */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parameters a screen sealed into "requestmessage" with AESEncoding. */
    static JSONObject open(Map<String, String> params) throws JSONException {
        byte[] sealed = Base64.getMimeDecoder().decode(params.getOrDefault("requestmessage", ""));
        for (String key : KEYS) {
            try {
                byte[] raw = new byte[16];
                byte[] given = key.getBytes(StandardCharsets.UTF_8);
                System.arraycopy(given, 0, raw, 0, Math.min(given.length, 16));
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(raw, "AES"));
                return new JSONObject(new String(cipher.doFinal(sealed), StandardCharsets.UTF_8));
            } catch (JSONException | java.security.GeneralSecurityException e) {
                // not this key
            }
        }
        throw new JSONException("requestmessage can't be opened");
    }
}
