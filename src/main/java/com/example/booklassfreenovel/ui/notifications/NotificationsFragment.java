/*
 * Shows a search box and a set of category labels, and opens MainActivityBooklist for whichever
 * one is tapped. onCreateView inflates the layout, reads the first locally stored user from MyDB
 * as id_CurrentCustomer, and gives the search button and each of the 29 labels a
 * LocationCheckedListener. That listener does nothing while no user name was read; otherwise it
 * switches on the view id and starts the activity with the user, the tapped view's text, the read
 * type and a search text as extras. Until change_readType stores a read type, that extra is null.
 */
package com.example.booklassfreenovel.ui.notifications;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.MyDB;
import com.example.booklassfreenovel.ui.User;
import com.example.booklassfreenovel.ui.pages.MainActivityBooklist;

import java.util.List;

public class NotificationsFragment extends Fragment {
    //获取Sqlite数据
    private MyDB mydb;
    /**
     * Name of the first stored user, read in onCreateView; null or empty makes every tap in
     * LocationCheckedListener do nothing.
     */
    private String id_CurrentCustomer;
    private View view;

    //全网搜索用
    EditText edittext_notify_input;
    /**
     * Tapped to search with the text of edittext_notify_input; its own text also goes out as
     * booklist_Booktype.
     */
    TextView textView_notify_Search;

    //书籍类型
    TextView bookType_typeHot_1;
    TextView bookType_typeHot_2;
    TextView bookType_typeHot_3;
    TextView bookType_typeHot_4;
    TextView bookType_typeHot_5;
    TextView bookType_typeHot_6;
    TextView bookType_typeHot_7;
    TextView bookType_typeHot_8;

    //书籍分类
    TextView bookType_Tips_1;
    TextView bookType_Tips_2;
    TextView bookType_Tips_3;
    TextView bookType_Tips_4;
    TextView bookType_Tips_5;
    TextView bookType_Tips_6;
    TextView bookType_Tips_7;
    TextView bookType_Tips_8;
    TextView bookType_Tips_9;
    TextView bookType_Tips_10;
    TextView bookType_Tips_11;
    TextView bookType_Tips_12;
    TextView bookType_Tips_13;
    TextView bookType_Tips_14;
    TextView bookType_Tips_15;
    TextView bookType_Tips_16;
    TextView bookType_Tips_17;
    TextView bookType_Tips_18;
    TextView bookType_Tips_19;
    TextView bookType_Tips_20;
    TextView bookType_Tips_21;

    //小说类型
    private String bookType_readtype_Text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment returns the view and the container adds it.
        view = inflater.inflate(R.layout.fragment_notifications, container, false);

        // The local database gives the list of stored users; only the first entry is used.
        mydb = new MyDB(getActivity());
        List<User> data_customer = mydb.getAllData_LocalUser();
        // An empty user list makes get(0) throw, so the screen expects at least one stored user
        // before it opens.
        User user = data_customer.get(0); //只取第一个数据
        // The user's name serves as the customer id passed to every opened book list.
        id_CurrentCustomer = user.getName();

        edittext_notify_input = view.findViewById(R.id.edittext_notify_input);
        textView_notify_Search = view.findViewById(R.id.textView_notify_Search);
        // Every clickable view gets its own LocationCheckedListener; the listener tells them apart
        // by view id alone.
        textView_notify_Search.setOnClickListener(new LocationCheckedListener());


        // Eight hot-type labels, bound the same way; any of them opens the book list for its own
        // text.
        bookType_typeHot_1 = view.findViewById(R.id.bookType_typeHot_1);
        bookType_typeHot_1.setOnClickListener(new LocationCheckedListener());
        bookType_typeHot_2 = view.findViewById(R.id.bookType_typeHot_2);
        bookType_typeHot_2.setOnClickListener(new LocationCheckedListener());
        bookType_typeHot_3 = view.findViewById(R.id.bookType_typeHot_3);
        bookType_typeHot_3.setOnClickListener(new LocationCheckedListener());
        bookType_typeHot_4 = view.findViewById(R.id.bookType_typeHot_4);
        bookType_typeHot_4.setOnClickListener(new LocationCheckedListener());
        bookType_typeHot_5 = view.findViewById(R.id.bookType_typeHot_5);
        bookType_typeHot_5.setOnClickListener(new LocationCheckedListener());
        bookType_typeHot_6 = view.findViewById(R.id.bookType_typeHot_6);
        bookType_typeHot_6.setOnClickListener(new LocationCheckedListener());
        bookType_typeHot_7 = view.findViewById(R.id.bookType_typeHot_7);
        bookType_typeHot_7.setOnClickListener(new LocationCheckedListener());
        bookType_typeHot_8 = view.findViewById(R.id.bookType_typeHot_8);
        bookType_typeHot_8.setOnClickListener(new LocationCheckedListener());

        // Twenty-one tag labels, sharing the hot labels' case in the listener, so each behaves the
        // same.
        bookType_Tips_1 = view.findViewById(R.id.bookType_Tips_1);
        bookType_Tips_1.setOnClickListener(new LocationCheckedListener());
        bookType_Tips_2 = view.findViewById(R.id.bookType_Tips_2);
        bookType_Tips_2.setOnClickListener(new LocationCheckedListener());
        bookType_Tips_3 = view.findViewById(R.id.bookType_Tips_3);
        bookType_Tips_3.setOnClickListener(new LocationCheckedListener());
        bookType_Tips_4 = view.findViewById(R.id.bookType_Tips_4);
        bookType_Tips_4.setOnClickListener(new LocationCheckedListener());
        bookType_Tips_5 = view.findViewById(R.id.bookType_Tips_5);
        bookType_Tips_5.setOnClickListener(new LocationCheckedListener());
        bookType_Tips_6 = view.findViewById(R.id.bookType_Tips_6);
        bookType_Tips_6.setOnClickListener(new LocationCheckedListener());
        bookType_Tips_7 = view.findViewById(R.id.bookType_Tips_7);
        bookType_Tips_7.setOnClickListener(new LocationCheckedListener());
        bookType_Tips_8 = view.findViewById(R.id.bookType_Tips_8);
        bookType_Tips_8.setOnClickListener(new LocationCheckedListener());
        bookType_Tips_9 = view.findViewById(R.id.bookType_Tips_9);
        bookType_Tips_9.setOnClickListener(new LocationCheckedListener());
        bookType_Tips_10 = view.findViewById(R.id.bookType_Tips_10);
        bookType_Tips_10.setOnClickListener(new LocationCheckedListener());
        bookType_Tips_11 = view.findViewById(R.id.bookType_Tips_11);
        bookType_Tips_11.setOnClickListener(new LocationCheckedListener());
        bookType_Tips_12 = view.findViewById(R.id.bookType_Tips_12);
        bookType_Tips_12.setOnClickListener(new LocationCheckedListener());
        bookType_Tips_13 = view.findViewById(R.id.bookType_Tips_13);
        bookType_Tips_13.setOnClickListener(new LocationCheckedListener());
        bookType_Tips_14 = view.findViewById(R.id.bookType_Tips_14);
        bookType_Tips_14.setOnClickListener(new LocationCheckedListener());
        bookType_Tips_15 = view.findViewById(R.id.bookType_Tips_15);
        bookType_Tips_15.setOnClickListener(new LocationCheckedListener());
        bookType_Tips_16 = view.findViewById(R.id.bookType_Tips_16);
        bookType_Tips_16.setOnClickListener(new LocationCheckedListener());
        bookType_Tips_17 = view.findViewById(R.id.bookType_Tips_17);
        bookType_Tips_17.setOnClickListener(new LocationCheckedListener());
        bookType_Tips_18 = view.findViewById(R.id.bookType_Tips_18);
        bookType_Tips_18.setOnClickListener(new LocationCheckedListener());
        bookType_Tips_19 = view.findViewById(R.id.bookType_Tips_19);
        bookType_Tips_19.setOnClickListener(new LocationCheckedListener());
        bookType_Tips_20 = view.findViewById(R.id.bookType_Tips_20);
        bookType_Tips_20.setOnClickListener(new LocationCheckedListener());
        bookType_Tips_21 = view.findViewById(R.id.bookType_Tips_21);
        bookType_Tips_21.setOnClickListener(new LocationCheckedListener());
        // Returns the inflated layout; Android attaches it to the container.
        return view;


    }

    /**
     * Marks the tapped label red (#E53935) and keeps its text as the read type. The stored value
     * goes out as booklist_Readtype with every later intent, and stays null until this runs.
     */
    public void change_readType(TextView textView) {
        textView.setTextColor(Color.parseColor("#E53935"));
        bookType_readtype_Text = textView.getText().toString();
        // Exact match only: the label "男女生" is stored as "男生+女生", and any other label text is kept
        // as shown.
        if (bookType_readtype_Text.equals("男女生")) {
            bookType_readtype_Text = "男生+女生";
        }
    }

    //在标签的点击事件里处理
    class LocationCheckedListener implements View.OnClickListener {
        /**
         * Runs on each tap of the search button or a label; all branches build the same four
         * extras and differ only in where the search text comes from.
         */
        @Override
        public void onClick(View v) {
            // Without a user name nothing opens, and no message is shown.
            if (id_CurrentCustomer == null || id_CurrentCustomer.equals("")) {
                //登录以后才能看书
            } else {
                // One new intent per tap, filled only inside the matched case.
                Intent intent = new Intent();
                int id = v.getId();
                switch (id) {
                    // The search button checks its input first; the labels below open the list
                    // without any check.
                    case R.id.textView_notify_Search:
                        //判斷是否為空
                        String EnterText = edittext_notify_input.getText().toString();
                        // Null or empty input shows the same hint toast and opens nothing.
                        if (EnterText == null) {
                            Toast.makeText(getActivity(), getString(R.string.app_name_SmallName) + ": 请输入 作品名称、作者、标签、或主角...", Toast.LENGTH_SHORT).show();
                        } else {
                            if (EnterText.equals("")) {
                                Toast.makeText(getActivity(), getString(R.string.app_name_SmallName) + ": 请输入 作品名称、作者、标签、或主角...", Toast.LENGTH_SHORT).show();
                            } else {
                                // Non-empty input opens the book list with the typed text as the
                                // search term.
                                intent.setClass(getActivity(), MainActivityBooklist.class);
                                intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                                // Here v is the search TextView, so booklist_Booktype carries that
                                // button's own text, not a category.
                                intent.putExtra("booklist_Booktype", ((TextView) v).getText().toString());
                                intent.putExtra("booklist_Readtype", bookType_readtype_Text);
                                intent.putExtra("booklist_Search_allNet", EnterText);
                                // Starts the list through the host activity with the same extra
                                // keys as the label branch.
                                getActivity().startActivity(intent);  //带着id_CurrentCustomer跳到别的页面
                            }
                        }
                        break;

                    // All 29 labels fall through to one block, so adding a label needs only its id
                    // here and a binding in onCreateView.
                    case R.id.bookType_typeHot_1:
                    case R.id.bookType_typeHot_2:
                    case R.id.bookType_typeHot_3:
                    case R.id.bookType_typeHot_4:
                    case R.id.bookType_typeHot_5:
                    case R.id.bookType_typeHot_6:
                    case R.id.bookType_typeHot_7:
                    case R.id.bookType_typeHot_8:

                    case R.id.bookType_Tips_1:
                    case R.id.bookType_Tips_2:
                    case R.id.bookType_Tips_3:
                    case R.id.bookType_Tips_4:
                    case R.id.bookType_Tips_5:
                    case R.id.bookType_Tips_6:
                    case R.id.bookType_Tips_7:
                    case R.id.bookType_Tips_8:
                    case R.id.bookType_Tips_9:
                    case R.id.bookType_Tips_10:
                    case R.id.bookType_Tips_11:
                    case R.id.bookType_Tips_12:
                    case R.id.bookType_Tips_13:
                    case R.id.bookType_Tips_14:
                    case R.id.bookType_Tips_15:
                    case R.id.bookType_Tips_16:
                    case R.id.bookType_Tips_17:
                    case R.id.bookType_Tips_18:
                    case R.id.bookType_Tips_19:
                    case R.id.bookType_Tips_20:
                    case R.id.bookType_Tips_21:
                        // Same target activity and extra keys as the search branch, so the list
                        // screen receives both kinds of tap the same way.
                        intent.setClass(getActivity(), MainActivityBooklist.class);
                        intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                        // The tapped label's text becomes the category for the book list.
                        intent.putExtra("booklist_Booktype", ((TextView) v).getText().toString());
                        intent.putExtra("booklist_Readtype", bookType_readtype_Text);
                        // An empty search term, where the search branch sends the typed text.
                        intent.putExtra("booklist_Search_allNet", "");
                        getActivity().startActivity(intent);  //带着id_CurrentCustomer跳到别的页面
                        break;
                }

            }
        }
    }
}
