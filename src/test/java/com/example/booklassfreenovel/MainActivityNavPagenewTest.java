/*
 * Checks that each bottom-navigation tab of the main activity puts its own fragment into
 * nav_host_fragment, starting on home. setUp resets the test database and stores customer 100200
 * as the local user before each launch.
 */
package com.example.booklassfreenovel;

import static org.junit.Assert.assertTrue;


import com.example.booklassfreenovel.ui.dashboard.DashboardFragment;
import com.example.booklassfreenovel.ui.home.HomeFragment;
import com.example.booklassfreenovel.ui.notifications.NotificationsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main page's three tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityNavPagenewTest {

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        TestDb.localUser(RuntimeEnvironment.getApplication(), "100200");
    }

    @Test
    public void eachTabShowsItsFragment() {
        MainActivityNavPagenew main = Robolectric.buildActivity(MainActivityNavPagenew.class).setup().get();
        assertTrue(shown(main) instanceof HomeFragment);
        // Each tab is clicked through its own view, and the shown fragment is read only after the
        // queued transactions have run.
        main.findViewById(R.id.navigation_notifications).performClick();
        assertTrue(shown(main) instanceof NotificationsFragment);
        main.findViewById(R.id.navigation_dashboard).performClick();
        assertTrue(shown(main) instanceof DashboardFragment);
        main.findViewById(R.id.navigation_home).performClick();
        assertTrue(shown(main) instanceof HomeFragment);
    }

    private static Object shown(MainActivityNavPagenew main) {
        // A tab click can leave its fragment transaction queued; running it first makes
        // findFragmentById return the newly shown fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }
}
