/*
 * Supplies the paged book query for one home-page list: books with status2 '0', ordered by
 * clickNum from highest to lowest.
 */
package com.example.booklassfreenovel.ui.home;

import android.view.View;

//首页第二页（HomeFragment3）：按点击数分页加载
class MyOnScrollListener3 extends MyOnScrollListener {

    public MyOnScrollListener3(View footer) {
        super(footer);
    }

    @Override
    String pageQuery() {
        return "SELECT bookID, writerRealID,name, type1,type2,status2,bookInformation,bookInformation2,image FROM bao_book WHERE status2='0' ORDER BY clickNum desc";
    }

    public interface OnloadDataListener extends MyOnScrollListener.OnloadDataListener {
    }
}
