/*
 * Keeps two small state machines, one for the header and one for the footer, and drives them from
 * touch and scroll events on the list itself. The header is placed only through its top padding:
 * minus its height hides it, and pulling adds the finger travel divided by RATIO. Touch events set
 * mHeadState, and updateHeadView turns each state into text, progress visibility and padding. The
 * footer depends on mCanLoadMore, mLoading and mFootAdded; updateFootView shows them, and loadMore
 * starts a load only when all three allow it.
 */
package com.brisalia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brisalia.lecture.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with pull to refresh and load more. Pulling the list down from its top shows the
 * header (refresh_head); released once the header is fully out, it calls
 * OnRefreshListener.onRefresh() and stays until onRefreshComplete(). The footer (refresh_footer),
 * added by setCanLoadMore(true), calls OnLoadMoreListener.onLoadMore() when tapped or when the
 * list comes to rest at its end, until onLoadMoreComplete(); setCanLoadMore(false) leaves it
 * saying that everything is loaded, clearFooterView() removes it.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {
	/** Finger travel per pixel of header travel. */
	private static final int RATIO = 3;
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private Context mContext;
	private View mHeadView;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	private ProgressBar mHeadProgressBar;
	/**
	 * Measured once in init; the padding arithmetic below assumes the height does not change
	 * afterwards.
	 */
	private int mHeadHeight;
	private int mHeadState = DONE;
	private boolean mRecording;
	/**
	 * Y where tracking began; when tracking starts during a move, the offset counts from that
	 * point, not from the first touch.
	 */
	private int mStartY;

	private View mFootView;
	private TextView mLoadMoreView;
	private ProgressBar mFootProgressBar;
	private boolean mFootAdded;
	/**
	 * Set by loadMore and cleared only by onLoadMoreComplete, so until that call the footer stays
	 * busy and further loads are blocked.
	 */
	private boolean mLoading;

	private boolean mCanRefresh = true;
	private boolean mCanLoadMore;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeadView = inflater.inflate(R.layout.refresh_head, this, false);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mLastUpdatedTextView.setText(lastUpdatedText());
		// Measured without constraints because it is not laid out yet, which gives its natural
		// height.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		// A top padding of minus the height pushes the content above the visible area;
		// updateHeadView changes this padding to show it.
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		addHeaderView(mHeadView, null, false);

		mFootView = inflater.inflate(R.layout.refresh_footer, this, false);
		mLoadMoreView = (TextView) mFootView.findViewById(R.id.load_more);
		mFootProgressBar = (ProgressBar) mFootView.findViewById(R.id.pull_to_refresh_progress);
		mFootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});

		// The list listens to its own scrolling; a later setOnScrollListener call from outside
		// would replace this listener and end loading at the end of the list.
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	/**
	 * true adds the footer (once) offering to load more; false makes it say all is loaded.
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		if (canLoadMore && !mFootAdded) {
			addFooterView(mFootView, null, false);
			mFootAdded = true;
		}
		updateFootView();
	}

	/**
	 * Ends a refresh: hides the header and stamps the time of this update.
	 */
	public void onRefreshComplete() {
		mHeadState = DONE;
		mLastUpdatedTextView.setText(lastUpdatedText());
		updateHeadView(0);
	}

	/**
	 * Ends a load more: the footer offers the next page again, or says all is loaded.
	 */
	public void onLoadMoreComplete() {
		mLoading = false;
		updateFootView();
	}

	/**
	 * Removes the footer.
	 */
	public void clearFooterView() {
		if (mFootAdded) {
			removeFooterView(mFootView);
			mFootAdded = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pulling is off while a refresh runs, so a second pull cannot start another onRefresh
		// before onRefreshComplete.
		boolean canPull = mCanRefresh && mRefreshListener != null && mHeadState != REFRESHING;
		int y = (int) event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts on down only if the header row is the first visible one; otherwise
			// the move branch can start it later, once the list reaches its top.
			mRecording = canPull && getFirstVisiblePosition() == 0;
			mStartY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mRecording && canPull && getFirstVisiblePosition() == 0) {
				mRecording = true;
				mStartY = y;
			}
			if (mRecording && canPull) {
				// A 300-pixel drag moves the header 100 pixels, so a header 150 pixels high needs
				// a 450-pixel drag to reach RELEASE_TO_REFRESH.
				int offset = (y - mStartY) / RATIO;
				if (offset <= 0) {
					if (mHeadState != DONE) {
						mHeadState = DONE;
						updateHeadView(0);
					}
				} else {
					mHeadState = offset >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					updateHeadView(offset);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release decides the outcome: past the full height the refresh starts, short of it
			// the header snaps back; ACTION_CANCEL is handled the same way, so an interrupted
			// gesture does not leave the header half out.
			if (mHeadState == RELEASE_TO_REFRESH) {
				mHeadState = REFRESHING;
				updateHeadView(0);
				mRefreshListener.onRefresh();
			} else if (mHeadState == PULL_TO_REFRESH) {
				mHeadState = DONE;
				updateHeadView(0);
			}
			mRecording = false;
			break;
		}
		// Always passes the event on, so ListView still handles scrolling and item taps for every
		// event.
		return super.onTouchEvent(event);
	}

	/**
	 * Shows the header for the current state; offset is how far it is pulled out.
	 */
	private void updateHeadView(int offset) {
		switch (mHeadState) {
		case PULL_TO_REFRESH:
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			// offset minus height moves the header from hidden at offset 0 to fully shown when the
			// offset equals the height; with height 150 and offset 50 the padding is -100, and
			// beyond the full height the padding becomes positive.
			mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
			break;
		case RELEASE_TO_REFRESH:
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_release_refresh);
			mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
			break;
		case REFRESHING:
			mHeadProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			mHeadView.setPadding(0, 0, 0, 0);
			break;
		default:
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			break;
		}
	}

	private void updateFootView() {
		mFootProgressBar.setVisibility(mLoading ? View.VISIBLE : View.GONE);
		if (mLoading) {
			mLoadMoreView.setText(R.string.p2refresh_doing_end_refresh);
		} else if (mCanLoadMore) {
			mLoadMoreView.setText(R.string.p2refresh_end_click_load_more);
		} else {
			mLoadMoreView.setText(R.string.p2refresh_end_load_more);
		}
	}

	private void loadMore() {
		// All four must hold; mFootAdded stops a scroll to the end from loading while no footer is
		// shown.
		if (mCanLoadMore && !mLoading && mFootAdded && mLoadMoreListener != null) {
			mLoading = true;
			updateFootView();
			mLoadMoreListener.onLoadMore();
		}
	}

	private String lastUpdatedText() {
		return mContext.getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and the footer, so with the footer added the last position
		// is the footer itself; stopping with it in view asks for more.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
