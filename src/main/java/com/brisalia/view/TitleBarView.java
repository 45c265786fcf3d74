/*
 * Inflates common_title_bar into itself and keeps the four child views it finds there; every
 * setter then changes those views directly. Both constructors call initView before returning, so
 * the setters can be used at any time after construction.
 */
package com.brisalia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisalia.lecture.R;

/**
 * The screens' title bar (layout common_title_bar): a back text on the left, a left button, the
 * title in the middle and a right button.
 */
public class TitleBarView extends RelativeLayout {
	/**
	 * Used only by initView to reach the inflater.
	 */
	private Context mContext;
	private TextView mTvLeft;
	private Button mBtnLeft;
	private TextView mTvTitle;
	private Button mBtnRight;

	public TitleBarView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		// Each id must exist in common_title_bar, otherwise its field stays null and the matching
		// setter throws.
		LayoutInflater.from(mContext).inflate(R.layout.common_title_bar, this);
		mTvLeft = (TextView) findViewById(R.id.title_text_left);
		mBtnLeft = (Button) findViewById(R.id.title_btn_left);
		mTvTitle = (TextView) findViewById(R.id.title_txt);
		mBtnRight = (Button) findViewById(R.id.title_btn_right);
	}

	/**
	 * Each argument is a View visibility (VISIBLE, INVISIBLE or GONE): the back text, the title,
	 * the left button and the right button.
	 */
	public void setCommonTitle(int leftVisibility, int titleVisibility, int leftButtonVisibility,
			int rightButtonVisibility) {
		// The parameter order (back text, title, left button, right button) differs from the field
		// order, so callers must follow the parameters.
		mTvLeft.setVisibility(leftVisibility);
		mTvTitle.setVisibility(titleVisibility);
		mBtnLeft.setVisibility(leftButtonVisibility);
		mBtnRight.setVisibility(rightButtonVisibility);
	}

	public void setTitleText(String text) {
		mTvTitle.setText(text);
	}

	/**
	 * Shows the drawable left of the back text.
	 */
	public void setTextLeft(int drawable, String text) {
		mTvLeft.setText(text);
		// A drawable of 0 shows no icon, because setCompoundDrawablesWithIntrinsicBounds treats
		// resource 0 as none.
		mTvLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
	}

	public void setBtnRightText(String text) {
		mBtnRight.setText(text);
	}

	/**
	 * Turns the right button into an icon: its text is cleared and the drawable shown.
	 */
	public void setBtnRight(int drawable) {
		// The text is cleared so that the button shows only the icon.
		mBtnRight.setText("");
		mBtnRight.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
	}

	public void setTvLeftOnclickListener(View.OnClickListener listener) {
		// A new listener replaces any earlier one on the same view.
		mTvLeft.setOnClickListener(listener);
	}

	public void setBtnRightOnclickListener(View.OnClickListener listener) {
		mBtnRight.setOnClickListener(listener);
	}
}
