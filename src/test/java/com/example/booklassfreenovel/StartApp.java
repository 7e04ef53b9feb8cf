/*
 * start moves from screen to screen by clicking a view and building the next activity from the
 * intent that click recorded. waitUntil and settle give worker threads time to post their results
 * to the main looper before anything is printed. print walks the window's view tree through
 * collect and writes the visible texts of one screen.
 */
package com.example.booklassfreenovel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.example.booklassfreenovel.ui.MyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app from its launcher activity under Robolectric, against the database the settings
 * name, and prints what the user sees: the terms, then (after "agree") the home page and the me
 * page. Not a test; the README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity terms = Robolectric.buildActivity(MainActivityUsertips.class, launch).setup().get();
        print("terms", terms);

        terms.findViewById(R.id.textView_Usertips_Ok).performClick();
        // Built from the intent recorded by the agree click, so the main activity receives
        // whatever extras the terms screen put into it.
        Activity main = Robolectric.buildActivity(MainActivityNavPagenew.class,
                shadowOf(terms).getNextStartedActivity()).setup().get();
        // The home page is printed only after registration has filled in the local user's name.
        TestDb.waitUntil("registration", () -> !new MyDB(context).getAllData_LocalUser().get(0).getName().equals(""));
        settle();
        print("home", main);

        main.findViewById(R.id.navigation_dashboard).performClick();
        settle();
        print("me", main);
    }

    /**
     * Twenty rounds of idling the main looper and then sleeping 100 ms, about two seconds in all,
     * let background queries finish and post to the main thread.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void print(String screen, Activity activity) {
        StringBuilder out = new StringBuilder("==== " + screen + ": " + activity.getTitle() + "\n");
        collect(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible skips its whole subtree, so text inside hidden containers is
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses count as well; views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
