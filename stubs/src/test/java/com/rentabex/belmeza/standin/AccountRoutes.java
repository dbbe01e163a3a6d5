// Stand-in server routes: log in, register, reset the password, upgrade.
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class AccountRoutes {

    static void register(final StandInServer s) {
        s.route("/app/user/login", params -> s.signedIn == null ? StandInServer.fail("账号或密码错误")
                : StandInServer.ok().put("resultList", new JSONArray().put(s.signedIn.toJson())));
        // Sealed (phone and token): answered for the signed-in account. WelcomeActivity reads the
        // user's id under "id".
        s.route("/app/user/loginByToken", params -> {
            if (s.signedIn == null) {
                return StandInServer.fail("登录信息已过期");
            }
            if (s.signedIn.sessionExpired) {
                return new JSONObject().put("returnCode", "-1").put("returnMessage", "登录信息已过期");
            }
            return StandInServer.ok().put("resultList",
                    new JSONArray().put(s.signedIn.toJson().put("id", s.signedIn.user_id)));
        });
        // The code "sent" to a phone is kept in table "sms" (phone, code, kind).
        s.route("/send/message/code", params -> {
            if (s.accounts.containsKey(params.get("phone"))) {
                return StandInServer.fail("该手机号已注册");
            }
            send(s, params.get("phone"), "register");
            return StandInServer.ok();
        });
        // Sealed: taken as coming from the phone the last register code went to.
        s.route("/app/user/register", params -> {
            JSONObject sms = last(s.table("sms"), null, "register");
            if (sms == null) {
                return StandInServer.fail("请先获取验证码");
            }
            String phone = sms.getString("phone");
            if (s.accounts.containsKey(phone)) {
                return StandInServer.fail("该手机号已注册");
            }
            s.signIn(s.createAccount(phone));
            return StandInServer.ok();
        });
        s.route("/send/message/back/userpwd/code", params -> {
            if (!s.accounts.containsKey(params.get("phone"))) {
                return StandInServer.fail("该手机号未注册");
            }
            send(s, params.get("phone"), "reset");
            return StandInServer.ok();
        });
        // requestmessage: AES (ForgetPwdActivity's key) of phone, userpwd (MD5), code, ip.
        s.route("/app/user/update/userpwd", params -> {
            JSONObject request = new JSONObject(decrypt(params.get("requestmessage"), "AES_KEY_16_BYTES"));
            StandInServer.Account account = s.accounts.get(request.getString("phone"));
            JSONObject sms = last(s.table("sms"), request.getString("phone"), "reset");
            if (account == null || sms == null || !sms.getString("code").equals(request.getString("code"))) {
                return StandInServer.fail("验证码错误");
            }
            account.password = request.getString("userpwd");
            return StandInServer.ok();
        });
        // The upgrade's installation file (the version route gives its url): a small file.
        s.route("/app/download/belmeza.apk", params -> StandInServer.ok().put("version", s.version));
    }

    private static void send(StandInServer s, String phone, String kind) throws JSONException {
        String code = String.format("%04d", new Random().nextInt(10000));
        s.table("sms").add(new JSONObject().put("phone", phone).put("code", code).put("kind", kind));
    }

    /** The last code of the kind (any, when null) sent to the phone (any, when null). */
    static JSONObject last(List<JSONObject> sms, String phone, String kind) throws JSONException {
        for (int i = sms.size() - 1; i >= 0; i--) {
            JSONObject one = sms.get(i);
            if ((kind == null || one.getString("kind").equals(kind))
                    && (phone == null || one.getString("phone").equals(phone))) {
                return one;
            }
        }
        return null;
    }

    /** AESEncoding's coding: AES/ECB/PKCS5Padding under the key's UTF-8 bytes, Base64. */
    private static String decrypt(String text, String key) throws JSONException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new JSONException("unreadable requestmessage");
        }
    }
}
