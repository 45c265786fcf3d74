/*
 * Builds a custom dialog fluently: builder creates the Dialog and looks up the title, content area
 * and two buttons, and each setter fills one part and returns this for chaining. Parts never set
 * keep the visibility the layout gives them, and setView replaces any earlier view. builder must
 * run before the setters and show, or the fields are still null.
 */
package com.brisalia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisalia.lecture.R;

/**
 * A dialog built in steps (layout common_alertdialog_view, style AlertDialogStyle): a title, a
 * view of the caller's, and a negative and a positive button. A button runs its listener, then
 * closes the dialog.
 */
public class BaseAlertDialog {
	private Context mContext;
	private Dialog mDialog;
	private TextView mTxtTitle;
	private LinearLayout mLayoutContent;
	private Button mBtnNeg;
	private Button mBtnPos;

	public BaseAlertDialog(Context context) {
		mContext = context;
	}

	/**
	 * Builds the dialog; call it before the setters.
	 */
	public BaseAlertDialog builder() {
		// Every call creates a new Dialog, so calling builder again drops what earlier setters
		// did.
		mDialog = new Dialog(mContext, R.style.AlertDialogStyle);
		mDialog.setContentView(R.layout.common_alertdialog_view);
		mTxtTitle = (TextView) mDialog.findViewById(R.id.txt_title);
		mLayoutContent = (LinearLayout) mDialog.findViewById(R.id.lLayout_content);
		mBtnNeg = (Button) mDialog.findViewById(R.id.btn_neg);
		mBtnPos = (Button) mDialog.findViewById(R.id.btn_pos);
		return this;
	}

	public BaseAlertDialog setTitle(String title) {
		mTxtTitle.setText(title);
		mTxtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public BaseAlertDialog setView(View view) {
		// Cleared first so only the last view passed is shown, stretched to the dialog's width.
		mLayoutContent.removeAllViews();
		mLayoutContent.addView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public BaseAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		setButton(mBtnNeg, text, listener);
		return this;
	}

	public BaseAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		setButton(mBtnPos, text, listener);
		return this;
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		// A button becomes visible only through this call, so an unset button stays as the layout
		// declares it.
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener just closes the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismissed after the listener runs, so the listener still sees the dialog open.
				mDialog.dismiss();
			}
		});
	}

	public void show() {
		mDialog.show();
	}
}
