/*
 * Shows a fixed text page with an up arrow that closes it. onCreate asks textResource and
 * titleResource for the string ids to show, so a subclass changes the page by overriding those two
 * methods. By default they give the user agreement.
 */
package com.example.booklassfreenovel.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;

//用户协议
public class MainActivity_tips extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tips);
        ((TextView) findViewById(R.id.textView_tips_content)).setText(textResource());
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(titleResource());
    }

    /**
     * Called from onCreate, so an override must not depend on state set after onCreate.
     */
    protected int textResource() {
        return R.string.text_user_agreement;
    }

    protected int titleResource() {
        return R.string.title_user_agreement;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
