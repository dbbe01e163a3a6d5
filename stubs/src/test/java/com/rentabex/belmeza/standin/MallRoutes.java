// Stand-in server routes: the mall and shop street, merchant discounts, scanning, web pages, messages.
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONObject;

class MallRoutes {

    static void register(final StandInServer s) {
        // (issue 8)
    }
}
