/*
 * Checks that the writer page lists only the signed-in writer's books and opens the tapped one.
 * The test seeds three books, two by writer 10001 and one by 10002. It then taps the writer image
 * on the "me" page for 10001 and builds the activity from the intent that tap started, so the test
 * also depends on that page passing the right extras. The row order shows the newest
 * createdatetime first. A tap on a row must start the book page with both ids.
 */
package com.example.booklassfreenovel.ui.writer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.booklassfreenovel.MainActivityNavPagenew;
import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;
import com.example.booklassfreenovel.ui.dashboard.DashboardFragmentTest;
import com.example.booklassfreenovel.ui.pages.MainActivityBookview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityWriterTest {
    @Before
    public void setUp() throws Exception {
        TestDb.reset();
    }

    @Test
    public void listsOwnWorksAndOpensTheTappedOne() throws Exception {
        // Older of the two books by writer 10001 (2020).
        TestDb.insert("bao_book", "bookID", "b1", "writerID", "10001", "name", "旧书", "createdatetime", "20200101000000");
        TestDb.insert("bao_book", "bookID", "b2", "writerID", "10002", "name", "别人的书");
        // Newer book by 10001 (2021); its status2 of "1" does not keep it off the list.
        TestDb.insert("bao_book", "bookID", "b3", "writerID", "10001", "name", "新书", "status2", "1",
                "createdatetime", "20210101000000");
        ActivityController<MainActivityNavPagenew> me = DashboardFragmentTest.mePage("10001");
        me.get().findViewById(R.id.text_mycenter_imagewriter).performClick();
        ActivityController<MainActivityWriter> c = Robolectric.buildActivity(MainActivityWriter.class,
                shadowOf(me.get()).getNextStartedActivity()).setup();
        ListView list = c.get().findViewById(R.id.list_view_Writer);
        TestDb.waitUntil("works", () -> list.getAdapter() != null);
        // Two rows: b1 and b3. Book b2 belongs to writer 10002 and is left out.
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the older book, so b3, created in 2021, is row 0.
        TextView row = list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1);
        assertEquals("旧书", row.getText().toString());

        // Position 0 is b3; the view argument is null because only the position is needed to
        // choose the book.
        list.performItemClick(null, 0, 0);
        Intent book = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(MainActivityBookview.class.getName(), book.getComponent().getClassName());
        assertEquals("b3", book.getStringExtra("idItemSelected"));
        // The customer id passed in from the "me" page is passed on to the book page.
        assertEquals("10001", book.getStringExtra("id_CurrentCustomer"));
    }
}
