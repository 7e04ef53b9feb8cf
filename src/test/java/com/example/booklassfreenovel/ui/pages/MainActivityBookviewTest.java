/*
 * Checks that the book page shows the book named by the idItemSelected extra and that the Up
 * button closes it. The test seeds two books, opens the page for one of them, waits for the action
 * bar title to match, then reads three text views. The writer line combines writerRealID and type1
 * as "name | type".
 */
package com.example.booklassfreenovel.ui.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;


import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The book page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBookviewTest {

    @Before
    public void setUp() throws Exception {
        // Clears stored rows so that only the books inserted by each test exist.
        TestDb.reset();
    }

    @Test
    public void showsTheChosenBookAndBackCloses() throws Exception {
        TestDb.insert("bao_book", "bookID", "b1", "writerRealID", "老王", "name", "财神到", "type1", "财神",
                "bookInformation", "一本书", "bookInformation2", "第一章");
        // A second book with a different bookID; it is never shown, so the page must choose its
        // book by idItemSelected.
        TestDb.insert("bao_book", "bookID", "a0", "name", "别的书");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityBookview.class)
                .putExtra("id_CurrentCustomer", "10001").putExtra("idItemSelected", "b1");
        MainActivityBookview page = Robolectric.buildActivity(MainActivityBookview.class, intent).setup().get();
        // The other assertions run only after the title check passes through waitUntil, so they
        // read views that already hold the chosen book.
        TestDb.waitUntil("book", () -> "财神到".equals(String.valueOf(page.getSupportActionBar().getTitle())));
        // The expected text joins writerRealID "老王" and type1 "财神" with " | ".
        assertEquals("老王 | 财神", ((TextView) page.findViewById(R.id.bookview_writer)).getText().toString());
        assertEquals("一本书", ((TextView) page.findViewById(R.id.bookview_information)).getText().toString());
        assertEquals("第一章", ((TextView) page.findViewById(R.id.bookview_information2)).getText().toString());
        // android.R.id.home is the Up arrow in the action bar.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
    }
}
