/*
 * Loads more books into a list view as the user scrolls to its end. onScroll keeps the last
 * visible position and the row count; when scrolling stops with the last row shown,
 * onScrollStateChanged shows the footer and calls loadMoreData. That method runs pageQuery for the
 * next ten rows on a new thread, turns them into Book objects in data and posts a result code to
 * handler2. The handler hands data to the listener and calls loadComplete, which hides the footer
 * and clears the list. setOnLoadDataListener has to run first, since it creates handler2 and
 * loading is skipped while the listener is null.
 */
package com.example.booklassfreenovel.ui.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.example.booklassfreenovel.ui.OperateSQLUnite;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

class MyOnScrollListener implements AbsListView.OnScrollListener {
    private OnloadDataListener listener;

    private View footer;//加载更多的提示布局

    /**
     * One past the index of the last visible row: with first 5 and 6 visible it is 11, which
     * equals totalItemCount when the list holds 11 rows, meaning the end is on screen.
     */
    private int lastItem;//最后的可见item的id
    private int totalItemCount;//item总数量

    private List<Book> data;//数据集合

    /**
     * Set by loadMoreData before its thread starts and cleared only by loadComplete, so another
     * scroll to the end cannot start an overlapping query.
     */
    private boolean isLoading;//是否正在加载

    public void setOnLoadDataListener(OnloadDataListener listener) {
        this.listener = listener;
        // The Handler binds to the looper of the thread that calls this method, so the listener
        // and footer calls in handleMessage run there and not on the query thread.
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 21 means data holds new entries. 22 means the query returned no rows, and from
                // then on onScrollStateChanged never loads again. 23 means the page could not be
                // read; the next scroll to the end reads it again.
                if (msg.what == 21) {
                    // The listener receives the shared list itself, and loadComplete clears it
                    // right after, so the listener has to take the books before it returns.
                    listener.onLoadData(data);
                    loadComplete();//加载完成
                }
                if (msg.what == 22) {
                    loadComplete();//加载完成 没有记录了
                    isNoRecording = true; //禁止加载
                }
                if (msg.what == 23) {
                    loadComplete();//加载失败，可再次加载
                }
            }
        };
    }

    private Handler handler2;
    int i_index = 0;
    private String[] mBookID = new String[30];
    private String[] mBookName = new String[30];
    private String[] mBookDesc = new String[30];
    private String[] mBookWriter = new String[30];
    private String[] mImage = new String[30];

    /**
     * LIMIT offset kept as text; it starts at 10, so the first load reads rows 10 to 19, and each
     * query moves it on by booklistSize before running, 10 to 20 and so on.
     */
    private String booklist = "10";
    private int booklistSize = 10;
    Book book = new Book();
    private boolean isNoRecording = false;

    public MyOnScrollListener(View footer) {
        this.footer = footer;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isNoRecording) {
            return;     //没有记录，则禁止加载
        }
        if (isLoading) {
            return;
        }
        if (lastItem == totalItemCount && scrollState == SCROLL_STATE_IDLE) {
            footer.setVisibility(View.VISIBLE);//显示加载更多的布局

            if (listener != null) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                loadMoreData();//加载更多的数据
            }
        }
    }

    private void loadComplete() {
        isLoading = false;
        footer.setVisibility(View.GONE);//影藏加载更多的布局
        data.clear();

    }

    private void loadMoreData() {
        isLoading = true;
        if (data == null) {
            data = new ArrayList<>();
        }
        data.clear();
        // Empty strings in every slot keep a short page from showing rows left from the last one;
        // the name length check below skips such slots.
        for (int i = 0; i < mBookDesc.length; i++) {
            mBookID[i] = "";
            mBookName[i] = "";
            mBookDesc[i] = "";
            mBookWriter[i] = "";
            mImage[i] = "";
        }
        i_index = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection conn = OperateSQLUnite.getConn();
                String sql = pageQuery() + " LIMIT " + booklist + ",10 ";
                booklist = String.valueOf(Integer.parseInt(booklist) + booklistSize);
                try {
                    Statement statement = conn.createStatement();
                    ResultSet rs = statement.executeQuery(sql);
                    i_index = 0;
                    // Column numbers follow the SELECT list: 1 bookID, 2 writerRealID, 3 name, 4
                    // type1, 7 bookInformation, 9 image.
                    while (rs.next() && i_index < 120) {
                        //id主键
                        mBookID[i_index] = rs.getString(1);

                        //书名
                        mBookName[i_index] = rs.getString(3);

                        //描述
                        mBookDesc[i_index] = rs.getString(7);

                        //作者也分类
                        mBookWriter[i_index] = rs.getString(2) + " | " + rs.getString(4);

                        //封面
                        mImage[i_index] = rs.getString(9);

                        i_index++;
                    }
                    statement.close();
                    conn.close();

                    if (i_index > 0) {
                        for (int i = 0; i < i_index; i++) {
                            if (mBookName[i].length() > 0) {
                                book = new Book();

                                book.setbookID(mBookID[i]);
                                book.setbookName(mBookName[i]);
                                book.setbookDesc(mBookDesc[i]);
                                book.setbookWriter(mBookWriter[i]);
                                book.setbookImage(mImage[i]);
                                data.add(book);
                            }
                        }
                        //重新布局前重置集合长度啊
                        i_index = 0;

                        Message msg = new Message();
                        msg.what = 21;
                        handler2.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 22;
                        handler2.sendMessage(msg);
                    }


                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                    // Undoes the advance made before the query, so after code 23 the next scroll
                    // asks for the same page, e.g. 20 back to 10.
                    booklist = String.valueOf(Integer.parseInt(booklist) - booklistSize); //偏移退回这一页
                    handler2.sendEmptyMessage(23);
                } finally {
                    OperateSQLUnite.close(conn);
                }

            }
        }).start();
    }

    // One page's query without its LIMIT; MyOnScrollListener2 and 3 hand their own tab's order.
    String pageQuery() {
        // Rows with status2 '0' whose type1 contains a fixed text, newest createdatetime first;
        // loadMoreData appends the LIMIT.
        return "SELECT bookID, writerRealID,name, type1,type2,status2,bookInformation,bookInformation2,image FROM bao_book WHERE status2='0' and  type1 like '%财神%'  ORDER BY createdatetime desc";
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastItem = firstVisibleItem + visibleItemCount;//计算最后可见条目的索引
        this.totalItemCount = totalItemCount;
    }

    //加载更多数据的回调接口
    public interface OnloadDataListener {
        void onLoadData(List<Book> data);
    }
}
