/*
 * Tests the membership purchase screen for customer c1, whose isNumber is '0'. It checks the four
 * price tiers loaded from the database and the blue highlight on the selected tier. It also checks
 * that the ticker text changes and which extras PayDemoActivity receives when the 100-year tier is
 * chosen. Finally it checks that the pay page shows that price and that tapping pay leaves
 * isNumber at '0'. A SystemClock shadow makes sleep follow Robolectric's paused clock, so the
 * ticker thread waits until the test advances time.
 */
package com.example.booklassfreenovel.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Registers WaitingSleep so that every SystemClock.sleep during these tests goes through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityNumberTest.WaitingSleep.class)
public class MainActivityNumberTest {
    /**
     * SystemClock.sleep waits until the test moves the clock on, as on a device. Robolectric's own returns
     * at once, so the ticker thread would post without end.
     */
    @Implements(SystemClock.class)
    public static class WaitingSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            // Polls the paused uptime clock every 5 ms of real time, so a 1000 ms sleep returns
            // only after the test has moved the looper clock at least one second ahead.
            long end = SystemClock.uptimeMillis() + millis;
            while (SystemClock.uptimeMillis() < end) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait at once instead of polling further.
                    return;
                }
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        // The customer row the screen reads; its isNumber of '0' is the value the final assertion
        // expects to stay unchanged.
        TestDb.insert("bao_customer", "id", "1", "customerID", "c1", "isNumber", "0");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int color(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void showsTiersTicksAndPaysThroughTheStandIn() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivityNumber.class)
                .putExtra("id_CurrentCustomer", "c1");
        ActivityController<MainActivityNumber> controller = Robolectric.buildActivity(MainActivityNumber.class, start).setup();
        MainActivityNumber a = controller.get();
        // Prices arrive from a background query, so the test waits until the last tier's price
        // begins with the yuan sign.
        TestDb.waitUntil("prices", () -> text(a, R.id.textnumber_3year_8).startsWith("¥"));
        assertEquals("1个月会员 ¥18|3个月会员 ¥48|6个月会员 ¥88|100 年会员 ( 限时抢购 ) ¥198",
                text(a, R.id.textnumber_month_1) + " " + text(a, R.id.textnumber_month_8) + "|"
                        + text(a, R.id.textnumber_halfyear_1) + " " + text(a, R.id.textnumber_halfyear_8) + "|"
                        + text(a, R.id.textnumber_year_1) + " " + text(a, R.id.textnumber_year_8) + "|"
                        + text(a, R.id.textnumber_3year_1) + " " + text(a, R.id.textnumber_3year_8));
        int blue = Color.parseColor("#138AF3");
        // Before any click the half-year tier is drawn in #138AF3, while the other tiers stay
        // #070707.
        assertEquals(blue, color(a, R.id.textnumber_halfyear_1));
        assertEquals(Color.parseColor("#070707"), color(a, R.id.textnumber_month_1));

        assertEquals("生意经 创业酷 成功案例 赚钱秘籍 免费小说", text(a, R.id.textnumber_flash));
        // Moving the clock forward two seconds ends the ticker thread's sleep so that it can post
        // its next text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestDb.waitUntil("ticker", () -> text(a, R.id.textnumber_flash).equals("虎年如意 捷足先登"));

        // Clicking the 100-year price moves the highlight to that tier and takes it off the
        // half-year tier.
        a.findViewById(R.id.textnumber_3year_8).performClick();
        assertEquals(blue, color(a, R.id.textnumber_3year_1));
        assertEquals(Color.parseColor("#070707"), color(a, R.id.textnumber_halfyear_1));
        a.findViewById(R.id.textnumber_agreeok).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayDemoActivity.class.getName(), pay.getComponent().getClassName());
        // Expected extras are price 198, customer c1, tier index 4, score 1000000, an empty book
        // name and book ID, and reward percent 1; joining them with "|" lets one assertion show
        // every value.
        assertEquals("198|c1|4|1000000|||1", pay.getStringExtra("number_huiyuan_PayMoney") + "|"
                + pay.getStringExtra("id_CurrentCustomer") + "|" + pay.getStringExtra("index_PayMoney") + "|"
                + pay.getStringExtra("id_CurrentCustomer_Score") + "|" + pay.getStringExtra("books_name") + "|"
                + pay.getStringExtra("bookID_works") + "|" + pay.getStringExtra("rewardscore_percent"));
        // Destroying the screen and then moving the clock again lets the ticker loop stop before
        // the pay page is built.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // lets the ticker thread end

        // The pay page is built from the recorded intent and must show the chosen price.
        PayDemoActivity payPage = Robolectric.buildActivity(PayDemoActivity.class, pay).setup().get();
        assertEquals("¥198", text(payPage, R.id.textView_pay_money));
        payPage.findViewById(R.id.textView_pay_ok).performClick();
        assertEquals(a.getString(R.string.app_name_SmallName) + ": 未支付", ShadowToast.getTextOfLatestToast());
        // After the pay tap the customer's isNumber is still '0'.
        assertEquals("0", TestDb.value("SELECT isNumber FROM bao_customer WHERE customerID=?", "c1"));
    }
}
