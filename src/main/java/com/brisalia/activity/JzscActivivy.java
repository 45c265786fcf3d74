/*
 * Shows the user's saved lectures in a paged, pull-to-refresh list filled from a SOAP query. The
 * first load, a refresh and each load-more all call getDataToAll, which starts a new worker thread
 * running the shared CurrentThread. They then join that thread and read the model field it set.
 * PAGE_INDEX chooses which page is requested, and tJzxxs is the list the adapter displays. Tapping
 * a row opens JzxxActivity with that row's TJzxx in the extras under "tJzxx".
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
import com.brisalia.adapter.JzAdapter;
import com.brisalia.app.LocalUserInfo;
import com.brisalia.lecture.R;
import com.brisalia.model.AndroidJzxxModel;
import com.brisalia.model.PaginationTJzxxModel;
import com.brisalia.model.TJzxx;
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
 * 我的收藏讲座列表
 * @File: JzscActivivy.java
 */
public class JzscActivivy extends BaseActivity {

	/**
	 * Rows asked for per request, and the cutoff for enabling load-more: a total of 20 exceeds 15,
	 * so more pages exist.
	 */
	private static int PAGE_SIZE = 15;
	/**
	 * One-based page sent with each request; it is static, so every instance shares it, and the
	 * first load and refresh reset it to 1.
	 */
	private static int PAGE_INDEX = 1;

	private TitleBarView mTitleBarView;

	private JzAdapter adapter;

	private CustomListView customListView;

	private LoadingView mLoadingView;

	/**
	 * Latest page parsed by CurrentThread.run, or null after a failed or rejected request; read
	 * only after joining t.
	 */
	private PaginationTJzxxModel model;

	private Context mContext;

	/**
	 * Thread most recently started by getDataToAll; joining it is how callers wait for model.
	 */
	private Thread t;

	/**
	 * One Runnable serves every thread, so its Handler is built once, when the activity object is
	 * constructed.
	 */
	private CurrentThread ct = new CurrentThread();

	private LinkedList<TJzxx> tJzxxs = new LinkedList<TJzxx>();

	private String userid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.fragment_jz);
		initView();
	}

	private void initView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText("我的收藏");
		mTitleBarView.setTextLeft(R.drawable.title_back_pressed, "返回");
		mTitleBarView.setTvLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Must be read before the first load starts, because run() puts userid into every query.
		userid = LocalUserInfo.getInstance(mContext).getUserInfo("userid");
		customListView = (CustomListView) findViewById(R.id.listview_jz);
		mLoadingView = (LoadingView) findViewById(R.id.loading);
		customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new AsyncRefresh().execute(0);
			}
		});
		new JzAsyncTask(mLoadingView).execute(0);
		customListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The page is fetched in the background and added here on the UI thread.
				new AsyncTask<Integer, Integer, List<TJzxx>>() {
					@Override
					protected List<TJzxx> doInBackground(Integer... params) {
						return loadMoreData();
					}

					@Override
					protected void onPostExecute(List<TJzxx> result) {
						tJzxxs.addAll(result);
						// The end is found by equality with the server total: with a total of 32,
						// pages of 15, 15 and 2 reach 32 and turn load-more off.
						if (model != null && tJzxxs.size() == model.getTotal()) {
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
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(mContext, JzxxActivity.class);
				TJzxx tJzxx = (TJzxx) parent.getAdapter().getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("tJzxx", tJzxx);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}


	/** The next page's rows, none when the request fails. */
	private List<TJzxx> loadMoreData() {
		// Advanced before the request so that run() builds jsonData with the next page number.
		PAGE_INDEX += 1;
		this.getDataToAll();
		try {
			// Blocks this background thread until run() has assigned model.
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (model != null && model.getList().size() > 0) {
			return model.getList();
		}
		// Nothing came, so the next load-more asks for this page again.
		PAGE_INDEX -= 1;
		return new ArrayList<TJzxx>();
	}

	/* 线程查询 */
	public void getDataToAll() {
		// Each call makes a new thread for the same ct and replaces t.
		t = new Thread(ct);
		t.start();
	}

	class CurrentThread implements Runnable {
		/**
		 * Created without a Looper argument, so messages are handled on the thread that
		 * constructed CurrentThread.
		 */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what 1 carries the server's message and -1 marks an empty response; the default
				// 0, used on success, shows nothing.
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
			// The whole query is one comma-separated string, for example
			// "pageIndex=2,pageNum=15,userid=" followed by the id.
			String jsonData = "pageIndex=" + PAGE_INDEX + ",pageNum="
					+ PAGE_SIZE+",userid="+userid;
			String nameSpace = "http://webservice.example";
			String methodName = "jzscQuery";
			SoapObject request = new SoapObject(nameSpace, methodName);
			request.addProperty("jsonData", jsonData);
			String results = WebservicesUtils.tWebservices(nameSpace,
					methodName, request);
			// An empty response is handled as a network failure and clears model.
			if (!StringUtils.isEmpty(results)) {
				AndroidJzxxModel ajm = new Gson().fromJson(results,
						AndroidJzxxModel.class);
				// An empty msg means success, and the page is the first element of the result.
				if (ajm.getMsg().equals("")) {
					model = ajm.getResult().get(0);
				} else {
					model = null;
					msg.what = 1;
					msg.obj = ajm.getMsg();
				}
			} else {
				model = null;
				msg.what = -1;
			}
			// Sent on every path; a what of 0 reaches the handler but does nothing.
			handler.sendMessage(msg);
		}
	}

	/* 后台线程刷新数据 */
	private class AsyncRefresh extends AsyncTask<Integer, Integer, List<TJzxx>> {

		/**
		 * Stays empty unless the fetch returned rows, so onPostExecute can test its size.
		 */
		private List<TJzxx> list = new ArrayList<TJzxx>();

		@Override
		protected List<TJzxx> doInBackground(Integer... params) {
			// Restarts at page 1 so the list is rebuilt from the top rather than extended.
			PAGE_INDEX = 1;
			getDataToAll();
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
		protected void onPostExecute(List<TJzxx> result) {
			super.onPostExecute(result);
			if (result.size() > 0) {
				tJzxxs.addAll(list);
				// More rows than one page means further pages exist, so load-more is enabled.
				if (model.getTotal() > PAGE_SIZE) {
					customListView.setCanLoadMore(true);
				} else {
					customListView.setCanLoadMore(false);
				}
				adapter.notifyDataSetChanged();
				customListView.requestLayout();
			} else {
				// With no rows, the footer is removed instead of offering load-more.
				customListView.clearFooterView();
			}
			// Reached on both branches, so the refresh indicator always ends.
			customListView.onRefreshComplete();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Emptied on the UI thread, which alone may touch the list.
			tJzxxs.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/* 后台线程获取数据 */
	private class JzAsyncTask extends AsyncTaskBase {

		private List<TJzxx> list = new ArrayList<TJzxx>();

		public JzAsyncTask(LoadingView loadingView) {
			super(loadingView);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			PAGE_INDEX = 1;
			if (tJzxxs != null) {
				tJzxxs.clear();
			}
			getDataToAll();
			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (model != null && model.getList().size() > 0) {
				list = model.getList();
			}
			// The count tells onPostExecute whether to add rows; zero covers both a failure and an
			// empty collection.
			return list.size();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The adapter is created only when the first load ends, with rows or none; refresh
			// reuses it and just notifies it.
			adapter = new JzAdapter(mContext, tJzxxs, customListView);

			customListView.setAdapter(adapter);
			if (result > 0) {
				tJzxxs.addAll(list);
				// Same rule as refresh: a total above PAGE_SIZE enables load-more.
				if (model.getTotal() > PAGE_SIZE) {
					customListView.setCanLoadMore(true);
				} else {
					customListView.setCanLoadMore(false);
				}
				adapter.notifyDataSetChanged();
				customListView.requestLayout();
			} else {
				customListView.clearFooterView();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
