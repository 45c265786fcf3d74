/*
 * Shows a list of rows in a dialog, reports the tapped row's position to a registered listener,
 * and then closes the dialog. Callers pass a BaseAdapter for the rows and call
 * notifyDataSetChanged after they change its data. A tap travels from the ListView to onItemClick
 * and then to onListItemClickListener.
 */
package com.brisalia.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brisalia.lecture.R;

public class ListDialog extends BaseDialog implements AdapterView.OnItemClickListener
{
	private ListView mLvDisplay;
	private BaseAdapter mAdapter;
	private onListItemClickListener mOnListItemClickListener;

	public ListDialog(Context context)
	{
		super(context);
		// The layout must be in place before the list is looked up in it.
		setDialogContentView(R.layout.dialog_list);
		mLvDisplay = (ListView) findViewById(R.id.dialog_list_list);
		mLvDisplay.setOnItemClickListener(this);
	}

	/**
	 * set adapter to the dialog
	 * 
	 * @param adapter
	 */
	public void setAdapter(BaseAdapter adapter)
	{
		mAdapter = adapter;
		// A null adapter leaves the list showing its old adapter, but mAdapter becomes null, so
		// notifyDataSetChanged then does nothing.
		if (null != mAdapter)
		{
			mLvDisplay.setAdapter(mAdapter);
		}
	}

	/**
	 * To notify adapter data changes
	 */
	public void notifyDataSetChanged()
	{
		if (null != mAdapter)
		{
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * set the list item click listener
	 * 
	 * @param listener
	 */
	public void setOnListItemClickListener(onListItemClickListener listener)
	{
		mOnListItemClickListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// With no listener set, a tap neither reports a position nor closes the dialog.
		if (null != mOnListItemClickListener)
		{
			mOnListItemClickListener.onItemClick(position);
			dismiss();
		}
	}

	public interface onListItemClickListener
	{
		public void onItemClick(int position);
	}
}
