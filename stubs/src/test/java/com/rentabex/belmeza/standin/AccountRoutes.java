// Stand-in server routes: log in, register, reset the password, upgrade.
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountRoutes {

    static void register(final StandInServer s) {
        s.route("/app/user/login", params -> s.signedIn == null ? StandInServer.fail("账号或密码错误")
                : StandInServer.ok().put("resultList", new JSONArray().put(s.signedIn.toJson())));
    }
}
