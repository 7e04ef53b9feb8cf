/*
 * Loads one message by id and shows its subject as the action bar title and its content as the
 * body text. onCreate reads the id from the intent and builds a Handler on the main thread. It
 * then starts a background thread that queries bao_basemessage, stores both columns in fields and
 * posts message 1. The handler copies those fields into the views, and it must exist before the
 * thread starts, because the thread uses it.
 */
package com.example.booklassfreenovel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

//消息页面：标题为 subject，正文为 subjectContent
public class MainActivityNewpage extends AppCompatActivity {

    /**
     * Taken from the intent extra "newpageContent_ID"; it is null when the extra is absent.
     */
    private String newpageContent_ID;
    /**
     * Written by the query thread and read by the handler only after message 1 arrives.
     */
    private String subject;
    private String subjectContent;
    private TextView newpage_content;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_newpage);

        Intent intent = getIntent();
        newpageContent_ID = intent.getStringExtra("newpageContent_ID");
        newpage_content = findViewById(R.id.newpage_content);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // A Handler made without a Looper argument binds to the thread that creates it, here the
        // main thread, so handleMessage may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    getSupportActionBar().setTitle(subject);
                    newpage_content.setText(subjectContent);
                }
            }
        };
        initNewpage_data();
    }

    private void initNewpage_data() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection conn = OperateSQLUnite.getConn();
                try {
                    PreparedStatement st = conn.prepareStatement("SELECT subject, subjectContent FROM bao_basemessage WHERE id=?");
                    st.setString(1, newpageContent_ID);
                    ResultSet rs = st.executeQuery();
                    // Only the first matching row is used; when no row matches, no message is sent
                    // and the page stays blank.
                    if (rs.next()) {
                        subject = rs.getString(1);
                        subjectContent = rs.getString(2);
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                    st.close();
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    // On the error path this is the only place the connection gets closed.
                    OperateSQLUnite.close(conn);
                }
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
