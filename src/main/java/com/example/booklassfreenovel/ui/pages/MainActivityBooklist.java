/*
 * Shows a list of up to 120 books fetched from the bao_book table, then opens the book view for a
 * tapped row. onCreate reads the customer id, a book type and a search text from the launching
 * intent and starts initListView_data. That method clears the shared arrays and runs a background
 * thread that fills them with one query: a type-pattern browse when the search text is empty,
 * otherwise a substring search. The thread posts message 1 to a main-thread Handler, which builds
 * mData from the arrays, binds a SimpleAdapter, stretches the ListView to its full height and
 * wires row clicks.
 */
package com.example.booklassfreenovel.ui.pages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.OperateSQLUnite;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivityBooklist extends AppCompatActivity {





	ListView list;
	private String id_CurrentCustomer;
	private String booklist_Booktype;
	private String booklist_Readtype;
	private String booklist_Search_allNet;





	private String id_SelectedBook;
	private String name_SelectedBook;

	//--------------------------------------------
	private String[] mId = new String[130];
	/**
	 * Parallel arrays indexed by row position: mId holds bookID, mName holds "N title", mName2
	 * holds "writerRealID | type1". At most 120 slots get filled, so the first empty-string mName
	 * entry marks the end of the data.
	 */
	private String[] mName = new String[130];
	private String[] mName2 = new String[130];
	private String[] mNum = new String[130];
	private String wordNum;
	private String bookStatus;
	private Handler handler;
	private ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_booklist);


		booklist_Search_allNet = "";
		/*系统变量*/
		Intent intent = this.getIntent();
		id_CurrentCustomer = intent.getStringExtra("id_CurrentCustomer");
		booklist_Booktype = intent.getStringExtra("booklist_Booktype");
		booklist_Readtype = "男生+女生";
		booklist_Search_allNet = intent.getStringExtra("booklist_Search_allNet");

		// The "+" check always succeeds, and the next assignment sets the same value, so type2 is
		// always matched with LIKE '%生%'.
		if(booklist_Readtype.indexOf("+")>-1) {
			booklist_Readtype = "生";
		}


		booklist_Readtype = "生";
		wordNum = "1";
		bookStatus = "1";

		/*in order to update mData*/
		handler = new Handler () {
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);

				// Message 0 reloads from scratch; message 1 means the thread has filled the
				// arrays.
				if (message.what == 0) {
					initListView_data();
				}

				if (message.what == 1) {

					// An empty first name means the query returned no rows, so a single " 0篇作品"
					// placeholder row is shown instead. The loop stops at the first empty name;
					// with 120 rows filled, index 120 is still "" and ends it.
					if(!(mName[0]==null || mName[0].equals("") )) {
						for (int i = 0; (i< mName.length) && !(mName[i]==null || mName[i].equals("")) &&(i<=120) ; i++) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("name", mName[i]);
							item.put("num", mName2[i]);
							mData.add(item);
						}
					}else {
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("name", " 0篇作品");
						item.put("num", "");
						mData.add(item);
					}


					list = findViewById(R.id.list_view_Booklist);

					SimpleAdapter mArrAdapter = new SimpleAdapter(MainActivityBooklist.this, mData, R.layout.listviewpersionalinfo_listview,
							new String[] {"name", "num"},new int[] { R.id.modelistviewPersionalInfo_1,R.id.modelistviewPersionalInfo_2 } );

					list.setAdapter(mArrAdapter);
					setListViewHeightBasedOnChildren(list);

					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
							// Position i is also the array index, because mData was built from the
							// arrays in the same order.
							HashMap<String, Object> getItem = (HashMap<String, Object>)list.getItemAtPosition(i);

							String txt = (String) getItem.get("name");
							String txt_num = (String) getItem.get("num");

							if(txt.equals("")) {
								Toast.makeText(MainActivityBooklist.this,getString(R.string.app_name_SmallName) + ": ~~~ 0 篇作品~~~", Toast.LENGTH_SHORT).show();
								openBookview("");
							}else{

								id_SelectedBook = mId[i];

								// For the placeholder row, mId[0] was reset to "", so tapping it
								// lands here and only shows the toast.
								if(id_SelectedBook.length()>0) {
									name_SelectedBook= mName[i];

									if(name_SelectedBook.indexOf("0篇作品")>-1) {
										Toast.makeText(MainActivityBooklist.this,getString(R.string.app_name_SmallName) + ": ~~~ 0 篇作品~~~", Toast.LENGTH_SHORT).show();
										openBookview("");
									}else{
										openBookview(id_SelectedBook);
									}
								}else {
									Toast.makeText(MainActivityBooklist.this,getString(R.string.app_name_SmallName) + ": ~~~ 0 篇作品~~~", Toast.LENGTH_SHORT).show();
									openBookview("");
								}
							}



						}
					});


				}

			}
		};



		//Add "<" back index for Actionbar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled (true);
		// An empty search text means browsing by book type, so the title shows the type instead of
		// the search text.
		if(booklist_Search_allNet.equals("")){
			actionBar.setTitle("全网搜书: " + booklist_Booktype);
		}else{
			actionBar.setTitle("全网搜书: " + booklist_Search_allNet);
		}


		initListView_data();




    }   //end of onCreate
		/*******************************************************************************/

	public void openBookview(String idItemSelected){
		// An empty id only shows the "0 works" toast; any other id starts MainActivityBookview
		// with the id and the customer id.
		if(idItemSelected.equals("")){
			Toast.makeText(MainActivityBooklist.this,getString(R.string.app_name_SmallName) + ": ~~~ 0 篇作品~~~", Toast.LENGTH_SHORT).show();
		}else {
			Intent intent = new Intent();
			intent.setClass(MainActivityBooklist.this, MainActivityBookview.class);


			intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
			intent.putExtra("idItemSelected", idItemSelected);

			startActivity(intent);
		}

	}


	// 计算所有子项的总高度，使ListView完整显示全部数据项
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			//listAdapter的大小就是所有item的高度，通过listView.setLayoutParams(params)设定，给listview设定大小使得它不管多长都可以全部显示在父布局上//
			View listItem = listAdapter.getView(i, null, listView);
			// A zero spec is MeasureSpec.UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			//messure之后就可以getMeasuredHeight得到宽高了，用来计算listview的最大高度和宽度//
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
		// The cast requires the parent to supply MarginLayoutParams; otherwise it throws
		// ClassCastException.
		mlp.setMargins(0, 0, 0, 0);
		listView.setLayoutParams(params);
	}



	private void initListView_data(){


		/*再次进入需要情况mData的数据*/
		for (int i=0; i<mName.length; i++){
			// The arrays and mData are reset on the main thread before the query thread starts, so
			// rows from an earlier load cannot leak into the new list.
			mId[i]="";
			mName[i] = "";
			mName2[i] = "";
			mNum[i] = "";
		}
		mData.clear();






		//Create Thread
		new Thread(new Runnable() {

			@Override
			public void run() {

				Connection conn = OperateSQLUnite.getConn();
				String sql = "";
				PreparedStatement st = null;
				ResultSet rs = null;

				try {
					// Browse mode filters type1 and type2 with LIKE patterns. Search mode uses
					// instr over seven columns, so any column containing the text matches.
					if(booklist_Search_allNet.equals("")) {
						sql = "SELECT bookID, writerRealID,name,type1  FROM bao_book " +
								"WHERE status2='0' and "+ "type1 like ? and type2 like ?  ORDER BY createdatetime desc LIMIT "+"120";
						st = conn.prepareStatement(sql);
						// Wrapping in % turns the type into a "contains" match, e.g. type "玄幻"
						// becomes "%玄幻%".
						st.setString(1, "%" + booklist_Booktype + "%");
						st.setString(2, "%" + booklist_Readtype + "%");
					}else{

						sql = "SELECT bookID, writerRealID,name,type1  FROM bao_book " +
							"WHERE  status2='0' and " +
								" (instr(name, ?) >0 or "+
								" instr(bookInformation, ?) >0 or " +
								" instr(bookInformation2, ?) >0 or "+
								" instr(type1, ?) >0 or "+
								" instr(type2, ?) >0 or "+
								" instr(writerID, ?) >0 or "+
								" instr(writerRealID, ?) >0 ) " +
									" ORDER BY createdatetime desc LIMIT "+"120";
						st = conn.prepareStatement(sql);
						// the same search text is bound to each of the seven placeholders
						st.setString(1, booklist_Search_allNet);
						st.setString(2, booklist_Search_allNet);
						st.setString(3, booklist_Search_allNet);
						st.setString(4, booklist_Search_allNet);
						st.setString(5, booklist_Search_allNet);
						st.setString(6, booklist_Search_allNet);
						st.setString(7, booklist_Search_allNet);
					}

					rs = st.executeQuery();


					int count = 0;
					// The count < 120 guard keeps writes inside the arrays even without the SQL
					// LIMIT.
					while(rs.next() && count<120){
						mId[count]= rs.getString(1);

						String bookName;
						if(rs.getString(3) == null){
							bookName="";
						}else{
							bookName=" " + rs.getString(3);
						}

						// Incrementing first numbers rows from 1: row 0 with name "Foo" becomes "1
						// Foo", and a null name gives just "1".
						count++;
						mName[count-1]= count + bookName;

						// String concatenation turns a null column into the text "null", e.g.
						// "null | 玄幻".
						mName2[count-1]= rs.getString(2) +" | "+rs.getString(4);
					}


					st.close();
					conn.close();
					// The message is sent only after the query succeeds. On SQLException nothing
					// is posted, so the list stays unbuilt.
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);

				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					OperateSQLUnite.close(conn);
				}




			}
		}).start();


	}






	//back to previous Activivity
		@Override
		public boolean onOptionsItemSelected(MenuItem menuItem) {
			// The up arrow enabled in onCreate arrives as android.R.id.home and closes this
			// screen.
			if (menuItem.getItemId() == android.R.id.home) {
				finish(); // back button
			}
			return super.onOptionsItemSelected(menuItem);
		}



}
