/*
 * Shows the same paged SOAP list of TJzxx rows as a load-more list under a title bar, with
 * pull-to-refresh switched off. The title shows the saved city and opens SelectCityActivity on
 * tap; a tapped row opens JzxxActivity with its jzid. Each fetch runs the shared CurrentThread
 * runnable on a new thread that writes model, and the AsyncTask that started the fetch joins that
 * thread before it reads model. The static PAGE_INDEX and city belong to this class and are
 * separate from JzFragment's. The first load sets page 1, and each load-more adds one.
 */
package com.brisalia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisalia.activity.AsyncTaskBase;
import com.brisalia.activity.JzxxActivity;
import com.brisalia.activity.SelectCityActivity;
import com.brisalia.adapter.JzAdapter;
import com.brisalia.app.AppManager;
import com.brisalia.lecture.R;
import com.brisalia.model.AndroidJzxxModel;
import com.brisalia.model.PaginationTJzxxModel;
import com.brisalia.model.TJzxx;
import com.brisalia.utils.SpUtil;
import com.brisalia.utils.StringUtils;
import com.brisalia.utils.UIHelper;
import com.brisalia.utils.WebservicesUtils;
import com.brisalia.view.CustomListView;
import com.brisalia.view.LoadingView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class JzTitleFragment extends Fragment {
	private View mBaseView;
	private LoadingView mLoadingView;
	private JzAdapter adapter;
	private PaginationTJzxxModel model;
	private CustomListView customListView;
	private Context mContext;
	private Thread workerThread;
	/**
	 * One runnable serves every fetch, so all worker threads share its Handler and write the same
	 * model field.
	 */
	private CurrentThread fetchTask = new CurrentThread();
	private LinkedList<TJzxx> tJzxxs = new LinkedList<TJzxx>();

	private LinearLayout title_line_right;
	private TextView title_text_right;

	private static final String TAG = "JzFrament";
	private static int PAGE_SIZE = 15;
	/**
	 * Static, so every instance of this class shares them; run() reads PAGE_INDEX, PAGE_SIZE and
	 * city for each request.
	 */
	private static int PAGE_INDEX = 1;
	private static String city;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.activity_jz_title, null);
		// The static city feeds the requests; initView reads the same preference again for the
		// title.
		city = SpUtil.getSharePerference(mContext).getString("city", "");
		AppManager.getAppManager().addActivity(getActivity());
		initView();
		return mBaseView;
	}

	private void initView() {
		title_line_right = (LinearLayout) mBaseView.findViewById(R.id.title_line_right);
		title_text_right = (TextView) mBaseView.findViewById(R.id.title_text_right);
		
		// This local city shadows the static one and only sets the title text; when no city is
		// saved, the title shows a fixed default name instead.
		String city = SpUtil.getSharePerference(mContext).getString("city", "");
		if (!StringUtils.isEmpty(city)) {
			title_text_right.setText(city);
		} else {
			title_text_right.setText("上海");
		}
		
		
		title_line_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The title is set only in initView, so a city picked in SelectCityActivity
				// appears there only once the view is created again.
				Intent intent = new Intent(mContext, SelectCityActivity.class);
				startActivity(intent);
			}
		});


		customListView = (CustomListView) mBaseView
				.findViewById(R.id.listview_jz);
		mLoadingView = (LoadingView) mBaseView.findViewById(R.id.loading);

		// With refresh off, only the first load and load-more fetch pages.
		customListView.setCanRefresh(false);

		// 默认加载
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
						// Load-more stops when the rows held match the server's total, e.g. 15 +
						// 15 + 10 = 40. After a failed fetch model is null, and load-more stays
						// on.
						if (null != model && tJzxxs.size() == model.getTotal()) {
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
				// The row is read through the adapter the list reports, at the position the list
				// passed, and its jzid goes out as the "jzid" extra.
				TJzxx jzxx = (TJzxx) parent.getAdapter().getItem(position);
				intent.putExtra("jzid", jzxx.getJzid());
				startActivity(intent);
			}
		});

	}

	/**
	 * Blocks until the worker thread finishes, so model holds the page just requested; returns
	 * the page's rows.
	 */
	private List<TJzxx> loadMoreData() {
		// Advanced before the fetch because run() reads it for the request: after page 1 it
		// becomes 2.
		PAGE_INDEX = PAGE_INDEX + 1;
		getDataToAll();
		try {
			// join() waits for the worker thread and also makes its write to model visible here.
			workerThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// model is null after an error or a blank reply, and then nothing is appended and the
		// next load-more asks for this page again.
		if (null != model && model.getList().size() > 0) {
			return model.getList();
		}
		PAGE_INDEX = PAGE_INDEX - 1;
		return new ArrayList<TJzxx>();
	}

	/**
	 * 获取所有数据
	 */
	public void getDataToAll() {
		// A new thread is made for the same runnable on each call; only the latest is kept, and
		// that is the one the caller joins.
		workerThread = new Thread(fetchTask);
		workerThread.start();
	}

	class CurrentThread implements Runnable {

		/**
		 * Bound to the looper of the thread that constructs the fragment, since no looper is
		 * passed, so the toasts are shown there and not on the worker thread.
		 */
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// A what of 1 shows the server's msg text and -1 shows a fixed network message; 0,
				// left after a success, shows nothing.
				if (msg.what == 1) {
					UIHelper.ToastMessage(mContext, msg.obj.toString());
				} else if (msg.what == -1) {
					UIHelper.ToastMessage(mContext, "网络异常,请稍候在试");
				}
			};
		};

		public void run() {
			Message msg = new Message();
			// For page 3 and city 上海 this yields "pageIndex=3,pageNum=15,jzlx=,city=上海,sf=".
			String jsonData = "pageIndex=" + PAGE_INDEX + ",pageNum="
					+ PAGE_SIZE + ",jzlx=" + "" + ",city=" + city + ",sf=";
			final String nameSpace = "http://webservice.sample.example";
			final String methodName = "queryJzxx";
			SoapObject request = new SoapObject(nameSpace, methodName);
			request.addProperty("jsonData", jsonData);
			String results = WebservicesUtils.tWebservices(nameSpace,
					methodName, request);
			System.out.println("results=" + results);
			if (!StringUtils.isEmpty(results)) {
				try {
					AndroidJzxxModel ajm = new Gson().fromJson(results,
							AndroidJzxxModel.class);
					// An empty msg counts as success, and the first entry of result becomes model;
					// otherwise model is cleared and msg is passed to the Handler.
					if (ajm.getMsg().equals("")) {
						model = ajm.getResult().get(0);
					} else {
						model = null;
						msg.what = 1;
						msg.obj = ajm.getMsg();
					}
				} catch (RuntimeException e) {
					// No JSON, no msg or no page in the reply: a failed request, as a blank one.
					model = null;
					msg.what = -1;
				}
			} else {
				model = null;
				msg.what = -1;
			}
			handler.sendMessage(msg);
		}

	}

	class JzAsyncTask extends AsyncTaskBase {

		private List<TJzxx> list = new ArrayList<TJzxx>();

		public JzAsyncTask(LoadingView loadingView) {
			super(loadingView);
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			PAGE_INDEX = 1;
			if (null != tJzxxs) {
				tJzxxs.clear();
			}

			getDataToAll();
			try {
				workerThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A null model or an empty page leaves list empty, so 0 comes back and the footer is
			// cleared.
			if (null != model && model.getList().size() > 0) {
				list = model.getList();
			}
			return list.size();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result > 0) {
				tJzxxs.addAll(list);
				// A total of 40 exceeds one page of 15, so load-more is turned on; a total of 12
				// fits in one page, so it is turned off.
				if (model.getTotal() > PAGE_SIZE) {
					customListView.setCanLoadMore(true);
				} else {
					customListView.setCanLoadMore(false);
				}

				// The adapter is built and attached only when the first load returned rows; with
				// no rows, the footer is cleared and no adapter is set.
				adapter = new JzAdapter(mContext, tJzxxs, customListView);
				customListView.setAdapter(adapter);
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

	private class AsyncRefresh extends
			AsyncTask<Integer, Integer, List<TJzxx>> {

		private List<TJzxx> list = new ArrayList<TJzxx>();

		// 定义一个线程任务，执行耗时任务
		@Override
		protected List<TJzxx> doInBackground(Integer... params) {
			// Paging starts over at page 1, as it does for the first load.
			PAGE_INDEX = 1;
			if (null != tJzxxs) {
				tJzxxs.clear();
				adapter.notifyDataSetChanged();
			}
			getDataToAll();
			// 等待子线程执行完，才执行主线程。
			try {
				workerThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The same guard as the first load: a failed fetch or an empty page returns an empty
			// list.
			if (null != model && model.getList().size() > 0) {
				list = model.getList();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<TJzxx> result) {
			super.onPostExecute(result);
			if (result.size() > 0) {
				tJzxxs.addAll(list);
				// The same page rule as the first load: load-more is on only when the total
				// exceeds PAGE_SIZE.
				if (model.getTotal() > PAGE_SIZE) {
					customListView.setCanLoadMore(true);
				} else {
					// 让他的脚部消失
					customListView.setCanLoadMore(false);
				}
				adapter.notifyDataSetChanged();
				customListView.requestLayout();

				customListView.onRefreshComplete();
			} else {
				customListView.clearFooterView();
			}
		}

		@Override
		// doInBackground执行前执行该方法，可做一些初始化工作
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

}
