/*
 * Runs the whole update flow from one shared instance. checkAppUpdate fetches the version JSON on
 * a worker thread, waits for it, parses it with Gson and compares versionCode with the installed
 * one. A newer version opens a notice dialog, and its confirm button opens a progress dialog and
 * starts a download thread. That thread writes the package to a cache file and reports through
 * DownloadHandler on the main looper, which updates the bar, closes the dialog on error or
 * launches the installer when done. The cancel button sets interceptFlag, which the download loop
 * checks before each read.
 */
package com.brisalia.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brisalia.dialog.BaseDialog;
import com.brisalia.lecture.R;
import com.brisalia.utils.StringUtils;
import com.brisalia.utils.UIHelper;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * App update: asks the server for the latest version, offers the download when it is newer,
 * downloads the package into the cache with progress and opens it with the install intent.
 */
public class UpdateManager {
	/**
	 * Message codes for DownloadHandler: progress, finished and failed.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private static UpdateManager updateManager;

	private Context mContext;
	private UpdateInfo mUpdate;
	/**
	 * Written by CheckThread and read after join, which makes that write visible to the calling
	 * thread.
	 */
	private String checkResult;
	private BaseDialog noticeDialog;
	private BaseDialog downloadDialog;
	private ProgressBar mProgress;
	private TextView mProgressText;
	/**
	 * A percentage from 0 to 100, set by the download thread and read by the handler.
	 */
	private int progress;
	private File apkFile;
	/**
	 * Set by the cancel button on the main thread and polled by DownloadThread; a cancelled
	 * download sends neither DOWN_OVER nor DOWN_ERROR.
	 */
	private boolean interceptFlag;

	/** The update info the server sends (update/version.json). */
	private static class UpdateInfo {
		int versionCode;
		String versionName;
		String downloadUrl;
	}

	private Handler mHandler;

	/** Shows the download's progress and its end on the main thread. */
	private class DownloadHandler extends Handler {
		DownloadHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// Messages carry no data. The handler reads the shared progress field when it
				// runs, so several queued DOWN_UPDATE messages may show the same value.
				mProgress.setProgress(progress);
				mProgressText.setText(progress + "%");
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				// Runs on the main looper, where the dialog can be dismissed and the installer
				// started.
				installApk();
				break;
			case DOWN_ERROR:
				downloadDialog.dismiss();
				UIHelper.ToastMessage(mContext, "网络链接异常");
				break;
			default:
				break;
			}
		}
	}

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * Compares the server's versionCode with the installed one: up to date gives a toast, newer
	 * the download dialog, a failed check a network error toast.
	 */
	public void checkAppUpdate(Context context) {
		mContext = context;
		// Cleared so that a failed request on this call does not reuse the previous call's result.
		checkResult = null;
		Thread t = new Thread(new CheckThread());
		t.start();
		try {
			// join blocks the caller until the request ends or times out, which can take 10 s to
			// connect plus 10 s per read.
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mUpdate = null;
		if (!StringUtils.isEmpty(checkResult)) {
			try {
				mUpdate = new Gson().fromJson(checkResult, UpdateInfo.class);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		if (mUpdate == null) {
			UIHelper.ToastMessage(mContext, "网络链接异常");
			return;
		}
		// Only a server versionCode above the installed one counts as newer; a missing versionCode
		// parses as 0 and never does.
		if (mUpdate.versionCode > getCurrentVersionCode()) {
			showNoticeDialog();
		} else {
			UIHelper.ToastMessage(mContext, "当前已是最新版本");
		}
	}

	private int getCurrentVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Without package info the installed code is 0, so any positive server code offers an
			// update.
			return 0;
		}
	}

	/** GETs the update info into checkResult; null on failure. */
	class CheckThread implements Runnable {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(Constant.URL_Update).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// Any status other than 200 leaves checkResult null, which checkAppUpdate reports
				// as a network error.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int n;
					while ((n = is.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
					is.close();
					checkResult = out.toString("UTF-8");
				}
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showNoticeDialog() {
		noticeDialog = BaseDialog.getDialog(mContext, "发现新版本 " + mUpdate.versionName, null,
				"立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}, "以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		noticeDialog.setDialogContentView(R.layout.update);
		noticeDialog.show();
	}

	private void showDownloadDialog() {
		downloadDialog = BaseDialog.getDialog(mContext, "正在下载新版本", null, null, null, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interceptFlag = true;
					}
				});
		downloadDialog.setDialogContentView(R.layout.update_progress);
		mProgress = (ProgressBar) downloadDialog.findViewById(R.id.update_progress);
		mProgressText = (TextView) downloadDialog.findViewById(R.id.update_progress_text);
		downloadDialog.show();
		// The handler exists before the thread starts, because the thread sends to it right away.
		mHandler = new DownloadHandler();
		// Reset for each download, so a cancel from an earlier download does not stop this one.
		interceptFlag = false;
		progress = 0;
		// The same cache file is overwritten by every download.
		apkFile = new File(mContext.getCacheDir(), "lecture.apk");
		new Thread(new DownloadThread(mUpdate.downloadUrl)).start();
	}

	/** Saves the package into apkFile, reporting the percentage done; stops on cancel. */
	class DownloadThread implements Runnable {
		private String url;

		DownloadThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				int n;
				// interceptFlag is tested before each read, so a cancel stops the loop within one
				// read of up to 1024 bytes.
				while (!interceptFlag && (n = is.read(buf)) != -1) {
					fos.write(buf, 0, n);
					count += n;
					// getContentLength gives -1 when the server sends no length, and progress then
					// stays 0. Otherwise, 512000 of 1024000 bytes gives 50; the long product keeps
					// count*100 from overflowing an int past about 21 MB.
					if (length > 0) {
						progress = (int) (count * 100L / length);
					}
					mHandler.sendEmptyMessage(DOWN_UPDATE);
				}
				fos.close();
				is.close();
				conn.disconnect();
				// After a cancel the partial file stays in the cache and no install starts.
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, from connecting to writing the file, ends in DOWN_ERROR and its
				// network error toast.
				mHandler.sendEmptyMessage(DOWN_ERROR);
			}
		}
	}

	/** Opens the downloaded package with the installer. */
	private void installApk() {
		// The installer reads the file from outside the app, so the cache copy is made readable.
		apkFile.setReadable(true, false);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets the intent start from mContext even when that context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
