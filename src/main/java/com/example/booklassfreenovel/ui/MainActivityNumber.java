/*
 * Shows a membership purchase screen with four plan tiers, a rotating slogan ticker and a button
 * that sends the chosen plan to a payment screen. onCreate resolves the customer id, binds every
 * tier view to one shared click listener, then starts two background threads. One thread reads the
 * first row of the bao_system table into bao_SystemParameter. The other posts a tick every two
 * seconds. Both threads report back through handler: message 1 fills tier labels and prices from
 * fixed indexes of that row, and message 0 advances the ticker. The listener keeps the selected
 * tier in number_huiyuan and reads that tier's price and score from the same row when payment
 * starts.
 */
package com.example.booklassfreenovel.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.example.booklassfreenovel.R;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Activity state is shared between the UI thread, the query thread and the ticker thread, and all
 * view updates go through handler.
 */
public class MainActivityNumber extends AppCompatActivity {


    /**
     * Created only when the intent carries no customer id, to read the locally stored user.
     */
    private MyDB mydb;
    /**
     * Customer id forwarded to the payment screen; while it is null or empty, onClick ignores
     * every click.
     */
    private String id_CurrentCustomer;
    /**
     * Tick counter for the ticker; the shown entry is number % strings.length, so the text wraps
     * back to strings[0] after the last entry.
     */
    private int number = 0;
    /**
     * Selected tier "1" to "4": the month, halfyear, year and 3year views, labelled 1 month, 3
     * months, 6 months and 100 years. It starts at "2", matching the tier highlighted in onCreate.
     */
    private String number_huiyuan = "2";
    /**
     * Replaced by the selected tier's price column on every pay click before it is checked and
     * sent.
     */
    private String number_huiyuan_PayMoney = "100";

    /**
     * The ticker loop runs while this is true; onDestroy clears it.
     */
    private boolean isRunning = true;

    private String textnumber_youhui_redcode="168066";//优惠码
    /**
     * Overwritten on each pay click with the score column paired with the selected tier's price.
     */
    private String id_CurrentCustomer_Score="100";//客户积分
    /**
     * Columns of the first bao_system row, where index i holds column i+1; holds up to 40 columns.
     * Score and price pairs sit at 13/14, 16/17, 19/20 and 22/23.
     */
    private String[] bao_SystemParameter= new String[40];

    private AutoVerticalScrollTextView verticalScrollTV;
    /**
     * Ticker entries, cycled by handler message 0; initView shows the first entry of an identical
     * list before the first tick.
     */
    private String[] strings = new String[]{"生意经 创业酷 成功案例 赚钱秘籍 免费小说", "虎年如意 捷足先登","商界领袖 作家大咖",
            "生意经 创业酷 成功案例 赚钱秘籍 免费小说",
            "高富帅 白富美","百万财商案例 千万免费小说",
            "137****0997刚购买100年会员",
            "生意经 创业酷 成功案例 赚钱秘籍 免费小说",
            "认知超越维度 努力更要借力","高处不胜寒 低处纳百川",
            "虎年如意 捷足先登",
            "生意经 创业酷 成功案例 赚钱秘籍 免费小说",
            "186****6610刚购买100年度会员","掌上云阅读，百万财商书免费畅读",
            "生意经 创业酷 成功案例 赚钱秘籍 免费小说",
            "努力更要借力","会员优享，增值服务","掌上云阅读，百万财商书免费畅读",
            "生意经 创业酷 成功案例 赚钱秘籍 免费小说",
            "135****3316刚购买年度会员",
            "176****2183刚续费季度会员","认知无上限 学习无止境",
            "生意经 创业酷 成功案例 赚钱秘籍 免费小说","掌上云阅读，百万财商书免费畅读",
            "努力更要借力","高处不胜寒，低处纳百川",
            "130****2077刚购买季度会员",
            "185****7392刚购买100年度会员",
            "生意经 创业酷 成功案例 赚钱秘籍 免费小说","深圳180万人都在看","长沙136万人都在看","掌上云阅读，百万财商书免费畅读","博览群书、守正出奇",
            "155****5051刚购买年度会员",
            "137****7283刚购买200年度会员","掌上云阅读，百万财商书免费畅读",
            "认知超越维度","185****1011刚购买年度会员",
            "杭州160万人都在看","宁波81万人都在看",
            "成都129万人都在看","... ...","136****6444刚购买月度会员"};

    /**
     * Tier titles whose colour marks the current selection; they use the same ids as the mm_*_1
     * title fields.
     */
    TextView color_textnumber_month_1;
    TextView color_textnumber_halfyear_1;
    TextView color_textnumber_year_1;
    TextView color_textnumber_3year_1;

    /**
     * Title (_1) and price (_8) views, filled when handler receives message 1.
     */
    TextView mm_textnumber_month_1;
    TextView mm_textnumber_month_3;
    TextView mm_textnumber_month_8;

    TextView mm_textnumber_halfyear_1;
    TextView mm_textnumber_halfyear_3;
    TextView mm_textnumber_halfyear_8;

    TextView mm_textnumber_year_1;
    TextView mm_textnumber_year_3;
    TextView mm_textnumber_year_8;

    TextView mm_textnumber_3year_1;
    TextView mm_textnumber_3year_3;
    TextView mm_textnumber_3year_8;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main_number);
        Intent it1 =getIntent(); //获得Intent中携带的数据
        // Null when the caller did not pass the extra, which triggers the local-user fallback
        // below.
        id_CurrentCustomer = it1.getStringExtra("id_CurrentCustomer");

        if(id_CurrentCustomer != null && !id_CurrentCustomer.equals("")) {
        }else{
            // Fallback: the name of the first locally stored user becomes the customer id.
            mydb = new MyDB(MainActivityNumber.this);
            List<User> listuser = mydb.getAllData_LocalUser();
            User user = listuser.get(0);
            id_CurrentCustomer = user.getName();
        }

        mm_textnumber_month_1 = (TextView) findViewById(R.id.textnumber_month_1);
        mm_textnumber_month_8 = (TextView) findViewById(R.id.textnumber_month_8);

        mm_textnumber_halfyear_1 = (TextView) findViewById(R.id.textnumber_halfyear_1);
        mm_textnumber_halfyear_8 = (TextView) findViewById(R.id.textnumber_halfyear_8);

        mm_textnumber_year_1 = (TextView) findViewById(R.id.textnumber_year_1);
        mm_textnumber_year_8 = (TextView) findViewById(R.id.textnumber_year_8);

        mm_textnumber_3year_1 = (TextView) findViewById(R.id.textnumber_3year_1);
        mm_textnumber_3year_8 = (TextView) findViewById(R.id.textnumber_3year_8);

        // One listener instance serves every tier view and both pay views, and its onClick
        // dispatches by view id.
        LocationCheckedListener l = new LocationCheckedListener();
        ImageView imageViewconfig = (ImageView) findViewById(R.id.image_number_vip);
        imageViewconfig.setOnClickListener(l);

        // These finds return the same TextView objects already held by the mm_*_1 fields, so
        // colour and text changes act on one view.
        color_textnumber_month_1= (TextView) findViewById(R.id.textnumber_month_1);
        color_textnumber_month_1.setOnClickListener(l);
        TextView tv_Textnumber_month_8 = (TextView) findViewById(R.id.textnumber_month_8);
        tv_Textnumber_month_8.setOnClickListener(l);

        color_textnumber_halfyear_1= (TextView) findViewById(R.id.textnumber_halfyear_1);
        color_textnumber_halfyear_1.setOnClickListener(l);
        TextView tv_Textnumber_halfyear_8 = (TextView) findViewById(R.id.textnumber_halfyear_8);
        tv_Textnumber_halfyear_8.setOnClickListener(l);

        color_textnumber_year_1= (TextView) findViewById(R.id.textnumber_year_1);
        color_textnumber_year_1.setOnClickListener(l);
        TextView tv_Textnumber_year_8 = (TextView) findViewById(R.id.textnumber_year_8);
        tv_Textnumber_year_8.setOnClickListener(l);

        color_textnumber_3year_1= (TextView) findViewById(R.id.textnumber_3year_1);
        color_textnumber_3year_1.setOnClickListener(l);
        TextView tv_Textnumber_3year_8 = (TextView) findViewById(R.id.textnumber_3year_8);
        tv_Textnumber_3year_8.setOnClickListener(l);
        TextView textnumber_agreeok = (TextView) findViewById(R.id.textnumber_agreeok);
        textnumber_agreeok.setOnClickListener(l);

        // initView starts the ticker and initSystemTables starts the query. changetextviewcolor
        // must run after the color_ fields are assigned, so the default highlight below is the
        // only coloured title.
        initView();
        initSystemTables();
        changetextviewcolor();
        //默认选中 halfyear 一档
        number_huiyuan = "2";
        // Highlights the 3-month title to match number_huiyuan "2".
        color_textnumber_halfyear_1.setTextColor(Color.parseColor("#138AF3"));

        //为了返回箭头&&点击箭头实现退出返回上一页
        ActionBar actionBar = getSupportActionBar();//实例化ActionBar得到的是一个AppCompat版本的ActionBar，在此把导航事件融入在ActionBar里面了

        // Tapping the arrow arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);//显示向上导航箭头

        actionBar.setTitle("开通会员");

    }

    /**
     * Clears the parameter array, then loads the first bao_system row on a worker thread so the
     * database call stays off the UI thread, and signals handler with message 1 when done.
     */
    private void initSystemTables() {
        // Blank entries mean a tier's price reads "" until the row arrives, which also stops
        // onClick from starting a payment.
        for(int i=0;i<bao_SystemParameter.length;i++){
            bao_SystemParameter[i]="";
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sql;
                Connection conn = OperateSQLUnite.getConn();
                try {
                    Statement stmt = conn.createStatement();
                    sql = "SELECT * FROM bao_system";
                    ResultSet rs = stmt.executeQuery(sql);
                    ResultSetMetaData metaData = rs.getMetaData();
                    int i;
                    //获取结果集的列数
                    int count = metaData.getColumnCount();
                    // Only the first row is read; for an empty table the array stays blank, but
                    // message 1 is still sent and each price shows "¥" alone.
                    if(rs.next()){
                        for(i=0;i<count;i++){
                            // JDBC columns are 1-based, so column 1 lands in index 0; for example,
                            // index 14 holds column 15.
                            bao_SystemParameter[i] = rs.getString(i+1);
                        }
                    }

                    stmt.close();
                    conn.close();
                    //要更新UI,要借助Message，Handler 发送数据然后更新
                    Message msg = new Message();//子线程更新的ui结果
                    msg.what = 1; //设置标识 根据标识
                    // Sent only when the query succeeds; on SQLException the catch skips it and
                    // the tier views keep their layout text.
                    handler.sendMessage(msg);
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on both the success and failure paths, handing the connection to
                    // OperateSQLUnite.close.
                    OperateSQLUnite.close(conn);
                }

            }
        }).start();
    }

    //ActionBar 返回上一页面事件当ActionBar的导航条目被点击是调用这个方法
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes this screen; other items fall through to the default handling.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the UI
     * thread, so handleMessage may touch views sent from either worker thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // number is incremented before indexing, so the first tick shows strings[1] after
                // the initial strings[0].
                verticalScrollTV.next();
                number++;
                verticalScrollTV.setText(strings[number % strings.length]);
            }
            if(msg.what ==1){
                // Each title is paired with the price index that onClick later charges: 14 for the
                // month tier, 17 for halfyear, 20 for year and 23 for 3year.
                mm_textnumber_month_1.setText("1个月会员");
                mm_textnumber_month_8.setText("¥"+bao_SystemParameter[14]);
                mm_textnumber_halfyear_1.setText("3个月会员");
                mm_textnumber_halfyear_8.setText("¥"+bao_SystemParameter[17]);
                mm_textnumber_year_1.setText("6个月会员");
                mm_textnumber_year_8.setText("¥"+bao_SystemParameter[20]);
                // Whichever branch runs, the 100-year title and the price from index 23 are
                // written.
                if(bao_SystemParameter[23]!=null){
                    if(bao_SystemParameter[23].equals("18")
                            || bao_SystemParameter[23].equals("25")
                            || bao_SystemParameter[23].equals("28")
                            || bao_SystemParameter[23].equals("29")
                            || bao_SystemParameter[23].equals("31")
                            || bao_SystemParameter[23].equals("38")
                    ){
                        mm_textnumber_3year_1.setText("100 年会员 ( 限时抢购 )");
                        mm_textnumber_3year_8.setText("¥"+bao_SystemParameter[23]);
                    }else{
                        mm_textnumber_3year_1.setText("100 年会员 ( 限时抢购 )");
                        mm_textnumber_3year_8.setText("¥"+bao_SystemParameter[23]);
                    }
                }else{
                    mm_textnumber_3year_1.setText("100 年会员 ( 限时抢购 )");
                    mm_textnumber_3year_8.setText("¥"+bao_SystemParameter[23]);
                }

            }
        };
    };
    /**
     * Resets all four tier titles to the plain colour; each caller then recolours one title, so a
     * single tier stays highlighted.
     */
    public void changetextviewcolor(){
        color_textnumber_month_1.setTextColor(Color.parseColor("#070707"));
        color_textnumber_halfyear_1.setTextColor(Color.parseColor("#070707"));
        color_textnumber_year_1.setTextColor(Color.parseColor("#070707"));
        color_textnumber_3year_1.setTextColor(Color.parseColor("#070707"));
    }
    /**
     * 初始化控件
     */
    private void initView() {
        // Only the first entry is used, as the text shown before the first tick.
        String[] initialStrings = new String[]{"生意经 创业酷 成功案例 赚钱秘籍 免费小说", "虎年如意 捷足先登","商界领袖 作家大咖",

                "生意经 创业酷 成功案例 赚钱秘籍 免费小说",
                "高富帅 白富美","百万财商案例 千万免费小说",
                "137****0997刚购买100年会员",
                "生意经 创业酷 成功案例 赚钱秘籍 免费小说",
                "认知超越维度 努力更要借力","高处不胜寒 低处纳百川",
                "虎年如意 捷足先登",
                "生意经 创业酷 成功案例 赚钱秘籍 免费小说",
                "186****6610刚购买100年度会员","掌上云阅读，百万财商书免费畅读",
                "生意经 创业酷 成功案例 赚钱秘籍 免费小说",
                "努力更要借力","会员优享，增值服务","掌上云阅读，百万财商书免费畅读",
                "生意经 创业酷 成功案例 赚钱秘籍 免费小说",
                "135****3316刚购买年度会员",
                "176****2183刚续费季度会员","认知无上限 学习无止境",
                "生意经 创业酷 成功案例 赚钱秘籍 免费小说","掌上云阅读，百万财商书免费畅读",
                "努力更要借力","高处不胜寒，低处纳百川",
                "130****2077刚购买季度会员",
                "185****7392刚购买100年度会员",
                "生意经 创业酷 成功案例 赚钱秘籍 免费小说","深圳180万人都在看","长沙136万人都在看","掌上云阅读，百万财商书免费畅读","博览群书、守正出奇",
                "155****5051刚购买年度会员",
                "137****7283刚购买200年度会员","掌上云阅读，百万财商书免费畅读",
                "认知超越维度","185****1011刚购买年度会员",
                "杭州160万人都在看","宁波81万人都在看",
                "成都129万人都在看","... ...","136****6444刚购买月度会员"};

        verticalScrollTV = (AutoVerticalScrollTextView) findViewById(R.id.textnumber_flash);
        verticalScrollTV.setText(initialStrings[0]);

        // Posts message 0 every two seconds. isRunning is checked only after each sleep, so one
        // more tick can arrive after onDestroy.
        new Thread() {
            public void run() {
                while (isRunning) {
                    SystemClock.sleep(2000);
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the ticker loop on its next check.
        isRunning = false;
    }


    //单选按钮效果对象
    class LocationCheckedListener implements View.OnClickListener {
        /**
         * Handles both pay views, which start payment, and the tier views, which change the
         * selection.
         */
        @Override
        public void onClick(View view) {
            // With no customer id, every click, including tier selection, does nothing.
            if(id_CurrentCustomer!=null && !id_CurrentCustomer.equals("")) {
                switch (view.getId()) {
                    case R.id.image_number_vip://支付宝支付
                    case R.id.textnumber_agreeok:
                        Intent intentorder = new Intent();
                        intentorder.setClass(MainActivityNumber.this, PayDemoActivity.class);
                        // Maps the tier to its price and score indexes; with the default tier "2"
                        // the amount sent is bao_SystemParameter[17] and the score is
                        // bao_SystemParameter[16].
                        if (number_huiyuan == "1") {
                            number_huiyuan_PayMoney = bao_SystemParameter[14];
                            id_CurrentCustomer_Score = bao_SystemParameter[13];
                        }
                        if (number_huiyuan == "2") {
                            number_huiyuan_PayMoney = bao_SystemParameter[17];
                            id_CurrentCustomer_Score = bao_SystemParameter[16];
                        }
                        if (number_huiyuan == "3") {
                            number_huiyuan_PayMoney = bao_SystemParameter[20];
                            id_CurrentCustomer_Score = bao_SystemParameter[19];
                        }
                        if (number_huiyuan == "4") {
                            number_huiyuan_PayMoney = bao_SystemParameter[23];
                            id_CurrentCustomer_Score = bao_SystemParameter[22];
                        }
                        // If the row has not loaded, or the query failed, the price is "" and no
                        // payment screen opens.
                        if (number_huiyuan_PayMoney != null && !number_huiyuan_PayMoney.equals("")) {
                            intentorder.putExtra("number_huiyuan_PayMoney", number_huiyuan_PayMoney);
                            intentorder.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                            // The tier number travels alongside the amount, so the payment screen
                            // receives both the price and which plan it belongs to.
                            intentorder.putExtra("index_PayMoney", number_huiyuan);
                            intentorder.putExtra("id_CurrentCustomer_Score", id_CurrentCustomer_Score);
                            //会员开通时 books_name 为空
                            intentorder.putExtra("books_name", "");
                            //会员开通时 bookID_works 为空
                            intentorder.putExtra("bookID_works", "");
                            //积分比率
                            intentorder.putExtra("rewardscore_percent", "1");
                            startActivity(intentorder);
                        }
                        break;
                    //month1
                    case R.id.textnumber_month_1:
                    case R.id.textnumber_month_8:
                        // The same three steps repeat for every tier: clear all highlights, record
                        // the tier number, then colour that tier's title.
                        changetextviewcolor();
                        number_huiyuan = "1";
                        color_textnumber_month_1.setTextColor(Color.parseColor("#138AF3"));
                        break;
                    //halfyear1
                    case R.id.textnumber_halfyear_1:
                    case R.id.textnumber_halfyear_8:
                        changetextviewcolor();
                        number_huiyuan = "2";
                        color_textnumber_halfyear_1.setTextColor(Color.parseColor("#138AF3"));
                        break;
                    //year1
                    case R.id.textnumber_year_1:
                    case R.id.textnumber_year_8:
                        changetextviewcolor();
                        number_huiyuan = "3";
                        color_textnumber_year_1.setTextColor(Color.parseColor("#138AF3"));
                        break;
                    //3year1
                    case R.id.textnumber_3year_1:
                    case R.id.textnumber_3year_8:
                        changetextviewcolor();
                        number_huiyuan = "4";
                        color_textnumber_3year_1.setTextColor(Color.parseColor("#138AF3"));
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
