/*
 * Shows the sign-in records for the jzid and jzqd passed in the intent, read in pages of 15 from
 * the SOAP method qdcx. Three tasks drive it: QrAsyncTask loads page 1 and builds the adapter,
 * AsyncRefresh reloads page 1 on pull-down, and an anonymous task fetches the next page on
 * pull-up. Each task sets PAGE_INDEX, calls getDataToAll to run CurrentThread on a new thread,
 * waits on t.join(), and then reads the reply from model. The adapter displays tSigns directly,
 * and tapping a row opens UserInfoById with that row's userid.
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
import com.brisalia.adapter.QdAdapter;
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

/**
 * @title YqryActivity.java
 * @description 已签人员界面
 */
public class YqryActivity extends BaseActivity {
	private Context mContext;
	private TitleBarView mTitleBarView;
	/**
	 * This is the request thread most recently started; it is kept so the calling task can wait
	 * for it.
	 */
	private Thread t;
	/**
	 * The same Runnable is reused for every page, and it reads the current paging fields when it
	 * runs.
	 */
	private CurrentThread ct = new CurrentThread();
	/**
	 * Set by the request thread to the first page object of a good reply, or to null for an empty
	 * reply or a service message. Tasks read it only after joining that thread.
	 */
	private PaginationTSignModel model;
	private CustomListView customListView;
	private QdAdapter adapter;
	private LoadingView mLoadingView;
	private String jzid, jzqd;
	private static int PAGE_SIZE = 15;
	/**
	 * This is static, so all instances of this class share one page number. Page 1 is set by the
	 * first load and by refresh, and each load-more adds one.
	 */
	private static int PAGE_INDEX = 1;
	/**
	 * These are the rows on screen; the adapter holds this same list, so every change is followed
	 * by notifyDataSetChanged.
	 */
	private LinkedList<TSign> tSigns = new LinkedList<TSign>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.fragment_jz);
		initView();
	}

	// 初始化
	private void initView() {
		jzid = getIntent().getStringExtra("jzid");
		jzqd = getIntent().getStringExtra("jzqd");
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setVisibility(View.GONE);
		customListView = (CustomListView) findViewById(R.id.listview_jz);
		mLoadingView = (LoadingView) findViewById(R.id.loading);

		// 下拉刷新
		customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			public void onRefresh() {
				new AsyncRefresh().execute(0);
			}
		});
		// 进页面初始化数据
		new QrAsyncTask(mLoadingView).execute(0);

		// 上拉加载
		customListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// The page is fetched in the background and added here on the UI thread.
				new AsyncTask<Integer, Integer, List<TSign>>() {
					@Override
					protected List<TSign> doInBackground(Integer... params) {
						return loadMoreData();
					}

					@Override
					protected void onPostExecute(List<TSign> result) {
						tSigns.addAll(result);
						// For example, a total of 20 with pages of 15 and 5 gives a size of 20, so
						// load-more is turned off and the toast appears.
						if (model != null && tSigns.size() == model.getTotal()) {
							customListView.setCanLoadMore(false);
							UIHelper.ToastMessage(mContext,
									"数据已全部加载完");
						}
						adapter.notifyDataSetChanged();
						customListView.requestLayout();
						customListView.onLoadMoreComplete();
					}
				}.execute(0);
			}
		});
		// 列表单项点击事件
		customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext, UserInfoById.class);
				intent.putExtra("userid",
						((TSign) parent.getAdapter().getItem(position)).getUserid());
				startActivity(intent);
			}
		});
	}

	// 上拉加载更多
	private List<TSign> loadMoreData() {
		// 更新页码重新查询
		PAGE_INDEX = PAGE_INDEX + 1;
		// PAGE_INDEX was incremented just above, so the query sent by run() carries the next page
		// number.
		getDataToAll();
		try {
			// The wait on the request thread is what makes model hold this page's reply when the
			// check below reads it.
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// A failed request or an empty page adds nothing, and the next load-more asks for
		// this page again.
		if (model != null && model.getList().size() > 0) {
			return model.getList();
		}
		PAGE_INDEX = PAGE_INDEX - 1;
		return new ArrayList<TSign>();
	}

	// 下拉刷新
	private class AsyncRefresh extends AsyncTask<Integer, Integer, List<TSign>> {

		private List<TSign> list = new ArrayList<TSign>();

		@Override
		protected List<TSign> doInBackground(Integer... params) {
			// A refresh starts again from page 1, so a later pull-up fetches page 2.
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
		protected void onPostExecute(List<TSign> result) {
			super.onPostExecute(result);
			if (result.size() > 0) {
				tSigns.addAll(list);
				// Load-more is offered only when the total exceeds one page: a total of 30 enables
				// it, and a total of 10 disables it.
				if (model.getTotal() > PAGE_SIZE) {
					customListView.setCanLoadMore(true);
				} else {
					customListView.setCanLoadMore(false);
				}
				adapter.notifyDataSetChanged();
				customListView.requestLayout();
			} else {
				// With no rows, the footer is removed.
				customListView.clearFooterView();
			}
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

	class CurrentThread implements Runnable {

		/**
		 * The handler is built when the activity's fields are set on the main thread, so toasts
		 * posted from the worker show on the UI thread. Code 0 means success and shows nothing.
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

		public void run() {
			Message msg = new Message();
			// For example, page 3 gives "pageIndex=3,pageNum=15,jzid=" followed by the jzid value,
			// then ",jzqd=" and the jzqd value.
			String jsonData = "pageIndex=" + PAGE_INDEX + ",pageNum="
					+ PAGE_SIZE + ",jzid=" + jzid + ",jzqd=" + jzqd;
			String NAMESPACE = "http://webservice.vendor.example";
			String METHOD_NAME = "qdcx";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("jsonData", jsonData);
			String results = WebservicesUtils.tWebservices(NAMESPACE,
					METHOD_NAME, request);
			if (!StringUtils.isEmpty(results)) {
				Gson gson = new Gson();
				AndroidTSignModel atm = gson.fromJson(results,
						AndroidTSignModel.class);
				// The service reports success with an empty msg, and only result index 0 is used
				// as the page.
				if (atm.getMsg().equals("")) {
					msg.what = 0;
					model = atm.getResult().get(0);
				} else {
					model = null;
					msg.what = 1;
					msg.obj = atm.getMsg();
				}
			} else {
				// An empty reply from the web service call is treated as a network error.
				model = null;
				msg.what = -1;
			}
			handler.sendMessage(msg);
		}
	}

	// 初始加载
	private class QrAsyncTask extends AsyncTaskBase {
		private List<TSign> list = new ArrayList<TSign>();

		public QrAsyncTask(LoadingView loadingView) {
			super(loadingView);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// The initial load always starts at page 1 with an empty list.
			PAGE_INDEX = 1;
			if (tSigns != null) {
				tSigns.clear();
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
			// The rows stay in list, and onPostExecute adds them to tSigns on the UI thread.
			return list.size();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Built when the first load ends, with rows or none. The adapter wraps tSigns itself,
			// so later additions show after notifyDataSetChanged.
			adapter = new QdAdapter(mContext, tSigns, customListView);
			customListView.setAdapter(adapter);
			if (result > 0) {
				tSigns.addAll(list);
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

	// 查询签到人员信息
	public void getDataToAll() {
		// 开启子线程
		t = new Thread(ct);
		// A new Thread is made per request, since a Thread can run only once; replacing t first
		// makes join wait on this request.
		t.start();
	}
}
