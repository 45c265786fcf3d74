/*
 * Shows, in a list with pull-to-refresh and load-more paging, the lectures returned by the
 * cyjzQuery SOAP call for the user id stored in LocalUserInfo. Data is fetched on three paths:
 * JzAsyncTask when the activity is created, AsyncRefresh on pull-down, and an anonymous AsyncTask
 * on load-more. Each path sets PAGE_INDEX, calls getDataToAll to start a new thread running the
 * shared CurrentThread, joins that thread and then reads the model field it wrote. The rows are
 * then appended to tJzxxs on the UI thread, and the JzAdapter is notified; only the first load
 * creates that adapter. Tapping a row opens JzxxActivity with that row's jzid.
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

public class CyglActivity extends BaseActivity {
	/** 上下文 */
	private Context mContext;
	/**
	 * Read once in initView and sent with every query, so it must be set before any load starts.
	 */
	private String userid;
	/** 列表控件 */
	private CustomListView customListView;
	/** 列表适配器 */
	private JzAdapter adapter;
	/**
	 * Last page parsed by CurrentThread.run, or null after an empty or rejected reply; readers
	 * join t before reading it.
	 */
	private PaginationTJzxxModel model;
	/**
	 * Thread of the most recent request; getDataToAll replaces it, and each caller joins it right
	 * after starting it.
	 */
	private Thread t;
	// 当前线程
	private CurrentThread ct = new CurrentThread();

	private static int PAGE_SIZE = 15;
	/**
	 * 1-based page that CurrentThread sends; static, so every instance of this activity shares it.
	 */
	private static int PAGE_INDEX = 1;
	/** 讲座信息列表 */
	private LinkedList<TJzxx> tJzxxs = new LinkedList<TJzxx>();

	private LoadingView mLoadingView;
	private TitleBarView mTitleBarView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.fragment_jz);
		initView();
	}

	/**
	 * 页面控件初始化
	 * 
	 */
	private void initView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText("我的参与");
		mTitleBarView.setTextLeft(R.drawable.title_back_pressed, "返回");
		mTitleBarView.setTvLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		userid = LocalUserInfo.getInstance(mContext).getUserInfo("userid");

		customListView = (CustomListView) findViewById(R.id.listview_jz);
		mLoadingView = (LoadingView) findViewById(R.id.loading);

		customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh restarts at page 1; AsyncRefresh empties the shown list first.
				new AsyncRefresh().execute(0);
			}
		});
		// 加载数据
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
						// With a total of 40 the pages add 15, 15 and 10 rows, so the size reaches
						// 40 on the third load and paging stops.
						if (model != null && tJzxxs.size() == model.getTotal()) {
							customListView.setCanLoadMore(false);
							UIHelper.ToastMessage(mContext, "数据已全部加载完");
						}
						// adapter is created by JzAsyncTask when the first load ends.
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
				intent.putExtra("jzid",
						((TJzxx) parent.getAdapter().getItem(position))
								.getJzid());
				startActivity(intent);
			}
		});
	}

	/*
	 * 加载更多数据: the next page's rows, none when the request fails
	 */
	private List<TJzxx> loadMoreData() {
		// Advanced before the thread starts, because CurrentThread reads PAGE_INDEX when it runs.
		PAGE_INDEX++;
		getDataToAll();
		try {
			// Blocks this background thread until the request has set model.
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (this.model != null && this.model.getList().size() > 0) {
			return model.getList();
		}
		// Nothing came, so the next load-more asks for this page again.
		PAGE_INDEX--;
		return new ArrayList<TJzxx>();
	}

	/**
	 * 刷新请求
	 */
	public void getDataToAll() {
		// A Thread object runs only once, so each request gets a new one; all of them share ct and
		// its handler.
		t = new Thread(ct);
		t.start();
	}

	/**
	 * 下拉刷新数据
	 * 
	 */
	private class AsyncRefresh extends
			AsyncTask<Integer, Integer, List<TJzxx>> {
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
			// On failure list stays the empty list it was created with, so onPostExecute takes the
			// else branch.
			if (model != null && model.getList().size() > 0) {
				this.list = model.getList();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<TJzxx> result) {
			super.onPostExecute(result);
			if (result.size() > 0) {
				tJzxxs.addAll(list);
				// Paging is offered only when more rows exist than one page holds: a total of 15
				// turns it off, 16 turns it on.
				if (model.getTotal() > PAGE_SIZE) {
					customListView.setCanLoadMore(true);
				} else {
					customListView.setCanLoadMore(false);
				}
				customListView.requestLayout();
				adapter.notifyDataSetChanged();
			} else {
				customListView.clearFooterView();
			}
			// Runs on both branches, so the refresh indicator always stops.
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

	// 查询参与的讲座列表
	class CurrentThread implements Runnable {
		/**
		 * Built when ct is created along with the activity, so messages are handled on the UI
		 * thread and toasts are safe there; a message with what 0 means success and shows nothing.
		 */
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					UIHelper.ToastMessage(mContext, msg.obj.toString());
				} else if (msg.what == -1) {
					UIHelper.ToastMessage(mContext, "网络异常");
				}
			};
		};

		@Override
		public void run() {
			Message msg = new Message();
			// For page 2 this gives "pageIndex=2,pageNum=15,userid=" followed by the stored id.
			String jsonData = "pageIndex=" + PAGE_INDEX + ",pageNum="
					+ PAGE_SIZE + ",userid=" + userid;
			String nameSpace = "http://webservice.brisalia.com";
			String methodName = "cyjzQuery";
			SoapObject request = new SoapObject(nameSpace, methodName);
			request.addProperty("jsonData", jsonData);
			String results = WebservicesUtils.tWebservices(nameSpace,
					methodName, request);
			// An empty reply is treated as a network failure and sends what -1.
			if (!StringUtils.isEmpty(results)) {
				Gson gson = new Gson();
				AndroidJzxxModel ajm = gson.fromJson(results,
						AndroidJzxxModel.class);
				// An empty msg field means success; the first element of result becomes the page.
				if (ajm.getMsg().equals("")) {
					model = ajm.getResult().get(0);
				} else {
					// Cleared so that the callers' null checks return no rows.
					model = null;
					msg.what = 1;
					msg.obj = ajm.getMsg();
				}
			} else {
				model = null;
				msg.what = -1;
			}
			// Sent on every path; success leaves what at its default 0.
			handler.sendMessage(msg);
		}
	}

	/**
	 * 讲座异步信息
	 * 
	 */
	private class JzAsyncTask extends AsyncTaskBase {
		private List<TJzxx> list = new ArrayList<TJzxx>();

		public JzAsyncTask(LoadingView loadingView) {
			super(loadingView);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			PAGE_INDEX = 1;
			if (tJzxxs != null)
				tJzxxs.clear();
			getDataToAll();
			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (model != null && model.getList().size() > 0) {
				this.list = model.getList();
			}
			// Returns only the count; the rows stay in list until onPostExecute appends them on
			// the UI thread.
			return list.size();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The adapter is built only here, when the first load ends, with rows or none.
			adapter = new JzAdapter(mContext, tJzxxs, customListView);
			customListView.setAdapter(adapter);
			if (result > 0) {
				tJzxxs.addAll(list);
				if (model.getTotal() > PAGE_SIZE) {
					customListView.setCanLoadMore(true);
				} else {
					customListView.setCanLoadMore(false);
				}
				adapter.notifyDataSetChanged();
				customListView.requestLayout();
			} else {
				// No rows came back, so the footer is removed.
				customListView.clearFooterView();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

}
