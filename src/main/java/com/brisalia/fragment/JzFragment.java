/*
 * Fetches a paged list of TJzxx rows from a SOAP service and shows them in a CustomListView with
 * pull-to-refresh and load-more; a tapped row opens JzxxActivity with its jzid. Each fetch starts
 * a new thread on the one CurrentThread runnable, which writes the shared model field. The
 * AsyncTask that started the fetch joins that thread in its background step before it reads model.
 * The static PAGE_INDEX picks the page: the first load and a refresh set it to 1, and each
 * load-more adds 1. Failures reach the user as toasts through the runnable's Handler.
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

import com.google.gson.Gson;
import com.brisalia.activity.AsyncTaskBase;
import com.brisalia.activity.JzxxActivity;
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

public class JzFragment extends Fragment {
	private View mBaseView;
	private LoadingView mLoadingView;
	private JzAdapter adapter;
	private PaginationTJzxxModel model;
	private CustomListView customListView;
	private Context mContext;
	private Thread workerThread;
	/**
	 * One runnable is reused by every fetch, so all worker threads share its Handler and write the
	 * same model field.
	 */
	private CurrentThread fetchTask = new CurrentThread();
	/**
	 * Rows shown by the list; the adapter is given this same object, and each page is appended to
	 * it.
	 */
	private LinkedList<TJzxx> tJzxxs = new LinkedList<TJzxx>();

	private static final String TAG = "JzFrament";
	/**
	 * PAGE_SIZE, PAGE_INDEX and city are static, so every instance of this class shares them;
	 * run() reads all three when it builds a request.
	 */
	private static int PAGE_SIZE = 15;
	private static int PAGE_INDEX = 1;
	private static String city;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_jz, null);
		// Read again each time the view is created, so a city saved since the last creation is
		// used by later requests.
		city = SpUtil.getSharePerference(mContext).getString("city", "");

		AppManager.getAppManager().addActivity(getActivity());

		initView();
		return mBaseView;
	}

	private void initView() {

		customListView = (CustomListView) mBaseView
				.findViewById(R.id.listview_jz);
		mLoadingView = (LoadingView) mBaseView.findViewById(R.id.loading);

		customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// A pull-to-refresh runs AsyncRefresh, which reloads from page 1.
				new AsyncRefresh().execute(0);

			}
		});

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
						// Load-more stops once the rows held equal the total the server reports,
						// e.g. 15 + 15 + 10 = 40 with a total of 40. After a failed fetch model is
						// null, and load-more stays on.
						if (null != model && tJzxxs.size() == model.getTotal()) {
							customListView.setCanLoadMore(false);
							UIHelper.ToastMessage(mContext, "数据已全部加载完");
						}
						customListView.requestLayout();
						adapter.notifyDataSetChanged();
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
				// The row comes from the adapter the list reports, at the position the list
				// passed, and its jzid becomes the "jzid" extra.
				TJzxx jzxx = (TJzxx) parent.getAdapter().getItem(position);
				intent.putExtra("jzid", jzxx.getJzid());
				startActivity(intent);
			}
		});

	}

	/**
	 * Blocks the calling thread until the worker finishes, so model holds this page's result when
	 * it is read below; returns the page's rows.
	 */
	private List<TJzxx> loadMoreData() {
		// Advanced before the fetch because run() reads it when it builds the request: after the
		// first page, 1 becomes 2.
		PAGE_INDEX = PAGE_INDEX + 1;
		getDataToAll();
		try {
			// Besides waiting, join() makes the worker thread's write to model visible to this
			// thread.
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
		// Each call makes a new thread for the same runnable; workerThread keeps only the latest
		// thread, which is the one the caller joins.
		workerThread = new Thread(fetchTask);
		workerThread.start();
	}

	class CurrentThread implements Runnable {

		/**
		 * Created with no looper argument, so it is bound to the looper of the thread that
		 * constructs the fragment and fetchTask. Messages from run() are handled there, not on the
		 * worker thread.
		 */
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// A what of 1 carries the server's msg text and -1 means no usable reply; 0, left
				// after a success, shows nothing.
				if (msg.what == 1) {
					UIHelper.ToastMessage(mContext, msg.obj.toString());
				} else if (msg.what == -1) {
					UIHelper.ToastMessage(mContext, "网络异常,请稍候在试");
				}
			};
		};

		public void run() {
			Message msg = new Message();
			// For page 2 and city 上海 this gives "pageIndex=2,pageNum=15,jzlx=,city=上海,sf="; jzlx
			// and sf are always sent empty.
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
					// An empty msg is read as success, and the first entry of result becomes
					// model. Any other msg is cleared from model and shown to the user.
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

	private class JzAsyncTask extends AsyncTaskBase {

		private List<TJzxx> list = new ArrayList<TJzxx>();

		public JzAsyncTask(LoadingView loadingView) {
			super(loadingView);
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			// Paging restarts here, so the request asks for page 1 even after load-more has moved
			// it on.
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
			// A failed or empty fetch leaves list empty, so 0 is returned and onPostExecute takes
			// the no-rows branch.
			if (null != model && model.getList().size() > 0) {
				list = model.getList();
			}
			return list.size();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Built when the first load ends, rows or none. The adapter wraps tJzxxs itself, so
			// rows added to that list later appear after notifyDataSetChanged.
			adapter = new JzAdapter(mContext, tJzxxs, customListView);
			customListView.setAdapter(adapter);
			if (result > 0) {
				tJzxxs.addAll(list);
				// Load-more is offered only when more rows exist than one page holds: a total of
				// 40 against 15 turns it on, and a total of 12 turns it off.
				if (model.getTotal() > PAGE_SIZE) {
					customListView.setCanLoadMore(true);
				} else {
					customListView.setCanLoadMore(false);
				}
				adapter.notifyDataSetChanged();
				customListView.requestLayout();
			} else {
				// Nothing loaded: the footer is removed.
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
			// Starts over at page 1; tJzxxs itself was already emptied in onPreExecute.
			PAGE_INDEX = 1;
			getDataToAll();
			// 等待子线程执行完，才执行主线程。
			try {
				workerThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (null != model && model.getList().size() > 0) {
				list = model.getList();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<TJzxx> result) {
			super.onPostExecute(result);
			// result is this task's list field, which is still empty when the fetch failed; in
			// that case nothing is appended and the footer is cleared.
			if (result.size() > 0) {
				tJzxxs.addAll(list);
				if (model.getTotal() > PAGE_SIZE) {
					customListView.setCanLoadMore(true);
				} else {
					// 让他的脚部消失
					customListView.setCanLoadMore(false);
				}
				adapter.notifyDataSetChanged();
				customListView.requestLayout();
			} else {
				customListView.clearFooterView();
			}
			// Called on both branches, so the refresh state ends whether or not rows came back.
			customListView.onRefreshComplete();
		}

		@Override
		// doInBackground执行前执行该方法，可做一些初始化工作
		protected void onPreExecute() {
			super.onPreExecute();
			// Emptied on the UI thread, which alone may touch the list.
			tJzxxs.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

}
