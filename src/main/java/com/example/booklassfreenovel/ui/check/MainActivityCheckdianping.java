/*
 * Lists every stored feedback entry, newest first. A background thread reads all bao_suggestion
 * rows into mData, one map per row holding the content text and a line combining the customer id
 * and time, then posts message 0. The main-thread handler binds mData to the list through a
 * two-line SimpleAdapter, so the adapter is created only after the thread has finished filling the
 * list.
 */
package com.example.booklassfreenovel.ui.check;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.OperateSQLUnite;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//查看用户的意见反馈，最新的在前
public class MainActivityCheckdianping extends AppCompatActivity {
    /**
     * Filled only by the query thread and read by the adapter only after message 0, so the two
     * never use it at the same time.
     */
    private ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    //线程间传递消息
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_checkdianping);
        final ListView list = findViewById(R.id.list_view_Checkdianping);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // The keys content and customer map to text1 and text2 of the built-in
                    // two-line row, so each entry shows the feedback above its sender line.
                    list.setAdapter(new SimpleAdapter(MainActivityCheckdianping.this, mData, android.R.layout.simple_list_item_2,
                            new String[]{"content", "customer"}, new int[]{android.R.id.text1, android.R.id.text2}));
                }
            }
        };

        init_data();
        //显示返回按钮
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("意见反馈");
    }

    private void init_data() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection c = OperateSQLUnite.getConn();
                try {
                    Statement st = c.createStatement();
                    // createDatetime is yyyyMMddHHmmss text, so descending text order puts the
                    // newest first; id orders rows that have equal times.
                    ResultSet rs = st.executeQuery("SELECT customerID, content, createDatetime FROM bao_suggestion "
                            + "ORDER BY createDatetime desc, id desc");
                    while (rs.next()) {
                        Map<String, Object> item = new HashMap<String, Object>();
                        item.put("content", rs.getString(2));
                        // Column 1 is customerID and column 3 is createDatetime, giving a line
                        // such as "ID 123456" followed by two spaces and the 14-digit time.
                        item.put("customer", "ID " + rs.getString(1) + "  " + rs.getString(3));
                        mData.add(item);
                    }
                    st.close();
                    c.close();
                    // Sent even when no rows came back, so an empty list still gets an adapter.
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    // On the error path no message is sent and the list is left without an
                    // adapter.
                    OperateSQLUnite.close(c);
                }
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
