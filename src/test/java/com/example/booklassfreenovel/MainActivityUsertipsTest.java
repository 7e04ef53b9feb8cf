/*
 * Walks through the terms screen that the launcher intent opens. Its two links start the agreement
 * pages. Agreeing starts the main navigation activity and finishes the screen, while declining
 * finishes it without starting anything.
 */
package com.example.booklassfreenovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


import com.example.booklassfreenovel.ui.MainActivityTips2;
import com.example.booklassfreenovel.ui.MainActivity_tips;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The terms screen at launch. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUsertipsTest {

    @Test
    public void launcherShowsTermsWhoseLinksAndAnswersWork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher component declared for the package must be the terms screen.
        assertEquals(MainActivityUsertips.class.getName(), launch.getComponent().getClassName());

        Activity terms = Robolectric.buildActivity(MainActivityUsertips.class, launch).setup().get();
        terms.findViewById(R.id.textView4_UserLogin_Usertips).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only the
        // start caused by the next click.
        Intent agreement = shadowOf(terms).getNextStartedActivity();
        assertEquals(MainActivity_tips.class.getName(), agreement.getComponent().getClassName());
        // The agreement page is built from the recorded intent and must show non-empty content.
        Activity agreementPage = Robolectric.buildActivity(MainActivity_tips.class, agreement).setup().get();
        assertTrue(((android.widget.TextView) agreementPage.findViewById(R.id.textView_tips_content)).getText().length() > 0);

        terms.findViewById(R.id.textView4_UserLogin_Usertips2).performClick();
        assertEquals(MainActivityTips2.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());

        terms.findViewById(R.id.textView_Usertips_Ok).performClick();
        assertEquals(MainActivityNavPagenew.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        assertTrue(terms.isFinishing());

        // A second instance is needed because the first one is already finishing after the agree
        // click.
        Activity again = Robolectric.buildActivity(MainActivityUsertips.class, launch).setup().get();
        again.findViewById(R.id.textView_Usertips_No).performClick();
        assertTrue(again.isFinishing());
        // Declining must start no activity at all.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
