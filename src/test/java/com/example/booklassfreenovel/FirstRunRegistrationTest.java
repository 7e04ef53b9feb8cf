/*
 * Robolectric tests of the first-run path, run against a test database that is reset before each
 * test. The first test opens the main navigation activity on a fresh install and polls until the
 * customer row, its score record and the local user row appear. The second checks that replacing
 * the local user leaves exactly one row. The third checks that flag '0' subtracts score.
 */
package com.example.booklassfreenovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.example.booklassfreenovel.ui.AddorReduceScoreClass;
import com.example.booklassfreenovel.ui.MyDB;
import com.example.booklassfreenovel.ui.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A fresh install registers a new customer when the home tab opens. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunRegistrationTest {

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
    }

    @Test
    public void freshInstallRegistersCustomerAndKeepsItAsOnlyLocalUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Before registration the local database already holds one user row, and its name is the
        // empty string.
        assertEquals("", new MyDB(context).getAllData_LocalUser().get(0).getName());

        Robolectric.buildActivity(MainActivityNavPagenew.class).setup();
        // Registration runs off the main thread, so the test polls until bao_customer holds the
        // expected score; checked SQL errors are wrapped so the lambda can throw them.
        TestDb.waitUntil("the new customer's score", () -> {
            try {
                return "108008".equals(TestDb.value("SELECT score FROM bao_customer"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The local user's name changes from empty only after registration has written it.
        TestDb.waitUntil("the local user", () -> !new MyDB(context).getAllData_LocalUser().get(0).getName().equals(""));

        String id = TestDb.value("SELECT customerID FROM bao_customer");
        // The generated customer ID must be 3 to 16 digits, and the password exactly 4 digits.
        assertTrue(id, id.matches("[0-9]{3,16}"));
        assertTrue(TestDb.value("SELECT password FROM bao_customer").matches("[0-9]{4}"));
        assertEquals("江南少侠|0|168066|2", TestDb.value(
                "SELECT CONCAT_WS('|', authornickname, isNumber, numberChannel, left_Clicktime) FROM bao_customer"));
        // The welcome score record is stored under the new ID with flag '1'.
        assertEquals("108000|送新用户积分", TestDb.value(
                "SELECT CONCAT_WS('|', amount, reason) FROM bao_scorerecord WHERE customerID=? AND flag='1'", id));
        List<User> users = new MyDB(context).getAllData_LocalUser();
        assertEquals(1, users.size());
        assertEquals(id, users.get(0).getName());
    }

    @Test
    public void replacingTheLocalUserNeverLeavesNone() {
        Context context = RuntimeEnvironment.getApplication();
        MyDB writer = new MyDB(context);
        // onUpgradeNew followed by add must leave a single row carrying the new name, never zero
        // rows or two.
        writer.onUpgradeNew();
        assertEquals("", new MyDB(context).getAllData_LocalUser().get(0).getName());
        writer.add("123456", "123456", "江南少侠");
        List<User> users = new MyDB(context).getAllData_LocalUser();
        assertEquals(1, users.size());
        assertEquals("123456", users.get(0).getName());
    }

    @Test
    public void otherFlagTakesScoreAway() throws Exception {
        TestDb.insert("bao_customer", "id", "1", "customerID", "555666", "score", 500);
        // With flag '0' the amount is subtracted, so 500 minus 200 leaves 300, and the record
        // keeps both amount and reason.
        new AddorReduceScoreClass().addorReduceScore("555666", "兑换", "200", "0");
        assertEquals("300", TestDb.value("SELECT score FROM bao_customer WHERE customerID='555666'"));
        assertEquals("200|兑换", TestDb.value("SELECT CONCAT_WS('|', amount, reason) FROM bao_scorerecord WHERE flag='0'"));
    }
}
