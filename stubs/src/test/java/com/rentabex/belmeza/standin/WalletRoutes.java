// Stand-in server routes: the wallet, red-packet cards, withdraw, recharge, the ad fund, profile, identity check.
package com.rentabex.belmeza.standin;

import org.json.JSONArray;
import org.json.JSONObject;

class WalletRoutes {

    static void register(final StandInServer s) {
        // (issue 9)
    }
}
