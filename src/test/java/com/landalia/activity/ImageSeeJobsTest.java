/*
 * Checks the picture gallery screen against files written into a screenshot folder on external
 * storage. Each test writes small JPEG-encoded bitmaps of known widths and opens ImageSeeActivity
 * with an optional currentImage or callId extra. It then reads the page count and pages off the
 * GalleryViewPager found by its viewer id. The widths serve as fingerprints, so the sum of the
 * shown bitmaps' widths tells which files became pages. A StandInServer is started before every
 * test and stopped after it.
 */
package com.landalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.lib.imagesee.GalleryViewPager;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** The picture gallery: the screenshots folder, page by page. */
@RunWith(RobolectricTestRunner.class)
public class ImageSeeJobsTest {

    private StandInServer server;
    /**
     * Resolved under the external storage root in each setup but created only by picture, so a
     * test that writes no picture opens the gallery without it.
     */
    private File folder;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        folder = new File(Environment.getExternalStorageDirectory(), "screenshot");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Writes a width x 10 bitmap to the folder under the given name. It is JPEG-compressed
     * whatever the extension, so c.png also holds JPEG data. mkdirs creates the folder on first
     * use.
     */
    private void picture(String name, int width) throws Exception {
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(folder, name));
        Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private static ActivityController<ImageSeeActivity> open(Intent intent) {
        return Robolectric.buildActivity(ImageSeeActivity.class, intent).setup();
    }

    @Test
    public void pagesThroughTheFolderAndClosesWhenLeft() throws Exception {
        picture("a.jpg", 10);
        picture("b.jpg", 20);
        picture("c.png", 30);
        ActivityController<ImageSeeActivity> controller = open(
                new Intent(RuntimeEnvironment.getApplication(), ImageSeeActivity.class).putExtra("currentImage", 1));
        GalleryViewPager pager = (GalleryViewPager) controller.get().findViewById(R.id.viewer);

        // Three files were written, but only two pages are expected.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        // The widths act as identifiers: among the written widths 10, 20 and 30, only 10 + 20 sums
        // to 30, so the two pages are a.jpg and b.jpg.
        int width = ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getWidth()
                + ((BitmapDrawable) ((ImageView) pager.getChildAt(1)).getDrawable()).getBitmap().getWidth();
        assertEquals(30, width);

        // Pausing stands for leaving the screen, and the gallery must finish itself then.
        controller.pause();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void withoutTheFolderThereIsNothingToPage() {
        ImageSeeActivity gallery = open(new Intent(RuntimeEnvironment.getApplication(), ImageSeeActivity.class)).get();
        assertEquals(0, ((GalleryViewPager) gallery.findViewById(R.id.viewer)).getAdapter().getCount());
    }

    @Test
    public void aCallsPicturesAreThoseNamedAfterIt() throws Exception {
        picture("call7-1.png", 10);
        picture("call8-1.jpg", 10);
        ImageSeeActivity gallery = open(new Intent(RuntimeEnvironment.getApplication(), ImageSeeActivity.class)
                .putExtra("callId", "call7")).get();
        GalleryViewPager pager = (GalleryViewPager) gallery.findViewById(R.id.viewer);
        assertEquals(1, pager.getAdapter().getCount());
        // Only call7-1.png carries the call id's prefix, so call8-1.jpg is left out.
        assertNotNull(pager.getChildAt(0));
    }
}
