/*
 * Shows a home tab with two featured books at the top and a ranked book list below, read from a
 * remote SQL database over JDBC. The queries run on background threads, fill the fields of this
 * fragment, and then post a message code to a Handler on the UI thread, which updates the views.
 * onCreateView starts the list query, whose code 11 builds the paged ListView and attaches the
 * scroll listener, and the featured query, whose code 2 fills the top banner. Code 0 starts a
 * second list query whose code 1 binds a SimpleAdapter to the same list view id. Every book click
 * opens MainActivityBookview with the user id and the book id.
 */
package com.example.booklassfreenovel.ui.home;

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

public class HomeFragment3 extends Fragment implements MyOnScrollListener3.OnloadDataListener{

	View view;

	private MyDB mydb;
	private String id_CurrentCustomer;
	private String id_SelectedBook;//当前选中的小说ID
	private String name_SelectedBook;
	//==轮播 ,顶部推荐小说
	private String[] top_mId = {"","","","","",""};
	private String[] top_mName = {"","","","","",""};
	private String[] top_mHot = {"","","","","",""};
	private String[] top_mImage= {"","","","","",""};
	/**
	 * Caps how many featured rows initListView_dataTOP copies into the four top_ arrays.
	 */
	private int top_mId_Length=6;
	//==首页
	ListView list;
	MyAdapter adapter;
	RoundImageView home3_img_1,home3_img_2;
	TextView home3_title_1,home3_title_2,home3_titlehot_1,home3_titlehot_2;

	private String booklist_Booktype = "财神";
	/**
	 * The 130-slot arrays are written by initListView_data and read by message 1 and its click
	 * handler, where the clicked position indexes mId and mName directly.
	 */
	private String[] mId = new String[130];//mId多个
	private String[] mName = new String[130];
	private String[] mNum = new String[130];
	private String[] mbookTips = new String[130];//mbookTips
	private ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private boolean this_Page_To_Flash = true;

	private Handler handler;
	//=ListView
	private ListView mList;
	private List<Book> dataList;
    private String dataList_bookID ;
	/**
	 * Set to the size of the list passed to showListView, which is one page rather than the
	 * running total once pages are appended.
	 */
	private int dataList_Count = 0;//最初默认数量
    View footer;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home3, container, false);
		//获取本地数据
		mydb = new MyDB(getActivity());
		// Precondition: the local user table must hold at least one row, or get(0) throws before
		// the view is returned.
		User user = mydb.getAllData_LocalUser().get(0);
		id_CurrentCustomer = user.getName(); //id_CurrentCustomer

		//==首页
		home3_img_1 = view.findViewById(R.id.home3_img_1);
		home3_img_1.setOnClickListener(new LocationCheckedListener());

		home3_img_2 = view.findViewById(R.id.home3_img_2);
		home3_img_2.setOnClickListener(new LocationCheckedListener());

		home3_title_1= view.findViewById(R.id.home3_title_1);
		home3_title_1.setOnClickListener(new LocationCheckedListener());
		home3_title_2= view.findViewById(R.id.home3_title_2);
		home3_title_2.setOnClickListener(new LocationCheckedListener());

		home3_titlehot_1= view.findViewById(R.id.home3_titlehot_1);
		home3_titlehot_1.setOnClickListener(new LocationCheckedListener());
		home3_titlehot_2= view.findViewById(R.id.home3_titlehot_2);
		home3_titlehot_2.setOnClickListener(new LocationCheckedListener());

		//==首页
		booklist_Booktype="财神";

		// Built on the UI thread in onCreateView, so its messages are handled there and may touch
		// views. The worker threads only send codes to it.
		handler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				// Messages can arrive after the fragment is detached. Without this check,
				// getActivity() and getString would fail on a missing context.
				if (getActivity() == null) {
					return; //用户已离开本页，不再更新
				}
				switch(msg.what){
					case 11:
						// Order matters here: showListView creates mList and footer, and
						// getData_initfirst dereferences both.
						showListView(dataList);
						getData_initfirst();
						break;
					case 2://==推荐信息
						if(top_mImage[0] != null && !top_mImage[0].equals("")){
							// Values of 10 or fewer characters are not decoded, so the layout's
							// default image stays in place.
							if(top_mImage[0].length()>10){
								byte[] decode = Base64.decode(top_mImage[0], Base64.DEFAULT);
								Bitmap userheadimage  = BitmapFactory.decodeByteArray(decode,0,decode.length);
								home3_img_1.setImageBitmap(userheadimage);
							}
						}
						home3_title_1.setText(top_mName[0]);
						if(top_mHot[0] != null && !top_mHot[0].equals("")){
							// For example, a hot value of "12" displays as "12万热度". A null or
							// empty value falls back to a fixed number.
							home3_titlehot_1.setText(top_mHot[0]+"万热度");
						}else{
							home3_titlehot_1.setText("938万热度");
						}
						if(top_mImage[1] != null && !top_mImage[1].equals("")){
							if(top_mImage[1].length()>10){
								byte[] decode = Base64.decode(top_mImage[1], Base64.DEFAULT);
								Bitmap userheadimage  = BitmapFactory.decodeByteArray(decode,0,decode.length);
								home3_img_2.setImageBitmap(userheadimage);
							}
						}
						home3_title_2.setText(top_mName[1]);
						if(top_mHot[1] != null && !top_mHot[1].equals("")){
							home3_titlehot_2.setText(top_mHot[1]+"万热度");
						}else{
							home3_titlehot_2.setText("800万热度");
						}

						break;
					default:
						break;
				}
				if(msg.what == 0){//小说
					initListView_data();//==//小说首页
				}else if(msg.what == 1){
					if (mName[0] != null && !mName[0].equals("")) {
						int i = 0;
						// Rows stop at the first empty name. Filled names are never empty because
						// they carry a rank prefix, so the row count equals the rows the query
						// returned (at most 15).
						while (i < mName.length && mName[i] != null	&& !mName[i].equals("")) {
							if (i > 120) {
								break;
							} else {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", mName[i]);
								map.put("num", mNum[i]);
								map.put("bookTips", mbookTips[i]);
								mData.add(map);
							}
							i = i + 1;
						}
					} else {
						// When the query returned nothing, one placeholder row is shown. Its
						// mId[0] was cleared to "", so a click on it takes the length-zero branch
						// below.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", " 0篇作品");
						map.put("num", "");
						map.put("bookTips", "");
						mData.add(map);
					}

					// This is the same view id that showListView binds, so setAdapter here
					// replaces whichever adapter was set before.
					list = view.findViewById(R.id.home3_list_view);
					SimpleAdapter listadapter = new SimpleAdapter(getActivity(), mData,
							R.layout.listviewbooklistnew_listview,
							new String[] { "name", "num", "bookTips" },
							new int[] { R.id.modelistviewbook_1, R.id.modelistviewbook_3, R.id.modelistviewbook_5 });

					list.setAdapter(listadapter);
					//list自适应高度
					setListViewHeightBasedOnChildren(list);
					//item监听

					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {//listView监听
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// SimpleAdapter returns the HashMap added to mData, so the position
							// also indexes mId and mName.
							HashMap<String, String> map = (HashMap<String, String>) list.getItemAtPosition(position);
							//获取当前id
							String txt = map.get("name");String txt_num = map.get("num");
							if (txt.equals("")) {
								Toast.makeText(	getActivity(), getString(R.string.app_name_SmallName) + ": ~~~ 0 篇作品~~~",Toast.LENGTH_SHORT).show();
								openBookview("");
							}else {
								id_SelectedBook = mId[position];
								if (id_SelectedBook.length() > 0) {//代表具体的id
									//==判断当前是否允许跳转
									name_SelectedBook = mName[position];
									// A row whose name contains the empty marker is treated like a
									// missing id. In that case, openBookview("") also shows its
									// own toast.
									if (name_SelectedBook.indexOf("0篇作品") > -1) {
										Toast.makeText(getActivity(), getString(R.string.app_name_SmallName) + ": ~~~ 0 篇作品~~~", Toast.LENGTH_SHORT).show();
										openBookview("");
									} else {
										//==放心跳转
										openBookview(id_SelectedBook);

									}
								} else {
									Toast.makeText(	getActivity(), getString(R.string.app_name_SmallName) + ": ~~~ 0 篇作品~~~", Toast.LENGTH_SHORT).show();
									openBookview("");
								}
							}

						}
					});


				}
			}
		};
		// Forces the first showListView call to build the footer and adapter instead of appending
		// to a list that does not exist yet.
		adapter=null;//刷新
		// The two queries run on independent threads, so messages 11 and 2 can arrive in either
		// order.
		getData();//分页+listView //本次小说信息
		initListView_dataTOP();//推荐
		this_Page_To_Flash = false;
		return view;
	}
	private void getData_initfirst() {
		// 初始化数据
		MyOnScrollListener3 myOnScrollListener = new MyOnScrollListener3(footer);
		myOnScrollListener.setOnLoadDataListener(this);
		mList.setOnScrollListener(myOnScrollListener);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


				// Clicks are ignored while the footer is visible. Otherwise a bookID comes from
				// dataList by position and, if not empty, opens the detail screen.
				if (!footer.isShown()){//底部加载未显示时
                	dataList_bookID=dataList.get(position).getbookID();//获取量集合点击id
                	if(dataList_bookID!=null && !dataList_bookID.equals("")){

                		openBookview(dataList_bookID);
					}
				}
			}
		});
	}
	///==分页+
	private void getData() {
		dataList = new ArrayList<>();
		// 开启子线程连接服务器获取数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Nothing here checks getConn for a null result. The connection is closed
				// explicitly on success and again in finally.
				Connection conn = OperateSQLUnite.getConn();
				try {
					Statement stmt = conn.createStatement();
					// With LIMIT 10, the 120-row cap below is never reached. If a SQLException is
					// thrown, message 11 still goes out with the rows read so far.
					String sql = "SELECT bookID, writerRealID,name, type1,type2,status2,bookInformation,bookInformation2  FROM bao_book where status2='0'   ORDER BY clickNum desc LIMIT 10";
					ResultSet rs = stmt.executeQuery(sql);
					int i = 0;
					while (rs.next()) {// 数据不为空
						if (i < 120) {
							Book book = new Book();// 创建对象
							book.setbookID(rs.getString(1));
							book.setbookName(rs.getString(3)); //bookName
							book.setbookDesc(rs.getString(7)); //bookDesc
							// The tips text joins writerRealID and type1, e.g. "A" and "B" give "A
							// | B". The image is left empty for every book.
							book.setbookWriter(rs.getString(2) + " | " + rs.getString(4));//bookTips
							book.setbookImage("");
							dataList.add(book);// 将对象放入到集合中
							i = i + 1;
						} else {
							break;
						}
					}

					// 关闭连接，释放资源
					stmt.close();//关闭Statement
					conn.close();//关闭数据库连接
					// 任务执行完毕后发送一个消息
					Message msg = new Message();
					msg.what = 11;
					handler.sendMessage(msg);
				} catch (SQLException e) {
					e.printStackTrace();
					// The failure path still posts 11, so the list and scroll listener are set up
					// even with zero rows.
					handler.sendEmptyMessage(11);
				} finally {
					OperateSQLUnite.close(conn);
				}
			}
		}).start();


	}
	private void showListView(List<Book> dataList) {
		// First call: the footer is added before setAdapter, as the Chinese comment notes, starts
		// hidden, and the adapter is built on the passed list. Later calls take the else branch.
		if (adapter == null) {
			mList = view.findViewById(R.id.home3_list_view);
			//出现底部foot
			footer = LayoutInflater.from(getActivity()).inflate(R.layout.foot_boot, null);
			footer.setVisibility(View.GONE);
			mList.addFooterView(footer);// 在加载数据前设置
			adapter = new MyAdapter(dataList);//小说listParam
			mList.setAdapter(adapter);//小说ListView
			dataList_Count = dataList.size();
		} else {
			// The parameter shadows the field. this.dataList receives the new page, and
			// notifyDataSetChanged redraws the list.
			this.dataList.addAll(dataList);
			adapter.notifyDataSetChanged();
			dataList_Count = dataList.size();
		}
		setListViewHeightBasedOnChildren6(mList);
	}

	//==分页
	public void setListViewHeightBasedOnChildren6( ListView listView) {//==随着长度自动+高度──

		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// With a footer added, getAdapter() returns the header/footer wrapper, so the count
		// includes the footer row.
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0,0) passes UNSPECIFIED for both dimensions, so each row reports its natural
			// size.
			listItem.measure(0, 0);// 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight() + 5;// 统计所有子项的总高度
		}//高度=所有项占的高度+ 各种分割线高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, 10 rows of 150 px with a 2 px divider give 10×155 + 2×9 + 85 = 1653 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 85;

		((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);// 设置ListView距离屏幕右下左上距离
		listView.setLayoutParams(params);
	}

	/**
	 * Handles clicks on the banner image and texts. Each trio of views maps to featured slot 0 or
	 * slot 1.
	 */
	class LocationCheckedListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			//== 创建Intent对象
			Intent intent = new Intent();
			// Nothing happens without a non-empty user id or before the slot's id has loaded.
			if (id_CurrentCustomer != null && !id_CurrentCustomer.equals("")) { //已登录用户
				switch (v.getId()) {
					case R.id.home3_img_1:
					case R.id.home3_title_1:
					case R.id.home3_titlehot_1:
						//== 添加要传递的参数
						if(top_mId[0] != null  && !top_mId[0].equals("")){
							intent.setClass(getActivity(), MainActivityBookview.class);//点击跳转
							intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
							intent.putExtra("idItemSelected", top_mId[0]);//id
							startActivity(intent);
						}
						break;
					case R.id.home3_img_2:
					case R.id.home3_title_2:
					case R.id.home3_titlehot_2:
						//== 添加要传递的参数
						if(top_mId[1] != null  && !top_mId[1].equals("")){
							intent.setClass(getActivity(), MainActivityBookview.class);//点击跳转
							intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
							intent.putExtra("idItemSelected", top_mId[1]);//id
							startActivity(intent);
						}
						break;
					default:
						break;
				}
			}
		}

	}	//===ListView-分页
	@Override
	public void onLoadData(List<Book> data) {
		showListView(data);

	}
	/**
	 * 重新计算ListView的高度
	 * @param listview
	 */
	public void setListViewHeightBasedOnChildren_ListView(ListView listview) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listview.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int endheight = 0;

		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listview);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			endheight=listItem.getMeasuredHeight();
		}

		endheight=endheight+200;
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		params.height = totalHeight + endheight+ (listview.getDividerHeight() * (listAdapter.getCount() - 1));
		((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);// 设置ListView距离屏幕右下左上距离
		listview.setLayoutParams(params);
	}

	//跳转小说详情
	public void openBookview(String id_SelectedBook) {
			// An empty id shows the empty-works toast instead of starting the activity.
			if (id_SelectedBook.equals("")) {
				Toast.makeText(getActivity(),	getString(R.string.app_name_SmallName) + ": ~~~ 0 篇作品~~~", Toast.LENGTH_SHORT).show();
			} else {
				// 创建Intent对象
				Intent intent = new Intent();
				intent.setClass(getActivity(), MainActivityBookview.class);
				intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
				// The extra keys match those in LocationCheckedListener, so both routes hand the
				// detail screen the same data.
				intent.putExtra("idItemSelected", id_SelectedBook);
				startActivity(intent);// Activity导航
			}
	}

	//==推荐图片+id+name
	private void initListView_dataTOP() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Connection conn = OperateSQLUnite.getConn();
				try {
					Statement stmt = conn.createStatement();
					// Ascending string order puts the '31' book in slot 0 and the '32' book in
					// slot 1 of the banner.
					String sql = "SELECT bookID, name, clickNumUP,image,book_setTop FROM bao_book WHERE book_setTop IN ('31','32')   ORDER BY book_setTop asc  ";

					ResultSet rs = stmt.executeQuery(sql);
					int i = 0;
					while (rs.next()) {// 数据不为空
						if (i < top_mId_Length) {
							top_mId[i] = rs.getString(1);//id
							top_mName[i] = rs.getString(2);//mName
							top_mHot[i] = rs.getString(3);//mHot
							top_mImage[i]= rs.getString(4);//top_mImage

							i = i + 1;
						} else {
							break;
						}
					}
					// 关闭连接，释放资源
					stmt.close();
					conn.close();
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} catch (SQLException e) {
					// On failure no message is sent, so the banner keeps its layout defaults.
					e.printStackTrace();
				} finally {
					OperateSQLUnite.close(conn);
				}
			}
		}).start();
	}

	/***
	 * 方法描述：重新定义一个适合的listview高度
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		//修改高度值，跟你的使用场景有关，优化空间
		totalHeight = listAdapter.getCount() * 240;
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}


	//小说信息
	private void initListView_data() {
		// --------为了列表的项目不重复 需要清空
		for (int cleardatai = 0; cleardatai < mName.length; cleardatai++)
		{
			mId[cleardatai]="";
			mName[cleardatai] = "";
			mNum[cleardatai] = "";
			mbookTips[cleardatai] = "";
		}
		mData.clear();

		new Thread(new Runnable() {
			@Override
			public void run() {
				Connection conn = OperateSQLUnite.getConn();
				Statement stmt;
				try {
					stmt = conn.createStatement();

					String sql = "SELECT bookID, writerRealID,name, type1,type2,status2,bookInformation,bookInformation2  FROM bao_book where status2='0'   ORDER BY clickNum desc LIMIT 15";

					ResultSet rs = stmt.executeQuery(sql);

					int i = 0;
					while (rs.next()) {// 数据不为空
						if (i < 120) {
							mId[i] = rs.getString(1);
							// Names are prefixed with a 1-based rank, e.g. the first row becomes
							// "1 " plus the title. Handler code relies on this when it checks for
							// empty names.
							mName[i] = (i + 1) + " " + rs.getString(3);
							// The "num" column of the list shows bookInformation (column 7), not a
							// count.
							mNum[i] = rs.getString(7);
							mbookTips[i] = rs.getString(2) + " | " + rs.getString(4);//bookTips
							i = i + 1;
						} else {
							break;
						}
					}
					// 关闭连接，释放资源
					stmt.close();//关闭Statement
					conn.close();//关闭数据库连接
					// 任务执行完毕后发送一个消息
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);

				} catch (SQLException e) {
					// On failure no message 1 is posted, so the list keeps whatever adapter it
					// had.
					e.printStackTrace();
				} finally {
					OperateSQLUnite.close(conn);
				}
			}
		}).start();
	}

}
