/*
 * Builds a dialog from the common_dialog_generic layout and routes button taps to a listener
 * stored per button. getDialog creates the dialog and then fills the title, the message and both
 * buttons. Each button setter hides its button when the text is null, then works out again whether
 * the bottom bar that holds the buttons is shown. onClick maps the tapped view to its stored
 * listener, and a button with no listener does nothing.
 */
package com.brisalia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisalia.lecture.R;

/**
 * The app's dialog (layout common_dialog_generic, style BaseDialog): a title, a message or a
 * content layout, and up to two buttons. A button hands its listener this dialog and which
 * button it is (BUTTON_POSITIVE for the first, BUTTON_NEGATIVE for the second); closing is up to
 * the listener.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {
	/**
	 * Kept so that setDialogContentView can inflate content layouts.
	 */
	private Context mContext;
	private TextView mHtvTitle;
	private LinearLayout mLayoutContent;
	private TextView mHtvMessage;
	private LinearLayout mLayoutBottom;
	private Button mBtnButton1;
	private Button mBtnButton2;
	private DialogInterface.OnClickListener mOnClickListener1;
	private DialogInterface.OnClickListener mOnClickListener2;

	/**
	 * Inflates the layout and looks up its views once, so every setter below assumes these fields
	 * are non-null; both buttons report to this dialog's onClick.
	 */
	public BaseDialog(Context context) {
		super(context, R.style.BaseDialog);
		mContext = context;
		setContentView(R.layout.common_dialog_generic);
		mHtvTitle = (TextView) findViewById(R.id.dialog_generic_htv_title);
		mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
		mHtvMessage = (TextView) findViewById(R.id.dialog_generic_htv_message);
		mLayoutBottom = (LinearLayout) findViewById(R.id.dialog_generic_layout_bottom);
		mBtnButton1 = (Button) findViewById(R.id.dialog_generic_btn_button1);
		mBtnButton2 = (Button) findViewById(R.id.dialog_generic_btn_button2);
		mBtnButton1.setOnClickListener(this);
		mBtnButton2.setOnClickListener(this);
	}

	/**
	 * A dialog with a title, a message (none when null) and two buttons (a null text leaves that
	 * button out).
	 */
	public static BaseDialog getDialog(Context context, String title, String message,
			String button1Text, DialogInterface.OnClickListener button1Listener,
			String button2Text, DialogInterface.OnClickListener button2Listener) {
		BaseDialog dialog = new BaseDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButton1(button1Text, button1Listener);
		dialog.setButton2(button2Text, button2Listener);
		return dialog;
	}

	/**
	 * Shows the title; null hides it.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mHtvTitle.setText(title);
		mHtvTitle.setVisibility(title != null ? View.VISIBLE : View.GONE);
	}

	/**
	 * Puts the layout in place of the message.
	 */
	public void setDialogContentView(int layout) {
		// Clears any layout put in earlier, so calling this twice leaves only the second layout
		// instead of both.
		mLayoutContent.removeAllViews();
		// Passing mLayoutContent as the root attaches the inflated views to it directly.
		LayoutInflater.from(mContext).inflate(layout, mLayoutContent);
	}

	private void setMessage(CharSequence message) {
		mHtvMessage.setText(message);
		mHtvMessage.setVisibility(message != null ? View.VISIBLE : View.GONE);
	}

	private void setButton1(CharSequence text, DialogInterface.OnClickListener listener) {
		mBtnButton1.setText(text);
		mBtnButton1.setVisibility(text != null ? View.VISIBLE : View.GONE);
		mOnClickListener1 = listener;
		// Runs after the visibility change above, so the bar reflects this button's new state.
		updateBottom();
	}

	private void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
		mBtnButton2.setText(text);
		mBtnButton2.setVisibility(text != null ? View.VISIBLE : View.GONE);
		mOnClickListener2 = listener;
		updateBottom();
	}

	/**
	 * Hides the bar when neither button is visible; getDialog with both button texts null leaves
	 * no empty bar under the message.
	 */
	private void updateBottom() {
		boolean any = mBtnButton1.getVisibility() == View.VISIBLE
				|| mBtnButton2.getVisibility() == View.VISIBLE;
		mLayoutBottom.setVisibility(any ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The identity of the view picks the listener; the second argument lets one listener
		// shared by both buttons tell which button was tapped.
		if (v == mBtnButton1 && mOnClickListener1 != null) {
			mOnClickListener1.onClick(this, DialogInterface.BUTTON_POSITIVE);
		} else if (v == mBtnButton2 && mOnClickListener2 != null) {
			mOnClickListener2.onClick(this, DialogInterface.BUTTON_NEGATIVE);
		}
	}
}
