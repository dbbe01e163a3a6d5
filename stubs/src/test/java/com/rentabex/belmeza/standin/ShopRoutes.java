// Stand-in server routes: the merchant's coupons, member cards, goods, orders, dynamics, funds and invoices.
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONObject;

class ShopRoutes {

    static void register(final StandInServer s) {
        // (issue 12)
    }
}
