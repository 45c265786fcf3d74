/*
 * Lists the people signed up for one item, chosen by the jzid extra, in pages fetched from a SOAP
 * web service. Every fetch goes through CurrentThread: a background task starts it with
 * getDataToAll, waits on t.join(), and then reads the shared model field that run() set. Between
 * calls, model and the static PAGE_INDEX carry the state. QrAsyncTask does the first load and
 * creates the adapter, AsyncRefresh reloads from page 1 on pull-down, and the load-more listener
 * fetches the next page; each adds rows to tSigns on the UI thread.
 */
package com.brisalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.brisalia.adapter.BmAdapter;
import com.brisalia.lecture.R;
import com.brisalia.model.AndroidTSignModel;
import com.brisalia.model.PaginationTSignModel;
import com.brisalia.model.TSign;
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

public class BmcxActivity extends BaseActivity{
	
	private Context mContext;
	private TitleBarView mTitleBarView;
	/**
	 * Backing list handed to BmAdapter. It is cleared before a fresh load and appended to after
	 * each fetched page.
	 */
	private LinkedList<TSign> tSigns = new LinkedList<TSign>();
	private BmAdapter adapter;
	/**
	 * Last page parsed by CurrentThread, or null after an empty or error reply. The tasks read it
	 * right after join().
	 */
	private PaginationTSignModel model;
	private static int PAGE_SIZE = 15;
	/**
	 * Static, so this 1-based page counter is shared by every instance of this activity. Each
	 * request sends it together with PAGE_SIZE.
	 */
	private static int PAGE_INDEX = 1;
	private CustomListView customListView;
	private LoadingView mLoadingView;
	/**
	 * One Runnable reused for every fetch; getDataToAll wraps it in a new Thread each time and
	 * keeps that thread in t.
	 */
	private CurrentThread ct = new CurrentThread();
	private Thread t;
	private String flag;
	private String jzid;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = BmcxActivity.this;
		setContentView(R.layout.bmcx_list);
		initView();
	}
	
	
	private void initView() {
		// jzid selects whose sign-ups to fetch, and flag decides whether tapping a row opens a
		// user's details.
		jzid=getIntent().getStringExtra("jzid");
		flag=getIntent().getStringExtra("flag");
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText("报名人员");
		mTitleBarView.setTextLeft(R.drawable.title_back_pressed, "返回");
		mTitleBarView.setTvLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		customListView = (CustomListView) findViewById(R.id.listview_jz);
		
		mLoadingView=(LoadingView) findViewById(R.id.loading);
		customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			// 拉动刷新接口实现
			public void onRefresh() {
				// 获取最新动态
				new AsyncRefresh().execute(0);
			}
		});
		
		new QrAsyncTask(mLoadingView).execute(0);
		
		// 加载下一页
		customListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {
				// 加载更多数据: fetched in the background, added here on the UI thread
				new AsyncTask<Integer, Integer, List<TSign>>() {
					@Override
					protected List<TSign> doInBackground(Integer... params) {
						return loadMoreData();
					}

					@Override
					protected void onPostExecute(List<TSign> result) {
						// A worked example of when loading ends: with total 32 and PAGE_SIZE 15,
						// pages 1, 2 and 3 add 15, 15 and 2 rows. The size then equals the total,
						// so load-more is turned off.
						tSigns.addAll(result);
						// 如果当数据加载完成后,设置回调假
						if (model != null && tSigns.size()==model.getTotal()) {
							customListView.setCanLoadMore(false);
							UIHelper.ToastMessage(mContext, "数据已全部加载完");
						}
						adapter.notifyDataSetChanged();
						customListView.requestLayout();
						customListView.onLoadMoreComplete();
					}
				}.execute(0);
			}
		});
		customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Only the fbgl flag makes a tap act; the tapped row's userid goes to
				// UserInfoById.
				if (flag.equals("fbgl")) {
					Intent intent=new Intent(mContext,UserInfoById.class);
					intent.putExtra("userid",((TSign)parent.getAdapter().getItem(position)).getUserid());
					startActivity(intent);
				}
			}
		});
	}


	/*
	 * 加载数据: the next page's rows, none when the request fails
	 */
	private List<TSign> loadMoreData() {
		// Advanced before the thread starts, because run() reads PAGE_INDEX when it builds the
		// request. After the first load it goes from 1 to 2.
		PAGE_INDEX++;
		getDataToAll();
		// 等待异步线程执行完毕后
		try {
			// Blocks this background task until run() has set model, so the check below sees this
			// page's result and not an earlier one.
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (model != null && model.getList().size() > 0) {
			return model.getList();
		}
		// Nothing came, so the next load-more asks for this page again.
		PAGE_INDEX--;
		return new ArrayList<TSign>();
	}
	
	/**
	 * Starts a new thread for the shared Runnable and stores it in t for the caller to join. This
	 * method itself does not wait.
	 */
	public void getDataToAll() {
		t = new Thread(ct);
		t.start();
	}
	
	// 声明获取数据线程类
	class CurrentThread implements Runnable {
		/**
		 * Built together with ct, as a field of the activity, so it is bound to the main thread's
		 * looper. The toasts therefore run on the UI thread even though run() posts from a worker
		 * thread.
		 */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					UIHelper.ToastMessage(mContext, msg.obj.toString());
				} else if (msg.what == -1) {
					UIHelper.ToastMessage(mContext, "网络异常");
				}
			}
		};

		@Override
		public void run() {
			Message msg = new Message();
			// The body is comma-separated key=value pairs, for example
			// pageIndex=2,pageNum=15,jzid= followed by the id.
			String jsonData = "pageIndex=" + PAGE_INDEX + ",pageNum="
					+ PAGE_SIZE+",jzid="+jzid;
			String nameSpace = "http://webservice.brisalia.com";
			String methodName = "bmcx";
			SoapObject request = new SoapObject(nameSpace, methodName);
			request.addProperty("jsonData", jsonData);
			// 获取来自服务器端的数据
			String results = WebservicesUtils.tWebservices(nameSpace, methodName,
					request);
			if (!StringUtils.isEmpty(results)) {
				
				AndroidTSignModel atm = new Gson().fromJson(results, AndroidTSignModel.class);
				// An empty message means success, and only then is model replaced. Any other
				// message is shown as a toast and clears model, as an empty response does.
				if (atm.getMsg().equals("")) {
					msg.what = 0;
					// Only the first entry of the result list is used as the page.
					model = atm.getResult().get(0);
				} else {
					model = null;
					msg.what = 1;
					msg.obj = atm.getMsg();
				}
			} else {
				model = null;
				msg.what = -1;
			}
			// The handler ignores what 0, so only failures produce a toast.
			handler.sendMessage(msg);
		}
	}
	
	// ListView拉动刷新事件
	private class AsyncRefresh extends AsyncTask<Integer, Integer, List<TSign>> {
		private List<TSign> list = new ArrayList<TSign>();
		@Override
		protected List<TSign> doInBackground(Integer... params) {
			// Refresh restarts at page 1, so a later load-more continues from page 2.
			PAGE_INDEX = 1;
			getDataToAll();

				// 等待异步线程执行完毕后返回
				try {
					t.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (model != null && model.getList().size() > 0) {
					list = model.getList();
				}
			
			return list;
		}

		@Override
		protected void onPostExecute(List<TSign> result) {
			super.onPostExecute(result);
			// When rows come back, load-more is enabled only if total exceeds one page: total 20
			// enables it, total 15 does not. When none come back, the footer is cleared instead.
			if (result.size() > 0) {
				tSigns.addAll(list);
				// 判断是否还有下一页
				if (model.getTotal() > PAGE_SIZE) {
					customListView.setCanLoadMore(true);
				} else {
					customListView.setCanLoadMore(false);
				}
				adapter.notifyDataSetChanged();
				customListView.requestLayout();
			} else
				customListView.clearFooterView();
			// Runs in both branches so the pull-down header always finishes.
			customListView.onRefreshComplete();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Emptied on the UI thread, which alone may touch the list.
			tSigns.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	// ListView第一次加载事件
	private class QrAsyncTask extends AsyncTaskBase {
		private List<TSign> list = new ArrayList<TSign>();
		public QrAsyncTask(LoadingView loadingView) {
			super(loadingView);
		}
		@Override
		protected Integer doInBackground(Integer... params) {
			// The first load starts at page 1 with an empty list; no adapter is attached yet at
			// this point.
			PAGE_INDEX = 1;
			if (tSigns != null) {
				tSigns.clear();
			}
			getDataToAll();

				// 等待异步线程执行完毕后
				try {
					t.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (model != null && model.getList().size() > 0) {
					list = model.getList();
				}
			
			// Only the row count goes back; the rows stay in list for onPostExecute.
			return list.size();
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The adapter is created once the first load ends, with rows or none; refresh and
			// load-more reuse it.
			adapter = new BmAdapter(mContext, tSigns,customListView);
			customListView.setAdapter(adapter);
			if (result > 0) {
				tSigns.addAll(list);
				// 判断是否还有下一页
				if (model.getTotal() > PAGE_SIZE) {
					customListView.setCanLoadMore(true);
				} else {
					customListView.setCanLoadMore(false);
				}
				adapter.notifyDataSetChanged();
				customListView.requestLayout();
			} else
				customListView.clearFooterView();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	
	
	
}
