package com.rentabex.belmeza.activities.sjzx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.standin.StandInServer;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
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
        SharepreferenceUtil.write(app, SharepreferenceUtil.fileName, "shop_domin", shop.getString("domain"));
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

    /**
     * A picture as the gallery gives it back (after the screen's picture sheet chose the
     * gallery), then, where the screen asks for it, as the crop screen writes it.
     */
    static void givePicture(Activity screen, boolean cropped) throws Exception {
        clickInDialog(R.id.choose_local);
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        File picture = new File(screen.getCacheDir(), "shop.jpg");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        new File(FlowConsts.YYW_FILE_PATH).mkdirs();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        if (cropped) {
            ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
            Uri output = crop.intent.getParcelableExtra("output");
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        }
    }
}
