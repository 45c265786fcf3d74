/*
 * Hosts two tabs listing sign-in records for one lecture: YqryActivity under 已签到 and WqryActivity
 * under 未签到. Both receive the "jzid" extra forwarded from this activity's own intent, plus a jzqd
 * flag of "1" for signed-in and "0" for not signed-in. The first tab is shown on opening, and the
 * title bar's back button finishes the activity.
 */
package com.brisalia.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import com.brisalia.app.AppManager;
import com.brisalia.lecture.R;
import com.brisalia.view.HandyTextView;
import com.brisalia.view.TitleBarView;

public class JzqdActivity  extends TabActivity{
	private TabHost mTabHost;
	private TitleBarView mTitleBarView;
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_tab);
		// 加入Activity堆栈
		AppManager.getAppManager().addActivity(this);
		// 初始化控件
		initView();
		// Runs after setContentView and initView, because getTabHost needs the inflated layout.
		initTabs();
	}
	

	private void initTabs() {
		mTabHost = getTabHost();
		
		LayoutInflater layoutInflater = LayoutInflater.from(this); 

        // Tab1
        View tab1View = layoutInflater.inflate(R.layout.common_tabbar_item_lightblue, null);
        HandyTextView htv1 = (HandyTextView)tab1View.findViewById(R.id.tabbar_item_htv_label);
        htv1.setText("已签到");
    
        // Each tab's tag is the name of the activity class it shows.
        TabHost.TabSpec ts1 = mTabHost.newTabSpec(YqryActivity.class.getName()).setIndicator(tab1View);
        Intent i1 = new Intent(mContext, YqryActivity.class);
        i1.putExtra("jzid",this.getIntent().getStringExtra("jzid"));
        i1.putExtra("jzqd", "1");
        ts1.setContent(i1);
        mTabHost.addTab(ts1);
        // Tab2
        View tab3View = layoutInflater.inflate(R.layout.common_tabbar_item_lightblue, null);
        HandyTextView htv3 = (HandyTextView)tab3View.findViewById(R.id.tabbar_item_htv_label);
        // Only the second tab shows its left divider, which separates it from the first.
        View driver = tab3View.findViewById(R.id.tabbar_item_ligthblue_driver_left);
        driver.setVisibility(View.VISIBLE);
        htv3.setText("未签到");
        
        TabHost.TabSpec ts3 = mTabHost.newTabSpec(WqryActivity.class.getName()).setIndicator(tab3View);
        Intent i3 = new Intent(mContext, WqryActivity.class);
        i3.putExtra("jzid",this.getIntent().getStringExtra("jzid"));
        i3.putExtra("jzqd", "0");
        ts3.setContent(i3);
        mTabHost.addTab(ts3);
     
        
		// Opens on the signed-in tab.
		mTabHost.setCurrentTab(0);
	}

	private void initView() {
		mTitleBarView=(TitleBarView)findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setTitleText("签到信息");
		mTitleBarView.setTextLeft(R.drawable.title_back_pressed, "返回");
		mTitleBarView.setTvLeftOnclickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	}


	
}
