/*
 * Edits a lecture record passed in through the launching intent and sends it back to a SOAP web
 * service. The record fills the form, and pickers let the user change fields: date-time wheels for
 * the times, province and city wheels, a dictionary list for the type, and the camera or album for
 * the picture. The Save button checks the fields in a fixed order and writes them into the same
 * record. If a picture was chosen, it starts one worker thread to upload it, then a second to send
 * the record as JSON. Handlers carry each thread's result back to the UI thread.
 */
package com.brisalia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.brisalia.adapter.ListDialogAdapter;
import com.brisalia.app.Constant;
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

/**
 * 修改我的讲座
 */
@SuppressLint({ "SdCardPath", "SimpleDateFormat" })
public class BjjzActivity extends BaseActivity implements OnClickListener, ListDialog.onListItemClickListener{
	protected static final String TAG = "FbjzActivity";
	
	private Context mContext;
	
	private TitleBarView mTitleBarView;
	// Form inputs, each found once in initView; the matching strings on the next line are read
	// from them only when Save is pressed.
	private EditText etTitle,etStartTime,etEndTime,etJzlx,etLecture,etCity,etAddress,etJzjs,etSfje,etZbf,etPhone,etXzrs;
	// cityTxt differs from the rest: the city wheel listeners in dialogm keep it current, and it
	// reaches etCity only when the city dialog is confirmed.
	private String title,starttime,endtime,city,address,jzjs,zjr,sfje,zbf,xzrs,phone,imageName,cityTxt;
	private ImageView open_jzfy,close_jzfy,open_xzrs,close_xzrs,ivPhoto;
	private ListDialog mListDialog;
	private RelativeLayout rlJzfy,rlXzrs;
	private LinearLayout llSfje,llXzrs;
	
	private LayoutInflater inflater;
	private WheelMain wheelMain;
	// Taken once from the clock in initView, so every time picker opens at the moment the screen
	// was created, not at the field's current text.
	private int year,month,day,hour,min;
	// Record from the intent; initData reads it, onItemClick and the Save listener write into it,
	// and the save thread serializes it as it stands when that thread runs.
	private TJzxx tJzxx;
	// Replaced on every dictionary click; onItemClick uses the list position as an index here, so
	// it must stay in step with arrayMc.
	private List<DicModel> dicList = new ArrayList<DicModel>();
	private String[] arrayMc;
	// Chooses which field a list pick fills: "jzlx" for the type, "zjr" for the lecturer.
	private String clickFlag;
	// Start and end texts are parsed with this pattern only to compare them; the texts themselves
	// are sent as typed.
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	// Local file whose content is uploaded: the camera's output file, or the path read from the
	// album's MediaStore DATA column.
	private String mCurrentPhotoPath;
	// The picture chosen before the camera opens, kept again when the capture is cancelled.
	private String prevPhotoPath, prevImageName;
	// Request codes that tell onActivityResult which picker returned.
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	
	// One progress dialog for the whole screen: shown when the checks pass and dismissed from the
	// worker threads.
	ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fbjz);
		mContext = this;
		dialog = new ProgressDialog(mContext);
		inflater = LayoutInflater.from(this);
		// initView must run first, because initData writes into the views it finds.
		initView();
		initData();
	}

	private void initData() {
		// A record with a limit or a fee turns that switch on. For example, a limit of "50" shows
		// open_xzrs, hides close_xzrs, shows the row and fills in 50, while a fee of "0" leaves
		// the fee switch as the layout sets it.
		tJzxx = (TJzxx) getIntent().getSerializableExtra("tJzxx");
		if(tJzxx!=null){
			etTitle.setText(tJzxx.getJzTitle());
			etStartTime.setText(tJzxx.getStarttime());
			etEndTime.setText(tJzxx.getEndtime());
			etCity.setText(tJzxx.getCity());
			etAddress.setText(tJzxx.getAddress());
			etJzlx.setText(tJzxx.getJzlx_name());
			etLecture.setText(tJzxx.getLecture());
			etZbf.setText(tJzxx.getZbf());
			etPhone.setText(tJzxx.getZbftel());
			etJzjs.setText(tJzxx.getJzjs());
			if(!StringUtils.isEmpty(tJzxx.getImgPath())){
				// The same "jzImage" folder that upload() names, so a newly uploaded file is found
				// under the saved name.
				String url_avatar = Constant.URL_Avatar + "jzImage/" + tJzxx.getImgPath();
				UserRes.loadImage(url_avatar, ivPhoto);
			}
			if(!StringUtils.isEmpty(tJzxx.getXzrs())){
				open_xzrs.setVisibility(View.VISIBLE);
				close_xzrs.setVisibility(View.INVISIBLE);
				llXzrs.setVisibility(View.VISIBLE);
				etXzrs.setText(tJzxx.getXzrs());
			}
			if(!tJzxx.getSfje().equals("0")){
				open_jzfy.setVisibility(View.VISIBLE);
				close_jzfy.setVisibility(View.INVISIBLE);
				llSfje.setVisibility(View.VISIBLE);
				etSfje.setText(tJzxx.getSfje());
			}
		}else{
			UIHelper.ToastMessage(mContext, "网络链接异常");
		}
	
	}

	// Finds all views, sets up the title bar with its back and Save actions, and routes the time,
	// city, picture and switch clicks to onClick.
	private void initView() {
		rlJzfy = (RelativeLayout) findViewById(R.id.fbjz_jzfy);
		llSfje = (LinearLayout) findViewById(R.id.fbjz_sfje);
		rlXzrs = (RelativeLayout) findViewById(R.id.fbjz_xzrs);
		llXzrs = (LinearLayout) findViewById(R.id.fbjz_rs);
		
		etTitle= (EditText) findViewById(R.id.fbjz_text_title);
		etStartTime= (EditText) findViewById(R.id.fbjz_text_starttime);
		etEndTime= (EditText) findViewById(R.id.fbjz_text_endtime);
		etCity= (EditText) findViewById(R.id.fbjz_text_city);
		etAddress= (EditText) findViewById(R.id.fbjz_text_address);
		etJzlx= (EditText) findViewById(R.id.fbjz_text_jzlx);
		etLecture= (EditText) findViewById(R.id.fbjz_text_lecture);
		etJzjs= (EditText) findViewById(R.id.fbjz_text_jzjs);
		etSfje= (EditText) findViewById(R.id.fbjz_text_sfje);
		etZbf= (EditText) findViewById(R.id.fbjz_text_zbf);
		etPhone= (EditText) findViewById(R.id.fbjz_text_ph);
		etXzrs= (EditText) findViewById(R.id.fbjz_text_rs);
		
		ivPhoto = (ImageView) findViewById(R.id.fbjz_photo);
		open_jzfy = (ImageView) findViewById(R.id.fbjz_open_jzfy);
		close_jzfy = (ImageView) findViewById(R.id.fbjz_close_jzfy);
		open_xzrs = (ImageView) findViewById(R.id.fbjz_open_xzrs);
		close_xzrs = (ImageView) findViewById(R.id.fbjz_close_xzrs);
		
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		mTitleBarView.setTitleText("修改讲座");
		mTitleBarView.setTextLeft(R.drawable.title_back_pressed,"返回");
		mTitleBarView.setBtnRightText("保存");
		mTitleBarView.setTvLeftOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Calendar.MONTH is zero-based, so month holds 0 to 11.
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
		
		// The type field gets its own listener that loads the "d_jzlx" dictionary with an empty
		// parent; it does not go through onClick.
		etJzlx.setOnClickListener(new MyDicClickListener("jzlx", "d_jzlx","","讲座类型"));
		rlJzfy.setOnClickListener(this);
		rlXzrs.setOnClickListener(this);
		
		mTitleBarView.setBtnRightOnclickListener(fbClickListener);
		
	}

	// Checks run top to bottom and stop at the first failure, which shows a toast and, for typed
	// fields, moves focus there. Only when all pass is the record updated and sent.
	private OnClickListener fbClickListener = new OnClickListener() {
		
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
			
			// If a text does not parse, the exception is printed and that Calendar keeps the
			// moment it was created.
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			try {
				c1.setTime(df.parse(starttime));
				c2.setTime(df.parse(endtime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			if (StringUtils.isEmpty(title)) {
				UIHelper.ToastMessage(mContext, "请填写讲座主题");
				etTitle.requestFocus();
			} else if(title.length()<4){
				UIHelper.ToastMessage(mContext, "讲座主题不得低于4个字");
				etTitle.requestFocus();
			} else if (StringUtils.isEmpty(starttime)||StringUtils.isEmpty(endtime)) {
				UIHelper.ToastMessage(mContext, "请选择讲座时间");
			}else if (c1.compareTo(c2) > 0) {
				UIHelper.ToastMessage(mContext, "开始时间不得大于结束时间");
			} else if (StringUtils.isEmpty(city)) {
				UIHelper.ToastMessage(mContext, "请选择讲座城市");
			} else if (StringUtils.isEmpty(address)) {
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
			} else if (StringUtils.isEmpty(jzjs)) {
				UIHelper.ToastMessage(mContext, "请填写讲座介绍信息");
				etJzjs.requestFocus();
			} else if (jzjs.length()<30) {
				UIHelper.ToastMessage(mContext, "请填写30字以上的讲座介绍");
				etJzjs.requestFocus();
			}else if (open_xzrs.getVisibility()==View.VISIBLE&&StringUtils.isEmpty(xzrs)) {
				UIHelper.ToastMessage(mContext, "请填写限制人数");
				etXzrs.requestFocus();
			}else if (open_jzfy.getVisibility()==View.VISIBLE&&StringUtils.isEmpty(sfje)) {
				UIHelper.ToastMessage(mContext, "请填写收费金额");
				etSfje.requestFocus();
			} else {
				dialog.setMessage("正在保存...");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.show();
				// imageName is set when the camera is chosen (and restored when it is cancelled) or
				// when an album pick is read, so a non-empty value here is what marks the picture
				// as changed. upload() runs on its own thread and save() starts right after without
				// waiting for it. Both threads dismiss the same progress dialog.
				if(!StringUtils.isEmpty(imageName)){//更改了图片才上传
					tJzxx.setImgPath(imageName);
					upload();
				}
				
				tJzxx.setJzTitle(title);
				tJzxx.setAddress(address);
				tJzxx.setStarttime(starttime);
				tJzxx.setEndtime(endtime);
				tJzxx.setCity(city);
				tJzxx.setZbf(zbf);
				tJzxx.setLecture(zjr);
				tJzxx.setZbftel(phone);
				tJzxx.setJzjs(jzjs);
				
				// When the limit switch is off, the limit is removed (no xzrs: 人数不限). The fee
				// instead is forced to "0", which initData reads back as "switch off".
				if(open_xzrs.getVisibility()==View.VISIBLE){
					tJzxx.setXzrs(xzrs);
				}else{
					tJzxx.setXzrs(null);
				}
				if(open_jzfy.getVisibility()==View.VISIBLE){
					tJzxx.setSfje(sfje);
				}else{
					tJzxx.setSfje("0");
				}
				// Stamps the record with the local user's account and name and the current time
				// with seconds before it is sent.
				tJzxx.setCzr(LocalUserInfo.getInstance(mContext).getUserInfo("useracc"));
				tJzxx.setCzrxm(LocalUserInfo.getInstance(mContext).getUserInfo("username"));
				tJzxx.setCzsj((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
				tJzxx.setCzlx("2");
				
				// Called last, because the save thread serializes tJzxx and must see every field
				// set above.
				save();
			}
		}
		
		// The Handler is created here on the UI thread, so handleMessage runs there. A non-empty
		// reply whose msg is non-empty gives what=1, which toasts the message and opens
		// FbglActivity. An empty reply gives -1, which toasts a network error. A non-empty reply
		// with an empty msg leaves what at 0, and nothing is shown.
		private void save(){
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						UIHelper.ToastMessage(mContext, msg.obj.toString());
						Intent intent = new Intent(mContext, FbglActivity.class);
						startActivity(intent);
					}else if (msg.what == -1) {
						dialog.dismiss();
						UIHelper.ToastMessage(mContext, "网络链接异常,请稍后在试");
					}
				}
			};
			
			new Thread(){
				public void run() {
					Message msg = new Message();
					Gson gson = new Gson();
					String jsonData = gson.toJson(tJzxx);

					String nameSpace = "http://webservice.brisalia.com";
					String methodName = "updateJzxx";
					
					SoapObject request = new SoapObject(nameSpace, methodName);
					request.addProperty("jsonData", jsonData);
					
					String results = WebservicesUtils.tWebservices(nameSpace, methodName, request);

					// Dismissed before the reply is checked, so the spinner closes on both success
					// and failure.
					dialog.dismiss();
					if (!StringUtils.isEmpty(results)) {
						AndroidServiceModel asm = gson.fromJson(results, AndroidServiceModel.class);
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
		
		private void upload(){
			// The picture file is encoded here on the UI thread, before the worker starts; the
			// thread only sends the resulting string.
			final String uploadBuffer = ImageUtil.bitmapToString(mCurrentPhotoPath);
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == -1) {
						UIHelper.ToastMessage(mContext, "图片上传失败");
					}
				}
			};
			new Thread(){
				public void run() {
					Message msg = new Message();

					// The service gets a single comma-separated text of file name, encoded image
					// and folder, not JSON, though the property is named jsonData.
					String jsonData = "fileName=" + imageName + ",image=" + uploadBuffer + ",folder=" + "jzImage";
					String nameSpace = "http://webservice.brisalia.com";
					String methodName = "uploadImage";
					SoapObject request = new SoapObject(nameSpace, methodName);
					request.addProperty("jsonData", jsonData);
					String results = WebservicesUtils.tWebservices(nameSpace, methodName, request);

					dialog.dismiss();
					if (!StringUtils.isEmpty(results)) {
						// Only failure is reported; what=1 is ignored by this handler.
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
	 *    <br>
	 * onClick 时间、城市、图片选择及开关切换事件
	 */
	@Override
	public void onClick(View v) {
		// The time picker view is inflated and set to the stored year, month, day, hour and minute
		// on every click, whichever view was clicked.
		View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, 0);
		wheelMain.screenheight = screenInfo.getHeight();
		wheelMain.initDateTimePicker(year, month, day, hour, min); 		
		switch (v.getId()) {
		case R.id.fbjz_photo:
			showCamera();
			break;
		case R.id.fbjz_text_starttime:
			// The confirm button copies wheelMain.getTime() into the field; cancel leaves the text
			// unchanged.
			new AlertDialog.Builder(this).setTitle("开始时间").setView(timepickerview)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					etStartTime.setText(wheelMain.getTime());
				}
			}).setNegativeButton("取消", null).show();
			break;
		case R.id.fbjz_text_endtime:
			new AlertDialog.Builder(this).setTitle("结束时间").setView(timepickerview)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					etEndTime.setText(wheelMain.getTime());
				}
			}).setNegativeButton("取消", null).show();
			break;
		case R.id.fbjz_text_city:
			// dialogm builds the wheels and keeps cityTxt current; the confirm button only copies
			// that value into etCity.
			View view = dialogm();
			BaseAlertDialog dialog = new BaseAlertDialog(mContext).builder().setTitle("选择城市").setView(view).setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {}
			});
			
			dialog.setPositiveButton("确定",new OnClickListener() {
				@Override
				public void onClick(View v) {
					etCity.setText(cityTxt);
				}
			});
			dialog.show();
			break;
		// 限制人数
		case R.id.fbjz_xzrs:
			// Which of open_xzrs and close_xzrs is visible is the switch state that Save reads.
			// Turning it off hides the row with GONE but keeps the typed text; Save then sets the
			// limit to null.
			if (open_xzrs.getVisibility() == View.VISIBLE) {
				open_xzrs.setVisibility(View.INVISIBLE);
				close_xzrs.setVisibility(View.VISIBLE);
				llXzrs.setVisibility(View.GONE);
			} else {
				open_xzrs.setVisibility(View.VISIBLE);
				close_xzrs.setVisibility(View.INVISIBLE);
				llXzrs.setVisibility(View.VISIBLE);
			}
			break;
	
		// 讲座费用
		case R.id.fbjz_jzfy:
			// Same switch pattern for the fee; when it is off, Save sends "0" whatever is in
			// etSfje.
			if (open_jzfy.getVisibility() == View.VISIBLE) {
				open_jzfy.setVisibility(View.INVISIBLE);
				close_jzfy.setVisibility(View.VISIBLE);
				llSfje.setVisibility(View.GONE);
			} else {
				open_jzfy.setVisibility(View.VISIBLE);
				close_jzfy.setVisibility(View.INVISIBLE);
				llSfje.setVisibility(View.VISIBLE);
			}
			break;
	
		default:
			break;
		}
	}
	
	// The position indexes dicList from the last dictionary click; the name goes to the visible
	// field and the code (dm) goes into the record.
	@Override
	public void onItemClick(int position) {
		if ("jzlx".equals(clickFlag)) {
			etJzlx.setText(dicList.get(position).getMc());
			tJzxx.setJzlx(dicList.get(position).getDm());
		} else if ("zjr".equals(clickFlag)) {
			etLecture.setText(dicList.get(position).getMc());
			tJzxx.setLecture(dicList.get(position).getDm());
		}
	}
	
	//**********************************选择图片******************************************************
	/**
	 * 选择讲座图片
	 */
	private void showCamera() {
		// Remembered so that a cancelled capture can put back the earlier picture.
		prevPhotoPath = mCurrentPhotoPath;
		prevImageName = imageName;
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.alertdialog);

		TextView tv_paizhao = (TextView) window.findViewById(R.id.tv_content1);
		tv_paizhao.setText("拍照");
		tv_paizhao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is chosen before the camera starts, and the camera is told to write to
				// a file with that name in the album directory. That file's path becomes
				// mCurrentPhotoPath.
				imageName = getNowTime() + ".png";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(ImageUtil.getAlbumDir(), imageName);
				mCurrentPhotoPath = f.getAbsolutePath();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				dlg.cancel();
			}
		});

		TextView tv_xiangce = (TextView) window.findViewById(R.id.tv_content2);
		tv_xiangce.setText("相册");
		tv_xiangce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The album pick returns a content URI, which doPhoto resolves to a file path.
				Intent getImageByalbum = new Intent(Intent.ACTION_PICK, null);
				getImageByalbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(getImageByalbum, PHOTO_REQUEST_GALLERY);
				dlg.cancel();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
			// On success the photo is added to the gallery, decoded, rotated by the angle
			// getBitmapDegree returns, and scaled to the preview's current size.
			if (resultCode == RESULT_OK) {
				ImageUtil.galleryAddPic(mContext, mCurrentPhotoPath);
				Bitmap bm = BitmapFactory.decodeFile(mCurrentPhotoPath);
				int degree = ImageUtil.getBitmapDegree(mCurrentPhotoPath);
				Bitmap bitmap = ImageUtil.rotateBitmapByDegree(bm, degree);
				ivPhoto.setImageBitmap(ImageUtil.zoomBitmap(bitmap, ivPhoto.getWidth(), ivPhoto.getHeight()));
			} else {
				// A cancelled or failed capture deletes the file the camera was told to write and
				// keeps the picture chosen before, if any.
				ImageUtil.deleteTempFile(mCurrentPhotoPath);
				// imageName goes back to its earlier value, which may be null when no picture was
				// chosen before.
				mCurrentPhotoPath = prevPhotoPath;
				imageName = prevImageName;
			}
		} else if (requestCode == PHOTO_REQUEST_GALLERY) {
			// A cancelled album pick changes nothing, so any earlier choice stays.
			if (resultCode == RESULT_OK) {
				doPhoto(requestCode, intent);
			}
		}
		// Passed on to the base class after handling, for every request code.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	// Resolves the picked URI to a file path by querying the MediaStore DATA column and reading
	// only the first row. The path and a new name are set whenever the cursor is non-null.
	private void doPhoto(int requestCode, Intent data) {
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data == null) {
				UIHelper.ToastMessage(mContext,"选择图片文件出错");
			} else {
				if (data.getData() == null) {
					UIHelper.ToastMessage(mContext,"选择图片文件出错");
				} else {
					String[] pojo = { MediaStore.Images.Media.DATA };
					Cursor cursor = mContext.getContentResolver().query(data.getData(), pojo, null, null, null);
					if (cursor != null) {
						int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
						cursor.moveToFirst();
						mCurrentPhotoPath = cursor.getString(columnIndex);
						// The album pick is named only now that it is read.
						imageName = getNowTime() + ".png";
						cursor.close();
					}
					// The preview is redrawn only for paths ending in .png, .PNG, .jpg or .JPG.
					// Another ending, such as .jpeg, keeps the path and name set above but leaves
					// the preview unchanged.
					if (mCurrentPhotoPath != null
							&& (mCurrentPhotoPath.endsWith(".png") || mCurrentPhotoPath.endsWith(".PNG") ||  mCurrentPhotoPath.endsWith(".jpg") || mCurrentPhotoPath.endsWith(".JPG"))) {
						Bitmap bm = BitmapFactory.decodeFile(mCurrentPhotoPath);
						int degree = ImageUtil.getBitmapDegree(mCurrentPhotoPath);
						Bitmap bitmap = ImageUtil.rotateBitmapByDegree(bm, degree);
						ivPhoto.setImageBitmap(ImageUtil.zoomBitmap(bitmap,ivPhoto.getWidth(), ivPhoto.getHeight()));
					}
				}
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getNowTime() {
		Date date = new Date(System.currentTimeMillis());
		// SS prints milliseconds with at least two digits (5 becomes "05", 123 stays "123"), so
		// names have 16 or 17 digits before ".png".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");
		return dateFormat.format(date);
	}
	
	/**
	 * @return  <br>
	 * dialogm 城市选择dialog
	 */
	private View dialogm() {
		// Builds a province wheel and a city wheel. Changing the province refills the city wheel
		// from AddressData.CITIES at the same index, and either wheel's change recomputes cityTxt
		// from both current positions.
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.wheelcity_cities_layout, null);
		final WheelView country = (WheelView) contentView.findViewById(R.id.wheelcity_country);
		country.setVisibleItems(2);
		country.setViewAdapter(new CountryAdapter(mContext));

		// CITIES holds one row of city names per province, in the same order as PROVINCES, so the
		// province index selects the row.
		final String[][] cities = AddressData.CITIES;
		final WheelView city = (WheelView) contentView.findViewById(R.id.wheelcity_city);
		city.setVisibleItems(0);

		final OnWheelChangedListener countryListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities(city, cities, newValue);
				cityTxt = AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()];
			}
		};

		final OnWheelChangedListener cityListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				cityTxt = AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()];
			}
		};
		country.addChangingListener(countryListener);
		city.addChangingListener(cityListener);
		// Both wheels start at index 1; cityTxt changes only through the two listeners, so confirm
		// writes whatever the last change left there.
		country.setCurrentItem(1);
		city.setCurrentItem(1);

		return contentView;
	}
	
	// Puts the chosen province's cities into the city wheel at text size 18 and moves it back to
	// the first city, so the old city index is never used against a shorter row.
	private void updateCities(WheelView city, String cities[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mContext, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	/**
	 * Adapter for provinces
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		// Province names
		private String countries[] = AddressData.PROVINCES;

		/*
		 * Constructor
		 */
		protected CountryAdapter(Context context) {
			// Province wheel adapter: each row uses wheelcity_country_layout, with the name placed
			// in its wheelcity_country_name text view.
			super(context, R.layout.wheelcity_country_layout, 0);

			setItemTextResource(R.id.wheelcity_country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// The item count is the number of provinces, and each index maps straight to a name.
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}
	
	//**********************************Dialog数据******************************************************
	class MyDicClickListener implements OnClickListener {

		/**
		 * One listener per dictionary-backed field: flag picks the target in onItemClick, dicName
		 * and parent pick the data, and title heads the list.
		 */
		private String flag;
		private String dicName;
		private String parent;
		private String title;

		public MyDicClickListener(String flag, String dicName,String parent,String title) {
			this.flag = flag;
			this.dicName = dicName;
			this.parent = parent;
			this.title = title;
		}

		@Override
		public void onClick(View v) {
			clickFlag = flag;
			// The dictionary is loaded on the UI thread each time the field is clicked; a null
			// result shows a network toast and opens no list.
			dicList = new DicService().getDicData(dicName,parent);
			if (dicList != null) {
				// The names are copied in list order, so a row's position in the dialog is also
				// its index in dicList.
				arrayMc = new String[dicList.size()];
				for (int i = 0; i < dicList.size(); i++) {
					arrayMc[i] = dicList.get(i).getMc();
				}
				mListDialog = new ListDialog(mContext);
				mListDialog.setTitle(title);
				mListDialog.setAdapter(new ListDialogAdapter(mContext, arrayMc));
				// The activity itself receives the pick, through onItemClick.
				mListDialog.setOnListItemClickListener(BjjzActivity.this);
				mListDialog.show();
			}else{
				UIHelper.ToastMessage(mContext, "网络链接异常");
			}
		}

	}

	// Same shape as ListDialog.onListItemClickListener, but the activity implements ListDialog's
	// version, not this one.
	public interface onListItemClickListener {
		void onItemClick(int position);
	}
}
