/*
 * Reads the login flag and loads pictures from URLs. isLogin is true only when the stored
 * "islogin" field is exactly the string "true". Each loadImage call starts its own thread with no
 * cache, decodes the stream into a bitmap and posts setImageBitmap to the view, so the view is
 * changed on the main thread.
 */
package com.brisalia.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The user's login state, and pictures fetched off the main thread.
 */
public class UserRes {

	public static boolean isLogin(Context context) {
		return "true".equals(LocalUserInfo.getInstance(context).getUserInfo("islogin"));
	}

	/**
	 * Fetches the picture on a worker thread and shows it once decoded; a failed fetch leaves the
	 * view as it is.
	 */
	public static void loadImage(final String url, final ImageView imageView) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream gives null for data that is not a picture, and the view then
					// stays as it was.
					if (bitmap != null) {
						imageView.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public static void loadFaceImage(String url, ImageView imageView) {
		loadImage(url, imageView);
	}
}
