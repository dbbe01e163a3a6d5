package com.rentabex.belmeza.activities.sjzx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start of the merchant tests: a logged-in, approved merchant with a shop; and the screens' parts. */
final class Merchant {

    /** The merchant's account, as the last start set it up. */
    static StandInServer.Account account;

    private Merchant() {
    }

    /**
     * Logs in, makes the account an approved merchant with a shop on the stand-in, and keeps the
     * shop's number and name as the seller tab does when it loads the shop.
     */
    static JSONObject start(StandInServer server) throws Exception {
        account = Host.login(server, "13800000012");
        JSONObject shop = server.openShop(account, "鱼鹰小店");
        Context app = RuntimeEnvironment.getApplication();
        SharepreferenceUtil.write(app, SharepreferenceUtil.fileName, "shop_number", shop.getString("shop_number"));
        SharepreferenceUtil.write(app, SharepreferenceUtil.fileName, "shop_name", shop.getString("dian_name"));
        SharepreferenceUtil.write(app, SharepreferenceUtil.fileName, "paytype", "1");
        return shop;
    }

    /** Opens a screen the way the seller tab's cell does. */
    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The list's rows as laid out on the screen. */
    static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** Clicks the given view of the dialog on top. */
    static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    static String text(Activity activity) {
        return Host.visibleText(activity.getWindow().getDecorView());
    }
}
