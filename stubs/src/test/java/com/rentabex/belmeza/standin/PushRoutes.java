// Stand-in server routes: push registration and the interface test screen.
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONObject;

class PushRoutes {

    static void register(final StandInServer s) {
        // (issue 13)
    }
}
