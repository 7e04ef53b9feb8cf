/*
 * Checks where the me page's help link leads. For customer ID "admin" it opens a list of every
 * stored suggestion, newest first; for any other ID it opens the help page. Each test resets the
 * database and gets its intent through help, so the screen under test receives exactly the extras
 * the me page put in.
 */
package com.example.booklassfreenovel.ui.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.booklassfreenovel.MainActivityNavPagenew;
import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;
import com.example.booklassfreenovel.ui.MainActivityNewpage;
import com.example.booklassfreenovel.ui.dashboard.DashboardFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityCheckdianpingTest {
    @Before
    public void setUp() throws Exception {
        TestDb.reset();
    }

    /**
     * Builds the me page for this customer, taps help and returns the intent that tap started.
     */
    private static Intent help(String customerID) throws Exception {
        ActivityController<MainActivityNavPagenew> me = DashboardFragmentTest.mePage(customerID);
        me.get().findViewById(R.id.text_Helper_MePage).performClick();
        return shadowOf(me.get()).getNextStartedActivity();
    }

    @Test
    public void helpListsSuggestionsNewestFirstForAdmin() throws Exception {
        // The older suggestion is inserted first and the two belong to different customers, so the
        // expected order has to come from createDatetime and not from insertion order.
        TestDb.insert("bao_suggestion", "id", "s1", "customerID", "10001", "content", "旧意见",
                "createDatetime", "20240101080000");
        TestDb.insert("bao_suggestion", "id", "s2", "customerID", "10002", "content", "新意见",
                "createDatetime", "20250101080000");
        ActivityController<MainActivityCheckdianping> c =
                Robolectric.buildActivity(MainActivityCheckdianping.class, help("admin")).setup();
        ListView list = c.get().findViewById(R.id.list_view_Checkdianping);
        // The adapter is set only after loading, so its presence marks the list as ready.
        TestDb.waitUntil("list", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        String[] rows = new String[2];
        for (int i = 0; i < 2; i++) {
            // A null convertView makes the adapter inflate a fresh row; content sits in text1, and
            // the customer ID and time, joined by two spaces, sit in text2.
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows[i] = ((TextView) row.findViewById(android.R.id.text1)).getText() + " / "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText();
        }
        assertEquals("新意见 / ID 10002  20250101080000", rows[0]);
        assertEquals("旧意见 / ID 10001  20240101080000", rows[1]);
    }

    @Test
    public void helpForOtherCustomersOpensTheHelpPage() throws Exception {
        // "admin01" also gets the help page, so the admin check matches the whole ID and not a
        // prefix.
        assertEquals(MainActivityNewpage.class.getName(), help("admin01").getComponent().getClassName());
        Intent page = help("10001");
        assertEquals(MainActivityNewpage.class.getName(), page.getComponent().getClassName());
        // The help page is identified by this fixed content ID passed as an extra.
        assertEquals("202010101010101000", page.getStringExtra("newpageContent_ID"));
        ActivityController<MainActivityNewpage> c = Robolectric.buildActivity(MainActivityNewpage.class, page).setup();
        // The title is filled when the content arrives; String.valueOf turns a still-null title
        // into "null", so the condition stays false rather than throwing.
        TestDb.waitUntil("help page", () -> "帮助".equals(String.valueOf(c.get().getSupportActionBar().getTitle())));
        TextView body = c.get().findViewById(R.id.newpage_content);
        assertTrue(body.getText().toString().startsWith("首页："));
    }
}
