/*
 * Inflates common_loading_view with this LinearLayout as the root, so the layout's views become
 * its own children. Both constructors do this, so code and XML give the same content.
 */
package com.brisalia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brisalia.lecture.R;

/**
 * A spinner with "正在加载..." (layout common_loading_view), shown while a first page loads.
 */
public class LoadingView extends LinearLayout {

	public LoadingView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_loading_view, this);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_loading_view, this);
	}
}
