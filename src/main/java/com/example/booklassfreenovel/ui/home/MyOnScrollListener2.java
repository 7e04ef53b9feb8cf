/*
 * Supplies the paged book query for one home-page list: books with status2 '0', ordered by
 * recommend_datetime from newest to oldest.
 */
package com.example.booklassfreenovel.ui.home;

import android.view.View;

//首页第三页（HomeFragment2）：按推荐时间分页加载
class MyOnScrollListener2 extends MyOnScrollListener {

    public MyOnScrollListener2(View footer) {
        super(footer);
    }

    @Override
    String pageQuery() {
        return "SELECT bookID, writerRealID,name, type1,type2,status2,bookInformation,bookInformation2,image FROM bao_book WHERE status2='0' ORDER BY recommend_datetime desc";
    }

    public interface OnloadDataListener extends MyOnScrollListener.OnloadDataListener {
    }
}
