/*
 * Tests the three home pages inside the main activity's view pager: their paged lists, top pick
 * slots, banner and tab labels, and what happens when loading fails or the view goes away. Books
 * are seeded through book(), each with a small PNG image, and launch() builds the main activity
 * and polls until a list's first page is in. Each list holds its rows plus one footer row, so
 * expected counts are rows + 1. nextPage drives the list's own scroll listener to make it fetch
 * the next page. Every test starts from a reset database with local user 10001.
 */
package com.example.booklassfreenovel.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.example.booklassfreenovel.MainActivityNavPagenew;
import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;
import com.example.booklassfreenovel.ui.MainActivityBaseInfo;
import com.example.booklassfreenovel.ui.MainActivityNewpage;
import com.example.booklassfreenovel.ui.MainActivityNumber;
import com.example.booklassfreenovel.ui.OperateSQLUnite;
import com.example.booklassfreenovel.ui.pages.MainActivityBookview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/** The three home pages (lists, paging, top picks, banner) and the tab labels. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Colour expected on the selected tab label and its underline bar.
     */
    private static final int MARK = Color.parseColor("#07CFD5");
    /**
     * Main activity of the current test, set by launch or directly; text and bookOpened read from
     * it.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        TestDb.localUser(RuntimeEnvironment.getApplication(), "10001");
    }

    @Test
    public void page1ListsNewestCaishenBooksPagesPicksAndOpensBooks() throws Exception {
        // Creation values 01 to 25, padded to two digits so string order equals numeric order;
        // newest first therefore lists c25 down to c1.
        for (int i = 1; i <= 25; i++) {
            book("c" + i, "财神", "0", "created", String.format("%02d", i));
        }
        // Both rows are newer than every c book, yet neither may appear: one has status2 1 and the
        // other is of a different type.
        book("hidden", "财神", "1", "created", "99");
        book("other", "都市", "0", "created", "98");
        // Pick order follows the setTop value ascending: pb (11), pc (12), pa (13) fill slots 1 to
        // 3.
        book("pa", "都市", "0", "book_setTop", "13");
        book("pb", "都市", "0", "book_setTop", "11");
        book("pc", "都市", "0", "book_setTop", "12");
        ListView list = launch(R.id.home1_list_view, 10);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("书c25", text(row, R.id.student_name));
        assertEquals("简介c25", text(row, R.id.student_desc));
        assertEquals("wc25 | 财神", text(row, R.id.student_writer));
        // names(25, 16) expands to 书c25 through 书c16, the first ten rows.
        assertEquals(names(25, 16), names(list, 0, 10));

        // The second page brings c15 to c6, filling indexes 10 to 19.
        assertEquals(names(15, 6), nextPage(list, 20));
        // Index 10 was the footer before the load and now holds c15, a book row whose image is
        // visible.
        assertEquals(View.VISIBLE, list.getAdapter().getView(10, null, list).findViewById(R.id.student_image).getVisibility());
        assertEquals(names(5, 1), nextPage(list, 25));

        TestDb.waitUntil("picks", () -> text(home, R.id.home1_title_1).equals("书pb"));
        assertEquals("书pc", text(home, R.id.home1_title_2));
        assertEquals("书pa", text(home, R.id.home1_title_3));
        assertTrue(((ImageView) home.findViewById(R.id.home1_img_3)).getDrawable() instanceof BitmapDrawable);

        // Position 12 is c13: indexes 0 to 9 hold c25 to c16, 10 holds c15, 11 holds c14 and 12
        // holds c13.
        list.performItemClick(null, 0, 0);
        assertEquals("c25", bookOpened());
        list.performItemClick(null, 12, 0);
        assertEquals("c13", bookOpened());
        home.findViewById(R.id.home1_img_2).performClick();
        assertEquals("pc", bookOpened());
    }

    @Test
    public void bannerActsByItsSubject() throws Exception {
        // Content row shown by the last banner case, which opens a new page and expects this
        // subject and text.
        TestDb.insert("bao_basemessage", "id", "202010101010101002", "subject", "公告", "subjectContent", "公告正文");
        String[][] banners = {{"书奇好书", "b7"}, {"会员特惠", ""}, {"网址", "https://example.com/a"}, {"新页面", ""}};
        for (String[] banner : banners) {
            // REPLACE keeps a single banner row at one ID and rewrites its subject and address
            // each round; a fresh main activity is then built so the banner is loaded again.
            TestDb.exec("REPLACE INTO bao_basemessage (id, subject, subjectAddr, image) VALUES (?,?,?,?)",
                    "202010101010108002", banner[0], banner[1], png());
            home = Robolectric.buildActivity(MainActivityNavPagenew.class).setup().get();
            // Waits until the banner view exists and its image has been decoded into a bitmap.
            TestDb.waitUntil("banner", () -> home.findViewById(R.id.home1_firstImage) != null
                    && ((ImageView) home.findViewById(R.id.home1_firstImage)).getDrawable() instanceof BitmapDrawable);
            home.findViewById(R.id.home1_firstImage).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            // Book subject: the address is passed as the book ID. Membership subject: the
            // membership screen opens. URL subject: the web page loads the address. Any other
            // subject: a new page shows the stored content.
            if (banner[0].equals("书奇好书")) {
                assertEquals("b7", next.getStringExtra("idItemSelected"));
                assertEquals(MainActivityBookview.class.getName(), next.getComponent().getClassName());
            } else if (banner[0].equals("会员特惠")) {
                assertEquals(MainActivityNumber.class.getName(), next.getComponent().getClassName());
            } else if (banner[0].equals("网址")) {
                Activity web = Robolectric.buildActivity(MainActivityBaseInfo.class, next).setup().get();
                assertEquals("https://example.com/a", shadowOf((WebView) web.findViewById(R.id.baseinfo_webview)).getLastLoadedUrl());
            } else {
                AppCompatActivity page = Robolectric.buildActivity(MainActivityNewpage.class, next).setup().get();
                TestDb.waitUntil("page", () -> "公告".equals(String.valueOf(page.getSupportActionBar().getTitle())));
                assertEquals("公告正文", text(page, R.id.newpage_content));
            }
        }
    }

    @Test
    public void page2ListsByClickNumAndShowsHotPicks() throws Exception {
        // Page index 1 is ordered by clickNum and uses label tv_forward, bar tv_home3 and list
        // home3_list_view.
        tabListsAndPagesInOrder("clickNum", R.id.tv_forward, R.id.tv_home3, 1, R.id.home3_list_view);
        TestDb.waitUntil("picks", () -> text(home, R.id.home3_title_1).equals("书p1"));
        // p1 has clickNumUP set to 66, shown as 66万热度; p2 sets no clickNumUP and shows a different
        // figure.
        assertEquals("66万热度", text(home, R.id.home3_titlehot_1));
        assertEquals("书p2", text(home, R.id.home3_title_2));
        assertEquals("800万热度", text(home, R.id.home3_titlehot_2));
        assertTrue(((ImageView) home.findViewById(R.id.home3_img_1)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void page3ListsByRecommendTimeAndShowsPicks() throws Exception {
        tabListsAndPagesInOrder("recommend_datetime", R.id.tv_guard, R.id.tv_home4, 2, R.id.home2_list_view);
        TestDb.waitUntil("picks", () -> text(home, R.id.home2_title_1).equals("书p1"));
        assertEquals("66万热度", text(home, R.id.home2_titlehot_1));
        assertEquals("书p2", text(home, R.id.home2_title_2));
        assertEquals("828万热度", text(home, R.id.home2_titlehot_2));
    }

    /** Books t0..t11 get the order values 0..11 shuffled (i*5 mod 12); a hidden one has the top value. */
    private void tabListsAndPagesInOrder(String column, int label, int bar, int page, int listId) throws Exception {
        // Order values are i*5 mod 12, giving 0,5,10,3,8,1,6,11,4,9,2,7, a permutation because 5
        // and 12 share no factor. Expected position i names book (11-i)*5 mod 12, whose value is
        // (11-i)*25 mod 12 = 11-i, so the list is by value descending; i=0 gives t7, value 35 mod
        // 12 = 11.
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            book("t" + i, "都市", "0", column, String.format("%02d", i * 5 % 12));
            expected.add("书t" + (11 - i) * 5 % 12);
        }
        // With value 99 this row would come first if status2 1 did not hide it from the list.
        book("hidden", "都市", "1", column, "99");
        // Pick values start with 3 for the clickNum page and with 2 for the other, and p1 gets the
        // lower one, which the tests expect in slot 1.
        String top = column.equals("clickNum") ? "3" : "2";
        // The picks have status2 1, yet the tests expect them in the pick slots while staying out
        // of the list.
        book("p2", "都市", "1", "book_setTop", top + "2");
        book("p1", "都市", "1", "book_setTop", top + "1");
        TestDb.exec("UPDATE bao_book SET clickNumUP='66', image=? WHERE bookID='p1'", png());

        ListView list = launch(listId, 10);
        // Tapping a label switches the pager to its page and marks the label and bar in MARK; the
        // first tab's label stays grey (56, 56, 56).
        home.findViewById(label).performClick();
        assertEquals(page, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(MARK, ((TextView) home.findViewById(label)).getCurrentTextColor());
        assertEquals(MARK, ((ColorDrawable) home.findViewById(bar).getBackground()).getColor());
        assertEquals(Color.rgb(56, 56, 56), ((TextView) home.findViewById(R.id.tv_youngfootable)).getCurrentTextColor());

        // Twelve books in all: ten on the first page and the last two after one scroll.
        assertEquals(expected.subList(0, 10), names(list, 0, 10));
        assertEquals(expected.subList(10, 12), nextPage(list, 12));
    }

    @Test
    public void aPageThatFailsToLoadIsReadAgainOnTheNextScroll() throws Exception {
        for (int i = 1; i <= 25; i++) {
            book("c" + i, "财神", "0", "created", String.format("%02d", i));
        }
        ListView list = launch(R.id.home1_list_view, 10);
        // The rename makes the next page query fail; finally restores the table so the retry below
        // and later tests can read it.
        TestDb.exec("RENAME TABLE bao_book TO bao_book_away");
        try {
            View footer = scrollToEnd(list);
            // On failure the footer is hidden rather than left showing.
            TestDb.waitUntil("failed page", () -> footer.getVisibility() == View.GONE);
        } finally {
            TestDb.exec("RENAME TABLE bao_book_away TO bao_book");
        }
        // Still 10 rows plus the footer: nothing was added, and the next scroll loads c15 to c6 as
        // if the failure never happened.
        assertEquals(11, list.getCount());
        assertEquals(names(15, 6), nextPage(list, 20));
    }

    @Test
    public void pagesSetUpTheirListsWhenTheDatabaseIsUnreachable() throws Exception {
        // Saves the connection URL and points it at port 1 on localhost so connecting fails;
        // finally restores it, using an empty string because System.setProperty rejects a null
        // value.
        String url = System.getProperty("booklass.db.url");
        System.setProperty("booklass.db.url", "jdbc:mariadb://localhost:1/booklass");
        try {
            home = Robolectric.buildActivity(MainActivityNavPagenew.class).setup().get();
            for (int id : new int[]{R.id.home1_list_view, R.id.home3_list_view, R.id.home2_list_view}) {
                ListView list = home.findViewById(id);
                // Each list still gets an adapter, holding only the footer row.
                TestDb.waitUntil("empty list", () -> list.getAdapter() != null && list.getCount() == 1);
            }
        } finally {
            System.setProperty("booklass.db.url", url == null ? "" : url);
        }
    }

    @Test
    public void leavingHomeBeforeItsListsArriveKeepsTheAppRunning() throws Exception {
        book("c1", "财神", "0", "created", "01");
        AppCompatActivity main;
        // A second connection write-locks bao_book so the home page's reads block. The test
        // switches to the me tab and commits the fragment change while the lock is held, then
        // unlocks so the stalled reads finish after the home views are gone. try-with-resources
        // closes the statement and connection.
        try (Connection slow = OperateSQLUnite.getConn(); Statement st = slow.createStatement()) {
            st.execute("LOCK TABLES bao_book WRITE");
            main = Robolectric.buildActivity(MainActivityNavPagenew.class).setup().get();
            main.findViewById(R.id.navigation_dashboard).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            st.execute("UNLOCK TABLES");
        }
        // The pause gives the released reads time to finish; idling the main looper then runs
        // whatever they posted back, and the me tab must still be shown afterwards.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.text_mycenter_score).isShown());
    }

    @Test
    public void page3ListComesBackWhenItsViewIsRebuilt() throws Exception {
        // Three books with order values 00, 01 and 02.
        for (int i = 0; i < 3; i++) {
            book("t" + i, "都市", "0", "recommend_datetime", "0" + i);
        }
        launch(R.id.home2_list_view, 3);
        // The pages are child fragments of the nav host fragment; the loop keeps the last
        // HomeFragment2 it finds.
        FragmentManager pages = ((AppCompatActivity) home).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        Fragment page3 = null;
        for (Fragment f : pages.getFragments()) {
            page3 = f instanceof HomeFragment2 ? f : page3;
        }
        // Detaching destroys the page's view and attaching builds a new one; commitNow applies
        // each step at once.
        pages.beginTransaction().detach(page3).commitNow();
        pages.beginTransaction().attach(page3).commitNow();
        ListView list = page3.getView().findViewById(R.id.home2_list_view);
        TestDb.waitUntil("rebuilt list", () -> list.getAdapter() != null);
        // Three books plus the footer row.
        assertEquals(4, list.getCount());
    }

    /**
     * Writer, name and description are derived from the ID. The column "created" is stored as
     * createdatetime, and any other column name is used as given.
     */
    private void book(String id, String type, String status, String column, String value) throws Exception {
        TestDb.insert("bao_book", "bookID", id, "writerRealID", "w" + id, "name", "书" + id, "type1", type,
                "status2", status, "bookInformation", "简介" + id, "image", png(),
                column.equals("created") ? "createdatetime" : column, value);
    }

    /**
     * Waits for the list view to exist as well, because it is looked up in a page that may not be
     * built yet; rows + 1 counts the footer.
     */
    private ListView launch(int listId, int rows) throws Exception {
        home = Robolectric.buildActivity(MainActivityNavPagenew.class).setup().get();
        TestDb.waitUntil("list", () -> home.findViewById(listId) != null
                && ((ListView) home.findViewById(listId)).getCount() == rows + 1);
        return home.findViewById(listId);
    }

    /** Scrolls to the last row as AbsListView reports it; the footer shows until the next rows are in. */
    private List<String> nextPage(ListView list, int rows) throws Exception {
        // Index of the footer, where the new rows will begin.
        int from = list.getCount() - 1;
        View footer = scrollToEnd(list);
        TestDb.waitUntil("next page", () -> list.getCount() == rows + 1);
        // Once the rows are in, the footer must hide again; the new rows are then read from the
        // old footer index onward.
        assertEquals(View.GONE, footer.getVisibility());
        return names(list, from, rows);
    }

    private static View scrollToEnd(ListView list) {
        int from = list.getCount() - 1;
        // Reads AbsListView's private mOnScrollListener field to reach the listener the page
        // installed. onScroll with first row 0 and visible count equal to total count reports the
        // last row as visible, and the idle state change then starts the load.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScroll(list, 0, from + 1, from + 1);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // While the load runs, the last row is the footer and must be visible.
        View footer = list.getAdapter().getView(from, null, list);
        assertEquals(View.VISIBLE, footer.getVisibility());
        return footer;
    }

    /**
     * Reads rows from index from up to, but not including, index to.
     */
    private static List<String> names(ListView list, int from, int to) {
        List<String> names = new ArrayList<>();
        for (int i = from; i < to; i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.student_name));
        }
        return names;
    }

    /**
     * Builds names counting down, both ends inclusive; names(5, 1) gives 书c5 to 书c1.
     */
    private static List<String> names(int first, int last) {
        List<String> names = new ArrayList<>();
        for (int i = first; i >= last; i--) {
            names.add("书c" + i);
        }
        return names;
    }

    /**
     * Consumes the next started intent and checks that it opens the book view.
     */
    private String bookOpened() {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivityBookview.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("idItemSelected");
    }

    /**
     * Accepts an Activity or a View; any other parent throws ClassCastException, and a view that
     * is not a TextView does too.
     */
    private static String text(Object parent, int id) {
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * A 4x4 bitmap compressed to PNG and Base64 encoded; the pages are expected to decode it into
     * a BitmapDrawable.
     */
    static String png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
