/*
 * Brackets a list screen's background work with a loading indicator. onPreExecute and
 * onPostExecute run on the main thread around doInBackground, so the view is shown while the work
 * runs and hidden after it returns.
 */
package com.brisalia.activity;

import android.os.AsyncTask;
import android.view.View;

import com.brisalia.view.LoadingView;

/**
 * AsyncTask of the list screens: shows the LoadingView before the work and hides it after.
 * Subclasses supply doInBackground and call super.onPreExecute() / super.onPostExecute(result).
 */
public abstract class AsyncTaskBase extends AsyncTask<Integer, Integer, Integer> {
	private LoadingView mLoadingView;

	public AsyncTaskBase(LoadingView loadingView) {
		this.mLoadingView = loadingView;
	}

	@Override
	protected void onPreExecute() {
		mLoadingView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostExecute(Integer result) {
		mLoadingView.setVisibility(View.GONE);
	}
}
