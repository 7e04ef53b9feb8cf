/*
 * Fills a home screen from a remote SQL database on background threads, then draws the results on
 * the main thread through one Handler. The screen has a banner image, a strip of three featured
 * books, and a paged list of the newest books of one type. Each worker thread writes its own
 * fields (home_Image, the top_* arrays, dataList or the m* arrays) and then posts a msg.what code;
 * handleMessage reads those fields and updates only the matching views. Taps on the banner, the
 * strip and list rows start activities that carry id_CurrentCustomer. Each ListView's height is
 * set by hand from its rows, so it is sized to its full content.
 */
package com.example.booklassfreenovel.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.MainActivityBaseInfo;
import com.example.booklassfreenovel.ui.MainActivityNewpage;
import com.example.booklassfreenovel.ui.MainActivityNumber;
import com.example.booklassfreenovel.ui.MyDB;
import com.example.booklassfreenovel.ui.OperateSQLUnite;
import com.example.booklassfreenovel.ui.RoundImageView;
import com.example.booklassfreenovel.ui.User;
import com.example.booklassfreenovel.ui.pages.MainActivityBookview;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnloadDataListener so that MyOnScrollListener can hand later Book batches back
 * through onLoadData, which appends them to the same list.
 */
public class HomeFragment1 extends Fragment implements MyOnScrollListener.OnloadDataListener {

    /**
     * Taken from the first local user's name and passed as an extra to every activity this screen
     * starts; when it is null or empty, LocationCheckedListener starts nothing.
     */
    private String id_CurrentCustomer;
    private MyDB mydb;
    /**
     * Null means the Book list has not been set up yet; showListView uses that to choose between
     * first-time setup and appending, which is why onCreateView resets it.
     */
    MyAdapter adapter;
    private Handler handler;
    /**
     * Footer row added to mList and hidden at first; while it is visible, row clicks in
     * getData_initfirst are ignored.
     */
    View footer;
    ListView list;
    private ListView mList;
    /**
     * Created in getData before its worker thread starts, then filled by that thread; the main
     * thread reads it only after message 11 arrives.
     */
    private List<Book> dataList;
    private String dataList_bookID;
    RoundImageView home1_img_1;
    RoundImageView home1_img_2;
    RoundImageView home1_img_3;
    RoundImageView home1_img_4;
    TextView home1_title_1;
    TextView home1_title_2;
    TextView home1_title_3;
    TextView home1_title_4;
    ImageView home1_firstImage;

    /**
     * Holds the size of the most recent batch, not a running total: a first batch of 10 and then a
     * batch of 5 leave it at 5.
     */
    private int dataList_Count = 0;
    /**
     * Set to false once onCreateView has started all three loads.
     */
    private boolean this_Page_To_Flash=true;
    /**
     * Matched as a substring, LIKE '%value%', against type1 in both book-list queries.
     */
    private String booklist_Booktype="财神";
    /**
     * Parallel arrays: the same index always describes the same book. The fill loop stops before
     * index 120, so indexes 0..119 are used, and the handler also stops past 120.
     */
    private String[] mId = new String[120+10];
    private String[] mName = new String[120+10];
    private String[] mNum=new String[120+10];
    private String[] mbookTips=new String[120+10];

    /**
     * Six-slot parallel arrays for the featured strip; an empty string marks a slot no row has
     * filled, and both the handler and the click listener test for it. Only slots 0 to 2 are shown
     * or clickable.
     */
    private String[] top_mId = new String[]{
            "", "", "", "","",""
    };
    private String[] top_mName = new String[]{
            "", "", "", "","",""
    };
    private String [] top_mHot=new String[]{
            "", "", "" ,"","",""
    };
    private String [] top_mImage =new String[]{
            "", "", "" ,"","",""
    };
    /**
     * Upper bound for the featured-strip fill loop; it must not exceed the length of the top_*
     * arrays.
     */
    private int top_mId_Length=6;
    /**
     * Rows for the SimpleAdapter, keyed "name", "num" and "bookTips"; initListView_data clears it
     * and message 1 appends to it.
     */
    private ArrayList<Map<String, Object>> mData = new ArrayList<>();
    /**
     * The banner row: home_subject chooses the tap action, home_subjectAddr is its target, and
     * home_Image is the Base64 picture. All three stay null if no row is found.
     */
    private String home_subjectAddr;
    private String home_subject;
    private String home_Image;
    /**
     * Set from mId/mName at the clicked position before openBookview is chosen.
     */
    private String name_SelectedBook;
    private String id_SelectedBook;

    /**
     * Kept as a field because the handler and showListView look up list views from it after
     * onCreateView returns.
     */
    View view ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view  = inflater.inflate(R.layout.fragment_home1, container, false);

        mydb = new MyDB(getActivity());
        List<User> users = mydb.getAllData_LocalUser();
        // Needs at least one local user; with an empty list, get(0) throws
        // IndexOutOfBoundsException.
        id_CurrentCustomer = users.get(0).getName();


        home1_img_1=view.findViewById(R.id.home1_img_1);
        // Each view gets its own LocationCheckedListener, but they all behave the same,
        // dispatching on the clicked view's id.
        home1_img_1.setOnClickListener(new LocationCheckedListener());
        home1_img_2=view.findViewById(R.id.home1_img_2);
        home1_img_2.setOnClickListener(new LocationCheckedListener());
        home1_img_3=view.findViewById(R.id.home1_img_3);
        home1_img_3.setOnClickListener(new LocationCheckedListener());
        home1_title_1=view.findViewById(R.id.home1_title_1);
        home1_title_1.setOnClickListener(new LocationCheckedListener());
        home1_title_2=view.findViewById(R.id.home1_title_2);
        home1_title_2.setOnClickListener(new LocationCheckedListener());
        home1_title_3=view.findViewById(R.id.home1_title_3);
        home1_title_3.setOnClickListener(new LocationCheckedListener());
        home1_firstImage=view.findViewById(R.id.home1_firstImage);
        home1_firstImage.setOnClickListener(new LocationCheckedListener());
        // A Handler built without a Looper uses the creating thread's Looper, here the main
        // thread. So handleMessage may touch views, while the worker threads only post msg.what
        // codes: 0 banner, 1 array list, 2 top strip, 11 Book list.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (getActivity() == null) {
                    return; //用户已离开本页，不再更新
                }
                // msg.what 11 means the first Book batch is in dataList. showListView must run
                // before getData_initfirst, because it creates mList and footer, which
                // getData_initfirst attaches listeners to.
                if (msg.what == 11) {
                    // UI操作
                    showListView(dataList);
                    getData_initfirst();

                }
                // Fills slots 0 to 2 of the strip. A picture is decoded only when its string is
                // longer than 10 characters, so an empty or short value keeps the layout's default
                // image, while titles are always set.
                if (msg.what == 2) {
                    // UI操作
                    if (top_mImage[0] != null && !top_mImage[0].equals("") && top_mImage[0].length() > 10) {
                    /*将字符串转换成Bitmap类型*/
                        byte[] bytes = Base64.decode(top_mImage[0], Base64.DEFAULT);
                    /*将字节数组转换为ImageView可调用的Bitmap对象*/
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        home1_img_1.setImageBitmap(bitmap);
                    }
                    home1_title_1.setText(top_mName[0]);
                    if (top_mImage[1] != null && !top_mImage[1].equals("") && top_mImage[1].length() > 10) {
                    /*将字符串转换成Bitmap类型*/
                        byte[] bytes = Base64.decode(top_mImage[1], Base64.DEFAULT);
                    /*将字节数组转换为ImageView可调用的Bitmap对象*/
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        home1_img_2.setImageBitmap(bitmap);
                    }
                    home1_title_2.setText(top_mName[1]);
                    if (top_mImage[2] != null && !top_mImage[2].equals("") && top_mImage[2].length() > 10) {
                    /*将字符串转换成Bitmap类型*/
                        byte[] bytes = Base64.decode(top_mImage[2], Base64.DEFAULT);
                    /*将字节数组转换为ImageView可调用的Bitmap对象*/
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        home1_img_3.setImageBitmap(bitmap);
                    }
                    home1_title_3.setText(top_mName[2]);

                }
                // Banner picture, using the same Base64 rule and the same length check longer than
                // 10 as the featured strip.
                if (msg.what == 0) {

                    if (home_Image != null && !home_Image.equals("") && home_Image.length() > 10) {
                    /*将字符串转换成Bitmap类型*/
                        byte[] bytes = Base64.decode(home_Image, Base64.DEFAULT);
                    /*将字节数组转换为ImageView可调用的Bitmap对象*/
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        home1_firstImage.setImageBitmap(bitmap);
                    }
                }
                // Turns the m* arrays into mData rows for the simple array-backed list.
                if (msg.what == 1) {
                    // UI操作


                    SimpleAdapter adapter;
                    // An empty first name means no row was read, so a single placeholder row with
                    // blank num and tips is shown instead.
                    if (mName[0] == null || mName[0].equals("")){
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("name", " 0篇作品");
                        map.put("num", "" );
                        map.put("bookTips", "");
                        mData.add(map);
                    }
                    else{

                        // Copies names in order until the first empty or null slot, or until the
                        // index passes 120. With 15 rows read, indexes 0..14 are added and the
                        // loop breaks at 15, so list position i matches array index i.
                        for (int i=0;i<mName.length;i++){
                            if (mName[i]!=null && !mName[i].equals("") && i<=120){
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("name", mName[i]);
                                map.put("num", mNum[i]);
                                map.put("bookTips",mbookTips[i]);
                                mData.add(map);
                            }
                            else{
                                break;
                            }
                        }
                    }
                    // This is the same ListView that showListView uses for the Book list, so
                    // setting an adapter here replaces the one set there, and the reverse.
                    list = view.findViewById(R.id.home1_list_view);
                    //创建一个SimpleAdpter适配器将数据绑定到item显示控件上
                    adapter = new SimpleAdapter(getActivity(), mData,
                            R.layout.listviewbooklistnew_listview,

                            new String[]{"name","num","bookTips"},
                            new int[]{R.id.modelistviewbook_1, R.id.modelistviewbook_3, R.id.modelistviewbook_5});
                    list.setAdapter(adapter);
                    // Sizes this list at a fixed 190 px per row.
                    setListViewHeightBasedOnChildren(list);
                    //设置item子项点击监听器
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        public void onItemClick(
                                AdapterView<?> parent, View view, int position,
                                long id) {
                            // Rows were added from index 0 with no gaps, so position also indexes
                            // mId and mName.
                            HashMap<String, Object> item = (HashMap<String, Object>) list.
                                    getItemAtPosition(position);
                            String  topic = (String) item.get("name");
                            String  content =(String) item.get("num");

                            // openBookview("") shows its own toast and starts no activity.
                            if (topic.equals("")) {
                                Toast.makeText(getActivity(), getString(R.string.app_name_SmallName)+": ~~~ 0 篇作品~~~", Toast.LENGTH_SHORT).show();
                                openBookview("");
                            }
                            else{
                                id_SelectedBook = mId[position];
                                if(id_SelectedBook.length() > 0) {
                                    name_SelectedBook = mName[position];
                                    // A name containing the placeholder text counts as having no
                                    // book, even when its id is set.
                                    if(name_SelectedBook.indexOf("0篇作品")> -1){
                                        Toast.makeText(getActivity(), getString(R.string.app_name_SmallName)+": ~~~ 0 篇作品~~~", Toast.LENGTH_SHORT).show();
                                        openBookview("");
                                    }
                                    else{
                                        openBookview(id_SelectedBook);
                                    }
                                }
                                else{
                                    Toast.makeText(getActivity(), getString(R.string.app_name_SmallName)+": ~~~ 0 篇作品~~~", Toast.LENGTH_SHORT).show();
                                    openBookview("");
                                }
                            }

                        }

                    });

                }

            }
        };

        // Resetting here makes the first message 11 after this view is created take the first-time
        // branch of showListView.
        adapter = null;

        // Three independent threads start here, and their messages can arrive in any order; each
        // handler branch touches only its own views.
        getData();
        initListView_dataTOP();
        getHome_Image_fromDB();
        this_Page_To_Flash=false;
        return view ;
    }

    /**
     * Must run after showListView has created mList and footer. The scroll listener is given the
     * footer to show while it loads, and this fragment receives the new batches.
     */
    private void getData_initfirst() {

        MyOnScrollListener scrollListener = new MyOnScrollListener(footer);
        scrollListener.setOnLoadDataListener(this);
        mList.setOnScrollListener(scrollListener);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!footer.isShown()){
                    //加载更多时不响应点击
                    dataList_bookID = dataList.get(position).getbookID();
                    if (dataList_bookID!= null && !dataList_bookID.equals("")) {
                        openBookview(dataList_bookID);
                    }
                }
            }
        });

    }
    private void getData() {
        // A fresh list is assigned before the thread starts, so the thread fills the same object
        // that the handler later passes to showListView.
        dataList = new ArrayList<Book>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection conn = OperateSQLUnite.getConn();
                Statement stmt = null;
                ResultSet rs = null;
                // Newest 10 books whose status2 is '0' and whose type1 contains booklist_Booktype.
                // Columns by index: 1 bookID, 2 writerRealID, 3 name, 4 type1, 7 bookInformation.
                String query = "SELECT bookID, writerRealID,name, type1,type2,status2,bookInformation,bookInformation2 " +
                        "FROM bao_book " +
                        "WHERE status2='0' and  type1 like '%"+booklist_Booktype+"%'  " +
                        "ORDER BY createdatetime desc LIMIT 10";
                try {
                    stmt = conn.createStatement();
                    rs = stmt.executeQuery(query);
                    int i=0;
                    // LIMIT 10 bounds the rows before the 120 counter can matter.
                    while (rs.next() && i<120) {
                        Book book = new Book();
                        book.setbookID(rs.getString(1));
                        book.setbookName(rs.getString(3));
                        book.setbookDesc(rs.getString(7));
                        // Writer line is writerRealID, " | ", then type1, for example "w12 |
                        // typeA".
                        book.setbookWriter(rs.getString(2) + " | " + rs.getString(4));
                        book.setbookImage("");

                        dataList.add(book);

                        i=i+1;
                    }
                    stmt.close();
                    conn.close();
                    //在其他线程UI控制，要发消息
                    Message message = new Message();
                    message.what = 11;
                    handler.sendMessage(message);

                } catch (SQLException e) {
                    // On SQLException message 11 still goes out, so the list shows the rows read
                    // so far and paging is set up.
                    e.printStackTrace();
                    handler.sendEmptyMessage(11);
                } finally {
                    // Runs on every path, including after an SQLException, so the connection is
                    // always handed to OperateSQLUnite.close.
                    OperateSQLUnite.close(conn);
                }
            }
        }
        ).start();
    }
    //显示列表的集合
    private void showListView(List<Book> list) {

        //集合整合
        if (adapter == null) {

            // First call only: finds the list, inflates the footer, and wraps the given list,
            // which is dataList itself on the message 11 path.
            mList = view.findViewById(R.id.home1_list_view);
            footer = LayoutInflater.from(getActivity()).inflate(R.layout.foot_boot, null);
            footer.setVisibility(View.GONE);
            // The footer is added before setAdapter, which older platform versions require.
            mList.addFooterView(footer);//在ListView底部添加一个footerview,开始时隐藏

            adapter = new MyAdapter(list);
            mList.setAdapter(adapter);
            dataList_Count = list.size();

        } else {

            // Later calls append the batch to the list the adapter already wraps and refresh it;
            // for example, 10 rows plus a batch of 5 shows 15 rows.
            dataList.addAll(list);
            adapter.notifyDataSetChanged();

            dataList_Count = list.size();
        }

        /*动态设置ListView高度
         */
        setListViewHeightBasedOnChildren6(mList);
    }


    //初始加载后，当listview滑动到最后自动加载
    @Override
    public void onLoadData(List<Book> list) {
        //直接显示
        showListView(list);
    }


    /**
     * Sums each row's measured height, then adds the last row's height again plus 200 px, plus the
     * dividers. For example, 3 rows of 100 px and a 2 px divider give 300 + 300 + 4 = 604.
     */
    public void setListViewHeightBasedOnChildren_ListView(ListView listview) {
        ListAdapter listAdapter=listview.getAdapter();
        if(listAdapter==null){
            return;
        }
        int totalheight=0;
        int totalheight2=0;
        for(int i=0;i<listAdapter.getCount();i++){
            View view=listAdapter.getView(i, null, listview);
            view.measure(0,0);
            totalheight+=view.getMeasuredHeight();
            totalheight2 = view.getMeasuredHeight();
        }

        int upnum=200;
        totalheight2 = totalheight2 + upnum;
        ViewGroup.LayoutParams params=listview.getLayoutParams();
        params.height=totalheight+totalheight2+listview.getDividerHeight()*
                (listAdapter.getCount()-1);

        ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
        listview.setLayoutParams(params);

    }


    /**
     * Reads the single banner row by its fixed id. If no row matches, the fields stay null and
     * message 0 is still sent; the handler then skips the image, and the banner click does
     * nothing.
     */
    public  void getHome_Image_fromDB(){

        new Thread(new Runnable() {
            @Override
            public void run() {

                Connection conn = OperateSQLUnite.getConn();
                Statement stmt = null;
                ResultSet rs = null;

                // The id literal selects the banner row in bao_basemessage.
                String query
                        ="SELECT subjectAddr,image,subject FROM bao_basemessage WHERE id='202010101010108002'  ";
                try {
                    stmt = conn.createStatement();
                    rs = stmt.executeQuery(query);

                    if (rs.next() ) {
                        home_subjectAddr=rs.getString(1);
                        home_Image = rs.getString(2);
                        home_subject=rs.getString(3);
                    }
                    stmt.close();
                    conn.close();

                    //在其他线程UI控制，要发消息
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    OperateSQLUnite.close(conn);
                }
            }
        }
        ).start();
    }

    /**
     * An empty id only shows a toast; otherwise it opens MainActivityBookview with the customer id
     * and the book id.
     */
    public void openBookview(String idItemSelected){

        if (idItemSelected.equals("")){
            Toast.makeText(getActivity(), getString(R.string.app_name_SmallName) + ": ~~~ 0 篇作品~~~", Toast.LENGTH_SHORT).show();
        }
        else{

            Intent store_intent = new Intent();

            store_intent.setClass(getActivity(), MainActivityBookview.class);
            store_intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
            store_intent.putExtra("idItemSelected", idItemSelected);
            startActivity(store_intent);
        }


    }


    /**
     * Ignores real row heights and dividers, using raw pixels: 15 rows give 15 × 190 = 2850 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // 每个子项按固定高度190计算
            totalHeight = totalHeight + 190;
        }



        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);

    }
    /**
     * Despite its name, treats the input as sp and returns device pixels, scaled by the display's
     * scaledDensity and truncated by the int cast; 14 at scale 2.0 gives 28.
     */
    public static int dp2sp(int dp, Context context){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp,
                context.getResources().getDisplayMetrics());
    }


    /**
     * Picture and title of the same featured slot share a case. Nothing starts while
     * id_CurrentCustomer is null or empty, or while a slot's id is still empty because its load
     * has not finished or no row was read for it.
     */
    class LocationCheckedListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent=new Intent();
            if(id_CurrentCustomer == null || id_CurrentCustomer.equals("")){

            }
            else {
                switch (v.getId()) {
                    case R.id.home1_title_1:
                    case R.id.home1_img_1:

                        if(top_mId[0] != null && !top_mId[0].equals("")){
                            intent.setClass(getActivity(), MainActivityBookview.class);
                            intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                            intent.putExtra("idItemSelected", top_mId[0]);
                            startActivity(intent);
                        }
                        break;
                    case R.id.home1_title_2:
                    case R.id.home1_img_2:

                        if(top_mId[1] != null && !top_mId[1].equals("")){
                            intent.setClass(getActivity(), MainActivityBookview.class);
                            intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                            intent.putExtra("idItemSelected", top_mId[1]);
                            startActivity(intent);
                        }
                        break;
                    case R.id.home1_title_3:
                    case R.id.home1_img_3:

                        if(top_mId[2] != null && !top_mId[2].equals("")){
                            intent.setClass(getActivity(), MainActivityBookview.class);
                            intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                            intent.putExtra("idItemSelected", top_mId[2]);
                            startActivity(intent);
                        }
                        break;

                    // home_subject is tested for fixed substrings in order, so the first match
                    // wins, and a subject that matches none does nothing.
                    case R.id.home1_firstImage:

                        if(home_subject == null){
                            break;
                        }
                        else {
                            if (home_subject.indexOf("书奇") > -1) {
                                intent.setClass(getActivity(), MainActivityBookview.class);
                                intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                                intent.putExtra("idItemSelected", home_subjectAddr);
                                startActivity(intent);
                            } else if (home_subject.indexOf("会员") > -1) {
                                intent.setClass(getActivity(), MainActivityNumber.class);
                                intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                                getActivity().startActivity(intent);

                            } else if (home_subject.indexOf("网址") > -1) {

                                // An empty address starts nothing.
                                if(home_subjectAddr.length() > 0) {
                                    Intent intentBack = new Intent();
                                    intentBack.setClass(getActivity(), MainActivityBaseInfo.class);
                                    intentBack.putExtra("id_subjectAddr", home_subjectAddr);
                                    getActivity().startActivity(intentBack);
                                }

                            } else if (home_subject.indexOf("新页面") > -1) {
                                Intent intentBack = new Intent();
                                intentBack.setClass(getActivity(), MainActivityNewpage.class);
                                // A fixed content id is passed, not one read from the banner row.
                                intentBack.putExtra("newpageContent_ID", "202010101010101002");
                                startActivity(intentBack);
                            }

                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Featured strip loader: rows whose book_setTop is one of three values, sorted ascending as
     * strings, so rows '11', '12' and '13' land in slots 0, 1 and 2.
     */
    private void initListView_dataTOP() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                Connection conn = OperateSQLUnite.getConn();
                Statement stmt = null;
                ResultSet rs = null;

                String query
                        = "SELECT bookID, name, clickNumUP,image,book_setTop FROM bao_book" +
                        " WHERE book_setTop IN ('11','12','13') " +
                        "  ORDER BY book_setTop asc  ";
                try {
                    stmt = conn.createStatement();
                    rs = stmt.executeQuery(query);
                    int i = 0;
                    // Stops at top_mId_Length or when rows run out; the query's three values mean
                    // slots 3 to 5 stay empty unless several rows share a value.
                    while (rs.next() && i < top_mId_Length) {
                        top_mId[i] = rs.getString(1);
                        top_mName[i] = rs.getString(2);
                        top_mHot[i] = rs.getString(3);
                        top_mImage[i] = rs.getString(4);
                        i = i + 1;
                    }
                    stmt.close();
                    conn.close();
                    //在其他线程UI控制，要发消息
                    Message message = new Message();
                    // On SQLException no message 2 is sent, so the strip keeps its layout
                    // defaults.
                    message.what = 2;
                    handler.sendMessage(message);
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    OperateSQLUnite.close(conn);
                }
            }
        }
        ).start();
    }
    /**
     * Resets every array slot to "" and clears mData on the calling thread before the worker
     * starts. Empty strings are what the handler's stop test and the click checks rely on.
     */
    private void initListView_data() {

        for (int i=0;i<mName.length;i++) {
            mId[i] = "";
            mName[i] = "";
            mNum[i] = "";
            mbookTips[i] = "";
        }
        mData.clear();//初始化list中的map对象

        new Thread(new Runnable() {
            @Override
            public void run() {

                Connection conn = OperateSQLUnite.getConn();
                Statement stmt = null;
                ResultSet rs = null;
                // Same filter as getData, but with up to 15 rows.
                String query = "SELECT bookID, writerRealID,name, type1,type2,status2,bookInformation,bookInformation2 " +
                        "FROM bao_book " +
                        "WHERE status2='0' and  type1 like '%"+booklist_Booktype+"%'  " +
                        "ORDER BY createdatetime desc LIMIT 15";
                try {
                    stmt = conn.createStatement();
                    rs = stmt.executeQuery(query);
                    int i = 0;
                    while (rs.next() && i < 120) {
                        mId[i] = rs.getString(1);
                        // Names get a 1-based rank prefix: the row at i = 0 becomes "1 " plus the
                        // book name.
                        mName[i] = (i + 1) + " " + rs.getString(3);
                        mNum[i] = rs.getString(7);
                        mbookTips[i] = rs.getString(2) + " | " + rs.getString(4);
                        i = i + 1;
                    }
                    stmt.close();
                    conn.close();
                    //在其他线程UI控制，要发消息
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    OperateSQLUnite.close(conn);
                }
            }
        }
        ).start();


    }
    /**
     * Measures every row, adds 5 px per row and the dividers, then 85 px. For example, 10 rows of
     * 120 px with a 1 px divider give 1250 + 9 + 85 = 1344.
     */
    public void setListViewHeightBasedOnChildren6(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 is UNSPECIFIED with size 0, so each row reports its natural height
            // regardless of the list's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight() + 5; // 统计所有子项的总高度
        }

        int upnum = 85 ;
        totalHeight = totalHeight +listView.getDividerHeight() * (listAdapter.getCount() - 1) ;

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + upnum ;
        ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);

    }
}
