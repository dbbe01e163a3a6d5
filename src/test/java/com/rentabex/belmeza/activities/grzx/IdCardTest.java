/*
 * Builds GrzxIDCardActivity directly and checks what reaches the server when a name, an ID number
 * and a gallery photo are submitted, and that an empty name is refused. The card photo is a small
 * JPEG written to the cache directory and handed back as an activity result. Both tests run with
 * the screen size fixed by the Config qualifiers.
 */
package com.rentabex.belmeza.activities.grzx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The older identity screen (GrzxIDCardActivity), which nothing opens: name, ID number, card photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class IdCardTest {

    private StandInServer server;
    private StandInServer.Account account;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        // The returned server record is where the first test reads the submitted details.
        account = Host.login(server, "13800000008");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A photo of the card in the gallery, as a file. */
    private static Uri cardPhoto() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg");
        // A 320 by 200 ARGB bitmap filled with one colour and saved as a JPEG at quality 90.
        Bitmap picture = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFFCCCCCC);
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return Uri.fromFile(file);
    }

    @Test
    public void nameNumberAndPhotoAreSentForReview() throws Exception {
        Activity screen = Robolectric.buildActivity(GrzxIDCardActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.gr_name)).setText("王五");
        ((EditText) screen.findViewById(R.id.gr_idcard)).setText("110101199003070011");
        screen.findViewById(R.id.grzx_idcard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_local).performClick();
        // The pick intent the screen started is answered with RESULT_OK and the file Uri as data,
        // in place of a choice made in the gallery.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(cardPhoto()));
        screen.findViewById(R.id.idcard_tj).performClick();
        // The wait ends when the submit button is gone; the checks after it expect the upload and
        // the sent details to be on the server by then.
        Host.idleUntil(() -> screen.findViewById(R.id.idcard_tj).getVisibility() == View.GONE);

        assertEquals("资料正在审核中...", ((TextView) screen.findViewById(R.id.rzhbkxg)).getText().toString());
        assertEquals("王五", account.name);
        assertEquals("110101199003070011", account.idcard);
        // id_url must be the address the server gave for the uploaded photo, which shows the
        // upload ran before the details were sent.
        assertEquals("http://img.example/upload/1.jpg", account.id_url);
        assertEquals("2", account.cert_type);
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        Activity screen = Robolectric.buildActivity(GrzxIDCardActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.gr_idcard)).setText("110101199003070011");
        screen.findViewById(R.id.idcard_tj).performClick();

        // The toast is read straight after the click without idling, so the empty-name check has
        // to run on the click itself.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
    }
}
