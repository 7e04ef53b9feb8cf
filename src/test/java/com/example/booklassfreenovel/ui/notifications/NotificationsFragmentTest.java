/*
 * Tests the search tab. Free-text search and category taps both open a book list screen titled
 * with the search term. That screen lists matching published books newest first, numbered from 1.
 * Each test seeds books, opens the tab with openSearchTab and follows the started intent with
 * tapToList. The local user c1 is passed on when a row opens a book.
 */
package com.example.booklassfreenovel.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.booklassfreenovel.MainActivityNavPagenew;
import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;
import com.example.booklassfreenovel.ui.pages.MainActivityBooklist;
import com.example.booklassfreenovel.ui.pages.MainActivityBookview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {
    /**
     * Both fields are set by openSearchTab; app holds the short app name that prefixes toast text.
     */
    private Activity main;
    private String app;

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        TestDb.localUser(RuntimeEnvironment.getApplication(), "c1");
    }

    /**
     * status2 "1" marks a book that these tests expect to be left out of every result list.
     */
    private static void book(String id, String name, String type1, String type2, String writer, String info,
                             String created, String status) throws Exception {
        TestDb.insert("bao_book", "bookID", id, "name", name, "type1", type1, "type2", type2, "writerRealID", writer,
                "bookInformation", info, "createdatetime", created, "status2", status);
    }

    private void openSearchTab() {
        main = Robolectric.buildActivity(MainActivityNavPagenew.class).setup().get();
        app = main.getString(R.string.app_name_SmallName);
        main.findViewById(R.id.navigation_notifications).performClick();
        // Idling the main looper runs pending work so the tab's views exist before the test looks
        // them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view on the search tab and opens the book list it starts; checks its title. */
    private MainActivityBooklist tapToList(int id, String title) throws Exception {
        main.findViewById(id).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivityBooklist.class.getName(), intent.getComponent().getClassName());
        MainActivityBooklist page = Robolectric.buildActivity(MainActivityBooklist.class, intent).setup().get();
        assertEquals(title, page.getSupportActionBar().getTitle());
        ListView list = page.findViewById(R.id.list_view_Booklist);
        TestDb.waitUntil("book list", () -> list.getAdapter() != null);
        return page;
    }

    /**
     * Joins each row's two text fields with "/", covering every row the adapter holds.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.modelistviewPersionalInfo_1)).getText() + "/"
                    + ((TextView) row.findViewById(R.id.modelistviewPersionalInfo_2)).getText());
        }
        return rows;
    }

    @Test
    public void searchListsMatchingPublishedBooksNewestFirstAndOpensOne() throws Exception {
        // "陶朱" matches b1 by name, b2 by description, b3 by type1 and b4 by writer. b5 matches but
        // is unpublished and b6 does not match, so the newest-first order is b4, b2, b3, b1.
        book("b1", "陶朱公传", "历史", "男生", "张三", "", "20210101000000", "0");
        book("b2", "商道", "财神", "女生", "李四", "范蠡即陶朱公", "20230101000000", "0");
        book("b3", "富甲", "陶朱", "男生", "王五", "", "20220101000000", "0");
        book("b4", "江湖", "武侠", "男生", "陶朱笔", "", "20240101000000", "0");
        book("b5", "陶朱草稿", "历史", "男生", "张三", "", "20250101000000", "1");
        book("b6", "别的", "都市", "男生", "赵六", "", "20250101000000", "0");
        openSearchTab();

        // Searching with empty input shows a toast and starts no activity.
        main.findViewById(R.id.textView_notify_Search).performClick();
        assertEquals(app + ": 请输入 作品名称、作者、标签、或主角...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((EditText) main.findViewById(R.id.edittext_notify_input)).setText("陶朱");
        MainActivityBooklist page = tapToList(R.id.textView_notify_Search, "全网搜书: 陶朱");
        ListView list = page.findViewById(R.id.list_view_Booklist);
        assertEquals(Arrays.asList("1 江湖/陶朱笔 | 武侠", "2 商道/李四 | 财神", "3 富甲/王五 | 陶朱",
                "4 陶朱公传/张三 | 历史"), rows(list));

        // Position 1 is b2; the intent also carries the local user c1 as the current customer.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivityBookview.class.getName(), open.getComponent().getClassName());
        assertEquals("b2", open.getStringExtra("idItemSelected"));
        assertEquals("c1", open.getStringExtra("id_CurrentCustomer"));
    }

    @Test
    public void categoryListsItsPublishedBooksOrSaysNone() throws Exception {
        // b2 is found although its type1 is the list "创业,职场", and it comes first as the newer
        // book; b3 is unpublished and b4 has another type.
        book("b1", "创业史", "创业", "男生", "张三", "", "20220101000000", "0");
        book("b2", "打工人", "创业,职场", "女生", "李四", "", "20230101000000", "0");
        book("b3", "草稿", "创业", "男生", "王五", "", "20240101000000", "1");
        book("b4", "财富", "财神", "男生", "赵六", "", "20240101000000", "0");
        openSearchTab();

        ListView list = tapToList(R.id.bookType_typeHot_2, "全网搜书: 创业").findViewById(R.id.list_view_Booklist);
        assertEquals(Arrays.asList("1 打工人/李四 | 创业,职场", "2 创业史/张三 | 创业"), rows(list));

        // A category with no books yields one placeholder row with an empty second field; tapping
        // it shows a toast and opens nothing.
        MainActivityBooklist none = tapToList(R.id.bookType_Tips_21, "全网搜书: 理财");
        list = none.findViewById(R.id.list_view_Booklist);
        assertEquals(Arrays.asList(" 0篇作品/"), rows(list));
        list.performItemClick(null, 0, 0);
        assertEquals(app + ": ~~~ 0 篇作品~~~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(none).getNextStartedActivity());
    }
}
