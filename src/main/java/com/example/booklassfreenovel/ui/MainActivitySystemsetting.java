/*
 * Shows the system settings screen, displays a local version that is written into the code, and
 * checks it against a version name read from a remote database table. A background thread started
 * by init_data runs the query, stores the result in a field and posts message 0 to a Handler. The
 * Handler runs on the main thread, compares the two versions segment by segment and sets the hint
 * text and its color. The Handler must be assigned before init_data runs, because the worker
 * thread posts to it. Three text views share one listener that opens the login screen and closes
 * this one, or opens one of two tips pages.
 */
package com.example.booklassfreenovel.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MainActivitySystemsetting extends AppCompatActivity {
    TextView textViewNum_tips;
    TextView versionName_local;
    /**
     * Empty until the worker thread in init_data reads a row; it is written on that thread and
     * then read on the main thread in handleMessage.
     */
    private String versionName_remote = "";
    /**
     * Local version literal: it is shown as "V2.8" and used as the local side of the comparison.
     */
    private String versionName_localapp = "2.8";
    //线程间传递消息
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_systemsetting);
        TextView editText1 = this.findViewById(R.id.textView_Systemsetting_back);
        editText1.setOnClickListener(new LocationCheckedListener());
        TextView editText2 = this.findViewById(R.id.textnumber_systemsetting_user);
        editText2.setOnClickListener(new LocationCheckedListener());
        TextView editText3 = this.findViewById(R.id.textnumber_systemsetting_user2);
        editText3.setOnClickListener(new LocationCheckedListener());
        TextView versionName_local = this.findViewById(R.id.versionName_local);
        // These locals shadow the fields of the same name, and the handler below captures them, so
        // it updates the views found here.
        TextView textViewNum_tips = this.findViewById(R.id.textViewNum_newversiontips);
        versionName_local.setText("V" + versionName_localapp);
        // Created in onCreate on the main thread, so handleMessage runs there and may change
        // views.
        handler = new Handler() {
            //比较远程版本与本地版本，提示是否有新版本
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    if (versionName_remote != "" && versionName_localapp != "") {
                        //逐段比较版本号：位数多的数字大，位数相同再按字符比较，如 2.10 新于 2.8
                        String[] remote = versionName_remote.split("\\."), local = versionName_localapp.split("\\.");
                        // a starts as the difference in segment counts, so when every shared
                        // segment matches, the version with more segments wins: remote "2.8.1"
                        // against local "2.8" leaves a = 1.
                        int a = remote.length - local.length;
                        for (int i = 0; i < Math.min(remote.length, local.length); i++) {
                            if (!remote[i].equals(local[i])) {
                                // With equal lengths the segments are compared as strings: remote
                                // "3.0" against local "2.8" compares "3" with "2" and gives 1,
                                // which counts as newer.
                                a = remote[i].length() != local[i].length() ? remote[i].length() - local[i].length() : remote[i].compareTo(local[i]);
                                break;
                            }
                        }
                        // Only a positive result means the remote version is newer; equal versions
                        // such as "2.8" and "2.8" give 0 and take the up-to-date branch.
                        if (a > 0) {
                            textViewNum_tips.setText("请在APP市场下载最新版本");
                            textViewNum_tips.setTextColor(Color.parseColor("#09D8F3"));
                        }else{
                            textViewNum_tips.setText("已是最新版本");
                            textViewNum_tips.setTextColor(Color.parseColor("#65151515"));
                        }
                    }
                }
            }
        };
        // Must follow the handler assignment, since the thread it starts posts to handler.
        init_data();
        //显示返回按钮
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        //设置ActionBar的标题
        actionBar.setTitle("系统设置");}

    private void init_data() {
        //实时更新数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The finally block passes this connection to OperateSQLUnite.close whether or not
                // the query succeeds.
                Connection c = OperateSQLUnite.getConn();
                try {
                    Statement st = c.createStatement();
                    String sql = "SELECT versionName from bao_system";
                    //返回结果集
                    ResultSet rs = st.executeQuery(sql);
                    //返回结果集列数
                    int cols_len = rs.getMetaData().getColumnCount();
                    // Only the first row is read, and every pass of the loop reads column 1, so
                    // the stored value is the first column of the first row.
                    if (rs.next()) {
                        for (int i = 1; i <= cols_len; i++) {
                            versionName_remote = rs.getString(1);
                        }
                    }
                    // The message is sent even when the query returns no row; if an SQLException
                    // is thrown it is not sent, and the hint keeps its layout text.
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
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
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    //页面跳转
    class LocationCheckedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intentSub = new Intent();
            // The back view opens the login screen and closes this one, unlike the two tips views,
            // which leave this screen on the stack.
            if (v.getId() == R.id.textView_Systemsetting_back) {
                intentSub.setClass(MainActivitySystemsetting.this,MainActivity_userlogin.class);
                startActivity(intentSub);
                finish();
            }
            if(v.getId() == R.id.textnumber_systemsetting_user){
                intentSub.setClass(MainActivitySystemsetting.this,MainActivity_tips.class);
                startActivity(intentSub);
            }
            if(v.getId() == R.id.textnumber_systemsetting_user2){
                intentSub.setClass(MainActivitySystemsetting.this,MainActivityTips2.class);
                startActivity(intentSub);
            }
        }
    }
}
