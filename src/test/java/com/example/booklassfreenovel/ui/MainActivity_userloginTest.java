/*
 * Tests the login screen against a customer row with ID 8866 and password 5678. A correct login
 * makes 8866 the only local user, finishes the screen and starts the terms screen. Input failing
 * the length checks is refused with a toast, which clears only the field at fault. A wrong ID or
 * password brings a toast after the database answers and clears both fields. In both refusal cases
 * the screen stays open.
 */
package com.example.booklassfreenovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.example.booklassfreenovel.MainActivityUsertips;
import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivity_userloginTest {
    private MainActivity_userlogin a;
    private EditText id;
    private EditText password;

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        TestDb.insert("bao_customer", "id", "1", "customerID", "8866", "password", "5678");
        a = Robolectric.buildActivity(MainActivity_userlogin.class).setup().get();
        id = a.findViewById(R.id.edittext_LoginmyPhone);
        password = a.findViewById(R.id.edittext_Loginpassword);
    }

    private void login(String customerID, String pass) {
        // Clearing old toasts first lets the wrong-password loop wait for a toast from this
        // attempt only.
        ShadowToast.reset();
        id.setText(customerID);
        password.setText(pass);
        a.findViewById(R.id.textView_UserLogin_Ok).performClick();
    }

    private String clickAndNext(int view) {
        a.findViewById(view).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rightIdAndPasswordMakeTheCustomerTheLocalUserAndRestart() throws Exception {
        // Storing "old" as the local user first shows that login replaces it rather than adding a
        // second row.
        TestDb.localUser(a, "old");
        assertEquals(MainActivity_tips.class.getName(), clickAndNext(R.id.textView4_UserLogin_User));
        assertEquals(MainActivityTips2.class.getName(), clickAndNext(R.id.textView4_UserLogin_User2));

        login("8866", "5678");
        // The credentials are checked off the main thread, so the test waits until the screen
        // finishes.
        TestDb.waitUntil("login", a::isFinishing);
        List<User> users = new MyDB(a).getAllData_LocalUser();
        assertEquals(1, users.size());
        assertEquals("8866", users.get(0).getName());
        assertEquals(MainActivityUsertips.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesBadInputAndWrongPasswords() throws Exception {
        String app = a.getString(R.string.app_name_SmallName) + ":";
        // typed ID, typed password, toast, ID left, password left
        String[][] refused = {
                {"", "5678", "用户编号不能为空", "", "5678"},
                {"88", "5678", "用户编号必须大于2位", "", "5678"},
                {"12345678901234567", "5678", "用户编号不能太长，必须小于16位", "", "5678"},
                {"8866", "", "密码不能为空", "8866", ""},
                {"8866", "5", "密码不能太短，必须大于4位", "8866", ""},
                {"8866", "12345678901234567", "密码不能太长，必须小于16位", "8866", ""}};
        // Each refused case clears only the field at fault: the 2-character ID "88" is cleared
        // while password "5678" stays, and 17 characters is too long for either field.
        for (String[] c : refused) {
            login(c[0], c[1]);
            assertEquals(app + c[2], ShadowToast.getTextOfLatestToast());
            assertEquals(c[2], c[3] + "|" + c[4], id.getText() + "|" + password.getText());
        }
        // wrong password, unknown IDs at the shortest and longest lengths accepted
        String[][] wrong = {{"8866", "1234"}, {"abc", "12"}, {"1234567890123456", "1234567890123456"}};
        // These attempts pass the length checks, including IDs of 3 and 16 characters, but match
        // no row; the answer comes from the background query, so the test waits for its toast and
        // then expects both fields to be empty.
        for (String[] c : wrong) {
            login(c[0], c[1]);
            TestDb.waitUntil("answer for " + c[0], () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(app + "用户编号或密码不正确", ShadowToast.getTextOfLatestToast());
            assertEquals("|", id.getText() + "|" + password.getText());
        }
        // None of the failed attempts finishes the screen or starts another activity.
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
