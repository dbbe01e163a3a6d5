/*
 * Checks MyDBManager against the Robolectric application's database: seven packets are written in
 * one add call, then read back through query and queryTheCursor.
 */
package com.rentabex.belmeza.db;

import static org.junit.Assert.assertEquals;

import com.rentabex.belmeza.bean.HBGG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The local qhb table: what is written is kept, and read back by start time past the first. */
@RunWith(RobolectricTestRunner.class)
public class MyDBManagerTest {

    @Test
    public void keepsThePacketsAndReadsFiveAfterTheEarliest() {
        List<HBGG> written = new ArrayList<HBGG>();
        // Packets are written in reverse, id 7 first, with start times that rise with i, so the
        // order read back comes from sorting rather than from insertion.
        for (int i = 7; i >= 1; i--) {
            HBGG hb = new HBGG();
            hb.setId(String.valueOf(i));
            hb.setShopid("S1");
            hb.setLogo("");
            hb.setStarttime("2026-12-0" + i);
            hb.setTitle("红包" + i);
            written.add(hb);
        }
        MyDBManager mgr = new MyDBManager(RuntimeEnvironment.getApplication());
        mgr.add(written);

        List<HBGG> read = mgr.query();
        // query skips the earliest start time (红包1) and returns the next five in ascending order,
        // 红包2 to 红包6, leaving out 红包7; the cursor still counts all 7 rows.
        assertEquals(5, read.size());
        assertEquals("红包2", read.get(0).getTitle());
        assertEquals("红包6", read.get(4).getTitle());
        assertEquals(7, mgr.queryTheCursor().getCount());
        mgr.closeDB();
    }
}
