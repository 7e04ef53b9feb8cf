/*
 * Hosts the home screen: a three-page ViewPager with a tab bar whose text colour and underline
 * strip track the selected page. On view creation it reads the first locally stored user. If that
 * user's name is empty, a worker thread registers a new random customer ID in the remote
 * bao_customer table, grants a starting score and saves the ID and password locally.
 * getHome_Tips_fromDB loads a tip row on another worker thread and passes it to the main thread
 * through the Handler made in onCreateView, so it must be called after that method. Tab clicks
 * switch pages only once a customer ID is known.
 */
package com.example.booklassfreenovel.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.AddorReduceScoreClass;
import com.example.booklassfreenovel.ui.MyDB;
import com.example.booklassfreenovel.ui.OperateSQLUnite;
import com.example.booklassfreenovel.ui.User;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeFragment extends Fragment implements View.OnClickListener{

    /**
     * Request code handed to requestPermissions so the permission-result callback can tell this
     * request apart from others.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * One shared SecureRandom instance, used only by newCustomerPassword to draw four-digit
     * passwords.
     */
    private static final SecureRandom PASSWORD_RANDOM = new SecureRandom();
    /**
     * Both storage permissions are always requested together, even though only write permission is
     * checked below.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    AddorReduceScoreClass addorReduceScore;

    /**
     * Checks if the app has permission to write to device storage
     * <p>
     * If the app does not has permission then the user will be prompted to grant permissions
     * 如果app没有获取读写权限，程序就会接着去获取。
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        try {
            // If write permission is already granted, nothing is requested and the method returns
            // without prompting.
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
        }catch (Exception e){
            // Any exception is printed and swallowed, so the caller carries on whether or not the
            // request was made.
            e.printStackTrace();
        }
    }



    private View view;
    private Display display;

    /**
     * Page list shared by the adapter and the tab mapping; initLayout fills it so that index 0 is
     * HomeFragment1, 1 is HomeFragment3 and 2 is HomeFragment2.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    private ViewPager mPager;//ViewPager
    private FragmentPagerAdapter mAdapter;//ViewPagers适配器

    private GridView gridView_hotVideo,gridView_newVideo;
    private int itemWidth;


    private LinearLayout  tv_home1, tv_home3,  tv_home4;

    // 导航栏
    private TextView tv_footable, tv_forward, tv_guard;

    private boolean this_Page_To_Flash = true;
    private MyDB mydb;
    /**
     * Name of the local user, used as the customer ID. An empty or null value means no
     * registration yet, and onClick ignores tab taps in that state; the registration thread
     * overwrites it.
     */
    private String id_CurrentCustomer = "";
    /**
     * Four-digit password generated together with each candidate ID and saved locally with the ID
     * that is finally accepted.
     */
    private String id_CurrentCustomerPass="";
    /**
     * Created on the main thread in onCreateView, so handleMessage runs on the UI thread while
     * worker threads only post messages to it.
     */
    private Handler handler;
    private TextView edittext_Home_Tips;
    /**
     * Written by the tips worker thread and read by the handler once message 1 arrives; only
     * home_subject is displayed.
     */
    private String home_subject;
    private String home_subjectAddr;
    private String home_subjectContent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initLayout looks up its views through it.
        view = inflater.inflate(R.layout.fragment_home, container, false);

        tv_home1 = view.findViewById(R.id.tv_home1);
        tv_home3 = view.findViewById(R.id.tv_home3);
        tv_home4 = view.findViewById(R.id.tv_home4);

        mydb = new MyDB(getActivity());
        // get(0) requires the local user table to hold at least one row; an empty list throws
        // IndexOutOfBoundsException here.
        List<User> usersArrayList = mydb.getAllData_LocalUser();
        User u = usersArrayList.get(0);
        id_CurrentCustomer = u.getName();// 获取ID号码

        // A null or empty name counts as a first launch and starts remote registration in the
        // background; the screen is built without waiting for it.
        if(null==id_CurrentCustomer ||(id_CurrentCustomer.equals(""))){
            initListView_data();// 初次登录
        }
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what == 1 (tips loaded) updates the UI; every other message code is
                // ignored.
                switch (msg.what){
                    case 1:
                        edittext_Home_Tips.setText(home_subject);
                        break;
                    default:
                        break;
                }
            }
        };


        // Must run before the adapter and the colour calls below, because it assigns mPager and
        // the tab TextViews and fills mFragments.
        initLayout();


        // Returns the pre-built fragment instances from mFragments by position, so the page count
        // is always the list size, which is 3.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mPager.setAdapter(mAdapter);
        mPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    // 页卡滑动前先进入的方法
                    //arg0:当前页面，及你点击滑动的页面
                    //arg1:当前页面偏移的百分比
                    //arg2:当前页面偏移的像素位置
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    private int currentIndex;

                    // 滑动结束后进入的方法
                    @Override
                    public void onPageSelected(int arg0) {
                        // 把所有的tab位置初始化
                        resetColor();
                        // Page-to-tab mapping: 0 highlights tv_footable and tv_home1, 1 highlights
                        // tv_forward and tv_home3, 2 highlights tv_guard and tv_home4. Any other
                        // index falls back to the first tab.
                        switch (arg0) {
                            case 0:
                                tv_footable.setTextColor(Color.parseColor("#07CFD5"));
                                tv_home1.setBackgroundColor(Color.parseColor("#07CFD5"));
                                break;
                            case 1:
                                tv_forward.setTextColor(Color.parseColor("#07CFD5"));
                                tv_home3.setBackgroundColor(Color.parseColor("#07CFD5"));
                                break;
                            case 2:
                                tv_guard.setTextColor(Color.parseColor("#07CFD5"));
                                tv_home4.setBackgroundColor(Color.parseColor("#07CFD5"));
                                break;
                            default:
                                tv_footable.setTextColor(Color.parseColor("#07CFD5"));
                                tv_home1.setBackgroundColor(Color.parseColor("#07CFD5"));
                                break;
                        }
                        currentIndex = arg0;
                    }
                    //滑动状态改变时调用
                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
        if (this_Page_To_Flash) {
            this_Page_To_Flash = false;
        }
        // 设置ViewPager的最多缓冲的界面数
        mPager.setOffscreenPageLimit(4);
        // 默认选中第一页
        mPager.setCurrentItem(0);
        // Page 0 is already current, so selecting it again need not fire onPageSelected; the first
        // tab is therefore highlighted directly.
        resetColor();
        tv_footable.setTextColor(Color.parseColor("#07CFD5"));
        tv_home1.setBackgroundColor(Color.parseColor("#07CFD5"));
        return view;
    }
    /**
     * Runs on a new thread because it uses a blocking JDBC connection. It loops until it finds a
     * random ID that is not in bao_customer, then inserts it.
     */
    private void initListView_data() {
        // 查询ID号码池中
        new Thread(new Runnable() {
            public void run() {
                //运行一个新线程
                Connection conn = OperateSQLUnite.getConn();
                try {
                    Boolean isExistsId=true;
                    Statement statement = null;
                    // Each pass draws a new ID and password; the loop ends only after an insert
                    // attempt for an unused ID.
                    while (isExistsId){
                        // 生成随机ID，查询表bao_customer中该ID是否存在
                        id_CurrentCustomer=OperateSQLUnite.get_CurrentIdRandom_10w();
                        id_CurrentCustomerPass=newCustomerPassword();

                        // Candidates containing a hyphen are discarded and redrawn, along with a
                        // fresh password, before the existence check runs.
                        while (id_CurrentCustomer.indexOf("-")>-1){
                            id_CurrentCustomer=OperateSQLUnite.get_CurrentIdRandom_10w();
                            id_CurrentCustomerPass=newCustomerPassword();
                        }
                        // The query only checks whether the ID already exists; the selected column
                        // value itself is never read.
                        String sql = "SELECT customerID FROM bao_customer WHERE customerID='"
                                + id_CurrentCustomer + "' ";
                        statement = conn.createStatement();// 创建Statement对象
                        ResultSet rs = statement.executeQuery(sql); // 查询数据

                        // Any returned row means the ID is taken, so the outer loop draws again.
                        if (rs.next()) {
                            isExistsId=true;// ID已存在，继续循环，重新生成ID号码
                        }else{
                            // ID不存在，注册新用户并保存到本地
                            isExistsId=false;
                            // Primary key and creation time come from OperateSQLUnite helpers,
                            // separate from the customer ID.
                            String pkId = OperateSQLUnite.get_CurrentId();
                            String createDateTime= OperateSQLUnite.get_CurrentDateTime();
                            PreparedStatement pstmtInsert = conn
                                    .prepareStatement(
                                            "insert into bao_customer (id, authornickname, password, customerID, isNumber, createDatetime, numberChannel,score,left_Clicktime) values(?,?,?,?,?,?,?,?,?) ");
                            pstmtInsert.setString(1, pkId);
                            pstmtInsert.setString(2, "江南少侠");
                            pstmtInsert.setString(3, id_CurrentCustomerPass);
                            pstmtInsert.setString(4, id_CurrentCustomer);
                            // All columns are bound as strings: isNumber "0", fixed channel
                            // "168066", starting score "8" and two remaining clicks.
                            pstmtInsert.setString(5, "0");
                            pstmtInsert.setString(6, createDateTime);
                            pstmtInsert.setString(7, "168066");
                            pstmtInsert.setString(8, "8");// 送新用户8积分
                            pstmtInsert.setString(9, "2");// 新用户剩余点击次数为2
                            int n = pstmtInsert.executeUpdate();

                            // 为新用户增加积分
                            addorReduceScore = new AddorReduceScoreClass();
                            // Records a score entry for the new ID through AddorReduceScoreClass;
                            // this runs whatever row count the insert reported.
                            addorReduceScore.addorReduceScore(id_CurrentCustomer,"送新用户积分","108000","1");

                            pstmtInsert.close();

                            // The ID, password and default nickname are saved locally only when
                            // the insert reports exactly one row; otherwise the local user stays
                            // empty.
                            if (n == 1) {
                                mydb = new MyDB(getActivity());

                                mydb.onUpgradeNew();
                                mydb.add(id_CurrentCustomer,
                                        id_CurrentCustomerPass, "江南少侠");// 保存ID、密码及名称到本地
                            }
                        }
                    }
                    statement.close();
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    // The helper closes the connection in every path, including after an
                    // SQLException thrown partway through the loop.
                    OperateSQLUnite.close(conn);
                }
            }
        }).start();

    }


    private static String newCustomerPassword() {
        // Draws a uniform value from 0 to 9999 and pads it to four digits; for example, 42 becomes
        // "0042".
        return String.format(Locale.ROOT, "%04d", PASSWORD_RANDOM.nextInt(10000));
    }

    /**
     * Loads a tip row by a fixed id on a worker thread and then signals the handler so the text is
     * set on the UI thread.
     */
    public void getHome_Tips_fromDB() {
        new Thread(new Runnable() {
            public void run() {
                //运行一个新线程
                Connection conn = OperateSQLUnite.getConn();
                try {
                    Statement statement = null;
                    String sql = "SELECT subject, subjectAddr,subjectContent FROM bao_basemessage WHERE id='202010101010108001' ";
                    statement = conn.createStatement();// 创建Statement对象
                    ResultSet rs = statement.executeQuery(sql); // 查询数据
                    // If no row matches, the three fields keep their earlier values (null at
                    // first), but the message is still sent.
                    if (rs.next()) {
                        home_subject = rs.getString(1);
                        home_subjectAddr = rs.getString(2);
                        home_subjectContent = rs.getString(3);
                    }
                    statement.close();
                    conn.close();
                    Message msg = new Message();
                    msg.what=1;
                    // Sending what = 1 moves the UI update onto the main thread, where
                    // handleMessage writes home_subject.
                    handler.sendMessage(msg);
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    OperateSQLUnite.close(conn);
                }
            }
        }).start();
    }



    // 初始化布局元素
    public void initLayout() {

        // Finds the tab labels and the pager, registers this fragment as their click listener and
        // fills mFragments in page order.
        tv_footable = view.findViewById(R.id.tv_youngfootable);
        tv_forward = view.findViewById(R.id.tv_forward);
        tv_guard = view.findViewById(R.id.tv_guard);
        mPager = view.findViewById(R.id.view_pager);
        // 注册监听
        tv_footable.setOnClickListener(this);
        tv_forward.setOnClickListener(this);
        tv_guard.setOnClickListener(this);

        HomeFragment1 fragment01 = new HomeFragment1();
        HomeFragment3 fragment03 = new HomeFragment3();
        HomeFragment2 fragment02 = new HomeFragment2();
        // Insertion order fixes each page index, which must match the tab cases in onPageSelected
        // and onClick.
        mFragments.add(fragment01);
        mFragments.add(fragment03);
        mFragments.add(fragment02);
    }

    /**
     * Resets all three tabs to grey text and a white strip; every caller then highlights exactly
     * one tab.
     */
    public void resetColor() {
        tv_footable.setTextColor(Color.rgb(56, 56, 56));
        tv_forward.setTextColor(Color.rgb(56, 56, 56));
        tv_guard.setTextColor(Color.rgb(56, 56, 56));
        tv_home1.setBackgroundColor(Color.parseColor("#ffffff"));
        tv_home3.setBackgroundColor(Color.parseColor("#ffffff"));
        tv_home4.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void onClick(View v) {
        // Until registration or the local lookup has produced a customer ID, tab taps do nothing.
        if(null!=id_CurrentCustomer && !id_CurrentCustomer.equals("")){
        switch (v.getId()) {
            case R.id.tv_youngfootable:
                resetColor();
                tv_footable.setTextColor(Color.parseColor("#07CFD5"));
                // Changing the page also fires onPageSelected, which reapplies the same highlight,
                // so both paths leave the same colours.
                mPager.setCurrentItem(0);
                tv_home1.setBackgroundColor(Color.parseColor("#07CFD5"));
                break;
            case R.id.tv_forward:
                resetColor();
                tv_forward.setTextColor(Color.parseColor("#07CFD5"));
                mPager.setCurrentItem(1);
                tv_home3.setBackgroundColor(Color.parseColor("#07CFD5"));
                break;
            case R.id.tv_guard:
                resetColor();
                tv_guard.setTextColor(Color.parseColor("#07CFD5"));
                mPager.setCurrentItem(2);
                tv_home4.setBackgroundColor(Color.parseColor("#07CFD5"));
                break;
            default:
                break;
        }
        }
    }


    class LocationCheckedListener implements View.OnClickListener {

        public void onClick(View v) {
            Intent intent = new Intent();
        }
    }
    public class MyPagerAdapter extends PagerAdapter { // 定义一个Adapter
        public List<Activity> mListViews;

        public MyPagerAdapter(List<Activity> views) {
            mListViews = views;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page counts as the view itself only when both arguments are the same object
            // reference.
            return arg0 == arg1;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no state of its own across recreation.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(View container) {
        }
    }


}
