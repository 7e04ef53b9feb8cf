/*
 * Shows one book's details for the book ID passed in the starting intent. A worker thread queries
 * bao_book for that ID, stores the name, author-and-category line and two description texts in
 * fields, and then posts message 1. The main-thread Handler then copies those fields into the
 * action bar title and three text views. The fields must therefore be set before the message is
 * sent. The up arrow closes the screen.
 */
package com.example.booklassfreenovel.ui.pages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.OperateSQLUnite;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

//小说详情：书名、作者 | 分类、简介
public class MainActivityBookview extends AppCompatActivity {

    private String idItemSelected;
    private String bookName;
    private String bookWriter;
    private String bookInformation;
    private String bookInformation2;
    private TextView bookview_writer;
    private TextView bookview_information;
    private TextView bookview_information2;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bookview);

        Intent intent = getIntent();
        // Set before the worker thread starts, which binds it as the query's only parameter.
        idItemSelected = intent.getStringExtra("idItemSelected");

        bookview_writer = findViewById(R.id.bookview_writer);
        bookview_information = findViewById(R.id.bookview_information);
        bookview_information2 = findViewById(R.id.bookview_information2);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Created before initBookview_data starts the thread, so the worker always has a handler
        // to post to when a row is found.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 1 is handled; it arrives after the worker has assigned all four
                // fields.
                if (msg.what == 1) {
                    getSupportActionBar().setTitle(bookName);
                    bookview_writer.setText(bookWriter);
                    bookview_information.setText(bookInformation);
                    bookview_information2.setText(bookInformation2);
                }
            }
        };
        initBookview_data();
    }

    /**
     * JDBC calls block, so the query runs off the main thread; when no row matches bookID nothing
     * is posted and the views stay unchanged.
     */
    private void initBookview_data() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection conn = OperateSQLUnite.getConn();
                try {
                    PreparedStatement st = conn.prepareStatement(
                            "SELECT name, writerRealID, type1, bookInformation, bookInformation2 FROM bao_book WHERE bookID=?");
                    st.setString(1, idItemSelected);
                    ResultSet rs = st.executeQuery();
                    if (rs.next()) {
                        bookName = rs.getString(1);
                        // Joins writerRealID and type1 with " | ", so "w1" and "t1" give "w1 |
                        // t1".
                        bookWriter = rs.getString(2) + " | " + rs.getString(3);
                        bookInformation = rs.getString(4);
                        bookInformation2 = rs.getString(5);
                        // Posted only after all four fields are assigned, because the handler
                        // reads them on the main thread.
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                    st.close();
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    // Runs both after success and after an SQLException, so the connection is
                    // always handed to OperateSQLUnite.close.
                    OperateSQLUnite.close(conn);
                }
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and just finishes this
        // activity.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
