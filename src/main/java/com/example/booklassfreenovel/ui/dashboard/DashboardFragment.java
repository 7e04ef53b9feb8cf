/*
 * Builds the "me" page: it reads the local user name from MyDB, loads that customer's row and the
 * first row of bao_system from a remote database on background threads, and shows coins, name, ID,
 * VIP status and a tip. Each worker thread copies columns into a shared String array and then
 * posts a Message to a main-thread Handler, which reads the array; what 0 means customer data is
 * ready and what 2 means system parameters are ready. onCreateView must create the handler before
 * any query starts, and onResume issues the customer query again each time the page resumes. One
 * click listener class sends taps on the page's views to other activities, usually passing the
 * customer ID.
 */
package com.example.booklassfreenovel.ui.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.MainActivityNewpage;
import com.example.booklassfreenovel.ui.MainActivityNumber;
import com.example.booklassfreenovel.ui.MainActivityPersionaleditname;
import com.example.booklassfreenovel.ui.MainActivityPersionalinfo;
import com.example.booklassfreenovel.ui.MainActivitySuggestion;
import com.example.booklassfreenovel.ui.MainActivitySystemsetting;
import com.example.booklassfreenovel.ui.MyDB;
import com.example.booklassfreenovel.ui.OperateSQLUnite;
import com.example.booklassfreenovel.ui.check.MainActivityCheckdianping;
import com.example.booklassfreenovel.ui.writer.MainActivityWriter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The fields below live as long as the fragment instance, so they survive when the view is
 * destroyed and inflated again.
 */
public class DashboardFragment extends Fragment {

    /**
     * text_mycenter_score is bound once in onCreateView because the handler writes the coin text
     * into it; textmsg2_MePage_Q is looked up again on every handler message.
     */
    TextView text_mycenter_score, textmsg2_MePage_Q;

    /**
     * Status code set by this class: "0" for no user, "newuser" or no matching row, "1" for a paid
     * member whose expiry is not yet passed, "2" for an expired one, and "3" when a row exists but
     * the member type is not "1".
     */
    private String id_CurrentCustomerDuationDate_Outdate = "";

    /**
     * The handler assigns this same literal again each time customer data arrives.
     */
    private String textnumber_youhui_redcode = "168066";

    /**
     * One slot per column of the customer row, filled from column 1 onward; index 1 is shown as
     * the ID, 3 is the member type, 5 the expiry as yyyyMMddHHmmss, 9 the coin count and 12 the
     * text shown before the ID. A row with more than 40 columns throws
     * ArrayIndexOutOfBoundsException in the worker thread.
     */
    private String[] bao_customer = new String[40];
    /**
     * First row of bao_system, filled column by column; only index 3 is shown, as the tip text.
     */
    private String[] bao_SystemParameter = new String[40];
    private MyDB mydb;
    private View view;
    private Handler handler;
    private String id_CurrentCustomer;
    /**
     * Raw expiry string copied from bao_customer[5], in yyyyMMddHHmmss form.
     */
    private String id_CurrentCustomerDuationDate;

    private String Date_CustomerDuration = "";
    /**
     * The expiry reformatted as yyyy-MM-dd HH:mm:ss for display, or "" if parsing fails.
     */
    private String id_CurrentCustomerDuationDateShow;

    private String Date_vipInfo;

    /**
     * True only until the first onCreateView of this instance runs both queries; later view
     * re-creations just post message 2 so the cached tip is shown again without a new query.
     */
    private boolean this_Page_To_Flash = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        mydb = new MyDB(getActivity()); //用于读写数据库的类
        // get(0) requires at least one row in the local user table; an empty list throws
        // IndexOutOfBoundsException here.
        id_CurrentCustomer = mydb.getAllData_LocalUser().get(0).getName();

        if (id_CurrentCustomer == null || id_CurrentCustomer.equals("newuser")) {
            id_CurrentCustomerDuationDate_Outdate = "0";
        }

        // The no-argument Handler binds to the looper of the creating thread, the main thread
        // here, so the view updates below run on the UI thread even though the messages come from
        // worker threads.
        handler = new Handler() { //定义Handler对象
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                //接受了子线程传过来的消息之后做的操作

                //下面就是UI的更新，针对有些控件显示值的改变
                TextView textView = view.findViewById(R.id.textmsg1_MePage);
                textmsg2_MePage_Q = view.findViewById(R.id.textmsg2_MePage);
                if (msg.what == 0) {
                    // The clearing loop puts the same "" literal into every slot, so when no row
                    // matched, index 0 still holds that object and the else branch shows the
                    // no-record text.
                    if (bao_customer[0] != "") {
                        String textScore = bao_customer[9]; //金币
                        if (textScore == null || textScore.equals("")) {
                            textScore = "0";
                        }
                        // The coin count is split into ten-thousands and a zero-padded remainder:
                        // 123456 gives "12" and "3456", shown as 金币12万3456; 57 gives 金币0万0057. A
                        // non-numeric value throws NumberFormatException.
                        String textScore_Part1 = String.valueOf(Integer.valueOf(textScore).intValue() / 10000);
                        String textScore_Part2 = String.format(Locale.ROOT, "%04d", Integer.valueOf(textScore).intValue() % 10000);
                        text_mycenter_score.setText("金币" + textScore_Part1 + "万" + textScore_Part2);

                        textView.setText(bao_customer[12] + "  ID " + bao_customer[1]); //会员 设置 名字
                        textnumber_youhui_redcode = "168066";
                        if (textnumber_youhui_redcode == null) {
                            textnumber_youhui_redcode = "168066";
                        }
                        // Only member type "1" has its expiry checked; every other type takes the
                        // not-yet-member branch.
                        if (bao_customer[3].equals("1")) { // 如果会员类型为1，则为计费用户，对时间进行对比
                            id_CurrentCustomerDuationDate = bao_customer[5];
                            Date_CustomerDuration = bao_customer[5];
                            id_CurrentCustomerDuationDateShow = "";

                            try {
                                // A malformed or empty expiry string throws ParseException, which
                                // is caught below, leaving the status code and the VIP text as
                                // they were.
                                Date CustomerDuration = new SimpleDateFormat("yyyyMMddHHmmss").parse(id_CurrentCustomerDuationDate);
                                SimpleDateFormat formatterCustomerDuration = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                //格式化输出会员有效期
                                id_CurrentCustomerDuationDateShow = formatterCustomerDuration.format(CustomerDuration);

                                String nowdateLong = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
                                // Both strings are fixed-width digits in the same field order, so
                                // string comparison matches time order; an expiry equal to the
                                // current second counts as still valid.
                                if (nowdateLong.compareTo(id_CurrentCustomerDuationDate) > 0) {
                                    //也就是当前时间大于了会员过期时间
                                    id_CurrentCustomerDuationDate_Outdate = "2";
                                    textmsg2_MePage_Q.setText("VIP 已过期" + id_CurrentCustomerDuationDateShow);

                                } else {
                                    //没有过期
                                    id_CurrentCustomerDuationDate_Outdate = "1";
                                    textmsg2_MePage_Q.setText("VIP 有效期" + id_CurrentCustomerDuationDateShow);
                                }
                            } catch (ParseException ex) {
                                ex.printStackTrace();
                            }

                        } else {
                            // A record exists but the user is not a paid member, so the page shows
                            // the offer text and status "3".
                            textView.setText(bao_customer[12] + "  ID " + bao_customer[1]); //未正式开通会员时显示
                            textmsg2_MePage_Q.setText("开通会员，全网免费读");
                            id_CurrentCustomerDuationDate_Outdate = "3";
                        }

                    } else {
                        // No customer row was loaded, which includes the "newuser" path that skips
                        // the query.
                        textView.setText("开通会员，全网免费读"); //没有查到用户记录时显示
                        textmsg2_MePage_Q.setText("");
                        id_CurrentCustomerDuationDate_Outdate = "0";
                    }
                }
                // Posted by initSystemTables once a system row is read, and directly by
                // onCreateView when the view is rebuilt.
                if (msg.what == 2) {
                    TextView EditText_Wode_Tips = view.findViewById(R.id.edittext_Wode_Tips);
                    EditText_Wode_Tips.setText(bao_SystemParameter[3]);
                }

            }
        };


        // Each view gets its own LocationCheckedListener instance; all of them route through the
        // same switch on the view ID.
        view.findViewById(R.id.text_mycenter_imagevip).setOnClickListener(new LocationCheckedListener());
        view.findViewById(R.id.textmsg21_MePage_writer_VIP).setOnClickListener(new LocationCheckedListener());
        view.findViewById(R.id.text_mycenter_imagefuli).setOnClickListener(new LocationCheckedListener());
        view.findViewById(R.id.text_mycenter_scorecenter).setOnClickListener(new LocationCheckedListener());
        view.findViewById(R.id.text_mycenter_imagepersionalcenter).setOnClickListener(new LocationCheckedListener());
        view.findViewById(R.id.textmsg21_MePage_writer_MyInfo).setOnClickListener(new LocationCheckedListener());
        text_mycenter_score = view.findViewById(R.id.text_mycenter_score);
        text_mycenter_score.setOnClickListener(new LocationCheckedListener());
        view.findViewById(R.id.text_mycenter_imagewriter).setOnClickListener(new LocationCheckedListener());
        view.findViewById(R.id.textmsg21_MePage_writer).setOnClickListener(new LocationCheckedListener());
        view.findViewById(R.id.text_mycenter_imagesetting).setOnClickListener(new LocationCheckedListener());
        view.findViewById(R.id.text_APPSetting_MePage).setOnClickListener(new LocationCheckedListener());
        view.findViewById(R.id.text_mycenter_imageadvice).setOnClickListener(new LocationCheckedListener());
        view.findViewById(R.id.text_Suggestion_MePage).setOnClickListener(new LocationCheckedListener());
        view.findViewById(R.id.text_mycenter_imagehelp).setOnClickListener(new LocationCheckedListener());
        view.findViewById(R.id.text_Helper_MePage).setOnClickListener(new LocationCheckedListener());
        view.findViewById(R.id.edittext_Wode_Tips).setOnClickListener(new LocationCheckedListener());
        view.findViewById(R.id.wode_LinearLayout_VIP).setOnClickListener(new LocationCheckedListener());
        view.findViewById(R.id.textmsg1_MePage).setOnClickListener(new LocationCheckedListener());
        view.findViewById(R.id.textmsg2_MePage).setOnClickListener(new LocationCheckedListener());

        // The first view creation loads both tables; later ones reuse bao_SystemParameter as
        // already filled.
        if (this_Page_To_Flash) {
            initListView_data();
            initSystemTables();
            this_Page_To_Flash = false;
        } else {
            handler.sendEmptyMessage(2); //新的页面显示已读到的提示信息
        }

        return view;
    }

    /**
     * On first display this follows onCreateView, so the customer query is issued again; each
     * later resume also re-reads the local user and the customer row.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshData();

    }

    /**
     * MyDB is created again and the name re-read so that the query uses whatever local user is
     * current at resume time.
     */
    private void refreshData() {
        mydb = new MyDB(getActivity()); //用于读写数据库的类
        id_CurrentCustomer = mydb.getAllData_LocalUser().get(0).getName();

        // A null or "newuser" name marks the status as "0" before initListView_data runs.
        if (id_CurrentCustomer == null || id_CurrentCustomer.equals("newuser")) {
            id_CurrentCustomerDuationDate_Outdate = "0";
        }

        initListView_data();
    }

    /**
     * Clears the system array, then loads the first bao_system row on a new thread and posts
     * message 2 when a row exists.
     */
    private void initSystemTables() {
        //清空数组
        for (int i = 0; i < bao_SystemParameter.length; i++) {
            bao_SystemParameter[i] = "";
        }

        //运行一个子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection connection = null;
                Statement statement = null;
                ResultSet resultSet = null;

                String sql = "SELECT * FROM bao_system";
                connection = OperateSQLUnite.getConn();
                try {
                    statement = connection.createStatement();
                    resultSet = statement.executeQuery(sql);
                    ResultSetMetaData md = resultSet.getMetaData(); //获得结果集结构信息,元数据
                    int columnCount = md.getColumnCount();   //获得列数
                    // Only the first row is read; if the table is empty no message is sent and the
                    // tip view keeps its previous text.
                    if (resultSet.next()) {
                        for (int i = 0; i < columnCount; i++) {
                            bao_SystemParameter[i] = resultSet.getString(i + 1);
                        }
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                    statement.close();
                    connection.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on both success and SQLException, after the explicit close calls in the
                    // try block.
                    OperateSQLUnite.close(connection);
                }
            }
        }).start();
    }

    /**
     * Clears the customer array, then either posts message 0 at once for a missing or "newuser"
     * name, or queries bao_customer on a new thread.
     */
    private void initListView_data() {
        //清空数组
        for (int i = 0; i < bao_customer.length; i++) {
            bao_customer[i] = "";
        }

        // No query is made for these names; with the array just cleared, the handler takes its
        // no-record branch.
        if (id_CurrentCustomer == null || id_CurrentCustomer.equals("newuser")) {
            //新用户不查询服务器，直接刷新界面
            id_CurrentCustomerDuationDate_Outdate = "0";
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
            return;
        }

        //开启子线程，用来连接数据库服务器
        //运行一个子线程
        new Thread(new Runnable() {
            @Override
            public void run() {

                Connection connection = null;
                PreparedStatement statement = null;
                ResultSet resultSet = null;

                // The customer ID is bound as a parameter rather than joined into the SQL text.
                String sql = "SELECT * FROM bao_customer WHERE customerID=? ";

                connection = OperateSQLUnite.getConn();
                try {
                    statement = connection.prepareStatement(sql);
                    statement.setString(1, id_CurrentCustomer);
                    resultSet = statement.executeQuery();
                    ResultSetMetaData md = resultSet.getMetaData(); //获得结果集结构信息,元数据
                    int columnCount = md.getColumnCount();   //获得列数

                    // With no matching row the array stays cleared and the handler shows the
                    // no-record text.
                    if (resultSet.next()) {
                        for (int i = 0; i < columnCount; i++) {
                            bao_customer[i] = resultSet.getString(i + 1);
                        }
                    }

                    statement.close();
                    connection.close();

                    // Message 0 is posted whether or not a row was found, but not when an
                    // SQLException is thrown, so the page then keeps its earlier text.
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);

                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    OperateSQLUnite.close(connection);
                }
            }
        }).start();
    }

    /**
     * Maps each tapped view ID to a target activity; most targets receive the current customer ID
     * as the "id_CurrentCustomer" extra.
     */
    class LocationCheckedListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only a null or empty name is ignored; "newuser" still passes and opens the pages
            // below.
            if (id_CurrentCustomer == null || id_CurrentCustomer.equals("")) { //没有用户时不响应
                return;
            }

            Intent intent = new Intent();
            switch (v.getId()) {
                // Tapping the name line opens the same personal-info page as the personal-center
                // entries.
                case R.id.textmsg1_MePage: //如果点击名称则到个人信息界面
                    intent.setClass(getActivity(), MainActivityPersionalinfo.class);
                    intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                    getActivity().startActivity(intent);   //开启新页面
                    break;

                case R.id.text_mycenter_imagevip:
                case R.id.textmsg2_MePage: //如果点击会员
                case R.id.textmsg21_MePage_writer_VIP: //如果点击会员2
                    intent.setClass(getActivity(), MainActivityNumber.class);
                    intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                    getActivity().startActivity(intent);   //开启新页面
                    break;

                // Both entries open MainActivityPersionaleditname, started through the fragment
                // rather than through the activity.
                case R.id.text_mycenter_scorecenter:
                case R.id.text_mycenter_imagefuli:
                    intent.setClass(getActivity(), MainActivityPersionaleditname.class);
                    intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                    startActivity(intent);   //开启新页面
                    break;

                case R.id.text_mycenter_score:
                case R.id.text_mycenter_imagepersionalcenter: //如果点击我的会员个人信息
                case R.id.textmsg21_MePage_writer_MyInfo: //如果点击我的会员个人信息
                    intent.setClass(getActivity(), MainActivityPersionalinfo.class);
                    intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                    getActivity().startActivity(intent);   //开启新页面
                    break;

                case R.id.text_mycenter_imagewriter:
                case R.id.textmsg21_MePage_writer:
                    intent.setClass(getActivity(), MainActivityWriter.class);
                    intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                    getActivity().startActivity(intent);   //开启新页面
                    break;

                // The settings page is the only target started without the customer ID extra.
                case R.id.text_mycenter_imagesetting:
                case R.id.text_APPSetting_MePage:
                    intent.setClass(getActivity(), MainActivitySystemsetting.class);
                    getActivity().startActivity(intent);   //开启新页面
                    break;

                case R.id.text_mycenter_imageadvice: //意见反馈
                case R.id.text_Suggestion_MePage:
                    intent.setClass(getActivity(), MainActivitySuggestion.class);
                    intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                    getActivity().startActivity(intent);   //开启新页面
                    break;

                case R.id.text_mycenter_imagehelp: //帮助与反馈
                case R.id.text_Helper_MePage:
                    // The "admin" account gets the review page instead of the help page.
                    if (id_CurrentCustomer.equals("admin")) { //只有管理员账号查看意见反馈
                        intent.setClass(getActivity(), MainActivityCheckdianping.class);
                        intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                        getActivity().startActivity(intent);   //开启新页面
                        break;
                    } else {

                        Intent intentWeb = new Intent();
                        intentWeb.setClass(getActivity(), MainActivityNewpage.class);
                        // The help page is chosen by the fixed newpageContent_ID extra passed to
                        // MainActivityNewpage.
                        intentWeb.putExtra("newpageContent_ID", "202010101010101000");
                        getActivity().startActivity(intentWeb);

                        break;
                    }


                // Tapping the tip text opens MainActivityNewpage with a different fixed content ID
                // from the help entry.
                case R.id.edittext_Wode_Tips:  //点击提示信息打开对应页面
                    Intent intentTips = new Intent();
                    intentTips.setClass(getActivity(), MainActivityNewpage.class);
                    intentTips.putExtra("newpageContent_ID", "202010101010101003");
                    startActivity(intentTips);
                    break;
            }

        }
    }


}
