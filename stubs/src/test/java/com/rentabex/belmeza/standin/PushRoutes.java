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
    }
}
