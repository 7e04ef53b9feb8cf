/*
 * Tests the settings screen. It shows local version V2.8, its two links open the agreement pages,
 * and the back link opens the login screen and finishes. The newer-version tip depends on how
 * bao_system.versionName compares with the local version.
 */
package com.example.booklassfreenovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivitySystemsettingTest {
    @Before
    public void setUp() throws Exception {
        TestDb.reset();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and returns the class name of the activity that click started; each call
     * consumes that recorded start.
     */
    private static String clickAndNext(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsVersionAndOpensItsLinks() {
        MainActivitySystemsetting a = Robolectric.buildActivity(MainActivitySystemsetting.class).setup().get();
        assertEquals("V2.8", text(a, R.id.versionName_local));
        assertEquals(MainActivity_tips.class.getName(), clickAndNext(a, R.id.textnumber_systemsetting_user));
        assertEquals(MainActivityTips2.class.getName(), clickAndNext(a, R.id.textnumber_systemsetting_user2));
        assertFalse(a.isFinishing());
        assertEquals(MainActivity_userlogin.class.getName(), clickAndNext(a, R.id.textView_Systemsetting_back));
        assertTrue(a.isFinishing());
    }

    @Test
    public void tellsWhetherTheServerHasANewerVersion() throws Exception {
        // Each case pairs a server version with the expected tip: only the higher server version,
        // 2.9 against the local 2.8, asks for an update, while an equal or lower version reports
        // being current.
        String[][] cases = {{"2.9", "请在APP市场下载最新版本"}, {"2.8", "已是最新版本"}, {"2.7", "已是最新版本"}};
        for (String[] c : cases) {
            TestDb.exec("UPDATE bao_system SET versionName=?", c[0]);
            // Each case needs a fresh screen, because the tip comes from a query the screen runs
            // when it starts, and the test waits until that tip arrives.
            MainActivitySystemsetting a = Robolectric.buildActivity(MainActivitySystemsetting.class).setup().get();
            TestDb.waitUntil("version tip", () -> !text(a, R.id.textViewNum_newversiontips).isEmpty());
            // The server version is used as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], text(a, R.id.textViewNum_newversiontips));
        }
    }
}
