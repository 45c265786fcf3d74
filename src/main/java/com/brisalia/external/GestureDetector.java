/*
 * Declares a touch-event handler that reports gestures to a listener and says whether a scale is
 * underway.
 */
package com.brisalia.external;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);
}
