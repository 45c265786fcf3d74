/*
 * Each helper works on a path or bitmap passed in and keeps no state. The folder and scanner
 * helpers deal with where a photo is stored. getBitmapDegree and rotateBitmapByDegree together
 * undo a camera's orientation tag, and bitmapToString reads, shrinks and encodes a file in one
 * pass.
 */
package com.brisalia.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 图片工具: where photos go, their orientation, scaling, and the base64 text sent to uploadImage.
 */
public class ImageUtil {

	/**
	 * The album folder photos are taken into, made when missing.
	 */
	public static File getAlbumDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "lecture");
		dir.mkdirs();
		return dir;
	}

	/**
	 * Tells the media scanner about a new photo so the gallery lists it.
	 */
	public static void galleryAddPic(Context context, String path) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(mediaScanIntent);
	}

	/**
	 * The rotation the file's orientation tag asks for: 0, 90, 180 or 270.
	 */
	public static int getBitmapDegree(String path) {
		// Stays 0 when the tag is missing, for flipped orientations, and when the file cannot be
		// read.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Matrix matrix = new Matrix();
		// Passing getBitmapDegree's result turns the picture upright; a 90-degree turn of a
		// 400x300 bitmap gives 300x400.
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	/**
	 * Scales the bitmap to width x height.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		// Separate x and y factors, so the aspect ratio is not kept: 1000x500 scaled to 200x200
		// uses 0.2 and 0.4.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				true);
	}

	/**
	 * The picture at path, reduced to at most 800 pixels a side and compressed as JPEG, as base64
	 * text without line breaks.
	 */
	public static String bitmapToString(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels, so a large photo can be
		// measured cheaply.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles until both sides fit: a 3000x2000 photo needs 4, giving 750x500, because at 2
		// the width is still 1500.
		while (options.outWidth / inSampleSize > 800 || options.outHeight / inSampleSize > 800) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		Bitmap bm = BitmapFactory.decodeFile(path, options);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 80 of 100; the output is JPEG whatever the source format was.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}

	public static void deleteTempFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
}
