/*
 * Adapts dictionary entries to the text-row dropdown by copying each entry's getMc value, in list
 * order, into the string array the parent shows. A null list becomes a null array, which the
 * parent counts as zero rows.
 */
package com.brisalia.adapter;

import android.content.Context;

import com.brisalia.model.DicModel;

import java.util.List;

/**
 * Rows of the lecture type dropdown: SearchJzAdapter over the dictionary entries' names.
 */
public class JzlxAdapter extends SearchJzAdapter {

	public JzlxAdapter(Context context, List<DicModel> list, int layout) {
		super(context, names(list), layout);
	}

	private static String[] names(List<DicModel> list) {
		if (list == null) {
			return null;
		}
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).getMc();
		}
		return names;
	}
}
