/*
 * Lets the user pick a city from a fixed list and makes it the current one. initView sets up the
 * title bar and the row tap handler, and initData then fills the list. A tap saves the name in
 * shared preferences and brings MainActivity back to the top before closing this screen.
 */
package com.brisalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brisalia.lecture.R;
import com.brisalia.model.Model;
import com.brisalia.utils.SpUtil;
import com.brisalia.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * City choice: lists the cities of Model.MODEL_CITY (without its "all" entry); a tap stores the
 * city under SpUtil's "city" and reopens MainActivity.
 */
public class SelectCityActivity extends BaseActivity {
	private Context mContext;
	private TitleBarView mTitleBarView;
	private ListView lv_city;
	/**
	 * Filled once by initData; the tap handler indexes it by row position, so its order must match
	 * the adapter's.
	 */
	private List<String> cities = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);
		mContext = this;
		// initView must run first because initData sets the adapter on lv_city, which initView
		// looks up.
		initView();
		initData();
	}

	private void initView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setTitleText("选择城市");
		mTitleBarView.setTextLeft(R.drawable.title_back_pressed, "返回");
		mTitleBarView.setTvLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_city = (ListView) findViewById(R.id.lv_city);
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The choice is stored before MainActivity is started, so it is already saved when
				// that screen opens.
				SpUtil.setStringSharedPerference(SpUtil.getSharePerference(mContext), "city",
						cities.get(position));
				Intent intent = new Intent(mContext, MainActivity.class);
				// The MainActivity below is replaced, so back does not return to the old city.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	private void initData() {
		// Starts at 1 to skip index 0; a table of 5 entries gives 4 rows, from indices 1 to 4.
		for (int i = 1; i < Model.MODEL_CITY.length; i++) {
			cities.add(Model.MODEL_CITY[i]);
		}
		lv_city.setAdapter(new ArrayAdapter<String>(mContext, R.layout.select_city_item, cities));
	}
}
