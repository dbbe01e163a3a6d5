// Stand-in server routes: the home tab, grabbing red packets, shake-to-win, ads that pay.
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONObject;

class SpendRoutes {

    static void register(final StandInServer s) {
        // (issue 7)
    }
}
