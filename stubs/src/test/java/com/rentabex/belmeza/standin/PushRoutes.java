// Stand-in server routes: push registration and the interface test screen.
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONObject;

class PushRoutes {

    static void register(final StandInServer s) {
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
    }
}
