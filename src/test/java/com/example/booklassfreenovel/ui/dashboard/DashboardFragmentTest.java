/*
 * Tests the me tab of the main activity and provides mePage and text, which the other screen tests
 * reuse. mePage stores the local user, builds the main activity, taps the dashboard navigation
 * item and polls until the header shows text. The tests check the header, the score format, the
 * member line that follows isNumber and the end date, the tip, and the activity each link starts.
 */
package com.example.booklassfreenovel.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;


import com.example.booklassfreenovel.MainActivityNavPagenew;
import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;
import com.example.booklassfreenovel.ui.MainActivityNewpage;
import com.example.booklassfreenovel.ui.MainActivityNumber;
import com.example.booklassfreenovel.ui.MainActivitySystemsetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestDb.reset();
    }

    /** The main page for customerID with the me tab tapped and loaded. */
    public static ActivityController<MainActivityNavPagenew> mePage(String customerID) throws Exception {
        // Stored before the activity is built, so the main activity starts as this customer.
        TestDb.localUser(RuntimeEnvironment.getApplication(), customerID);
        ActivityController<MainActivityNavPagenew> c = Robolectric.buildActivity(MainActivityNavPagenew.class).setup();
        c.get().findViewById(R.id.navigation_dashboard).performClick();
        // A non-empty header only means loading has begun to show; callers wait again for the
        // exact text they expect.
        TestDb.waitUntil("me page", () -> text(c, R.id.textmsg1_MePage).length() > 0);
        return c;
    }

    /**
     * Returns an empty string when the view is not in the layout yet, for example before the me
     * tab is inflated, so waitUntil conditions stay false instead of throwing.
     */
    public static String text(ActivityController<?> c, int id) {
        TextView v = c.get().findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    /**
     * Row key is "k" plus the ID; score and nickname are the same for every customer, and an empty
     * end date is used for non-members.
     */
    private static void customer(String id, String isNumber, String end) throws Exception {
        TestDb.insert("bao_customer", "id", "k" + id, "customerID", id, "isNumber", isNumber,
                "numberEnddatetime", end, "score", 108008, "authornickname", "书虫");
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so every tap in a loop is
     * checked against its own intent.
     */
    private static Intent tap(ActivityController<?> c, int id) {
        c.get().findViewById(id).performClick();
        return shadowOf(c.get()).getNextStartedActivity();
    }

    @Test
    public void mePageShowsCustomerTipAndOpensItsLinks() throws Exception {
        // This update has no WHERE clause, so it changes the tip on every bao_system row.
        TestDb.exec("UPDATE bao_system SET mePageTips=?", "签到送金币");
        customer("10001", "0", "");
        ActivityController<MainActivityNavPagenew> c = mePage("10001");
        TestDb.waitUntil("name", () -> text(c, R.id.textmsg1_MePage).equals("书虫  ID 10001"));
        // 108008 is shown split into ten-thousands: 10 groups of 10000 plus the remainder 8008.
        assertEquals("金币10万8008", text(c, R.id.text_mycenter_score));
        TestDb.waitUntil("tip", () -> text(c, R.id.edittext_Wode_Tips).equals("签到送金币"));

        Intent tip = tap(c, R.id.edittext_Wode_Tips);
        assertEquals(MainActivityNewpage.class.getName(), tip.getComponent().getClassName());
        // The tip opens a fixed content page rather than a page named by the tip text.
        assertEquals("202010101010101003", tip.getStringExtra("newpageContent_ID"));
        // All three VIP links open the membership screen and pass the current customer ID.
        for (int id : new int[]{R.id.text_mycenter_imagevip, R.id.textmsg2_MePage, R.id.textmsg21_MePage_writer_VIP}) {
            Intent vip = tap(c, id);
            assertEquals(MainActivityNumber.class.getName(), vip.getComponent().getClassName());
            assertEquals("10001", vip.getStringExtra("id_CurrentCustomer"));
        }
        for (int id : new int[]{R.id.text_mycenter_imagesetting, R.id.text_APPSetting_MePage}) {
            assertEquals(MainActivitySystemsetting.class.getName(), tap(c, id).getComponent().getClassName());
        }
    }

    @Test
    public void memberStateFollowsIsNumberAndEndDate() throws Exception {
        // Three cases: a member whose end is in the future, a member whose end has passed, and a
        // non-member with a future end date. The last one shows that isNumber 0 wins over the
        // date.
        customer("20001", "1", "20991231235959");
        customer("20002", "1", "20200101080000");
        customer("20003", "0", "20991231235959");
        for (String[] s : new String[][]{{"20001", "VIP 有效期2099-12-31 23:59:59"},
                {"20002", "VIP 已过期2020-01-01 08:00:00"}, {"20003", "开通会员，全网免费读"}}) {
            ActivityController<MainActivityNavPagenew> c = mePage(s[0]);
            TestDb.waitUntil(s[1], () -> text(c, R.id.textmsg2_MePage).equals(s[1]));
        }
    }
}
