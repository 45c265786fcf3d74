/*
 * Scans a QR code from the live camera and hands its text back to the caller. The camera is opened
 * in onResume and released in onPause, in onDestroy and after a hit. The surface callbacks record
 * whether the preview surface exists, and whichever of camera opening or surface creation comes
 * second attaches the preview display. Each preview frame is decoded in the callback, and the
 * first success releases the camera and finishes with RESULT_OK.
 */
package com.brisalia.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.brisalia.lecture.R;
import com.brisalia.view.TitleBarView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * QR scanner: shows the camera preview, decodes each preview frame with ZXing's QR reader and on
 * the first code found returns RESULT_OK with its text in the extra "result".
 */
public class MipcaActivityCapture extends BaseActivity implements Camera.PreviewCallback,
		SurfaceHolder.Callback {
	private TitleBarView mTitleBarView;
	private SurfaceHolder mHolder;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; openCamera attaches the display only
	 * while it is true.
	 */
	private boolean hasSurface;
	private Camera mCamera;
	/**
	 * A single reader is reused across frames and reset after every attempt.
	 */
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		initView();
	}

	private void initView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setTitleText("扫描二维码");
		mTitleBarView.setTextLeft(R.drawable.title_back_pressed, "返回");
		mTitleBarView.setTvLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		mHolder = surfaceView.getHolder();
		mHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		releaseCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		releaseCamera();
		super.onDestroy();
	}

	/**
	 * Opens the back camera and starts its preview with this as the frame callback. The preview
	 * surface is set now when it exists, else once it is created.
	 */
	private void openCamera() {
		// An already open camera is kept as it is, so repeated resumes do not open it twice.
		if (mCamera != null) {
			return;
		}
		mCamera = Camera.open();
		if (mCamera == null) {
			return;
		}
		try {
			if (hasSurface) {
				mCamera.setPreviewDisplay(mHolder);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Camera callbacks arrive on the looper of the thread that opened the camera, which here
		// is the main thread through onResume.
		mCamera.setPreviewCallback(this);
		mCamera.startPreview();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// The callback is cleared before stopping, so no frame is delivered for a camera being
			// released.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Decodes the frame's luminance (the Y plane of the NV21 data) at the preview size the camera
	 * reports; a frame without a QR code is skipped.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Crops the full frame, with left and top at 0 and width and height equal to the preview
		// size. For 640x480 the source reads the first 640*480 bytes, which are the Y plane of the
		// NV21 buffer.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
				size.height, 0, 0, size.width, size.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return;
		} finally {
			// The finally block resets the reader both after a miss and before handling a hit.
			reader.reset();
		}
		// Released before finishing so no more frames are decoded after a result. mCamera becomes
		// null, so the later onPause and onDestroy skip the release.
		releaseCamera();
		Intent intent = new Intent();
		intent.putExtra("result", result.getText());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		// The camera may have opened before the surface existed; in that case the display is
		// attached here.
		if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
