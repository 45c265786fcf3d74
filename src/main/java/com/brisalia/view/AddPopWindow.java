/*
 * A drop-down popup offering two actions on one TJzxx record passed in. Edit opens BjjzActivity
 * with the record attached. Delete shows a confirmation dialog that the constructor builds.
 * Confirming calls JzxxService.delJzxx with the record's id, shows a toast and starts
 * FbglActivity. Each action closes the popup, and showPopupWindow opens or closes it below an
 * anchor view.
 */
package com.brisalia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brisalia.activity.BjjzActivity;
import com.brisalia.activity.FbglActivity;
import com.brisalia.dialog.BaseDialog;
import com.brisalia.lecture.R;
import com.brisalia.model.TJzxx;
import com.brisalia.service.JzxxService;
import com.brisalia.utils.UIHelper;

public class AddPopWindow extends PopupWindow
{
    private View conentView;
	private BaseDialog mDialog;
	@SuppressLint("InflateParams")
	public AddPopWindow(final Activity context, final TJzxx tJzxx) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so no parent layout params come from the XML; width and
		// height are therefore set explicitly right after.
		conentView = inflater.inflate(R.layout.popupwindow_add, null);
		setContentView(conentView);
		// 设置弹出窗体的宽高
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes the back key while it is shown, and outside-touchable so a
		// tap elsewhere can close it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
		// The dialog is built once per popup and reused on every delete tap; its confirm listener
		// captures both tJzxx and the activity.
		mDialog=BaseDialog.getDialog(context, "删除讲座?", null, "确认", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// The record is removed by its id first, then the dialog closes, the toast appears
				// and FbglActivity is started, in that order.
				new JzxxService().delJzxx(tJzxx.getJzid());
				dialog.dismiss();
				UIHelper.ToastMessage(context, "删除成功!");
				Intent intent = new Intent(context, FbglActivity.class);
	            context.startActivity(intent);
			}
		}, "取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
			}
		});
		RelativeLayout re_edit=(RelativeLayout)conentView.findViewById(R.id.re_edit);
		RelativeLayout re_del=(RelativeLayout)conentView.findViewById(R.id.re_del);
		re_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The whole record travels as a Serializable extra under the key "tJzxx", so the
				// receiving activity must read that same key.
				Intent intent = new Intent(context, BjjzActivity.class);
	            Bundle mBundle = new Bundle();
	            mBundle.putSerializable("tJzxx", tJzxx);
	            intent.putExtras(mBundle);
	            context.startActivity(intent);
	            dismiss();
			}
		});
		re_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is shown first and the popup dismissed after, leaving only the
				// confirmation on screen.
				mDialog.show();
				dismiss();
			}
		});

	}

	/**
	 * 显示popupWindow
	 */
    public void showPopupWindow(View parent) {
		// A second call while shown closes the popup instead of reopening it; offsets 0,0 place it
		// directly under the anchor.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, 0, 0);
		} else {
			this.dismiss();
		}
	}

}
