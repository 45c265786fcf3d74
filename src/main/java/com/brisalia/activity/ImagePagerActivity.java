/*
 * Shows a swipeable full-screen gallery of picture URLs passed in the intent. onCreate reads the
 * list and the start index, then wires a pager whose adapter inflates one page per URL and starts
 * that page's picture fetch through UserRes. A page-change listener keeps the position text in
 * step with the page shown.
 */
package com.brisalia.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisalia.app.UserRes;
import com.brisalia.lecture.R;
import com.brisalia.view.HackyViewPager;

import java.util.ArrayList;

/**
 * Full-screen pictures: pages through the extra "image_urls" from "image_index", with an
 * indicator such as 2/3.
 */
public class ImagePagerActivity extends BaseActivity {
	private Context mContext;
	private HackyViewPager mPager;
	private TextView indicator;
	private ArrayList<String> urls;
	private int pagerPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		mContext = this;
		initData();
		initView();
	}

	private void initData() {
		// A missing "image_urls" extra leaves urls null, and getCount and setIndicator then throw.
		urls = getIntent().getStringArrayListExtra("image_urls");
		pagerPosition = getIntent().getIntExtra("image_index", 0);
	}

	private void initView() {
		mPager = (HackyViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setIndicator(position);
			}
		});
		// The indicator is set by hand afterward because selecting the page that is already
		// current, such as index 0, triggers no page-change callback.
		mPager.setCurrentItem(pagerPosition);
		setIndicator(mPager.getCurrentItem());
	}

	private void setIndicator(int position) {
		// Position is zero-based, so page index 1 of 3 URLs passes 2 and 3 to the
		// viewpager_indicator string.
		indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.size()));
	}

	/** One page a URL, each an ImageView filled by UserRes. */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own root view, the one instantiateItem returns, so
			// identity comparison matches a page to its view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with attachToRoot false and then added explicitly, since instantiateItem
			// must add the page to the container itself.
			View view = LayoutInflater.from(mContext).inflate(R.layout.image_detail_fragment,
					container, false);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			UserRes.loadImage(urls.get(position), image);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object passed in is the view instantiateItem returned, because that view is the
			// key.
			container.removeView((View) object);
		}
	}
}
