/*
 * Shows a home tab with two featured books at the top and a recommended book list below, all read
 * from a remote SQL database on background threads. onCreateView reads the local user's id, wires
 * the click listeners, builds a Handler, then starts getData and initListView_dataTOP. Each worker
 * thread fills shared fields and posts a message code to the handler, which updates the views on
 * the main thread. Code 11 builds the paged list with a footer and scroll listener, code 2 fills
 * the two featured slots, and code 1 (which follows code 0 through initListView_data) builds a
 * SimpleAdapter list. Tapping a book opens MainActivityBookview with the user id and the book id
 * as extras.
 */
package com.example.booklassfreenovel.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.example.booklassfreenovel.R;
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

public class HomeFragment2 extends Fragment implements MyOnScrollListener2.OnloadDataListener {
    /**
     * Book id taken from mId at the tapped row of the SimpleAdapter list; an empty id shows a
     * toast instead of opening a book.
     */
    private String id_SelectedBook;
    /**
     * Name of the first locally stored user, sent as the "id_CurrentCustomer" extra with every
     * book view opened from this tab.
     */
    private String id_CurrentCustomer;

    private String name_SelectedBook;

    ListView list;
    private MyDB mydb;

    View view;
    TextView home2_title_1;
    TextView home2_title_2;
    RoundImageView home2_img_1;
    RoundImageView home2_img_2;
    TextView home2_titlehot_1;
    TextView home2_titlehot_2;


    //***************************************************************************
    private ListView mList;
    /**
     * Rows shown by MyAdapter; getData replaces it with a new list on each call, and showListView
     * appends later pages to it.
     */
    private List<Book> dataList;
    private String dataList_bookID;//向下滑动点击书籍id

    MyAdapter adapter;
    /**
     * Size of dataList after the last page was shown; showListView compares against it to tell
     * whether a new page added anything.
     */
    private int dataList_Count = 0;//自动加载更多的条数
    View footer;
    private Handler handler;
//***************************************************************************

    private String booklist_Booktype="财神";//作品类型

    //小说列表
    private String[] mId = new String[130];
    /**
     * mId, mName, mNum and mbookTips are parallel, so index i in each describes the same row; the
     * readers stop at the first empty name or after index 120, even though there are 130 slots.
     */
    private String[] mName = new String[130];
    private String[] mNum = new String[130];
    private String[] mbookTips = new String[130];
    /**
     * One map per row, keyed "name", "num" and "bookTips" to match the SimpleAdapter's from-array.
     */
    private ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    private boolean this_Page_To_Flash=true;//是否需更新

    //轮换小说title
    private String[] top_mId = new String[]{"", "", "", "", "", ""};
    /**
     * Featured-book slots filled in query order by initListView_dataTOP; only indexes 0 and 1 are
     * displayed or clickable. The empty-string start values mean a click that arrives before the
     * query returns opens nothing.
     */
    private String[] top_mName = new String[]{"", "", "", "", "", ""};
    private String[] top_mHot = new String[]{"", "", "", "", "", ""};
    private String[] top_mImage = new String[]{"", "", "", "", "", ""};
    /**
     * Caps how many featured rows are read, so it must not exceed the length of the four top_
     * arrays.
     */
    private int top_mId_Length = 6;//轮换显示长度


    @SuppressLint("HandlerLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home2, container, false);



        // The local database is opened on the host activity and is used here only to read the
        // stored user.
        mydb = new MyDB(HomeFragment2.this.getActivity());

        // 设置用户 id
        List<User> user_list = mydb.getAllData_LocalUser();
        // Requires at least one stored local user, because get(0) throws on an empty list.
        id_CurrentCustomer = user_list.get(0).getName();

        //轮换小说----------------------------------
        home2_img_1 = view.findViewById(R.id.home2_img_1);
        // Each view gets its own LocationCheckedListener, but the listener picks the slot from the
        // clicked view's id, so the instances behave the same.
        home2_img_1.setOnClickListener(new LocationCheckedListener());

        home2_img_2 = view.findViewById(R.id.home2_img_2);
        home2_img_2.setOnClickListener(new LocationCheckedListener());

        home2_title_1 = view.findViewById(R.id.home2_title_1);
        home2_title_1.setOnClickListener(new LocationCheckedListener());

        home2_title_2 = view.findViewById(R.id.home2_title_2);
        home2_title_2.setOnClickListener(new LocationCheckedListener());

        home2_titlehot_1= view.findViewById(R.id.home2_titlehot_1);
        home2_titlehot_1.setOnClickListener(new LocationCheckedListener());

        home2_titlehot_2 =view.findViewById(R.id.home2_titlehot_2);
        home2_titlehot_2.setOnClickListener(new LocationCheckedListener());

        //轮换小说----------------------------------

        booklist_Booktype="财神";//作品类型


//*****************************************************************************************************************************
        handler = new Handler() {
            @SuppressLint("SetTextI18n")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Worker threads can post after the fragment has left its activity; returning here
                // stops toasts and adapters from being built without a context.
                if (getActivity() == null) {
                    return; //用户已离开本页，不再更新
                }
                // Code 11 means getData has finished. showListView must run first because it
                // creates mList and footer, which getData_initfirst then uses to attach the scroll
                // and click listeners.
                if (msg.what == 11) {
                    showListView(dataList);
                    //向下滑动追查更多
                    getData_initfirst();

                }

                if (msg.what == 2) {
                    // Covers arrive as Base64 text. Values of 10 characters or fewer are skipped,
                    // so the view keeps its current image.
                    if (top_mImage[0] != null && !top_mImage[0].equals("") && top_mImage[0].length() > 10) {
                        byte[] image1 = Base64.decode(top_mImage[0], Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(image1, 0, image1.length);
                        home2_img_1.setImageBitmap(bitmap);
                    }

                    home2_title_1.setText(top_mName[0]);
                    // Falls back to a fixed label when clickNumUP is empty; otherwise the value
                    // gets a suffix, so "35" becomes "35万热度".
                    if (top_mHot[0] == null || top_mHot[0].equals("")) {
                        home2_titlehot_1.setText("1280万热度");
                    } else {
                        home2_titlehot_1.setText(top_mHot[0] + "万热度");
                    }

                    if (top_mImage[1] != null && !top_mImage[1].equals("") && top_mImage[1].length() > 10) {
                        byte[] image2 = Base64.decode(top_mImage[1], Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(image2, 0, image2.length);
                        home2_img_2.setImageBitmap(bitmap);
                    }
                    home2_title_2.setText(top_mName[1]);
                    if (top_mHot[1] == null || top_mHot[1].equals("")) {
                        home2_titlehot_2.setText("828万热度");
                    } else {
                        home2_titlehot_2.setText(top_mHot[1] + "万热度");
                    }
                }


                // Code 0 clears the arrays and starts a fresh list query, and that thread's code 1
                // then renders the rows.
                if (msg.what == 0) {
                    initListView_data();

                } else {
                    if (msg.what == 1) {

                        // initListView_data blanks mName before querying, so an empty mName[0]
                        // means the query returned no rows, and a single placeholder row is shown
                        // instead.
                        if (mName[0] == null || mName[0].equals("")) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("name", " 0篇作品");
                            map.put("num", "");
                            map.put("bookTips", "");
                            mData.add(map);
                        } else {

                            // Adds rows until the first empty name or until index 120, so at most
                            // 121 rows. For example, 15 fetched rows fill indexes 0–14, and the
                            // empty mName[15] ends the loop.
                            for (int i = 0; i < mName.length; i++) {
                                if (mName[i] == null || mName[i].equals("")) {
                                    break;
                                } else {
                                    if (i > 120) {
                                        break;
                                    } else {
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("name", mName[i]);
                                        map.put("num", mNum[i]);
                                        map.put("bookTips", mbookTips[i]);
                                        mData.add(map);

                                    }
                                }
                            }
                        }


                        // This is the same view id that showListView uses for mList, so setting
                        // the adapter here replaces whichever adapter that list already had.
                        list = view.findViewById(R.id.home2_list_view);
                        SimpleAdapter adapter = new SimpleAdapter(getActivity(), mData, R.layout.listviewbooklistnew_listview,
                                new String[]{"name", "num", "bookTips"}, new int[]{R.id.modelistviewbook_1, R.id.modelistviewbook_3, R.id.modelistviewbook_5});
                        list.setAdapter(adapter);

                        // Sets the height to 240 per row, so 15 rows give 3600.
                        setListViewHeightBasedOnChildren(list);

                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //   获取当前点击选项 的数据
                                HashMap<String, String> map1 = (HashMap<String, String>) list.getItemAtPosition(position);
                                // The placeholder row's name is " 0篇作品", not "", so it goes to the
                                // else branch. There mId[0] is still "" from the blanking, which
                                // leads to the toast.
                                String txt = map1.get("name");
                                String txt_num = map1.get("num");

                                if (txt.equals("")) {
                                    Toast.makeText(getActivity(), getString(R.string.app_name_SmallName) + ": " + "~~~ 0 篇作品~~~", Toast.LENGTH_SHORT).show();
                                    openBookview("");

                                } else {

                                    // position indexes mId directly, because rows were added to
                                    // mData in the same order as the arrays.
                                    id_SelectedBook = mId[position];

                                    if (id_SelectedBook.length() > 0) {

                                        name_SelectedBook = mName[position];

                                        // Names carry a rank prefix such as "3 ", so the marker
                                        // text is searched for anywhere in the name rather than
                                        // compared whole.
                                        if (name_SelectedBook.indexOf("0篇作品") > -1) {
                                            Toast.makeText(getActivity(), getString(R.string.app_name_SmallName) + ": " + "~~~ 0 篇作品~~~", Toast.LENGTH_SHORT).show();
                                            openBookview("");

                                        } else {

                                            openBookview(id_SelectedBook);
                                        }


                                    } else {
                                        Toast.makeText(getActivity(), getString(R.string.app_name_SmallName) + ": " + "~~~ 0 篇作品~~~", Toast.LENGTH_SHORT).show();
                                        openBookview("");

                                    }

                                }

                            }

                        });

                    }
                }

            }
        };

        //*****************************************************************************************************************************
        adapter = null; //新的页面要重新建列表和适配器
        // adapter was reset just above, so the next code 11 is handled as a first load and
        // rebuilds the footer and MyAdapter for this new view. getData and initListView_dataTOP
        // run at the same time, and their messages may arrive in either order.
        getData();
        //最新推荐-----------------------------------------------------------------


        //轮换小说----------------------------------
        initListView_dataTOP();
        this_Page_To_Flash=false;

        return view;
    }


    /**
     * Must run after showListView has set mList and footer. MyOnScrollListener2 gets the footer
     * and calls onLoadData on this fragment, and each later code 11 replaces both listeners.
     */
    private void getData_initfirst(){
        //滑动监听
        MyOnScrollListener2 listener=new MyOnScrollListener2(footer);
        listener.setOnLoadDataListener(this);
        mList.setOnScrollListener(listener);
        //点击监听
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击后取得书籍id
                dataList_bookID = dataList.get(position).getbookID();

                // Rows whose book id is null or empty are ignored without a toast.
                if (dataList_bookID != null && !dataList_bookID.equals("")) {

                    openBookview(dataList_bookID);

                }

            }
        });
    }


//最新推荐-----------------------------------------------------------------
    private void getData(){
        // dataList is replaced before the thread starts, so the MyAdapter built when code 11
        // arrives wraps this list.
        dataList=new ArrayList<>();
        new Thread(new Runnable() {
            public void run() {
                // All database work stays on this thread; its only link back to the views is the
                // handler message.
                Connection conn = OperateSQLUnite.getConn(); // 获取数据库连接
                try {
                    Statement stmt = conn.createStatement();
                    // 实际sql语句位置
                    String sql = "SELECT bookID, writerRealID,name, type1,type2,status2,bookInformation,bookInformation2  FROM bao_book where status2='0' ORDER BY recommend_datetime desc  LIMIT 10";

                    // The query returns at most 10 rows, newest recommendation first, so the
                    // 120-row guard below is never reached here.
                    ResultSet rs = stmt.executeQuery(sql);

                    int i=0;
                    while (rs.next() && i<120) {

                        Book book = new Book();

                        book.setbookID(rs.getString(1));

                        book.setbookName(rs.getString(3));

                        book.setbookDesc(rs.getString(7));

                        // The writer line joins writerRealID and type1, so "w12" and "fantasy"
                        // give "w12 | fantasy".
                        book.setbookWriter(rs.getString(2)+" | "+rs.getString(4));

                        // No cover is loaded for rows in this list.
                        book.setbookImage("");

                        dataList.add(book);

                        i=i+1;

                    }

                    stmt.close();
                    conn.close();

                    // Code 11 hands the filled dataList to the main thread.
                    Message msg = new Message();
                    msg.what = 11;
                    handler.sendMessage(msg);

                } catch (SQLException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(11); //出错时也显示已读到的书并开启分页
                } finally {
                    // Runs on both success and failure, after the explicit close in the try on the
                    // success path.
                    OperateSQLUnite.close(conn);
                }

            }
        }).start();

    }

    /**
     * On the first call, it builds a hidden footer and a MyAdapter over the given list and records
     * its size. Later calls append the page to the field this.dataList, which the parameter
     * shadows. For example, with 10 rows shown, a 5-row page raises the count to 15 with a "more"
     * toast; an empty page leaves 15 and shows the "no more" toast.
     */
    private void showListView(List<Book> dataList){
        if (adapter == null) {

            mList =view.findViewById(R.id.home2_list_view);
            footer = LayoutInflater.from(getActivity()).inflate(R.layout.foot_boot, null);
            footer.setVisibility(View.GONE);
            // The footer is added before the adapter is set, and the same footer object is later
            // passed to MyOnScrollListener2.
            mList.addFooterView(footer);
            adapter = new  MyAdapter(dataList);
            mList.setAdapter(adapter);
            dataList_Count=dataList.size();

        }else {
            //防止旧数据被清空
            this.dataList.addAll(dataList);
            adapter.notifyDataSetChanged();

            if(dataList_Count==this.dataList.size()){
                Toast.makeText(getActivity(), getString(R.string.app_name_SmallName) + ": " + "没有更多...", Toast.LENGTH_SHORT).show();
            }else{
                dataList_Count=this.dataList.size();
                Toast.makeText(getActivity(), getString(R.string.app_name_SmallName) + ": " + "查看更多...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //刷新监听
    @Override
    public void onLoadData(List<Book> dataList) {
        // Called by MyOnScrollListener2 with the next page. adapter already exists by then, so
        // showListView appends the rows.
        showListView(dataList);
    }
    //动态计算listview高度
    public void setListViewHeightBasedOnChildren_ListView(ListView listView){
        // Measures each row unconstrained and sums the heights, then adds the last row's height
        // plus 200 and the dividers. With 3 rows of 100 and a divider of 2, that is 300 + 300 + 4
        // = 604. The cast below requires the list's layout params to be MarginLayoutParams.
        ListAdapter listAdapter = listView.getAdapter();
        if(listAdapter==null){return;}

        int totalHeight=0;
        int totalHeight_step=0;

        for(int i=0;i<listAdapter.getCount();i++){
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0,0);
            totalHeight+=listItem.getMeasuredHeight();
            totalHeight_step=listItem.getMeasuredHeight();
        }
        totalHeight_step=totalHeight_step+200;
        ViewGroup.LayoutParams params=listView.getLayoutParams();
        params.height  =  totalHeight  +  totalHeight_step  +  (listView.getDividerHeight()  *  (listAdapter.getCount()-1));
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
        mp.setMargins(0, 0, 0, 0);//left,top,right,bottom

        listView.setLayoutParams(params);
    }


    //按固定行高设置listview高度
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Uses a fixed 240 per row regardless of the rows' measured size.
        int totalHeight = 240 * listAdapter.getCount(); // 每项固定240高度

        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    public void openBookview(String bookID) {
        // Callers pass "" to mean no book, which only shows the toast.
        if (bookID.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.app_name_SmallName) + ": " + "~~~ 0 篇作品~~~", Toast.LENGTH_SHORT).show();
        } else {

            Intent i = new Intent();
            i.setClass(getActivity(), MainActivityBookview.class);
            // MainActivityBookview receives the user under "id_CurrentCustomer" and the book under
            // "idItemSelected".
            i.putExtra("id_CurrentCustomer", this.id_CurrentCustomer);
            i.putExtra("idItemSelected", bookID);
            startActivity(i);
        }
    }

    //-----------------------------------------

    //小说列表-----------------------------------------------------
    private void initListView_data() {

        // Blanks all 130 slots and clears mData on the main thread before the query starts, so old
        // rows cannot mix with new ones, and an empty result reaches the placeholder path.
        int i = 0;
        for (i = 0; i < mName.length; i++) {
            mId[i] = "";
            mName[i] = "";
            mNum[i] = "";
            mbookTips[i] = "";
        }
        mData.clear();

        new Thread(new Runnable() {
            public void run() {
                Connection conn = OperateSQLUnite.getConn(); // 获取数据库连接
                try {
                    Statement stmt = conn.createStatement();
                    // 实际sql语句位置
                    String sql = "SELECT bookID, writerRealID,name, type1,type2,status2,bookInformation,bookInformation2  FROM bao_book where status2='0' ORDER BY recommend_datetime desc  LIMIT 15";

                    ResultSet rs = stmt.executeQuery(sql);

                    int i=0;
                    while (rs.next() && i<120) {
                        mId[i] = rs.getString(1);
                        // Adds a 1-based rank, so the row at index 0 named "X" becomes "1 X".
                        mName[i] = i + 1 + " " + rs.getString(3);

                        // The "num" column shows the bookInformation text.
                        mNum[i] = rs.getString(7);
                        mbookTips[i] = rs.getString(2) + " | " + rs.getString(4);
                        i = i + 1;

                    }

                    stmt.close();
                    conn.close();

                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);

                } catch (SQLException e) {
                    // On failure no message is posted, so the list stays empty with no
                    // placeholder.
                    e.printStackTrace();
                } finally {
                    OperateSQLUnite.close(conn);
                }

            }
        }).start();

    }

    //轮换小说取值-----------------------------------------------------
    private void initListView_dataTOP() {

        new Thread(new Runnable() {
            public void run() {
                Connection conn = OperateSQLUnite.getConn(); // 获取数据库连接
                try {
                    Statement stmt = conn.createStatement();

                    // Only books marked 21 or 22 are selected, in ascending order, so 21 fills
                    // slot 0 and 22 fills slot 1.
                    String sqlTOP = "SELECT bookID, name, clickNumUP,image,book_setTop FROM bao_book WHERE book_setTop IN ('21','22')   ORDER BY book_setTop asc  ";

                    ResultSet rsTOP = stmt.executeQuery(sqlTOP);
                    int i_a = 0;

                    // Stops at top_mId_Length rows, so a seventh match is never written past the
                    // arrays.
                    while (rsTOP.next() && i_a < top_mId_Length) {
                        top_mId[i_a] = rsTOP.getString(1);
                        top_mName[i_a] = rsTOP.getString(2);
                        top_mHot[i_a] = rsTOP.getString(3);
                        top_mImage[i_a] = rsTOP.getString(4);
                        i_a = i_a + 1;

                    }

                    stmt.close();
                    conn.close();

                    Message msgTOP = new Message();
                    msgTOP.what = 2;
                    // Code 2 tells the handler to draw slots 0 and 1.
                    handler.sendMessage(msgTOP);

                } catch (SQLException e) {
                    // On failure the slots keep their earlier values and no message is posted.
                    e.printStackTrace();
                } finally {
                    OperateSQLUnite.close(conn);
                }


            }
        }).start();



    }

    //小说事件-----------------------------------------------------
    class LocationCheckedListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent i = new Intent();
            // A slot's title, hot label and image all open the same book: views ending in _1 use
            // slot 0 and views ending in _2 use slot 1.
            switch (v.getId()) {
                case R.id.home2_title_1:
                case R.id.home2_titlehot_1:
                case R.id.home2_img_1:
                    if (!top_mId[0].equals("") && !top_mId[0].equals("")) {
                        i.setClass(HomeFragment2.this.getActivity(), MainActivityBookview.class);
                        i.putExtra("id_CurrentCustomer", HomeFragment2.this.id_CurrentCustomer);
                        i.putExtra("idItemSelected", top_mId[0]);
                        startActivity(i);
                    }
                    break;

                case R.id.home2_title_2:
                case R.id.home2_titlehot_2:
                case R.id.home2_img_2:
                    if (!top_mId[1].equals("") && !top_mId[1].equals("")) {
                        i.setClass(getActivity(), MainActivityBookview.class);
                        i.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                        i.putExtra("idItemSelected", top_mId[1]);
                        startActivity(i);
                    }
                    break;

                default:
                    break;
            }
        }
    }


}
