// Stand-in server routes: passwords, Alipay account, addresses, collections, the card wallet, invite, settings.
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONObject;

class MineRoutes {

    static void register(final StandInServer s) {
        // (issue 10)
    }
}
