/*
 * Hosts three bottom tabs that swap a fragment into fl_content, a sliding side menu of lecture
 * types loaded from DicService, a prompt to switch the saved city, and a two-press back exit. The
 * intent's "flag" picks the starting tab, and its "city" is compared with the city kept in shared
 * preferences. Each fragment is created on first use and kept in a field, so later tab changes
 * reuse it.
 */
package com.brisalia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisalia.adapter.MenuAdapter;
import com.brisalia.app.AppContext;
import com.brisalia.app.AppManager;
import com.brisalia.dialog.BaseDialog;
import com.brisalia.fragment.FbFragment;
import com.brisalia.fragment.JzTitleFragment;
import com.brisalia.fragment.MyFragment;
import com.brisalia.lecture.R;
import com.brisalia.model.DicModel;
import com.brisalia.service.DicService;
import com.brisalia.utils.SpUtil;
import com.brisalia.utils.StringUtils;
import com.brisalia.utils.UIHelper;
import com.brisalia.view.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private AppContext appContext;
	private JzTitleFragment jzFragment;
	private FbFragment fbFragment;
	private MyFragment myFragment;
	private SlidingMenu mLeftMenu;
	private LinearLayout mFxBtn, mFbBtn, mMyBtn;
	private TextView mFxTex, mFbTex, mMyTex;
	private ImageView mFxImg, mFbImg, mMyImg;
	private BaseDialog mDialog;
	private Context mContext;
	/**
	 * Picks the starting tab: "my" and "fb" select those tabs, and any other value selects the
	 * discovery tab.
	 */
	private String flag = "main";
	/**
	 * city comes from the launching intent and spCity from shared preferences; initView compares
	 * the two.
	 */
	private String city,spCity;
	private List<DicModel> dicList = new ArrayList<DicModel>();
	private MenuAdapter adapter;
	private ListView lv_menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;
		appContext = (AppContext) getApplication();
		// This only warns; the screen is still built without a network.
		if (!appContext.isNetworkConnected())
			UIHelper.ToastMessage(this, R.string.network_not_connected);
		initView();
	}

	private void initView() {
		if (getIntent().getStringExtra("flag") != null) {
			flag = getIntent().getStringExtra("flag");
		}
		city = getIntent().getStringExtra("city");
		spCity = SpUtil.getSharePerference(mContext).getString("city", "");
		mLeftMenu = (SlidingMenu) findViewById(R.id.id_menu);
		mFxBtn = (LinearLayout) findViewById(R.id.MyBottemFxBtn);
		mFbBtn = (LinearLayout) findViewById(R.id.MyBottemFbBtn);
		mMyBtn = (LinearLayout) findViewById(R.id.MyBottemMyBtn);
		mFxImg = (ImageView) findViewById(R.id.MyBottemFxImg);
		mFbImg = (ImageView) findViewById(R.id.MyBottemFbImg);
		mMyImg = (ImageView) findViewById(R.id.MyBottemMyImg);
		mFxTex = (TextView) findViewById(R.id.MyBottemFxTxt);
		mFbTex = (TextView) findViewById(R.id.MyBottemFbTxt);
		mMyTex = (TextView) findViewById(R.id.MyBottemMyTxt);
		mFxBtn.setOnClickListener(this);
		mFbBtn.setOnClickListener(this);
		mMyBtn.setOnClickListener(this);
		lv_menu = (ListView) findViewById(R.id.listview_menu);
		// The menu rows are the "d_jzlx" dictionary entries.
		dicList = new DicService().getDicData("d_jzlx","");
		adapter = new MenuAdapter(mContext, dicList, lv_menu);
		lv_menu.setAdapter(adapter);
		lv_menu.setDivider(null);
		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, JzListActivity.class);
				// The row position is sent as the "dm" string, so the third row sends "2".
				intent.putExtra("dm", String.valueOf(position));
				startActivity(intent);
			}
		});
		// If both cities are known and differ, a dialog asks whether to switch. If the stored city
		// is empty but one was passed in, it is saved without asking. If the cities match or none
		// was passed in, nothing happens.
		if(!StringUtils.isEmpty(spCity)&&!StringUtils.isEmpty(city)){
			if(!city.equals(spCity)){
				mDialog = BaseDialog.getDialog(mContext, "提示", "当前定位" + city+ "市,是否切换?", "切换", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,	int arg1) {
								// Saves the new city and starts a new MainActivity on top, without
								// finishing this one.
								SpUtil.setStringSharedPerference(SpUtil.getSharePerference(mContext),"city", city);
								dialog.dismiss();
								Intent intent = new Intent(mContext, MainActivity.class);
								startActivity(intent);
							}
						}, "取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int arg1) {
								dialog.dismiss();
							}
						});
				mDialog.show();
			}
		}else if(StringUtils.isEmpty(spCity)&&!StringUtils.isEmpty(city)){
			SpUtil.setStringSharedPerference(SpUtil.getSharePerference(mContext),"city", city);
		}
		
		// performClick runs onClick, so the starting tab gets the same highlight and fragment
		// setup as a tap.
		if (flag.equals("my")) {
			mMyBtn.performClick();
		} else if (flag.equals("fb")) {
			mFbBtn.performClick();
		} else {
			mFxBtn.performClick();
		}
	}

	/**
	 * Opens or closes the side menu.
	 */
	public void toggleMenu(View view) {
		mLeftMenu.toggle();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}

	@Override
	public void onClick(View arg0) {
		// Each tap uses one transaction, and commit runs even when the tapped tab's fragment is
		// already added and nothing was queued.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		switch (arg0.getId()) {
		case R.id.MyBottemFxBtn:
			// All three tabs are reset to their idle icon and colour first, then only the tapped
			// one is highlighted in #FF8C00.
			initBottemBtn();
			mFxImg.setImageResource(R.drawable.ic_fx_pressed);
			mFxTex.setTextColor(Color.parseColor("#FF8C00"));
			// Fragments are created on first use and reused afterwards. replace swaps out
			// whichever one is showing; the one already showing stays as it is.
			if (jzFragment == null) {
				jzFragment = new JzTitleFragment();
			}
			if (!jzFragment.isAdded()) {
				ft.replace(R.id.fl_content, jzFragment);
			}
			break;
		case R.id.MyBottemFbBtn:
			initBottemBtn();
			mFbImg.setImageResource(R.drawable.ic_fb_pressed);
			mFbTex.setTextColor(Color.parseColor("#FF8C00"));
			if (fbFragment == null) {
				fbFragment = new FbFragment();
			}
			if (!fbFragment.isAdded()) {
				ft.replace(R.id.fl_content, fbFragment);
			}
			break;
		case R.id.MyBottemMyBtn:
			initBottemBtn();
			mMyImg.setImageResource(R.drawable.ic_my_pressed);
			mMyTex.setTextColor(Color.parseColor("#FF8C00"));
			if (myFragment == null) {
				myFragment = new MyFragment();
			}
			if (!myFragment.isAdded()) {
				ft.replace(R.id.fl_content, myFragment);
			}
			break;
		}
		ft.commit();
	}

	/**
	 * 底部菜单颜色初始化
	 */

	private void initBottemBtn() {
		mFxImg.setImageResource(R.drawable.tab_faxian);
		mFbImg.setImageResource(R.drawable.tab_bugao);
		mMyImg.setImageResource(R.drawable.tab_my);

		mFxTex.setTextColor(getResources().getColor(R.color.fragment_bottem_textcolor));
		mFbTex.setTextColor(getResources().getColor(R.color.fragment_bottem_textcolor));
		mMyTex.setTextColor(getResources().getColor(R.color.fragment_bottem_textcolor));
	}

	/**
	 * Time of the last back press that showed the exit toast; 0 means none yet, so the first press
	 * always gets the toast.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Two presses within 2000 ms exit the app. A press 1500 ms after the toast leaves the
			// app, while one after 2500 ms shows the toast again and restarts the timer.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Moves the task to the back, then calls AppManager's AppExit.
				this.moveTaskToBack(false);
				AppManager.getAppManager().AppExit(mContext);
			}
			// Back is always consumed here, so the default handling never finishes the activity;
			// other keys go to the superclass.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
