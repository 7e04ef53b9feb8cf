/*
 * Tests three screens reached from the me tab: personal info, nickname editing and suggestion
 * sending. Each test seeds one member customer in a freshly reset database and builds the main
 * activity on its me tab through DashboardFragmentTest.mePage. It then taps a link and replays the
 * started intent into the target screen. Results are checked by reading the database back with
 * TestDb.value, and views that are not yet filled when setup returns are polled with
 * TestDb.waitUntil.
 */
package com.example.booklassfreenovel.ui;

import static com.example.booklassfreenovel.ui.dashboard.DashboardFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.example.booklassfreenovel.MainActivityNavPagenew;
import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;
import com.example.booklassfreenovel.ui.dashboard.DashboardFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The personal info, nickname and suggestion screens, each opened from the me page. */
@RunWith(RobolectricTestRunner.class)
public class MePageScreensTest {
    /**
     * Main activity on the me tab, rebuilt in every setUp; the nickname test pauses and resumes it
     * to see the header change.
     */
    private ActivityController<MainActivityNavPagenew> me;

    @Before
    public void setUp() throws Exception {
        // Reset comes first so this customer is the only row; isNumber 1 with an end in 2099 makes
        // the member line show an active VIP date.
        TestDb.reset();
        TestDb.insert("bao_customer", "id", "k1", "customerID", "10001", "isNumber", "1",
                "numberEnddatetime", "20991231235959", "score", 108008, "authornickname", "书虫");
        me = DashboardFragmentTest.mePage("10001");
    }

    /**
     * Clicks the link on the me page, takes the intent that click started from the Robolectric
     * shadow and builds the screen from it, so the screen receives the same extras the me page
     * set.
     */
    private <T extends Activity> ActivityController<T> open(int link, Class<T> screen) {
        me.get().findViewById(link).performClick();
        return Robolectric.buildActivity(screen, shadowOf(me.get()).getNextStartedActivity()).setup();
    }

    private static String nickname() throws Exception {
        return TestDb.value("SELECT authornickname FROM bao_customer WHERE customerID='10001'");
    }

    @Test
    public void personalInfoShowsIdNicknameMemberStateAndScore() throws Exception {
        ActivityController<?> c = open(R.id.text_mycenter_imagepersionalcenter, MainActivityPersionalinfo.class);
        // The score field serves as the signal that loading finished; the other three fields are
        // read right after it.
        TestDb.waitUntil("info", () -> text(c, R.id.persionalinfo_Score).length() > 0);
        assertEquals("ID: 10001", text(c, R.id.persionalinfo_CustomerID));
        assertEquals("昵称: 书虫", text(c, R.id.persionalinfo_Nickname));
        // The stored end time 20991231235959 is expected back formatted as 2099-12-31 23:59:59.
        assertEquals("会员: VIP 有效期2099-12-31 23:59:59", text(c, R.id.persionalinfo_Number));
        assertEquals("金币: 108008", text(c, R.id.persionalinfo_Score));
    }

    @Test
    public void savedNicknameIsStoredAndShownOnTheMePageAndEmptyIsRefused() throws Exception {
        ActivityController<?> c = open(R.id.text_mycenter_scorecenter, MainActivityPersionaleditname.class);
        EditText name = c.get().findViewById(R.id.editname_Nickname);
        TestDb.waitUntil("old name", () -> name.getText().toString().equals("书虫"));
        // A name of only spaces must be refused like an empty one: a toast appears, the screen
        // stays open and the stored name is unchanged.
        name.setText("  ");
        c.get().findViewById(R.id.editname_Save).performClick();
        assertEquals("免费小说: 请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(c.get().isFinishing());
        assertEquals("书虫", nickname());

        name.setText("江南少侠");
        c.get().findViewById(R.id.editname_Save).performClick();
        TestDb.waitUntil("closed", () -> c.get().isFinishing());
        assertEquals("江南少侠", nickname());
        // Pausing and resuming makes the me page reload its header, which shows the nickname and
        // ID separated by two spaces.
        me.pause().resume();
        TestDb.waitUntil("me page", () -> text(me, R.id.textmsg1_MePage).equals("江南少侠  ID 10001"));
    }

    @Test
    public void suggestionIsStoredWithCustomerAndTimeAndEmptyIsRefused() throws Exception {
        ActivityController<?> c = open(R.id.text_Suggestion_MePage, MainActivitySuggestion.class);
        // Sending with the content field left empty.
        c.get().findViewById(R.id.suggestion_Send).performClick();
        assertEquals("免费小说: 请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        // A count of 0 shows the refused send wrote no row.
        assertEquals("0", TestDb.value("SELECT COUNT(*) FROM bao_suggestion"));

        // The stored createDatetime must fall between this value and a second reading taken after
        // the send; compareTo compares the strings character by character, which matches time
        // order only while both use the same fixed-width digit layout.
        String before = OperateSQLUnite.get_CurrentDateTime();
        ((EditText) c.get().findViewById(R.id.suggestion_Content)).setText("多加些武侠书");
        c.get().findViewById(R.id.suggestion_Send).performClick();
        TestDb.waitUntil("sent", () -> c.get().isFinishing());
        assertEquals("10001", TestDb.value("SELECT customerID FROM bao_suggestion WHERE content='多加些武侠书'"));
        String time = TestDb.value("SELECT createDatetime FROM bao_suggestion");
        assertTrue(time, time.compareTo(before) >= 0 && time.compareTo(OperateSQLUnite.get_CurrentDateTime()) <= 0);
    }
}
