/*
 * Takes a feedback text from the customer and stores it as a new bao_suggestion row. The send
 * button trims the text, refuses empty input with a toast, and otherwise hands it to send_data.
 * send_data inserts on a background thread and posts message 0; the main-thread handler then
 * thanks the user and closes the page. A failed insert is only printed, so no message comes and
 * the page stays open with the text kept.
 */
package com.example.booklassfreenovel.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

//意见反馈
public class MainActivitySuggestion extends AppCompatActivity {
    private String id_CurrentCustomer;
    //线程间传递消息
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_suggestion);
        id_CurrentCustomer = getIntent().getStringExtra("id_CurrentCustomer");
        // final so the anonymous click listener can read it.
        final EditText editText_Content = findViewById(R.id.suggestion_Content);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs on the main thread, so the toast and finish happen only after the insert
                // has returned.
                if (msg.what == 0) { //已提交
                    Toast.makeText(MainActivitySuggestion.this, getString(R.string.app_name_SmallName) + ": 提交成功，谢谢您的反馈", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };

        findViewById(R.id.suggestion_Send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText_Content.getText().toString().trim();
                // Input made only of whitespace trims to nothing and is refused the same way as an
                // empty box.
                if (content.equals("")) {
                    Toast.makeText(MainActivitySuggestion.this, getString(R.string.app_name_SmallName) + ": 请输入您的意见或建议", Toast.LENGTH_SHORT).show();
                    return;
                }
                send_data(content);
            }
        });

        //显示返回按钮
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("意见反馈");
    }

    private void send_data(final String content) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection c = OperateSQLUnite.getConn();
                try {
                    PreparedStatement st = c.prepareStatement("INSERT INTO bao_suggestion (id, customerID, content, createDatetime) VALUES (?,?,?,?)");
                    // The key is the current time plus four random digits, so two sends in the
                    // same second differ only in that random part.
                    st.setString(1, OperateSQLUnite.get_CurrentId());
                    // Taken from the intent extra as it is; it is null when the extra is absent.
                    st.setString(2, id_CurrentCustomer);
                    st.setString(3, content);
                    // Stored as yyyyMMddHHmmss text, the form the feedback list sorts on.
                    st.setString(4, OperateSQLUnite.get_CurrentDateTime());
                    st.executeUpdate();
                    st.close();
                    c.close();
                    // Reached only after executeUpdate returned without an exception.
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    // On the error path this is the only place the connection gets closed.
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
