/*
 * Shows three tab labels and puts one fragment at a time into the nav_host_fragment container.
 * Each tab click builds a new fragment for that tab, colors only the clicked tab, and replaces
 * whatever fragment was shown. On a first start the home tab is clicked from code.
 */
package com.example.booklassfreenovel;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.example.booklassfreenovel.ui.dashboard.DashboardFragment;
import com.example.booklassfreenovel.ui.home.HomeFragment;
import com.example.booklassfreenovel.ui.notifications.NotificationsFragment;

//主页面：首页、书城、我的 三个标签
public class MainActivityNavPagenew extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled once in onCreate in the order home, notifications, dashboard; onClick needs it set
     * before any click arrives.
     */
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_navpagenew);
        tabs = new TextView[]{findViewById(R.id.navigation_home), findViewById(R.id.navigation_notifications),
                findViewById(R.id.navigation_dashboard)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // With saved state the fragment manager restores the last fragment itself, so the home tab
        // is clicked only on a fresh start.
        if (savedInstanceState == null) {
            onClick(tabs[0]);
        }
    }

    @Override
    public void onClick(View v) {
        Fragment fragment;
        // Any other view id, including the home tab, falls through to HomeFragment.
        if (v.getId() == R.id.navigation_notifications) {
            fragment = new NotificationsFragment();
        } else if (v.getId() == R.id.navigation_dashboard) {
            fragment = new DashboardFragment();
        } else {
            fragment = new HomeFragment();
        }
        for (TextView tab : tabs) {
            // Compares by reference, so only the view passed in gets the highlight color and the
            // others get the gray.
            tab.setTextColor(tab == v ? Color.parseColor("#07CFD5") : Color.rgb(56, 56, 56));
        }
        // replace removes the fragment currently in the container first, so fragments never stack
        // up.
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
    }
}
