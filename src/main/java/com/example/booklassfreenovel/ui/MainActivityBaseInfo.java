/*
 * Shows a WebView that loads the address passed in the intent extra "id_subjectAddr", with an up
 * arrow in the action bar that closes the page.
 */
package com.example.booklassfreenovel.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;

//网页：加载首页横幅的网址
public class MainActivityBaseInfo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_baseinfo);

        ActionBar actionBar = getSupportActionBar();
        // Needs a theme that provides an action bar; otherwise getSupportActionBar returns null.
        actionBar.setDisplayHomeAsUpEnabled(true);

        WebView webView = findViewById(R.id.baseinfo_webview);
        // links open inside this page, not in another browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("id_subjectAddr"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is the id the up arrow reports; finish returns to the previous
        // activity.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        // Every item still goes to the superclass, whether or not it was handled here.
        return super.onOptionsItemSelected(menuItem);
    }
}
