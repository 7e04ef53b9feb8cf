/*
 * Shows a customer's profile: id, nickname, membership state with its end time, and score. A
 * background thread copies five columns of the customer's bao_customer row into the bao_customer
 * array and posts message 0. The main-thread handler then formats those five strings into four
 * text views. Membership is shown as valid or expired by comparing the stored end time with the
 * current time as 14-digit strings.
 */
package com.example.booklassfreenovel.ui;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//个人信息：编号、昵称、会员状态与有效期、金币
public class MainActivityPersionalinfo extends AppCompatActivity {
    private String id_CurrentCustomer;
    /**
     * Holds the selected columns in query order: 0 customerID, 1 authornickname, 2 isNumber, 3
     * numberEnddatetime, 4 score. Its length drives the copy loop, so it must match the number of
     * selected columns.
     */
    private String[] bao_customer = new String[5];
    //线程间传递消息
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_persionalinfo);
        id_CurrentCustomer = getIntent().getStringExtra("id_CurrentCustomer");

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    ((TextView) findViewById(R.id.persionalinfo_CustomerID)).setText("ID: " + bao_customer[0]);
                    ((TextView) findViewById(R.id.persionalinfo_Nickname)).setText("昵称: " + bao_customer[1]);
                    String numberText = "未开通";
                    // Only the exact string "1" leads to an end time being shown; any other value,
                    // including null, keeps the not-opened text.
                    if ("1".equals(bao_customer[2])) { //计费用户，显示有效期
                        try {
                            // The stored yyyyMMddHHmmss value is parsed only so it can be shown
                            // again as yyyy-MM-dd HH:mm:ss.
                            Date end = new SimpleDateFormat("yyyyMMddHHmmss").parse(bao_customer[3]);
                            String endShow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(end);
                            String nowdateLong = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
                            // When both values have the same 14-digit form, text order matches
                            // time order; a positive result means now is past the end, so it is
                            // expired. An end exactly equal to now still counts as valid.
                            if (nowdateLong.compareTo(bao_customer[3]) > 0) {
                                numberText = "VIP 已过期" + endShow;
                            } else {
                                numberText = "VIP 有效期" + endShow;
                            }
                        } catch (ParseException ex) {
                            // After a parse failure numberText keeps its default, so the customer
                            // is shown as not opened.
                            ex.printStackTrace();
                        }
                    }
                    ((TextView) findViewById(R.id.persionalinfo_Number)).setText("会员: " + numberText);
                    ((TextView) findViewById(R.id.persionalinfo_Score)).setText("金币: " + bao_customer[4]);
                }
            }
        };

        init_data();
        //显示返回按钮
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("个人信息");
    }

    private void init_data() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection c = OperateSQLUnite.getConn();
                try {
                    PreparedStatement st = c.prepareStatement("SELECT customerID, authornickname, isNumber, "
                            + "numberEnddatetime, score FROM bao_customer WHERE customerID=?");
                    st.setString(1, id_CurrentCustomer);
                    ResultSet rs = st.executeQuery();
                    if (rs.next()) {
                        for (int i = 0; i < bao_customer.length; i++) {
                            // JDBC column indexes start at 1, hence i + 1.
                            bao_customer[i] = rs.getString(i + 1);
                        }
                        Message msg = new Message();
                        msg.what = 0;
                        // Sent only when a row matched; otherwise the views keep their layout
                        // text.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
