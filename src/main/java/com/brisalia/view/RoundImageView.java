/*
 * Paints the drawable through a BitmapShader instead of the normal ImageView drawing, so the
 * picture fills a circle or a rounded rectangle. The constructor reads type and borderRadius once.
 * onDraw turns the drawable into a bitmap with toBitmap, scales it to cover the whole view,
 * centres it, and paints the shape with that shader. Without a drawable or a size, the plain
 * ImageView drawing is used.
 */
package com.brisalia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.brisalia.lecture.R;

/**
 * An ImageView that draws its picture, centre-cropped, as a circle (type circle, the default) or
 * as a square with rounded corners of borderRadius (type round).
 */
public class RoundImageView extends ImageView {
	private static final int TYPE_CIRCLE = 0;
	private static final int TYPE_ROUND = 1;
	private static final int DEFAULT_RADIUS_DP = 10;

	/**
	 * A value of 1 (TYPE_ROUND) draws the rounded rectangle; any other value draws the circle.
	 */
	private int mType;
	private int mBorderRadius;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix mMatrix = new Matrix();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		// An absent borderRadius falls back to 10dp in pixels, for example 30 px at a density of
		// 3.
		mBorderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RADIUS_DP,
						getResources().getDisplayMetrics()));
		mType = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (drawable == null || width == 0 || height == 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = toBitmap(drawable, width, height);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger ratio makes the bitmap cover the view and crops the excess: a 200x100 bitmap
		// in a 100x100 view gets scale max(0.5, 1) = 1.
		float scale = Math.max(width * 1.0f / bitmap.getWidth(), height * 1.0f / bitmap.getHeight());
		mMatrix.setScale(scale, scale);
		// Centres the scaled bitmap: in that example x = (100 - 200) / 2 = -50, so 50 px are cut
		// from each side.
		mMatrix.postTranslate((width - bitmap.getWidth() * scale) / 2,
				(height - bitmap.getHeight() * scale) / 2);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		if (mType == TYPE_ROUND) {
			canvas.drawRoundRect(new RectF(0, 0, width, height), mBorderRadius, mBorderRadius, mPaint);
		} else {
			// The radius is half the shorter side, so a non-square view shows a centred circle and
			// leaves the rest undrawn.
			canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, mPaint);
		}
	}

	private Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables that report no intrinsic size (0 or less) are rendered at the view's size.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The old bounds are restored afterwards, so rendering into the bitmap does not move the
		// drawable anywhere else.
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(new Canvas(bitmap));
		drawable.setBounds(bounds);
		return bitmap;
	}
}
