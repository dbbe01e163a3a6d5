// Stand-in server routes: becoming a merchant, the merchant centre, publishing red packets and ads.
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONObject;

class MerchantRoutes {

    static void register(final StandInServer s) {
        // (issue 11)
    }
}
