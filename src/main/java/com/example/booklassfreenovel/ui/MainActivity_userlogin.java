/*
 * Lets a returning user log in with a customer ID and password. A click on the OK view checks the
 * lengths of both inputs on the main thread. A worker thread then runs a parameterized query
 * against the remote customer table, sets isRepeat and customerID_Found, and posts message 0. The
 * Handler reads isRepeat: on a match it stores the ID in the local MyDB, finishes, starts the
 * app's launch activity and ends the current process; otherwise it shows a toast and clears both
 * fields. isRepeat_byID is a separate, blocking check that runs a query supplied by the caller.
 */
package com.example.booklassfreenovel.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MainActivity_userlogin extends AppCompatActivity {
    String sql_Login;
    //客户编号
    String customerID_Input;
    /**
     * The ID as returned by the database, not the typed text; this is what gets written to the
     * local database.
     */
    String customerID_Found;
    //客户密码
    String password_Input;
    public EditText editText_data;
    public EditText editText_data2;
    public EditText editText_data3;
    //是否存在
    Boolean isRepeat = false;
    //声明变量并赋初值为null
    SQLiteDatabase db = null;
    String id_CurrentCustomerTemp;
    //线程间传递消息
    private Handler handler;
    private MyDB mydb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_userlogin);
        // Created on the main thread, so the toasts, field clearing and activity start in
        // handleMessage all run there.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    //执行耗时的方法之后要做的事
                    if (isRepeat) {
                        //注册暂存本地数据库
                        mydb = new MyDB(MainActivity_userlogin.this);
                        mydb.onUpgradeNew();
                        mydb.add(customerID_Found, customerID_Found, "江南少侠");
                        finish();
                        // The launch intent with FLAG_ACTIVITY_CLEAR_TOP is started before the
                        // process is killed, so the app comes back through its launch activity in
                        // a new process after the new local record is saved.
                        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }else{
                        Toast.makeText(MainActivity_userlogin.this,getString(R.string.app_name_SmallName)+":用户编号或密码不正确", Toast.LENGTH_SHORT).show();
                        // Both fields are cleared, so the user has to type the ID and password
                        // again.
                        editText_data.setText("");
                        editText_data2.setText("");
                    }
                }
            }
        };
        TextView ediText3_buy = this.findViewById(R.id.textView_UserLogin_Ok);
        ediText3_buy.setOnClickListener(new LocationCheckedListener());
        TextView ediText3_buy2 = this.findViewById(R.id.textView4_UserLogin_User);
        ediText3_buy2.setOnClickListener(new LocationCheckedListener());
        TextView ediText3_buy3 = this.findViewById(R.id.textView4_UserLogin_User2);
        ediText3_buy3.setOnClickListener(new LocationCheckedListener());
        editText_data = this.findViewById(R.id.edittext_LoginmyPhone);
        editText_data2 = this.findViewById(R.id.edittext_Loginpassword);
        //显示返回按钮,设置ActionBar的标题
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("老用户快捷登录");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Blocks the caller with join until the query on the other thread finishes, then returns the
     * shared flag. It returns false when the query returns no row, and true when the first column
     * of the first row equals sql_Value. Because the flag is set to true before the thread starts,
     * a non-matching row or an SQLException also leaves it true.
     */
    public boolean isRepeat_byID(String sql_i,String sql_Value) {
        isRepeat = true;
        //实时更新数据
        Thread query = new Thread(new Runnable() {
            @Override
            public void run() {
                Connection c = OperateSQLUnite.getConn();
                try {
                    Statement st = c.createStatement();
                    //返回结果集
                    ResultSet rs = st.executeQuery(sql_i);
                    if (rs.next()) {
                        if (rs.getString(1).equals(sql_Value)) {
                            isRepeat = true;
                        }
                    } else {
                        isRepeat = false;
                    }
                    st.close();
                    c.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    OperateSQLUnite.close(c);
                }
            }
        });
        query.start();
        try {
            query.join(); //等查询结束再返回它的结果
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isRepeat;
    }
    //页面跳转
    class LocationCheckedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intentSub = new Intent();
            // Only the OK view validates input: the ID must be 3 to 16 characters and the password
            // 2 to 16. The first failing rule shows a toast and stops. Too-short or too-long input
            // clears that field, while empty input is left as is. For example, ID "ab" has length
            // 2, so the second rule fires and the ID field is cleared.
            if (v.getId() == R.id.textView_UserLogin_Ok) {
                customerID_Input = editText_data.getText().toString();
                password_Input = editText_data2.getText().toString();
                //转换为string类型判断
                if (customerID_Input == null || customerID_Input.equals("")) {
                    Toast.makeText(MainActivity_userlogin.this,getString(R.string.app_name_SmallName)+":用户编号不能为空", Toast.LENGTH_SHORT).show();
                }else if(customerID_Input.length() < 3){
                    Toast.makeText(MainActivity_userlogin.this,getString(R.string.app_name_SmallName)+":用户编号必须大于2位", Toast.LENGTH_SHORT).show();
                    editText_data.setText("");
                } else if (customerID_Input.length() > 16) {
                    Toast.makeText(MainActivity_userlogin.this,getString(R.string.app_name_SmallName)+":用户编号不能太长，必须小于16位", Toast.LENGTH_SHORT).show();
                    editText_data.setText("");
                } else if (password_Input == null || password_Input.equals("")) {
                    Toast.makeText(MainActivity_userlogin.this,getString(R.string.app_name_SmallName)+":密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (password_Input.length() < 2) {
                    Toast.makeText(MainActivity_userlogin.this,getString(R.string.app_name_SmallName)+":密码不能太短，必须大于4位", Toast.LENGTH_SHORT).show();
                    editText_data2.setText("");
                } else if (password_Input.length() > 16) {
                    Toast.makeText(MainActivity_userlogin.this,getString(R.string.app_name_SmallName)+":密码不能太长，必须小于16位", Toast.LENGTH_SHORT).show();
                    editText_data2.setText("");
                } else {
                    // Reset before the thread starts, so a true value from an earlier attempt
                    // cannot carry over into this result.
                    isRepeat = false;
                    //实时更新数据
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Connection c = OperateSQLUnite.getConn();
                            try {
                                //密码在服务器上比对（区分大小写），不取回客户端
                                sql_Login = "SELECT customerID FROM bao_customer WHERE customerID=? AND password=BINARY ?";
                                PreparedStatement st = c.prepareStatement(sql_Login);
                                // Both inputs are bound as parameters rather than joined into the
                                // SQL string, so quotes in them do not change the query.
                                st.setString(1, customerID_Input);
                                st.setString(2, password_Input);
                                //返回结果集
                                ResultSet rs = st.executeQuery();
                                if (rs.next()) {
                                    isRepeat = true;
                                    customerID_Found = rs.getString(1);
                                } else {
                                    isRepeat = false;
                                }
                                st.close();
                                c.close();
                                Message msg = new Message();
                                msg.what = 0;
                                // Posted only after a successful query; if an SQLException is
                                // thrown, no message is sent and the user sees neither the toast
                                // nor the relaunch.
                                handler.sendMessage(msg);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            } finally {
                                OperateSQLUnite.close(c);
                            }
                        }
                    }).start();
                }
            }
            // These two tips branches are independent of the login branch and only open pages over
            // this screen, without finishing it.
            if(v.getId() == R.id.textView4_UserLogin_User){
                intentSub.setClass(MainActivity_userlogin.this,MainActivity_tips.class);
                startActivity(intentSub);
            }
            if(v.getId() == R.id.textView4_UserLogin_User2){
                intentSub.setClass(MainActivity_userlogin.this,MainActivityTips2.class);
                startActivity(intentSub);
            }
        }
    }
}
