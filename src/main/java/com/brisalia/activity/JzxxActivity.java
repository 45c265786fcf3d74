/*
 * Loads one lecture from JzxxService by its id and fills the detail views. For a logged-in user it
 * also looks up favourite and sign-up records, which set the favourite icon, the sign button and
 * the confirmation dialog the button opens. onCreate must run initView first, because initData
 * writes into the views and createQRImage encodes the userid field that initView reads.
 * initViewPager runs last, because it reads the image list of the loaded tJzxx. Confirming a
 * sign-up or a cancellation restarts the screen with the same jzid, so every value is loaded again
 * from the server.
 */
package com.brisalia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.brisalia.app.Constant;
import com.brisalia.app.LocalUserInfo;
import com.brisalia.app.UserRes;
import com.brisalia.dialog.BaseDialog;
import com.brisalia.lecture.R;
import com.brisalia.model.PaginationTJzscModel;
import com.brisalia.model.PaginationTJzxxModel;
import com.brisalia.model.PaginationTSignModel;
import com.brisalia.model.TJzxx;
import com.brisalia.service.JzscService;
import com.brisalia.service.JzxxService;
import com.brisalia.service.SignService;
import com.brisalia.utils.StringUtils;
import com.brisalia.utils.UIHelper;
import com.brisalia.view.HackyViewPager;
import com.brisalia.view.TitleBarView;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Shows one lecture, chosen by the "jzid" extra or by the lecture in the "tJzxx" extra. A
 * logged-in user can sign up, cancel, toggle a favourite, and see a QR code of their user id once
 * signed up.
 */
public class JzxxActivity extends BaseActivity {
	protected static final String TAG = "JzxxActivity";
	private Context mContext;
	/**
	 * Holds the sign-up or the cancel dialog, whichever initData built; it stays null for guests
	 * and when the lecture fails to load.
	 */
	private BaseDialog mDialog;
	private HackyViewPager viewPager;
	private ImageView qr_image;
	private TextView mTitle;
	private TextView mAddress;
	private TextView mTime;
	private TextView mLecture;
	private TextView mJzlx;
	private TextView mSignCount;
	private TextView mMaxCount;
	private TextView mContant;
	private Button mSignBtn;
	private Button mBmcyBtn;
	private TitleBarView mTitleBarView;
	private PaginationTJzxxModel model;
	private TJzxx tJzxx;
	/**
	 * Read once in initData; both the sign button and the favourite button check it.
	 */
	private boolean isLogin;
	/**
	 * Page views for the image pager, one per comma-separated image path; the adapter hands them
	 * out by position.
	 */
	private ArrayList<View> allListView;
	/**
	 * Index of the pager page last selected, passed to the image viewer so it opens at the picture
	 * being shown; it starts at 0, the first page.
	 */
	private int position=0;
	/**
	 * jzid identifies the lecture, userid is the stored login id read in initView, and hdlx is the
	 * fee and capacity text built in initData.
	 */
	private String jzid,userid,hdlx;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jz_xx_contant);
		mContext = this;
		jzid = getIntent().getStringExtra("jzid");
		// Favourites and 活动详情 hand the whole lecture over as "tJzxx" instead.
		if (jzid == null) {
			jzid = ((TJzxx) getIntent().getSerializableExtra("tJzxx")).getJzid();
		}
		initView();
		initData();
		initViewPager();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		isLogin = UserRes.isLogin(mContext);
		// A null result leads to the network error toast below; otherwise the first list entry is
		// taken as the lecture.
		model = new JzxxService().queryJzxxById(jzid);
		if(model!=null){
			tJzxx = model.getList().get(0);
			mTitle.setText(tJzxx.getJzTitle());
			mAddress.setText("地点:  "+tJzxx.getAddress());
			// Every '-' in both times becomes '/', and the two times are joined with ' - '.
			mTime.setText("时间:  "+tJzxx.getStarttime().replaceAll("-", "/")+" - "+tJzxx.getEndtime().replaceAll("-", "/"));
			mLecture.setText("主讲人:  "+tJzxx.getLecture());
			mJzlx.setText("讲座类型:  "+tJzxx.getJzlx_name());
			mSignCount.setText("已报人数:  "+tJzxx.getSignCount()+"人");
			// The stored description holds literal backslash-n pairs, which are turned into real
			// line breaks here.
			mContant.setText(tJzxx.getJzjs().replace("\\n", "\n"));
			// A positive amount marks a paid lecture: sfje "20" with xzrs "50" gives "收费讲座[20元]
			// 最多50人".
			if(Integer.parseInt(tJzxx.getSfje())>0){
				hdlx = "收费讲座["+tJzxx.getSfje()+"元]";
			}else{
				hdlx = "免费讲座";
			}
			// A null limit means no cap, so sfje "0" with no xzrs gives "免费讲座 人数不限".
			if(tJzxx.getXzrs()!=null){
				hdlx+=" 最多"+tJzxx.getXzrs()+"人";
			}else{
				hdlx+=" 人数不限";
			}
			mMaxCount.setText("活动类型:  "+hdlx);
			if(isLogin){
				String userid = LocalUserInfo.getInstance(mContext).getUserInfo("userid");
				PaginationTJzscModel tjModel = new JzscService().jzscQuery(userid,tJzxx.getJzid());
				// Any matching favourite record switches the right button to jzsc_pressed, the
				// favourited icon; otherwise the default icon set in initView stays.
				if(tjModel.getList().size()>0){
					mTitleBarView.setBtnRight(R.drawable.jzsc_pressed);
				}
				PaginationTSignModel tsModel = new SignService().signQuery(userid, tJzxx.getJzid());
				// If signed up, the button reads 已报名, the QR code of the user id is drawn and the
				// button opens the cancel dialog; otherwise it opens the sign-up dialog.
				if(tsModel.getList().size()>0){
					mSignBtn.setText("已报名");
					mSignBtn.setBackgroundResource(R.color.whites);
					createQRImage();
					initCancelDialog();
				}else{
					initSignDialog();
				}
			}
		}else{
			UIHelper.ToastMessage(mContext, "网络链接异常,请稍后再试");
		}
	}

	/**
	 * 界面初始化
	 */
	private void initView() {
		// Read here, before initData, so that createQRImage and the dialog handlers already have
		// it.
		userid = LocalUserInfo.getInstance(mContext).getUserInfo("userid");
		viewPager = (HackyViewPager) findViewById(R.id.iv_photo);
		mTitle = (TextView) findViewById(R.id.jz_xx_title);
		mAddress = (TextView) findViewById(R.id.jz_xx_address);
		mTime = (TextView) findViewById(R.id.jz_xx_time);
		mLecture = (TextView) findViewById(R.id.jz_xx_lecture);
		mJzlx = (TextView) findViewById(R.id.jz_xx_jzlx);
		mSignCount = (TextView) findViewById(R.id.jz_xx_signCount);
		mMaxCount = (TextView) findViewById(R.id.jz_xx_maxCount);
		mContant = (TextView) findViewById(R.id.jz_xx_contant);
		
		mSignBtn = (Button) findViewById(R.id.sign_btn);
		mBmcyBtn = (Button) findViewById(R.id.btn_bmcy);
		qr_image = (ImageView) findViewById(R.id.qr_image);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.VISIBLE);
		mTitleBarView.setTitleText("讲座详情");
		mTitleBarView.setTextLeft(R.drawable.title_back_pressed, "返回");
		// jzsc_selected is the not-favourited icon; initData and the favourite toggle swap it for
		// jzsc_pressed.
		mTitleBarView.setBtnRight(R.drawable.jzsc_selected);
		mTitleBarView.setTvLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSignBtn.setOnClickListener(signClickListener);
		mBmcyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens BmcxActivity for this lecture's id, with flag "jzxx".
				Intent bmcxIntent = new Intent(mContext, BmcxActivity.class);
				bmcxIntent.putExtra("jzid", jzid);
				bmcxIntent.putExtra("flag", "jzxx");
				startActivity(bmcxIntent);
			}
		});
		mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(isLogin && tJzxx != null){
					// The server is queried again on each tap, so the toggle follows the stored
					// state rather than the icon. Guests' taps, and taps on a lecture that did not
					// load, do nothing.
					PaginationTJzscModel tjModel = new JzscService().jzscQuery(userid,tJzxx.getJzid());
					if(tjModel.getList().size()>0){
						// The record existed, so it is removed and the not-favourited icon is put
						// back.
						mTitleBarView.setBtnRight(R.drawable.jzsc_selected);
						new JzscService().delJzsc(userid, tJzxx.getJzid());
						UIHelper.ToastMessage(mContext, "已取消收藏");
					}else {
						mTitleBarView.setBtnRight(R.drawable.jzsc_pressed);
						new JzscService().addJzsc(userid, tJzxx.getJzid());
						UIHelper.ToastMessage(mContext, "已收藏");
					}
				}
			}
		});
	}

	/**
	 * Builds the sign-up confirmation. Only initData calls it, for a logged-in user who has not
	 * signed up yet, and signClickListener shows it.
	 */
	private void initSignDialog(){
		mDialog = BaseDialog.getDialog(mContext,
				"确认提交报名?", null,
				"确认", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				// An empty message from signSave means success; any other message is shown as a
				// toast and the screen stays as it is.
				String msg = new SignService().signSave(userid,tJzxx.getJzid());
				if(StringUtils.isEmpty(msg)){
					dialog.dismiss();
					UIHelper.ToastMessage(mContext, "报名成功!");
					// Starting a fresh copy with the same jzid and finishing this one reloads the
					// count, button, QR code and dialog.
					Intent intent = new Intent(mContext, JzxxActivity.class);
					intent.putExtra("jzid",jzid);
					startActivity(intent);
					finish();
				}else{
					dialog.dismiss();
					UIHelper.ToastMessage(mContext, msg);
				}
			}}, "取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
				}
		});
	}
	
	/**
	 * Works like initSignDialog but for a user who is already signed up: an empty reply from
	 * signDel means the sign-up was removed, and the screen then restarts with the same jzid.
	 */
	private void initCancelDialog(){
		mDialog = BaseDialog.getDialog(mContext,
				"确认取消报名?", null,
				"确认", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				String msg = new SignService().signDel(userid,tJzxx.getJzid());
				if(StringUtils.isEmpty(msg)){
					dialog.dismiss();
					UIHelper.ToastMessage(mContext, "已取消报名!");
					Intent intent = new Intent(mContext, JzxxActivity.class);
					intent.putExtra("jzid",jzid);
					startActivity(intent);
					finish();
				}else{
					dialog.dismiss();
					UIHelper.ToastMessage(mContext, msg);
				}
			}}, "取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
				}
		});
	}
	
	/**
	 * Guests are sent to the login screen with a toast instead of a dialog.
	 */
	private View.OnClickListener signClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(isLogin){
				// No dialog is built when the lecture did not load.
				if(mDialog != null){
					mDialog.show();
				}
			}else{
				Intent intent = new Intent(mContext, MyLoginActivity.class);
				UIHelper.ToastMessage(mContext, "请先登录用户");
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.activity_up, R.anim.fade_out);
			}
		}
	};
	
	private void initViewPager() {
		// The pager is hidden when no lecture loaded or its image path is empty.
		if (tJzxx != null && !StringUtils.isEmpty(tJzxx.getImgPath())) {
			// Paths are comma separated, so "a.jpg,b.jpg" gives two pages, loaded from
			// Constant.URL_Avatar + "jzImage/a.jpg" and the same form for b.jpg.
			String imagePaths[] = tJzxx.getImgPath().split(",");
			final ArrayList<String> imageUrls = new ArrayList<String>();
			// Any earlier page list is dropped so the pager holds only this lecture's images.
			if (allListView != null) {
				allListView.clear();
				allListView = null;
			}
			allListView = new ArrayList<View>();
			String url_avatar;
			for (int i = 0; i < imagePaths.length; i++) {
				url_avatar = Constant.URL_Avatar + "jzImage/"+imagePaths[i];
				imageUrls.add(url_avatar);
				View view = LayoutInflater.from(this).inflate(R.layout.pic_item, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
				UserRes.loadImage(url_avatar, imageView);
				// Each image opens the full-screen viewer with the whole URL list, starting at the
				// page held in position.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ImagePagerActivity.class);
						intent.putExtra("image_urls", imageUrls);
						intent.putExtra("image_index", position);
						mContext.startActivity(intent);
					}
				});
				allListView.add(view);
			}
			ViewPagerAdapter adapter = new ViewPagerAdapter();
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					// Keeps position in step with the visible page for the image click handler.
					position = arg0;
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			viewPager.setAdapter(adapter);
		}else {
			viewPager.setVisibility(View.GONE);
		}
	}

	/**
	 * Draws the userid field as a 100×100 QR code into qr_image; an encoding failure only prints
	 * the stack trace and leaves the image as it was.
	 */
	protected void createQRImage() {
		int QR_WIDTH = 100;
		int QR_HEIGHT = 100;
		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// Ids with non-ASCII characters are encoded as UTF-8 bytes.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(userid,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					// Pixels are stored row by row: the module at x=3, y=2 lands at index 2*100+3
					// = 203, black when set and white otherwise.
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = Color.BLACK;
					} else {
						pixels[y * QR_WIDTH + x] = Color.WHITE;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			qr_image.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Serves the prebuilt views from allListView: instantiateItem adds the stored view to the
	 * pager and destroyItem removes it, so views are reused rather than inflated again.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return allListView.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (View) arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = allListView.get(position);
			container.addView(view);
			return view;
		}
	}
}
