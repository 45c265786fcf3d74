package com.brisalia.view.wheelcity;

/**
 * Implement this to react when a wheel's current item is clicked.
 */
public interface OnWheelClickedListener
{
	/**
	 * Callback method to be invoked when current item clicked
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param itemIndex
	 *            the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
