/*
 * Shows a form for publishing a lecture, collects its values through pickers and dialogs, checks
 * them, and sends the record to a SOAP web service. onCreateView inflates the layout, and initView
 * binds the views, fills defaults and attaches the listeners. onClick serves the time pickers, the
 * city wheel, the photo chooser and the two expandable sections. MyDicClickListener opens a
 * dictionary list whose choice onItemClick writes into the shared TJzxx record. The title bar's
 * right button runs fbClickListener, which validates in a fixed order, completes the record and
 * starts upload (only when a picture name exists) and save on background threads. Their Handlers
 * report back on the main thread.
 */
package com.brisalia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisalia.activity.FbglActivity;
import com.brisalia.activity.MyLoginActivity;
import com.brisalia.activity.UserInfoActivity;
import com.brisalia.adapter.ListDialogAdapter;
import com.brisalia.app.AppManager;
import com.brisalia.app.LocalUserInfo;
import com.brisalia.app.UserRes;
import com.brisalia.dialog.BaseAlertDialog;
import com.brisalia.dialog.ListDialog;
import com.brisalia.lecture.R;
import com.brisalia.model.AndroidServiceModel;
import com.brisalia.model.DicModel;
import com.brisalia.model.TJzxx;
import com.brisalia.picker.ScreenInfo;
import com.brisalia.picker.WheelMain;
import com.brisalia.service.DicService;
import com.brisalia.utils.ImageUtil;
import com.brisalia.utils.StringUtils;
import com.brisalia.utils.UIHelper;
import com.brisalia.utils.Validate;
import com.brisalia.utils.WebservicesUtils;
import com.brisalia.view.TitleBarView;
import com.brisalia.view.wheelcity.AddressData;
import com.brisalia.view.wheelcity.OnWheelChangedListener;
import com.brisalia.view.wheelcity.WheelView;
import com.brisalia.view.wheelcity.adapters.AbstractWheelTextAdapter;
import com.brisalia.view.wheelcity.adapters.ArrayWheelAdapter;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

@SuppressLint("SdCardPath")
public class FbFragment extends Fragment implements OnClickListener,ListDialog.onListItemClickListener {
	protected static final String TAG = "FbjzActivity";
	private Context mContext;
	private View mBaseView;
	private EditText etTitle;// 讲座主题
	private EditText etLecture;// 主讲人
	private EditText etJzlx;// 讲座类型
	private EditText etJzjs;// 讲座介绍
	private EditText etStartTime;// 开始时间
	private EditText etEndTime;// 结束时间
	private EditText etCity;// 讲座城市
	private EditText etAddress;// 讲座地址
	private EditText etZbf;// 主办方
	private EditText etPhone;// 手机号码
	private EditText etXzrs;// 参加人数限制
	private EditText etSfje;// 收费金额
	private ImageView ivPhoto;// 讲座首页图片
	/**
	 * For each optional section, the visibility of its open icon is the only record of whether it
	 * is expanded. The submit checks read that visibility, not a separate flag.
	 */
	private ImageView open_jzfy,open_xzrs,close_jzfy,close_xzrs;
	private RelativeLayout rlJzfy,rlXzrs;
	private LinearLayout llSfje,llXzrs;
	private WheelMain wheelMain;
	/**
	 * Snapshots of the field texts, taken each time the publish button is pressed.
	 */
	private String title, starttime, endtime, city, address, phone, zbf, zjr, jzjs,xzrs,sfje;
	/**
	 * Written by the wheel change listeners built in dialogm. It is copied into etCity only when
	 * the city dialog is confirmed.
	 */
	private String cityTxt;
	/**
	 * Current date and time, captured once in initView. Every time picker starts from these
	 * values, and they are never refreshed afterwards.
	 */
	private int year, month, day, hour, min;
	/**
	 * One progress dialog shared by the submit step and both worker threads, each of which
	 * dismisses it when its call returns.
	 */
	ProgressDialog dialog;
	private LinearLayout llMsg;
	private TextView check_msg;
	private String tv_msg;
	// 拍照相关属性
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	/**
	 * Absolute path of the chosen picture. upload turns the file at this path into a string, and
	 * onActivityResult and doPhoto decode it for the preview.
	 */
	private String mCurrentPhotoPath;
	/**
	 * Built from getNowTime. When non-empty at submit, it becomes the record's image path and
	 * triggers upload.
	 */
	private String imageName;
	// The picture chosen before the camera opens, kept again when the capture is cancelled.
	private String prevPhotoPath, prevImageName;
	private TitleBarView mTitleBarView;
	private ListDialog mListDialog = null;
	private List<DicModel> dicList = new ArrayList<DicModel>();
	private String[] arrayMc;
	/**
	 * Tells onItemClick which field the open list belongs to. dicList and arrayMc hold the entries
	 * of that list at the same positions.
	 */
	private String clickFlag;
	/**
	 * Start and end texts must match this pattern to parse. If they don't, the parse fails and the
	 * calendars in fbClickListener keep the current time.
	 */
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity is kept as the context. The transition calls in initView cast it back
		// to Activity.
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.activity_fbjz, null);
		dialog = new ProgressDialog(mContext);
		initView();
		AppManager.getAppManager().addActivity(getActivity());
		return mBaseView;
	}

	/**
	 * Record built up over the fragment's life. Its type code is set when a list item is chosen,
	 * the remaining fields at submit, and the same object is reused on every submit.
	 */
	private TJzxx tJzxx = new TJzxx();

	/**
	 * Binds every view and configures the title bar. Shows a prompt linking to login or to the
	 * profile when publishing is not yet allowed, and pre-fills the phone number. Stores the
	 * current time for the pickers and attaches all click listeners.
	 */
	private void initView() {
		llMsg = (LinearLayout) mBaseView.findViewById(R.id.check_msg);
		check_msg = (TextView) mBaseView.findViewById(R.id.check_tv_msg);
		rlJzfy = (RelativeLayout) mBaseView.findViewById(R.id.fbjz_jzfy);
		llSfje = (LinearLayout) mBaseView.findViewById(R.id.fbjz_sfje);
		rlXzrs = (RelativeLayout) mBaseView.findViewById(R.id.fbjz_xzrs);
		llXzrs = (LinearLayout) mBaseView.findViewById(R.id.fbjz_rs);

		etTitle = (EditText) mBaseView.findViewById(R.id.fbjz_text_title);
		etStartTime = (EditText) mBaseView
				.findViewById(R.id.fbjz_text_starttime);
		etEndTime = (EditText) mBaseView.findViewById(R.id.fbjz_text_endtime);
		etCity = (EditText) mBaseView.findViewById(R.id.fbjz_text_city);
		etAddress = (EditText) mBaseView.findViewById(R.id.fbjz_text_address);
		etJzlx = (EditText) mBaseView.findViewById(R.id.fbjz_text_jzlx);
		etLecture = (EditText) mBaseView.findViewById(R.id.fbjz_text_lecture);
		etJzjs = (EditText) mBaseView.findViewById(R.id.fbjz_text_jzjs);
		etSfje = (EditText) mBaseView.findViewById(R.id.fbjz_text_sfje);
		etZbf = (EditText) mBaseView.findViewById(R.id.fbjz_text_zbf);
		etPhone = (EditText) mBaseView.findViewById(R.id.fbjz_text_ph);
		etXzrs = (EditText) mBaseView.findViewById(R.id.fbjz_text_rs);
		ivPhoto = (ImageView) mBaseView.findViewById(R.id.fbjz_photo);
		open_jzfy = (ImageView) mBaseView.findViewById(R.id.fbjz_open_jzfy);
		close_jzfy = (ImageView) mBaseView.findViewById(R.id.fbjz_close_jzfy);
		open_xzrs = (ImageView) mBaseView.findViewById(R.id.fbjz_open_xzrs);
		close_xzrs = (ImageView) mBaseView.findViewById(R.id.fbjz_close_xzrs);
		mTitleBarView = (TitleBarView) mBaseView.findViewById(R.id.title_bar);

		mTitleBarView
				.setCommonTitle(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
		mTitleBarView.setTitleText("发布讲座");
		mTitleBarView.setBtnRightText("发布");

		// 判断登录并进行未登录或者还未完善个人资料进行提示跳转
		if (!UserRes.isLogin(mContext)) {
			// Not logged in: the prompt links to the login screen.
			llMsg.setVisibility(View.VISIBLE);
			tv_msg = "<font color=\"#FF0000\">"
					+ "目前无法发布讲座,请点击 " + "</font>"
					+ "<font color=\"#499BF7\">" + "登录用户" + "</font>";
			check_msg.setText(Html.fromHtml(tv_msg));
			check_msg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							MyLoginActivity.class);
					startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.activity_up, R.anim.fade_out);
				}
			});
		} else if (StringUtils.isEmpty(LocalUserInfo.getInstance(mContext)
				.getUserInfo("dw"))) {
			// Logged in but the stored "dw" value is empty: the prompt links to the profile screen
			// instead.
			llMsg.setVisibility(View.VISIBLE);
			tv_msg = "<font color=\"#FF0000\">"
					+ "目前无法发布讲座,请点击 " + "</font>"
					+ "<font color=\"#499BF7\">" + "完善个人资料" + "</font>";
			check_msg.setText(Html.fromHtml(tv_msg));
			check_msg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							UserInfoActivity.class);
					startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.activity_up, R.anim.fade_out);
				}
			});
		}

		// Pre-fills the phone number from the stored "tel" value. The user can still edit it
		// before submitting.
		if (UserRes.isLogin(mContext)) {
			etPhone.setText(LocalUserInfo.getInstance(mContext).getUserInfo(
					"tel"));
		}

		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		min = calendar.get(Calendar.MINUTE);

		etStartTime.setOnClickListener(this);
		etEndTime.setOnClickListener(this);
		etAddress.setOnClickListener(this);
		etCity.setOnClickListener(this);
		etZbf.setOnClickListener(this);
		ivPhoto.setOnClickListener(this);
		// The type field opens a dictionary list rather than going through onClick. It passes
		// dictionary "d_jzlx" with an empty parent.
		etJzlx.setOnClickListener(new MyDicClickListener("jzlx", "d_jzlx",
				"", "讲座类型"));

		rlJzfy.setOnClickListener(this);
		rlXzrs.setOnClickListener(this);

		// Publishing starts only from the title bar's right button.
		mTitleBarView.setBtnRightOnclickListener(fbClickListener);
	}

	/**
	 * A new time picker view and WheelMain are built on every click, even for the photo or section
	 * clicks. This means each time dialog's OK button reads the picker created for that dialog.
	 */
	@Override
	public void onClick(View v) {
		View timepickerview = View.inflate(mContext, R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(getActivity());
		wheelMain = new WheelMain(timepickerview,0);
		wheelMain.screenheight = screenInfo.getHeight();
		wheelMain.initDateTimePicker(year, month, day, hour, min);
		switch (v.getId()) {
		case R.id.fbjz_photo:// 讲座首页图片
			showCamera();
			break;
		case R.id.fbjz_text_starttime:// 讲座开始时间

			BaseAlertDialog stDialog = new BaseAlertDialog(mContext)
					.builder().setTitle("开始时间").setView(timepickerview)
					.setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
			stDialog.setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copies the picker's current value into the start field only on OK. Cancel
					// leaves the old text.
					etStartTime.setText(wheelMain.getTime());
				}
			});
			stDialog.show();
			break;
		case R.id.fbjz_text_endtime:// 讲座结束时间
			BaseAlertDialog endDialog = new BaseAlertDialog(mContext)
					.builder().setTitle("结束时间").setView(timepickerview)
					.setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
			endDialog.setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					etEndTime.setText(wheelMain.getTime());
				}
			});
			endDialog.show();
			break;
		case R.id.fbjz_text_city:// 讲座城市
			// dialogm builds the province and city wheels. OK copies whatever cityTxt holds at
			// that moment.
			View view = dialogm();
			BaseAlertDialog cityDialog = new BaseAlertDialog(mContext)
					.builder().setTitle("选择城市").setView(view)
					.setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
			cityDialog.setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					etCity.setText(cityTxt);
				}
			});
			cityDialog.show();
			break;
		case R.id.fbjz_xzrs://限制人数
			// Collapsing swaps the open icon for the close icon and hides the input row. Expanding
			// reverses both, so the open icon is visible exactly while the row is shown.
			if (open_xzrs.getVisibility()==View.VISIBLE) {// 已展开则收起
				open_xzrs.setVisibility(View.INVISIBLE);
				close_xzrs.setVisibility(View.VISIBLE);
				llXzrs.setVisibility(View.GONE);
				
			}else{
				// 未展开则展开
				open_xzrs.setVisibility(View.VISIBLE);
				close_xzrs.setVisibility(View.INVISIBLE);
				llXzrs.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.fbjz_jzfy:// 讲座费用
			// Same toggle for the fee section. Its open icon decides at submit whether a fee is
			// required and sent.
			if (open_jzfy.getVisibility()==View.VISIBLE) {// 已展开则收起
				open_jzfy.setVisibility(View.INVISIBLE);
				close_jzfy.setVisibility(View.VISIBLE);
				llSfje.setVisibility(View.GONE);
				
			}else{
				// 未展开则展开
				open_jzfy.setVisibility(View.VISIBLE);
				close_jzfy.setVisibility(View.INVISIBLE);
				llSfje.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Reads every field, validates it, fills tJzxx and sends it.
	 */
	private View.OnClickListener fbClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			title = etTitle.getText().toString();
			starttime = etStartTime.getText().toString();
			endtime = etEndTime.getText().toString();
			city = etCity.getText().toString();
			address = etAddress.getText().toString();
			phone = etPhone.getText().toString();
			zbf = etZbf.getText().toString();
			zjr = etLecture.getText().toString();
			jzjs = etJzjs.getText().toString();
			sfje = etSfje.getText().toString();
			xzrs = etXzrs.getText().toString();
			
			// An empty or unparsable time throws ParseException, which is caught below, so that
			// calendar stays at the current time. The empty-time check further down reports
			// missing times before the order check uses these calendars.
			Calendar startCal=Calendar.getInstance(); 
			Calendar endCal=Calendar.getInstance(); 
			
			try {
				startCal.setTime(df.parse(starttime)); 
				endCal.setTime(df.parse(endtime)); 
			} catch (ParseException e) {
				e.printStackTrace();
			} 
								
			// 判断登录并进行未登录或者还未完善个人资料进行提示跳转
			if (!UserRes.isLogin(mContext)) {
				// The checks run in order, and only the first failing one shows its toast, so each
				// tap reports at most one problem.
				UIHelper.ToastMessage(mContext, "目前无法发布讲座,请登录用户");
			} else if (StringUtils.isEmpty(LocalUserInfo.getInstance(mContext)
					.getUserInfo("dw"))) {
				UIHelper.ToastMessage(mContext, "目前无法发布讲座,请完善个人资料");
			} else if (StringUtils.isEmpty(title)) {
				UIHelper.ToastMessage(mContext, "请填写讲座主题");
				etTitle.requestFocus();
			} else if (title.length() < 4) {
				UIHelper.ToastMessage(mContext, "讲座主题不得低于4个字");
				etTitle.requestFocus();
			} else if (StringUtils.isEmpty(starttime)||StringUtils.isEmpty(endtime)) {
				UIHelper.ToastMessage(mContext, "请选择讲座时间");
			}else if (startCal.compareTo(endCal)>0) {
				UIHelper.ToastMessage(mContext, "开始时间不得大于结束时间");
			} else if (StringUtils.isEmpty(city)) {
				UIHelper.ToastMessage(mContext, "请选择讲座城市");
			}else if (StringUtils.isEmpty(address)) {
				UIHelper.ToastMessage(mContext, "请填写讲座地址");
				etAddress.requestFocus();
			} else if (StringUtils.isEmpty(tJzxx.getJzlx())) {
				UIHelper.ToastMessage(mContext, "请选择讲座类型");
			} else if (StringUtils.isEmpty(zjr)) {
				UIHelper.ToastMessage(mContext, "请填写主讲人");
				etLecture.requestFocus();
			} else if (StringUtils.isEmpty(zbf)) {
				UIHelper.ToastMessage(mContext, "请填写主办方信息");
				etZbf.requestFocus();
			} else if (Validate.isNull(etPhone)) {
				UIHelper.ToastMessage(mContext, "请填写手机号码");
				etPhone.requestFocus();
			} else if (!Validate.matchPhone(phone)) {
				UIHelper.ToastMessage(mContext, "手机号码不正确");
				etPhone.requestFocus();
			}else if (StringUtils.isEmpty(jzjs)) {
				UIHelper.ToastMessage(mContext, "请填写讲座介绍信息");
				etJzjs.requestFocus();
			}else if (jzjs.length()<30) {
				UIHelper.ToastMessage(mContext, "请填写30字以上的讲座介绍");
				etJzjs.requestFocus();
			}else if (open_xzrs.getVisibility()==View.VISIBLE&&StringUtils.isEmpty(xzrs)) {
				UIHelper.ToastMessage(mContext, "请填写限制人数");
				etXzrs.requestFocus();
			}else if (open_jzfy.getVisibility()==View.VISIBLE&&StringUtils.isEmpty(sfje)) {
				UIHelper.ToastMessage(mContext, "请填写收费金额");
				etSfje.requestFocus();
			} else {

				tJzxx.setJzTitle(title);
				tJzxx.setAddress(address);
				tJzxx.setStarttime(starttime);
				tJzxx.setEndtime(endtime);
				tJzxx.setCity(city);
				tJzxx.setZbf(zbf);
				tJzxx.setZbftel(phone);
				tJzxx.setLecture(zjr);
				// A new lecture starts with a sign-up count of "0".
				tJzxx.setSignCount("0");
				tJzxx.setJzjs(jzjs);
				if (open_xzrs.getVisibility()==View.VISIBLE) {
					tJzxx.setXzrs(xzrs);
				}
				// A collapsed fee section sends "0" as the fee.
				if (open_jzfy.getVisibility()==View.VISIBLE) {
					tJzxx.setSfje(sfje);
				}else{
					tJzxx.setSfje("0");
				}
				// Review status, publisher and operator fields come from fixed values and the
				// stored user info. Creation time and operation time are both formatted as now, to
				// the second.
				tJzxx.setShzt("未审核");
				tJzxx.setFbrid(LocalUserInfo.getInstance(mContext).getUserInfo(
						"userid"));
				tJzxx.setCreatedate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date()));
				tJzxx.setCzr(LocalUserInfo.getInstance(mContext).getUserInfo(
						"useracc"));
				tJzxx.setCzrxm(LocalUserInfo.getInstance(mContext).getUserInfo(
						"username"));
				tJzxx.setCzsj(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date()));
				tJzxx.setCzlx("1");
				dialog.setMessage("正在发布...");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.show();
				// Sends the picture only when a name was set by the camera or album path. save
				// runs in either case, so upload and save proceed on separate threads at the same
				// time.
				if(!StringUtils.isEmpty(imageName)) {
					tJzxx.setImgPath(imageName);
					upload();
				} 
				save();
			}

		}

		// Serialises tJzxx to JSON and posts it as "jsonData" to the "saveJzxx" operation on a
		// worker thread. An empty reply sends what = -1, a reply whose parsed message is non-empty
		// sends what = 1 with that message, and any other reply leaves what at 0, which the
		// handler ignores.
		private void save() {
			// Created on the thread that calls save, which is the main thread here, so
			// handleMessage can touch the views and start activities.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						UIHelper.ToastMessage(mContext, msg.obj + "");
						Intent intent = new Intent(mContext,
								FbglActivity.class);
						intent.putExtra("flag", "fb");
						// On success, the server's message is shown and FbglActivity is opened
						// with flag "fb".
						startActivity(intent);
					} else if (msg.what == -1) {
						dialog.dismiss();
						UIHelper.ToastMessage(mContext, "网络链接异常,请稍后在试");
					}
				}
			};
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					Gson gson = new Gson();
					// The record is serialised on the worker thread, so it reflects tJzxx as it is
					// when the thread runs.
					String jsonData = gson.toJson(tJzxx);
					// 根据方法名实例化SoapObject
					String nameSpace = "http://webservice.sample.example";
					String methodName = "saveJzxx";
					SoapObject request = new SoapObject(nameSpace, methodName);
					request.addProperty("jsonData", jsonData);
					String results = WebservicesUtils.tWebservices(nameSpace,
							methodName, request);
					dialog.dismiss();
					if (!StringUtils.isEmpty(results)) {
						AndroidServiceModel asm = new Gson().fromJson(results,
								AndroidServiceModel.class);
						if (!StringUtils.isEmpty(asm.getMsg())) {
							msg.what = 1;
							msg.obj = asm.getMsg();
						}
					} else {
						msg.what = -1;
					}
					handler.sendMessage(msg);
				}

			}.start();
		}
		

		// Reads the picture at mCurrentPhotoPath into a string on the calling thread, then posts
		// it to the "uploadImage" operation on a worker thread. Only a failure (an empty reply) is
		// reported to the user.
		@SuppressLint("HandlerLeak")
		public void upload() {

			final String uploadBuffer = ImageUtil
					.bitmapToString(mCurrentPhotoPath);
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {

					if (msg.what == -1) {
						UIHelper.ToastMessage(mContext, "图片上传失败");

					}
				}
			};
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					// The payload is plain comma-separated key=value text carrying the file name,
					// the image string and the target folder "jzImage".
					String jsonData = "fileName=" + imageName + ",image="
							+ uploadBuffer + ",folder=" + "jzImage";
					// 根据方法名实例化SoapObject
					String nameSpace = "http://webservice.sample.example";
					String methodName = "uploadImage";
					SoapObject request = new SoapObject(nameSpace, methodName);
					request.addProperty("jsonData", jsonData);
					String results = WebservicesUtils.tWebservices(nameSpace,
							methodName, request);
					dialog.dismiss();
					if (!StringUtils.isEmpty(results)) {
						msg.what = 1;
					} else {
						msg.what = -1;
					}
					handler.sendMessage(msg);
				}

			}.start();

		}
	};

	/**
	 * The position indexes dicList as filled by the last MyDicClickListener click, which matches
	 * the order of arrayMc shown in the list. clickFlag picks which field receives the name and
	 * which record field receives the code.
	 */
	@Override
	public void onItemClick(int position) {
		if ("jzlx".equals(clickFlag)) {
			etJzlx.setText(dicList.get(position).getMc());
			tJzxx.setJzlx(dicList.get(position).getDm());
		}else if ("zjr".equals(clickFlag)) {
			etLecture.setText(dicList.get(position).getMc());
			tJzxx.setLecture(dicList.get(position).getDm());
		}	
	}

	/**
	 * Click handler for a dictionary-backed field. It remembers the flag for onItemClick, the
	 * dictionary name and parent to load, and the list dialog's title.
	 */
	class MyDicClickListener implements OnClickListener {
		private String flag, dicName, parent, title;

		public MyDicClickListener(String flag, String dicName, String parent,
				String title) {
			this.flag = flag;
			this.dicName = dicName;
			this.parent = parent;
			this.title = title;
		}

		@Override
		public void onClick(View v) {
			clickFlag = flag;
			// Replaces dicList before the dialog opens, so positions passed later to onItemClick
			// refer to this list. A null result shows a toast and opens no dialog.
			dicList = new DicService().getDicData(dicName, parent);
			if (dicList != null) {
				// The display names are copied in list order, so position i in the dialog is entry
				// i of dicList.
				arrayMc = new String[dicList.size()];
				for (int i = 0; i < dicList.size(); i++) {
					arrayMc[i] = dicList.get(i).getMc();
				}
				mListDialog = new ListDialog(mContext);

				mListDialog.setTitle(title);
				mListDialog.setAdapter(new ListDialogAdapter(mContext, arrayMc));
				mListDialog.setOnListItemClickListener(FbFragment.this);
				mListDialog.show();
			} else {
				UIHelper.ToastMessage(mContext, "网络链接异常,请稍后再试");
			}
		}
	}

	/**
	 * Remembers the current picture so a cancelled capture can restore it, then shows a two-option
	 * dialog for the camera or the album. The window's content is set after show().
	 */
	private void showCamera() {
		prevPhotoPath = mCurrentPhotoPath;
		prevImageName = imageName;
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.alertdialog);

		TextView tv_paizhao = (TextView) window.findViewById(R.id.tv_content1);
		tv_paizhao.setText("拍照");
		tv_paizhao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The image name is fixed when the camera is chosen, as the file it writes to; an
				// album pick is named once it is read. This same name is later sent with both the
				// upload and the record.
				imageName = getNowTime() + ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				File file = new File(ImageUtil.getAlbumDir(), imageName);
				mCurrentPhotoPath = file.getAbsolutePath();

				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)); // 这样就将文件的存储方式和uri指定到了Camera应用中
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);

				dlg.cancel();
			}
		});
		TextView tv_xiangce = (TextView) window.findViewById(R.id.tv_content2);
		tv_xiangce.setText("相册");
		tv_xiangce.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Picks any image from external storage. The path and name are worked out later in
				// doPhoto.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				dlg.cancel();
			}
		});
	}

	/**
	 * Camera result: on success, the photo is added to the gallery, decoded, rotated by the degree
	 * ImageUtil reads from the file, and scaled to the preview's size. Album result: handled only
	 * on success, so a cancelled pick keeps the previous picture.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
			if (resultCode == getActivity().RESULT_OK) {
				ImageUtil.galleryAddPic(mContext, mCurrentPhotoPath);
				Bitmap bm = BitmapFactory.decodeFile(mCurrentPhotoPath);
				int degree = ImageUtil.getBitmapDegree(mCurrentPhotoPath);
				// 旋转图片
				Bitmap bitmap = ImageUtil.rotateBitmapByDegree(bm, degree);
				ivPhoto.setImageBitmap(ImageUtil.zoomBitmap(bitmap,
						ivPhoto.getWidth(), ivPhoto.getHeight()));// 利用自定义ImageUtil类压缩图片,适配屏幕大小
			} else {
				// A cancelled or failed capture deletes the file that was reserved for the photo
				// and keeps the picture chosen before, if any.
				ImageUtil.deleteTempFile(mCurrentPhotoPath);
				mCurrentPhotoPath = prevPhotoPath;
				imageName = prevImageName;
			}

		} else if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (resultCode == getActivity().RESULT_OK) {
				doPhoto(requestCode, data);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Resolves the picked URI to a file path through the MediaStore DATA column and gives the
	 * picture a new timestamp name. A preview is shown only for .png, .PNG, .jpg or .JPG paths. If
	 * the query returns no cursor, the previous path is kept.
	 */
	private void doPhoto(int requestCode, Intent data) {
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data == null) {
				UIHelper.ToastMessage(mContext, "选择图片文件出错");
			} else {
				if (data.getData() == null) {
					UIHelper.ToastMessage(mContext, "选择图片文件出错");
				} else if (data.getData() != null) {
					String[] pojo = { MediaStore.Images.Media.DATA };
					Cursor cursor = mContext.getContentResolver().query(
							data.getData(), pojo, null, null, null);
					if (cursor != null) {
						int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
						cursor.moveToFirst();
						mCurrentPhotoPath = cursor.getString(columnIndex);
						// Album picks are named here, after the path is read, while camera shots
						// are named before capture.
						imageName = getNowTime() + ".jpg";
						cursor.close();
					}
					Bitmap bm = null;
					if (mCurrentPhotoPath != null) {
						if ((mCurrentPhotoPath.endsWith(".png") || mCurrentPhotoPath
								.endsWith(".PNG")) || mCurrentPhotoPath.endsWith(".jpg") || mCurrentPhotoPath
								.endsWith(".JPG")) {
							bm = BitmapFactory.decodeFile(mCurrentPhotoPath);
							ivPhoto.setImageBitmap(ImageUtil.zoomBitmap(bm,
									ivPhoto.getWidth(), ivPhoto.getHeight()));// 利用自定义ImageUtil类压缩图片
						}
					}
				}
			}

		}
	}

	/**
	 * The pattern ends with SS, which pads milliseconds to at least two digits. For example, 5 ms
	 * gives "05" and 123 ms gives "123", so names differ in length.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getNowTime() {// 获得当前时间字符串
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");
		return dateFormat.format(date);// 返回字符串格式
	}

	/**
	 * Builds the province wheel and the dependent city wheel. AddressData.CITIES is indexed first
	 * by province position and then by city position, and every change recomputes cityTxt from
	 * both current items.
	 */
	private View dialogm() {
		View outerView = LayoutInflater.from(mContext).inflate(
				R.layout.wheelcity_cities_layout, null);
		// 省份
		final WheelView country = (WheelView) outerView
				.findViewById(R.id.wheelcity_country);
		country.setVisibleItems(2);
		country.setViewAdapter(new CountryAdapter(mContext));
		// 城市
		final String cities[][] = AddressData.CITIES;
		final WheelView city = (WheelView) outerView
				.findViewById(R.id.wheelcity_city);
		city.setVisibleItems(0);
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The city list is reloaded and reset to item 0 before cityTxt is read, so the
				// lookup uses the new province's cities.
				updateCities(city, cities, newValue);
				cityTxt = AddressData.CITIES[country.getCurrentItem()][city
						.getCurrentItem()];
			}
		});
		city.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				cityTxt = AddressData.CITIES[country.getCurrentItem()][city
						.getCurrentItem()];
			}
		});
		// Both wheels start at item 1, not item 0.
		country.setCurrentItem(1);
		city.setCurrentItem(1);
		return outerView;
	}

	/**
	 * Puts the given province's cities into the city wheel at text size 18 and selects the first
	 * city.
	 */
	private void updateCities(WheelView city, String cities[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				mContext, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}
	// Provinces adapter
	private class CountryAdapter extends AbstractWheelTextAdapter {
		// Province names
		private String countries[] = AddressData.PROVINCES;

		/**
		 * Uses the province row layout, and shows each name in its wheelcity_country_name text
		 * view.
		 */
		protected CountryAdapter(Context context) {
			super(context, R.layout.wheelcity_country_layout, 0);

			setItemTextResource(R.id.wheelcity_country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// One wheel entry per name in AddressData.PROVINCES, read at position index by
			// getItemText.
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}
	/**
	 * Declares an onItemClick(int) callback under the same name as ListDialog's listener
	 * interface. The fragment implements ListDialog.onListItemClickListener, not this nested type.
	 */
	public interface onListItemClickListener {

		/**
		 * 列表项点击事件
		 * 
		 * @param position
		 *            列表项索引
		 */
		public void onItemClick(int position);
	}
}
