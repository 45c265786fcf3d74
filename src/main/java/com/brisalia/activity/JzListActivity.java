/*
 * Shows a paged list of lectures from a SOAP web service, filtered by lecture type, city and fee.
 * Each fetch runs CurrentThread on a new worker thread, which builds the query from PAGE_INDEX,
 * PAGE_SIZE and the jzlx, city and sf fields and stores the parsed page in model. The calling
 * background task joins that thread and then reads model. JzAsyncTask (first load and every filter
 * pick) and AsyncRefresh (pull to refresh) reset to page 1 and refill jzlist, while load-more
 * advances the page and appends to it. Three drop-down lists opened from header text views set the
 * filters, and tapping a row opens JzxxActivity with that row's jzid.
 */
package com.brisalia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisalia.adapter.JzAdapter;
import com.brisalia.adapter.JzlxAdapter;
import com.brisalia.adapter.SearchJzAdapter;
import com.brisalia.lecture.R;
import com.brisalia.model.AndroidJzxxModel;
import com.brisalia.model.DicModel;
import com.brisalia.model.Model;
import com.brisalia.model.PaginationTJzxxModel;
import com.brisalia.model.TJzxx;
import com.brisalia.service.DicService;
import com.brisalia.utils.StringUtils;
import com.brisalia.utils.UIHelper;
import com.brisalia.utils.WebservicesUtils;
import com.brisalia.view.CustomListView;
import com.brisalia.view.LoadingView;
import com.brisalia.view.TitleBarView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 *
 *	描述：查看所有讲座 Activity
 */
public class JzListActivity  extends BaseActivity implements View.OnClickListener {

	private List<DicModel> jzlxList;
	private LoadingView loading;
	private ListView lv_jzlx;
	private ListView lv_city;
	private ListView lv_fy;
	private TextView tv_jzlx;
	private TextView tv_city;
	private TextView tv_fy;
	private Context mContext;
	/**
	 * Rows requested per page, sent as pageNum. Compared with the server total to decide whether
	 * load-more is offered.
	 */
	private static int PAGE_SIZE = 15;
	/**
	 * Page that the next fetch asks for. Fresh loads set it to 1, loadMoreData moves it forward,
	 * and CurrentThread.run reads it when building the query.
	 */
	private static int PAGE_INDEX = 1;
	private String dm;
	private TitleBarView mTitleBarView;
	private JzlxAdapter jzlxAdapter;
	private SearchJzAdapter cityAdapter;
	private SearchJzAdapter fyAdapter;
	/**
	 * The rows on screen. The same instance is handed to every JzAdapter and is cleared and
	 * appended in place, so an adapter sees the changes after notifyDataSetChanged.
	 */
	private LinkedList<TJzxx> jzlist = new LinkedList<TJzxx>();;
	private JzAdapter jzAdapter;
	private CustomListView customListView;
	/**
	 * Last page parsed by CurrentThread, or null after a failed or rejected request. Callers read
	 * it only after joining t.
	 */
	private PaginationTJzxxModel model;
	/**
	 * One Runnable reused for every fetch. getDataToAll wraps it in a new Thread each time.
	 */
	private CurrentThread ct = new CurrentThread();
	/**
	 * The most recent fetch thread, joined by callers so that model holds that fetch's result.
	 */
	private Thread t;
	/**
	 * Filter values concatenated into the query string. One that has not been chosen is still
	 * null, and string concatenation writes it as the text null.
	 */
	private String jzlx;
	private String city;
	private String sf;
	/**
	 * Whether each drop-down is open. onClick toggles the tapped one and clears the others.
	 */
	private boolean lv_jzlx_flag=false;
	private boolean lv_city_flag=false;
	private boolean lv_fy_flag=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.activity_jz_list);
		initView();
	}
	/**
	 * Reads the optional "dm" preset, binds the views and builds the three filter adapters. It
	 * applies the preset type, registers the refresh, load-more and row listeners, and then starts
	 * the first load.
	 */
	private void initView(){
		  this.dm=getIntent().getStringExtra("dm");
		  customListView=(CustomListView)findViewById(R.id.listview_jz);
		  this.loading=(LoadingView)findViewById(R.id.loading);	
		  this.tv_jzlx=(TextView)findViewById(R.id.jzlist_tv_jzlx);
		  this.tv_city=(TextView)findViewById(R.id.jzlist_tv_city);
		  this.tv_fy=(TextView)findViewById(R.id.jzlist_tv_fy);
		  this.lv_jzlx=(ListView)findViewById(R.id.listview_jzlx);
		  this.lv_city=(ListView)findViewById(R.id.listview_city);
		  this.lv_fy=(ListView)findViewById(R.id.listview_fy);
		  
		  this.mTitleBarView=(TitleBarView)findViewById(R.id.title_bar);
		  this.mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		  this.mTitleBarView.setTitleText("全部讲座");
		  this.mTitleBarView.setTextLeft(R.drawable.title_back_pressed, "返回");
		  this.mTitleBarView.setTvLeftOnclickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();				
				}
			});
		  tv_jzlx.setOnClickListener(this);
		  tv_city.setOnClickListener(this);
		  tv_fy.setOnClickListener(this);
		  
		  // Type options come from the dictionary "d_jzlx". A position in this list maps to the
		  // type code position+1.
		  this.jzlxList=(new DicService()).getDicData("d_jzlx","");
		  jzlxAdapter=new JzlxAdapter(mContext, jzlxList, R.layout.serach_jz_item);
		  lv_jzlx.setAdapter(jzlxAdapter);
		  lv_jzlx.setOnItemClickListener(new JzlxListOnItemclick());
		  //城市
		  cityAdapter=new SearchJzAdapter(mContext, Model.MODEL_CITY, R.layout.serach_jz_item);
		  lv_city.setAdapter(cityAdapter);
		  lv_city.setOnItemClickListener(new CityListOnItemclick());
		  //费用
		  fyAdapter=new SearchJzAdapter(mContext, Model.MODEL_FY, R.layout.serach_jz_item);
		  lv_fy.setAdapter(fyAdapter);
		  lv_fy.setOnItemClickListener(new FyListOnItemclick());
		  
		  if(dm !=null){
			    // The service expects a one-based type code while the list is zero-based, so dm
			    // "0" gives jzlx "1" and the title from jzlxList.get(0). JzlxListOnItemclick keeps the
			    // same offset.
			    jzlx=String.valueOf(Integer.parseInt(dm)+1);
				mTitleBarView.setTitleText(this.jzlxList.get(Integer.parseInt(dm)).getMc());
				tv_jzlx.setText(this.jzlxList.get(Integer.parseInt(dm)).getMc());
				jzlxAdapter.setSelectItem(Integer.parseInt(dm));
		  }
		  // 异步刷新
			customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					
					new AsyncRefresh().execute(0);
				}
			});
			
			// First page load. The loading view is handed to AsyncTaskBase.
			new JzAsyncTask(loading).execute(0);
			
			
			customListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					// The page is fetched in the background and added here on the UI thread.
					new AsyncTask<Integer, Integer, List<TJzxx>>(){
						@Override
						protected List<TJzxx> doInBackground(Integer... params) {
							return loadMoreData();
						}
						@Override
						protected void onPostExecute(List<TJzxx> result) {
							jzlist.addAll(result);

							// Once the rows held match the server total, for example 30 of 30,
							// further load-more is turned off. A failed request leaves model null.
							if(model != null && jzlist.size() == model.getTotal()){
								customListView.setCanLoadMore(false);
								UIHelper.ToastMessage(mContext, "数据已全部加载完");
								
							}
							
							jzAdapter.notifyDataSetChanged();
							customListView.requestLayout();
							customListView.onLoadMoreComplete();
						}
					}.execute(0);
				}
				
			});
			
			customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(mContext, JzxxActivity.class);
					
					// The row is taken from the adapter the list view holds, and its jzid is what
					// the detail screen receives.
					TJzxx jz = (TJzxx) parent.getAdapter().getItem(position);
					intent.putExtra("jzid", jz.getJzid());
					startActivity(intent);
				}
			});
	}

	/**
	 * Every tap runs all three blocks. The tapped header's list flips between open (up arrow) and
	 * closed (down arrow), and every other list is forced closed with a down arrow, so at most one
	 * drop-down is open. For example, tapping city while the type list is open closes the type
	 * list in its else branch and opens city in the second block.
	 */
	@Override
	public void onClick(View v) {
		
		Drawable drawable;
		//讲座类型
		if(v.getId()==R.id.jzlist_tv_jzlx){
			if(!lv_jzlx_flag){
				drawable= getResources().getDrawable(R.drawable.ic_arrow_up_black);
				lv_jzlx.setVisibility(View.VISIBLE);
				jzlxAdapter.notifyDataSetChanged();
				customListView.requestLayout();
				lv_jzlx_flag=true;
			}else{
				 drawable= getResources().getDrawable(R.drawable.ic_arrow_down_black);
				 lv_jzlx.setVisibility(View.GONE);
				 lv_jzlx_flag=false;
			}
			// setCompoundDrawables draws with the drawable's own bounds, so they are set first;
			// without them the arrow would have zero size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());    
			tv_jzlx.setCompoundDrawables(null, null, drawable, null);
		}else{
			drawable= getResources().getDrawable(R.drawable.ic_arrow_down_black);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_jzlx.setCompoundDrawables(null, null, drawable, null);
			lv_jzlx.setVisibility(View.GONE);
			lv_jzlx_flag=false;
		}
		//城市
		if(v.getId()==R.id.jzlist_tv_city){
			if(!lv_city_flag){
				drawable= getResources().getDrawable(R.drawable.ic_arrow_up_black);
				lv_city.setVisibility(View.VISIBLE);
				customListView.requestLayout();
				cityAdapter.notifyDataSetChanged();
				lv_city_flag=true;
			}else{
				drawable= getResources().getDrawable(R.drawable.ic_arrow_down_black);
				lv_city.setVisibility(View.GONE);
				lv_city_flag=false;
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_city.setCompoundDrawables(null, null, drawable, null);
		}else{
			drawable= getResources().getDrawable(R.drawable.ic_arrow_down_black);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_city.setCompoundDrawables(null, null, drawable, null);
			lv_city.setVisibility(View.GONE);
			lv_city_flag=false;
		}
		//费用
		if(v.getId()==R.id.jzlist_tv_fy){
			if(!lv_fy_flag){
				drawable= getResources().getDrawable(R.drawable.ic_arrow_up_black);
				lv_fy.setVisibility(View.VISIBLE);
				customListView.requestLayout();
				fyAdapter.notifyDataSetChanged();
				lv_fy_flag=true;
			}else{
				drawable= getResources().getDrawable(R.drawable.ic_arrow_down_black);
				lv_fy.setVisibility(View.GONE);
				lv_fy_flag=false;
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_fy.setCompoundDrawables(null, null, drawable, null);
		}else{
			drawable= getResources().getDrawable(R.drawable.ic_arrow_down_black);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_fy.setCompoundDrawables(null, null, drawable, null);
			lv_fy.setVisibility(View.GONE);
			lv_fy_flag=false;
		}
	}
	//网络数据
	 public void getDataToAll(){
		 t = new Thread(ct);
		 t.start();
	 }  
	 //异步加载
	 private class JzAsyncTask extends AsyncTaskBase{
		 private List<TJzxx> list = new ArrayList<TJzxx>();
		 
		 public JzAsyncTask(LoadingView loading){
			 super(loading);
		 }
	
		 @Override
		protected Integer doInBackground(Integer... params) {

			 // A fresh query starts from page 1 (the list was emptied in onPreExecute).
			 PAGE_INDEX = 1;
				getDataToAll();

				try {
					// Waits for CurrentThread so model holds this request's page. An interrupt is
					// only logged, and model is then read as it stands.
					t.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			 
			 // list stays the empty list when the request failed or returned no rows, which makes
			 // the result 0.
			 if(model != null && model.getList().size() > 0)
				{
					list = model.getList();
				}
				
			 return list.size();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Emptied on the UI thread and told to the list, so rows from the previous filter
			// are not mixed in and the list never lays out rows that are gone.
			jzlist.clear();
			if(jzAdapter != null){
				jzAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A new adapter is attached on each first-page load, rows or none, bound to the same
			// jzlist instance that load-more appends to.
			jzAdapter =new JzAdapter(mContext, jzlist, customListView);
			customListView.setAdapter(jzAdapter);

			if(result > 0){
			    	jzlist.addAll(list);
			    	
			    	// Load-more is offered only when the total exceeds one page. A total of 20
			    	// with PAGE_SIZE 15 turns it on; a total of 15 turns it off.
			    	if(model.getTotal() > PAGE_SIZE){
			    		customListView.setCanLoadMore(true);
			    		
			    	}else{
			    		customListView.setCanLoadMore(false);
			    	}
					jzAdapter.notifyDataSetChanged();
					customListView.requestLayout();
					
					
				
			}else{
				// With no rows, the footer is removed.
				customListView.clearFooterView();
				
			}		 
	 }
			
	}
	 
	// 异步刷新
	private class AsyncRefresh extends AsyncTask<Integer, Integer, List<TJzxx>>{
		private List<TJzxx> list = new ArrayList<TJzxx>();
		@Override
		protected List<TJzxx> doInBackground(Integer... params) {
			PAGE_INDEX = 1;
			getDataToAll();
			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(model != null && model.getList().size() > 0)
			{
				list = model.getList();
			}
			return list;
		}
		@Override
		protected void onPostExecute(List<TJzxx> result) {
			super.onPostExecute(result);
			// Tests the field list, which is the same object handed in as result.
			if(list.size() > 0){
				jzlist.addAll(list);
				 if(model.getTotal() > PAGE_SIZE){
					 customListView.setCanLoadMore(true);
			    		
		    	 }else{
			    		customListView.setCanLoadMore(false);
			    	}
					
				 
				jzAdapter.notifyDataSetChanged();
				customListView.requestLayout();
			}else{
				customListView.clearFooterView();
			}
			// Called on both paths, so the refresh indicator stops whether or not rows came back.
			customListView.onRefreshComplete();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// As in JzAsyncTask: emptied on the UI thread, which alone may touch the list.
			jzlist.clear();
			if(jzAdapter != null){
				jzAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Runs on the load-more task's background thread and returns only the new page's rows.
	 */
	private List<TJzxx> loadMoreData() {
		
		// Advances to the next page before fetching; the rows returned are appended after those
		// already shown. When none come, the next load-more asks for this page again.
		PAGE_INDEX++;		
		getDataToAll();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if(model != null && model.getList().size() > 0){
			return model.getList();
		}		
		PAGE_INDEX--;
		return new ArrayList<TJzxx>();
	}
	/**
	 * Performs one SOAP request per run and leaves its outcome in model. Failures are reported as
	 * toasts through handler.
	 */
	class CurrentThread implements Runnable {
		    
	        /**
	         * Created with no looper argument while the activity is being constructed, so it binds
	         * to the main thread's looper and the toasts show there. what 1 shows the server's
	         * message, -1 a network error, and any other value nothing.
	         */
	        final Handler handler = new Handler() {
	            @Override
	            public void handleMessage(Message msg) {
	               if(msg.what==1){
	            	   UIHelper.ToastMessage(mContext, msg.obj.toString());
	               }else if(msg.what==-1){
	            	   UIHelper.ToastMessage(mContext, "网络异常");
	               }
	            }
	        };
	        
	        @Override
	        public void run() {
	        
	          
	          // what starts at 0, which the handler ignores, so a successful fetch sends a silent
	          // message.
	          Message msg=new Message();     
	          //查询条件
	  		 		String jsonData = "pageIndex=" + PAGE_INDEX
					+ "," + "pageNum=" + PAGE_SIZE+","+"jzlx="+JzListActivity.this.jzlx+","+"city="+JzListActivity.this.city+","+"sf="+JzListActivity.this.sf;
	     
			String nameSpace = "http://webservice.brisalia.com";
			String methodName = "queryJzxx";
			SoapObject request = new SoapObject(nameSpace, methodName);
			request.addProperty("jsonData", jsonData);
			String results = WebservicesUtils.tWebservices(nameSpace, methodName, request);
			if (!StringUtils.isEmpty(results)) {
				try {
					AndroidJzxxModel ajm = new Gson().fromJson(results,
							  AndroidJzxxModel.class);
					// An empty msg means success, and the page is the first element of result. Any
					// other msg is shown to the user and model is cleared.
					if(ajm.getMsg().equals("")){
						JzListActivity.this.model = ajm.getResult().get(0);
					
					}else{
						JzListActivity.this.model=null;
						msg.what = 1;
			        	msg.obj=ajm.getMsg();
					}
				} catch (RuntimeException e) {
					// No JSON, no msg or no page in the reply: a failed request, as a blank one.
					JzListActivity.this.model=null;
					msg.what = -1;
				}
			} else {
				JzListActivity.this.model=null;
				msg.what = -1;
			}
			
			
			
			handler.sendMessage(msg);
			
	        }
		
	  }
	/**
	 * Picking a type sets the title and header text, stores position+1 as the type code, closes
	 * the list and reloads from page 1.
	 */
	private class JzlxListOnItemclick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mTitleBarView.setTitleText(JzListActivity.this.jzlxList.get(position).getMc());
			JzListActivity.this.jzlx=String.valueOf(position+1);
			JzListActivity.this.jzlxAdapter.setSelectItem(position);
			Drawable drawable= getResources().getDrawable(R.drawable.ic_arrow_down_black);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_jzlx.setCompoundDrawables(null, null, drawable, null);
			tv_jzlx.setText(JzListActivity.this.jzlxList.get(position).getMc());
			 JzListActivity.this.lv_jzlx.setVisibility(View.GONE);
			 JzListActivity.this.lv_jzlx_flag=false;
			
			new JzAsyncTask(loading).execute(0);
		}
		
	}
	//城市选择
	private class CityListOnItemclick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			JzListActivity.this.cityAdapter.setSelectItem(position);
			if(position==0){
				JzListActivity.this.city="";
				
			}else{
				JzListActivity.this.city=Model.MODEL_CITY[position];
			}
			Drawable drawable= getResources().getDrawable(R.drawable.ic_arrow_down_black);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_city.setCompoundDrawables(null, null, drawable, null);
			tv_city.setText(Model.MODEL_CITY[position]);
			lv_city.setVisibility(View.GONE);
			lv_city_flag=false;
			
			
			new JzAsyncTask(loading).execute(0);
		}
		
	}
	//学费选择
	private class FyListOnItemclick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			JzListActivity.this.fyAdapter.setSelectItem(position);
			JzListActivity.this.sf=String.valueOf(position);
			Drawable drawable= getResources().getDrawable(R.drawable.ic_arrow_down_black);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_fy.setCompoundDrawables(null, null, drawable, null);
			if(position==0){
				
				tv_fy.setText("费用");
			}else{
			    tv_fy.setText(Model.MODEL_FY[position]);
			}
			
			lv_fy.setVisibility(View.GONE);
			lv_fy_flag=false;
			
			new JzAsyncTask(loading).execute(0);
		}
		
	}
}
