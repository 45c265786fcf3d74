/*
 * Callback given a WheelView along with its old and new values.
 */
package com.brisalia.view.wheelcity;

public interface OnWheelChangedListener
{
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
