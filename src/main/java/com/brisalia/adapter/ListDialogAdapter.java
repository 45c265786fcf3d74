/*
 * Reuses the dropdown adapter with the dialog's own row layout and text view id. Until
 * setSelectItem is called, no row carries the selected background.
 */
package com.brisalia.adapter;

import android.content.Context;

import com.brisalia.lecture.R;

/**
 * Rows of texts for ListDialog (layout listitem_dialog): SearchJzAdapter with no row chosen.
 */
public class ListDialogAdapter extends SearchJzAdapter {

	public ListDialogAdapter(Context context, String[] items) {
		super(context, items, R.layout.listitem_dialog, R.id.listitem_dialog_text);
	}
}
