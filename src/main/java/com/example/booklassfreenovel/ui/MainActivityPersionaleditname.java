/*
 * Lets a customer change their nickname. onCreate takes the customer id from the intent, sets up a
 * main-thread Handler, wires the save button and starts init_data, which reads the current
 * nickname on a background thread and posts message 0 so the handler fills the edit box. Save
 * trims the input, rejects an empty name with a toast, and otherwise runs save_data, which updates
 * bao_customer on another thread and posts message 1. The handler then shows a toast and closes
 * the page. Database errors are only printed, so after a failure no message comes and the page
 * stays open.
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
import java.sql.ResultSet;
import java.sql.SQLException;

//修改昵称
public class MainActivityPersionaleditname extends AppCompatActivity {
    /**
     * Read from the intent extra "id_CurrentCustomer" and used as the key by both the load and the
     * save queries.
     */
    private String id_CurrentCustomer;
    /**
     * Overwritten by the load thread before message 0 is posted; the handler reads it only then.
     */
    private String authornickname = "";
    private EditText editText_Nickname;
    //线程间传递消息
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_persionaleditname);
        id_CurrentCustomer = getIntent().getStringExtra("id_CurrentCustomer");
        editText_Nickname = findViewById(R.id.editname_Nickname);

        // Created on the main thread, so both messages are handled there and may update views or
        // finish the activity.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) { //显示当前昵称
                    editText_Nickname.setText(authornickname);
                }
                if (msg.what == 1) { //已保存
                    Toast.makeText(MainActivityPersionaleditname.this, getString(R.string.app_name_SmallName) + ": 昵称已保存", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };

        findViewById(R.id.editname_Save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editText_Nickname.getText().toString().trim();
                // trim runs first, so input made only of spaces counts as empty and nothing is
                // saved.
                if (name.equals("")) {
                    Toast.makeText(MainActivityPersionaleditname.this, getString(R.string.app_name_SmallName) + ": 请输入昵称", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The trimmed text is what gets stored, e.g. "  abc " is saved as "abc".
                save_data(name);
            }
        });

        init_data();
        //显示返回按钮
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("修改昵称");
    }

    private void init_data() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection c = OperateSQLUnite.getConn();
                try {
                    PreparedStatement st = c.prepareStatement("SELECT authornickname FROM bao_customer WHERE customerID=?");
                    st.setString(1, id_CurrentCustomer);
                    ResultSet rs = st.executeQuery();
                    // If no row matches the id, no message is sent and the box keeps whatever it
                    // held.
                    if (rs.next()) {
                        authornickname = rs.getString(1);
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                    st.close();
                    c.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    OperateSQLUnite.close(c);
                }
            }
        }).start();
    }

    private void save_data(final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection c = OperateSQLUnite.getConn();
                try {
                    PreparedStatement st = c.prepareStatement("UPDATE bao_customer SET authornickname=? WHERE customerID=?");
                    st.setString(1, name);
                    st.setString(2, id_CurrentCustomer);
                    // An id that matches no customer updates zero rows without an exception, so
                    // message 1 is still sent.
                    st.executeUpdate();
                    st.close();
                    c.close();
                    // Reached only when the update returned without an exception; the handler then
                    // closes the activity.
                    Message msg = new Message();
                    msg.what = 1;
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
        // The up arrow reports android.R.id.home and closes the page without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
