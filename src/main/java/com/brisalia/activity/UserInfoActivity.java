/*
 * Edits the signed-in user's profile. initData fills the inputs from the LocalUserInfo cache.
 * Picker dialogs fill sex, zy, xl and birthday, and a camera or gallery step followed by a system
 * crop writes the new avatar to filePath + imageName. Save validates the form, fills the shared
 * tUser, starts an avatar upload on its own thread when imageName differs from the cached header,
 * then calls editUser and caches the result. Some state is shared between callbacks: showCamera
 * must set imageName before the external activity starts, because onActivityResult and upload both
 * read that same name.
 */
package com.brisalia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisalia.adapter.ListDialogAdapter;
import com.brisalia.app.Constant;
import com.brisalia.app.LocalUserInfo;
import com.brisalia.app.Reserve;
import com.brisalia.app.UserRes;
import com.brisalia.dialog.ListDialog;
import com.brisalia.lecture.R;
import com.brisalia.model.Model;
import com.brisalia.model.TUser;
import com.brisalia.service.TUserInfoService;
import com.brisalia.utils.FileUtil;
import com.brisalia.utils.ImageUtil;
import com.brisalia.utils.StringUtils;
import com.brisalia.utils.UIHelper;
import com.brisalia.utils.Validate;
import com.brisalia.utils.WebservicesUtils;
import com.brisalia.view.TitleBarView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.kobjects.base64.Base64;
import org.ksoap2.serialization.SoapObject;

/**
 * 登录成功后的用户信息
 */
public class UserInfoActivity extends BaseActivity implements OnClickListener,
		ListDialog.onListItemClickListener {

	/**
	 * Snapshot of the form taken in the Save handler just before validation; name and dw are
	 * trimmed, while birthday, tel and email are taken as typed.
	 */
	private String name;
	private String sex;
	private String birthday;
	private String tel;
	private String zy;
	private String dw;
	private String xl;
	private String email;

	private TitleBarView mTitleBarView;
	private ListDialog mListDialog;
	private EditText et_name;
	private EditText et_sex;
	private EditText et_birthday;
	private EditText et_tel;
	private EditText et_zy;
	private EditText et_dw;
	private EditText et_xl;
	private EditText et_email;
	private ImageView iv_avatar;
	private RelativeLayout rl_avatar;

	/**
	 * Set by MyDicClickListener each time a picker opens and read back in onItemClick, so they
	 * always describe the most recently opened dialog.
	 */
	private String clickFlag;
	private String[] arrayMc;

	private Context mContext;
	ProgressDialog dialog;
	/**
	 * Base64 text of the avatar file, written on the upload thread; if reading the file throws, it
	 * keeps its earlier value, which is null the first time.
	 */
	private String uploadBuffer;
	/**
	 * Request object reused across Save taps, so values set by an earlier tap stay in it unless
	 * overwritten; after a successful save it is replaced by the server's copy.
	 */
	TUser tUser = new TUser();
	/**
	 * File name under filePath of the avatar being edited; it starts as the cached header and is
	 * compared with it at Save to decide whether to upload.
	 */
	private String imageName;
	// The avatar's name before the camera or album opens, kept again when either is cancelled.
	private String prevImageName;

	/**
	 * Used both as new File(filePath, imageName) and as filePath + imageName; the two name the
	 * same file only when this path ends with a separator.
	 */
	String filePath = FileUtil.getUserPath();// 头像存储目录

	/* 请求识别码 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	/**
	 * Arrives after either source has been cropped, so one branch handles camera and gallery
	 * alike.
	 */
	private static final int PHOTO_REQUEST_CUT = 3;// 结果

	/**
	 * Codes sent to the server, taken from the cache or set by onItemClick; a null code is skipped
	 * at Save, leaving whatever tUser already held.
	 */
	private String sexDm;
	private String zyDm;
	private String xlDm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		mContext = this;
		initView();
		initData();
	}

	/**
	 * Each key is read from LocalUserInfo and applied only when non-empty, so the layout's
	 * defaults stay otherwise. Display names (sex_name, zy_name, xl_name) go into the inputs,
	 * while the matching codes (sex, zy, xl) go into the Dm fields that Save sends.
	 */
	private void initData() {

		if (!StringUtils.isEmpty(LocalUserInfo.getInstance(mContext)
				.getUserInfo("header"))) {
			imageName = LocalUserInfo.getInstance(mContext).getUserInfo(
					"header");
			// Same "userface" folder that upload names in its request, so a saved avatar is found
			// again here.
			String url_avatar = Constant.URL_Avatar + "userface/"
					+ imageName;
			UserRes.loadFaceImage(url_avatar, iv_avatar);
		}

		if (!StringUtils.isEmpty(LocalUserInfo.getInstance(mContext)
				.getUserInfo("username"))) {
			et_name.setText(LocalUserInfo.getInstance(mContext).getUserInfo(
					"username"));
		}

		if (!StringUtils.isEmpty(LocalUserInfo.getInstance(mContext)
				.getUserInfo("sex_name"))) {
			et_sex.setText(LocalUserInfo.getInstance(mContext).getUserInfo(
					"sex_name"));
		}

		if (!StringUtils.isEmpty(LocalUserInfo.getInstance(mContext)
				.getUserInfo("birthday"))) {
			et_birthday.setText(LocalUserInfo.getInstance(mContext)
					.getUserInfo("birthday"));
		}

		if (!StringUtils.isEmpty(LocalUserInfo.getInstance(mContext)
				.getUserInfo("tel"))) {
			et_tel.setText(LocalUserInfo.getInstance(mContext).getUserInfo(
					"tel"));
		}

		if (!StringUtils.isEmpty(LocalUserInfo.getInstance(mContext)
				.getUserInfo("zy_name"))) {
			et_zy.setText(LocalUserInfo.getInstance(mContext).getUserInfo(
					"zy_name"));
		}

		if (!StringUtils.isEmpty(LocalUserInfo.getInstance(mContext)
				.getUserInfo("dw"))) {
			et_dw.setText(LocalUserInfo.getInstance(mContext)
					.getUserInfo("dw"));
		}

		if (!StringUtils.isEmpty(LocalUserInfo.getInstance(mContext)
				.getUserInfo("xl_name"))) {
			et_xl.setText(LocalUserInfo.getInstance(mContext).getUserInfo(
					"xl_name"));
		}

		if (!StringUtils.isEmpty(LocalUserInfo.getInstance(mContext)
				.getUserInfo("email"))) {
			et_email.setText(LocalUserInfo.getInstance(mContext).getUserInfo(
					"email"));
		}

		if (!StringUtils.isEmpty(LocalUserInfo.getInstance(mContext)
				.getUserInfo("sex"))) {
			sexDm = LocalUserInfo.getInstance(mContext).getUserInfo("sex");
		}

		if (!StringUtils.isEmpty(LocalUserInfo.getInstance(mContext)
				.getUserInfo("zy"))) {
			zyDm = LocalUserInfo.getInstance(mContext).getUserInfo("zy");
		}

		if (!StringUtils.isEmpty(LocalUserInfo.getInstance(mContext)
				.getUserInfo("xl"))) {
			xlDm = LocalUserInfo.getInstance(mContext).getUserInfo("xl");
		}

	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// Created once and reused for every Save tap; both the save path and the upload thread
		// dismiss it.
		dialog = new ProgressDialog(mContext);
		rl_avatar = (RelativeLayout) findViewById(R.id.re_avatar);
		et_name = (EditText) findViewById(R.id.et_name);
		et_sex = (EditText) findViewById(R.id.et_sex);
		et_birthday = (EditText) findViewById(R.id.et_birthday);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_zy = (EditText) findViewById(R.id.et_zy);
		et_dw = (EditText) findViewById(R.id.et_dw);
		et_xl = (EditText) findViewById(R.id.et_xl);
		et_email = (EditText) findViewById(R.id.et_email);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);

		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.VISIBLE);
		mTitleBarView.setTextLeft(R.drawable.title_back_pressed, "返回");
		mTitleBarView.setTitleText("用户资料");
		mTitleBarView.setBtnRightText("保存");
		// Back opens MainActivity with flag "my" instead of finishing, matching what onKeyDown
		// does for the hardware key.
		mTitleBarView.setTvLeftOnclickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.putExtra("flag", "my");
				startActivity(intent);
			}
		});

		iv_avatar.setOnClickListener(this);
		rl_avatar.setOnClickListener(this);
		// 性别
		MyDicClickListener myDicClickListener_sex = new MyDicClickListener(
				"sex", Model.MODEL_XB, "性别");
		et_sex.setOnClickListener(myDicClickListener_sex);

		et_birthday.setOnClickListener(birthdayClickListener);

		// 职业
		MyDicClickListener myDicClickListener_zy = new MyDicClickListener("zy",
				Model.MODEL_ZY, "职业");
		et_zy.setOnClickListener(myDicClickListener_zy);
		// 学历
		MyDicClickListener myDicClickListener_xl = new MyDicClickListener("xl",
				Model.MODEL_XL, "学历");
		et_xl.setOnClickListener(myDicClickListener_xl);

		mTitleBarView.setBtnRightOnclickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取用户名
				name = et_name.getText().toString().trim();
				// 获取生日
				birthday = et_birthday.getText().toString();
				// 电话
				tel = et_tel.getText().toString();
				// 所在单位
				dw = et_dw.getText().toString().trim();
				// 邮箱
				email = et_email.getText().toString();

				// Checks run in a fixed order and stop at the first empty input, which gets focus;
				// email is optional and checked further down only when non-empty.
				if (Validate.isNull(et_name)) {
					UIHelper.ToastMessage(mContext, "请填写姓名");
					et_name.requestFocus();
				} else if (Validate.isNull(et_sex)) {
					UIHelper.ToastMessage(mContext, "请选择性别");
					et_sex.requestFocus();
				} else if (Validate.isNull(et_birthday)) {
					UIHelper.ToastMessage(mContext, "生日不能为空");
					et_birthday.requestFocus();
				} else if (Validate.isNull(et_tel)) {
					UIHelper.ToastMessage(mContext, "电话不能为空");
					et_tel.requestFocus();
				} else if (Validate.isNull(et_zy)) {
					UIHelper.ToastMessage(mContext, "请选择职业");
					et_zy.requestFocus();
				} else if (Validate.isNull(et_dw)) {
					UIHelper.ToastMessage(mContext, "请填写所在单位");
					et_dw.requestFocus();
				} else if (Validate.isNull(et_xl)) {
					UIHelper.ToastMessage(mContext, "请选择学历");
					et_xl.requestFocus();
				} else {

					if (sexDm != null) {
						tUser.setSex(sexDm);
					}

					if (zyDm != null) {
						tUser.setZy(zyDm);
					}

					if (xlDm != null) {
						tUser.setXl(xlDm);
					}

					// An empty email skips the format check; an invalid one returns before the
					// progress dialog is shown or anything is sent.
					if (!StringUtils.isEmpty(email)) {
						if (!StringUtils.isEmail(email)) {
							UIHelper.ToastMessage(mContext, "邮箱格式不正确");
							et_email.requestFocus();
							return;
						} else {
							tUser.setEmail(email);
						}
					}
					tUser.setUserId(LocalUserInfo.getInstance(mContext)
							.getUserInfo("userid"));
					tUser.setUserName(name);
					tUser.setBirthday(birthday);
					tUser.setTel(tel);
					tUser.setDw(dw);
					// Set again unconditionally so that clearing the email input sends the empty
					// value rather than an old one.
					tUser.setEmail(email);

					dialog.setMessage("正在保存...");


					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 不显示进度条
					dialog.show();
					
					// Example: cached header "a.png" and a freshly cropped "b.png" differ, so
					// tUser carries "b.png" and the upload starts on its own thread while editUser
					// runs below; if no new avatar was chosen, imageName still equals the header
					// and neither step happens.
					if (imageName != null && !imageName
							.equals(LocalUserInfo.getInstance(mContext)
									.getUserInfo("header"))) {// 判断头像是否相等
						tUser.setHeader(imageName);// 设置头像名称——保存后上传头像
						upload();
					}

					// editUser returns null on failure, and tUser is then kept for the next try.
					// Otherwise the returned object replaces tUser and is what gets cached locally
					// by saveMyInfo.
					TUser savedUser = new TUserInfoService().editUser(tUser);
					// Reopening this screen makes initData read the cache that saveMyInfo has just
					// written.
					if (savedUser != null) {
						tUser = savedUser;
						new Reserve().saveMyInfo(tUser, mContext);
						UIHelper.ToastMessage(mContext, "保存成功!");
						Intent intent = new Intent(mContext, UserInfoActivity.class);
						startActivity(intent);
						dialog.dismiss();
					} else {
						dialog.dismiss();
						UIHelper.ToastMessage(mContext, "网络链接异常,请稍后再试");
					}
				}
			}
		});
	}
	
	 
	/**
	 * 显示字典选择对话框，选中后填入对应输入框
	 */
	class MyDicClickListener implements OnClickListener {
		private String flag;
		private String[] dicData;
		private String title;

		/**
		 * 构造函数
		 * 
		 * @param flag
		 *            标志
		 * @param dicData
		 *            数据
		 * @param title
		 *            弹出窗标题
		 */
		public MyDicClickListener(String flag, String[] dicData, String title) {
			this.flag = flag;
			this.dicData = dicData;
			this.title = title;
		}

		@Override
		public void onClick(View v) {
			// ListDialog reports only a position back to the activity's onItemClick, so the flag
			// and array are published to the outer fields first.
			clickFlag = this.flag;
			arrayMc = dicData;
			mListDialog = new ListDialog(mContext);
			mListDialog.setTitle(title);
			mListDialog
					.setAdapter(new ListDialogAdapter(mContext, arrayMc));
			mListDialog.setOnListItemClickListener(UserInfoActivity.this);
			mListDialog.show();
		}
	}

	/**
	 * Opens the date picker at the date already in the input, or at today when it is empty.
	 */
	private OnClickListener birthdayClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String birthday = et_birthday.getText().toString();
			Calendar cal = Calendar.getInstance(Locale.CHINA);
			cal.setTimeInMillis(System.currentTimeMillis());
			if (birthday != null && !birthday.equals("")) {

				// Parses by fixed offsets and so expects the exact yyyy-MM-dd form that onDateSet
				// writes; "1990-03-07" gives year 1990, month index 2 and day 7.
				cal.set(Calendar.MONTH,
						Integer.parseInt(birthday.substring(5, 7)) - 1);
				cal.set(Calendar.YEAR,
						Integer.parseInt(birthday.substring(0, 4)));
				cal.set(Calendar.DAY_OF_MONTH,
						Integer.parseInt(birthday.substring(8, 10)));
			}

			DatePickerDialog datePicker = new DatePickerDialog(mContext,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							String months;
							// DatePicker months are 0-based; month and day are then padded to two
							// digits so the text keeps the offsets parsed above, e.g. 1990, 2, 7
							// becomes "1990-03-07".
							int month = monthOfYear + 1;// 月份加一
							int day = dayOfMonth;

							if (month < 10) {
								months = "0" + String.valueOf(month);
							} else {
								months = String.valueOf(month);
							}
							String days;
							if (day < 10) {
								days = "0" + String.valueOf(day);
							} else {
								days = String.valueOf(day);
							}

							et_birthday.setText(new StringBuilder()
									.append(year).append("-").append(months)
									.append("-").append(days).toString());
						}
					}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
			datePicker.show();
		}
	};

	@Override
	public void onItemClick(int position) {
		// The stored code is the 1-based list position: picking the first entry writes its label
		// into the input and stores "1".
		if ("sex".equals(clickFlag)) {
			et_sex.setText(arrayMc[position]);
			sexDm = String.valueOf(position + 1);
		} else if ("zy".equals(clickFlag)) {
			et_zy.setText(arrayMc[position]);
			zyDm = String.valueOf(position + 1);
		} else if ("xl".equals(clickFlag)) {
			et_xl.setText(arrayMc[position]);
			xlDm = String.valueOf(position + 1);
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the avatar row always opens the camera/album chooser. Tapping the image itself
		// opens the full-size viewer only when a cached header exists and imageName still equals
		// it, meaning no unsaved new avatar; otherwise it also falls through to the chooser.
		switch (v.getId()) {
		case R.id.re_avatar:
			showCamera();
			break;

		case R.id.iv_avatar:
			if (!StringUtils.isEmpty(LocalUserInfo.getInstance(mContext)
					.getUserInfo("header"))) {
				if (imageName.equals(LocalUserInfo.getInstance(mContext)
						.getUserInfo("header"))) {
					ArrayList<String> imageUrls = new ArrayList<String>();
					String url_avatar = Constant.URL_Avatar + "userface/"
							+ imageName;
					imageUrls.add(url_avatar);
					Intent intent = new Intent(mContext,
							ImagePagerActivity.class);
					intent.putExtra("image_urls", imageUrls);
					intent.putExtra("image_index", 0);
					mContext.startActivity(intent);
					// Leaves the switch so the chooser below is not shown after the viewer opens.
					break;
				}
			}
			showCamera();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the avatar file into memory, Base64-encodes it and sends it with its name to the
	 * uploadImage SOAP method as one comma-separated jsonData string. A non-empty result counts as
	 * success; the handler only toasts on failure.
	 */
	private void upload() {
		// Created on the calling thread, the UI thread from Save, so handleMessage and its toast
		// run there rather than on the worker.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == -1) {
					UIHelper.ToastMessage(mContext, "头像上传失败");
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				try {
					FileInputStream fis = new FileInputStream(filePath
							+ imageName);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int count = 0;
					// read returns -1 at end of stream, so ">= 0" copies every chunk, up to 1024
					// bytes at a time.
					while ((count = fis.read(buffer)) >= 0) {
						baos.write(buffer, 0, count);
					}
					fis.close();

					uploadBuffer = new String(Base64.encode(baos.toByteArray()));
				} catch (Exception e) {
					e.printStackTrace();
				}

				Message msg = new Message();

				String jsonData = "fileName=" + imageName + ",image="
						+ uploadBuffer + ",folder=userface";
				String nameSpace = "http://webservice.brisalia.com";// 命名空间
				String methodName = "uploadImage";// 调用的方法名称

				SoapObject request = new SoapObject(nameSpace, methodName);// 创建SoapObject对象
				request.addProperty("jsonData", jsonData);// 设置需调用WebService接口需要的参数,name和value
				String results = WebservicesUtils.tWebservices(nameSpace,
						methodName, request);

				dialog.dismiss();
				if (!StringUtils.isEmpty(results)) {
					msg.what = 1;// 上传成功
				} else {
					msg.what = -1;// 上传失败
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 显示相机和相册对话框
	 */
	private void showCamera() {
		// Kept before either option can assign a new name, so a cancelled camera, gallery or crop
		// step restores the previous avatar name.
		prevImageName = imageName;
		final AlertDialog dlg = new AlertDialog.Builder(UserInfoActivity.this)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.alertdialog);
		TextView tv_paizhao = (TextView) window.findViewById(R.id.tv_content1);
		tv_paizhao.setText("拍照");
		tv_paizhao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Timestamp name from getNowTime plus ".png"; the camera writes straight to
				// filePath/imageName, and the crop step later writes to the same file.
				imageName = new StringBuilder().append(getNowTime())// 图片名称
						.append(".png").toString();

				// 指定调用相机拍照后照片的储存路径
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(filePath, imageName))); // 存储图片
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				dlg.cancel();
			}
		});
		TextView tv_xiangce = (TextView) window.findViewById(R.id.tv_content2);
		tv_xiangce.setText("相册");

		tv_xiangce.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The name is fixed now, but no file exists under it until the crop step writes it
				// as its output.
				String imageTime = getNowTime();
				imageName = new StringBuilder().append(imageTime).append(".png")
						.toString();

				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				dlg.cancel();
			}
		});

	}

	// 回调方法,从第二个页面回来的时候会执行这个方法
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 点击取消按钮————按下返回键: the avatar stays the one chosen before
		if (resultCode != RESULT_OK) {
			// Applies to any non-OK result, including a cancelled crop after a photo was already
			// taken.
			imageName = prevImageName;
			return;
		}

		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			// The photo is already at filePath/imageName, so the crop reads that file and writes
			// its 400 by 400 result back over it.
			startPhotoZoom(Uri.fromFile(new File(filePath, imageName)), 400); // 带编辑的
			break;
		case PHOTO_REQUEST_GALLERY:
			if (data != null)
				startPhotoZoom(data.getData(), 400); // 带编辑的
			break;
		case PHOTO_REQUEST_CUT:
			// The crop wrote its output to the file rather than returning it in data, so the
			// bitmap is decoded from disk and scaled to the avatar view's current size; the upload
			// happens only at Save.
			Bitmap _bitmap = BitmapFactory.decodeFile(filePath + imageName);
			iv_avatar
					.setImageBitmap(ImageUtil.zoomBitmap(_bitmap,
							iv_avatar.getWidth(), iv_avatar.getHeight()));// 按头像控件大小缩放图片

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 带编辑的 修剪图片
	@SuppressLint("SdCardPath")
	private void startPhotoZoom(Uri uri, int size) {
		// Asks the system crop activity for a square 1:1 frame, output at size by size pixels as
		// PNG into filePath/imageName, with "return-data" false so the result comes back only as
		// that file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*"); // 开启一个带有拖动剪裁功能的系统图片应用
		// 设置裁剪
		intent.putExtra("crop", "true"); // 设置在开启的Intent中设置显示的view可以剪裁
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1); // 设置拖动框的宽高比例——正方形框
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);// 剪裁图片的宽高*
		intent.putExtra("outputY", size);// 剪裁图片的宽高*
		intent.putExtra("return-data", false);// 是否将数据保留在Bitmap中返回*************************

		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(filePath, imageName))); // 设置图片输出在SD卡上的路径*
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());// 设置输出格式***************************
		intent.putExtra("noFaceDetection", true); // 取消人脸识别*************************************************
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@SuppressLint("SimpleDateFormat")
	private String getNowTime() {
		Date d1 = new Date(System.currentTimeMillis());
		// "SS" prints milliseconds with at least two digits, so the name is 16 or 17 characters: 5
		// ms gives "05", 123 ms gives "123".
		SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMddHHmmssSS"); // 输出格式
		return SDF.format(d1);
	}

	/**
	 * A Back key-down opens MainActivity with flag "my" and returns true, so the default handling
	 * does not run; every other key goes to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.putExtra("flag", "my");
			startActivity(intent);
		} else
			res = super.onKeyDown(keyCode, event);
		return res;
	}

	public interface onListItemClickListener {
		void onItemClick(int position);
	}
}
