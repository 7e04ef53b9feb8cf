/*
 * Lists the books whose writerID equals the customer ID passed in the intent, with the newest
 * createdatetime first, and opens the detail screen for a tapped book. A worker thread fills mData
 * with one map per book and then posts message 0. The main-thread Handler then sets a two-line
 * SimpleAdapter over mData. Each map keeps its bookID, which the click listener forwards as
 * idItemSelected together with the customer ID.
 */
package com.example.booklassfreenovel.ui.writer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.OperateSQLUnite;
import com.example.booklassfreenovel.ui.pages.MainActivityBookview;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//我的作品：当前用户自己写的书
public class MainActivityWriter extends AppCompatActivity {
    /**
     * Taken from the starting intent; it is the writerID filter and is passed on to the detail
     * screen.
     */
    private String id_CurrentCustomer;
    /**
     * Filled only by the worker thread before message 0 and read by the adapter afterwards on the
     * main thread; each map holds the keys bookID, name and num.
     */
    private ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    //线程间传递消息
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_writer);
        id_CurrentCustomer = getIntent().getStringExtra("id_CurrentCustomer");

        final ListView list = findViewById(R.id.list_view_Writer);
        // List items are the maps from mData, so bookID is the String read from the query's first
        // column.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Map<String, Object> item = (Map<String, Object>) list.getItemAtPosition(i);
                Intent intent = new Intent();
                intent.setClass(MainActivityWriter.this, MainActivityBookview.class);
                intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                intent.putExtra("idItemSelected", (String) item.get("bookID"));
                startActivity(intent);
            }
        });

        // Must exist before init_data starts the thread that sends to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // The adapter is set once, after every row is in mData; name fills the first
                    // line of each item and num the second.
                    list.setAdapter(new SimpleAdapter(MainActivityWriter.this, mData, android.R.layout.simple_list_item_2,
                            new String[]{"name", "num"}, new int[]{android.R.id.text1, android.R.id.text2}));
                }
            }
        };

        init_data();
        //显示返回按钮
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("我的作品");
    }

    private void init_data() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection c = OperateSQLUnite.getConn();
                try {
                    PreparedStatement st = c.prepareStatement("SELECT bookID, name, writerRealID, type1 FROM bao_book "
                            + "WHERE writerID=? ORDER BY createdatetime desc");
                    st.setString(1, id_CurrentCustomer);
                    ResultSet rs = st.executeQuery();
                    // When no book matches, mData stays empty and message 0 is still sent, which
                    // gives an empty list.
                    while (rs.next()) {
                        Map<String, Object> item = new HashMap<String, Object>();
                        item.put("bookID", rs.getString(1));
                        item.put("name", rs.getString(2));
                        // Second line of the item: writerRealID and type1 joined, so "w1" and "t1"
                        // become "w1 | t1".
                        item.put("num", rs.getString(3) + " | " + rs.getString(4));
                        mData.add(item);
                    }
                    st.close();
                    c.close();
                    // Sent only after the loop so the adapter sees the full list; on an
                    // SQLException no message is sent and the list gets no adapter.
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    OperateSQLUnite.close(c);
                }
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
