/*
 * Manages one published lecture, whose id arrives as the "jzid" intent extra. After the views are
 * bound, the lecture is fetched through JzxxService, and its title, publish time, place, time
 * range, fee and capacity summary and sign-up count are written into the text views. The four rows
 * open sub-screens, passing jzid along. The title bar's right button opens an AddPopWindow for the
 * loaded lecture. The scan row starts a capture screen for a result; the scanned text is sent with
 * jzid to JzqdService, and the returned message is toasted.
 */
package com.brisalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisalia.lecture.R;
import com.brisalia.model.PaginationTJzxxModel;
import com.brisalia.model.TJzxx;
import com.brisalia.service.JzqdService;
import com.brisalia.service.JzxxService;
import com.brisalia.utils.UIHelper;
import com.brisalia.view.AddPopWindow;
import com.brisalia.view.TitleBarView;

/**
 * 发布信息的操作信息
 */
public class FbglxxActivity extends BaseActivity implements OnClickListener{

    private Context mContext;

    private TextView mTitle;  //讲座名称
    private TextView mFbsj;  //讲座发布时间
    private TextView mAddress;  //讲座地点
    private TextView mTime;   //讲座时间
    private TextView mMaxCount;  //活动类型
    private RelativeLayout rlBmcy;  //报名成员
    private RelativeLayout rlQdcx;  //签到成员
    private RelativeLayout rlHdxq;  //活动详情
    private RelativeLayout rlQrqd;  //扫描二维码签到
    private TextView mBmrs;  //报名人数
    
    private PaginationTJzxxModel model;
    private TJzxx tJzxx;
    
    private TitleBarView mTitleBarView;  //title

    private String jzid;
    private String hdlx; 

    /**
     * Request code for the scan screen; onActivityResult matches on it so only results from that
     * launch are handled.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fbgl);
        mContext = this;
        // Read once and kept for the whole screen; the same value is forwarded to every sub-screen
        // and to the sign-in call.
        jzid = getIntent().getStringExtra("jzid");
        initView();
        // Must follow initView, because initData writes into the views that initView looks up.
        initData();
        
	}

	private void initData() {
	    JzxxService service = new JzxxService();
        // Called directly from onCreate; a null model is reported as a network failure and leaves
        // every view and tJzxx unset.
        model = service.queryJzxxById(jzid);
        if(model != null){
            // Only the first record of the returned page is used for this screen.
            tJzxx = model.getList().get(0);
            mTitle.setText(tJzxx.getJzTitle());
            mFbsj.setText("发布于 " + tJzxx.getCreatedate());
            mAddress.setText("地点:  " + tJzxx.getAddress());
            // Every hyphen in both timestamps becomes a slash, and the two are joined with " - ".
            mTime.setText("时间:  " + tJzxx.getStarttime().replaceAll("-","/") + " - " + tJzxx.getEndtime().replaceAll("-","/"));

            
            // sfje is parsed as an integer: "20" gives "收费讲座[20元]", while "0" or a negative amount
            // gives "免费讲座".
            if(Integer.parseInt(tJzxx.getSfje()) > 0){
                hdlx = "收费讲座[" + tJzxx.getSfje() + "元]";
            } else {
                hdlx = "免费讲座";
            }
            // A null xzrs means no limit; otherwise the cap is appended, so a fee of 20 with xzrs
            // "50" reads "收费讲座[20元] 最多50人".
            if(tJzxx.getXzrs() != null){
                hdlx = hdlx + " " + "最多" + tJzxx.getXzrs() + "人";
            } else{
                hdlx = hdlx + " " + "人数不限";
            }
            mMaxCount.setText("活动类型:  " + hdlx);
            mBmrs.setText(tJzxx.getSignCount());
        }  else {
            UIHelper.ToastMessage(mContext, "网络链接异常");
        }
        
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mFbsj = (TextView) findViewById(R.id.tv_fbsj);
        mAddress = (TextView) findViewById(R.id.tv_address);
        mTime = (TextView) findViewById(R.id.tv_time);
        mMaxCount = (TextView) findViewById(R.id.tv_maxCount);
        mBmrs = (TextView) findViewById(R.id.fbjz_text_bmrs);
        rlBmcy = (RelativeLayout) findViewById(R.id.rl_bmcy);
        rlQdcx = (RelativeLayout) findViewById(R.id.rl_qdcx);
        rlHdxq = (RelativeLayout) findViewById(R.id.rl_hdxq);
        rlQrqd = (RelativeLayout) findViewById(R.id.rl_qrqd);
        
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
        mTitleBarView.setTitleText("发布管理");
        mTitleBarView.setTextLeft(R.drawable.title_back_pressed, "返回");
        mTitleBarView.setBtnRightText("操作"); 
        mTitleBarView.setTvLeftOnclickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                 finish();
             }   
        });
        mTitleBarView.setBtnRightOnclickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                 // tJzxx is only set when initData loaded the lecture; the popup edits and
                 // deletes it, so it opens only then. The rows below need only jzid.
                 if (tJzxx != null) {
                     AddPopWindow addPopWindow = new AddPopWindow(FbglxxActivity.this, tJzxx);
                     addPopWindow.showPopupWindow(v);
                 }
             }    
        });
        rlBmcy.setOnClickListener(this);
        rlQdcx.setOnClickListener(this);
        rlHdxq.setOnClickListener(this);
        rlQrqd.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_bmcy:
            Intent bmcxIntent = new Intent(mContext,BmcxActivity.class);
            bmcxIntent.putExtra("jzid", jzid);
            // Unlike the other rows, this launch also passes the "fbgl" flag along with jzid.
            bmcxIntent.putExtra("flag", "fbgl");
            startActivity(bmcxIntent);
            break;
        case R.id.rl_qdcx:
            Intent qdcxIntent = new Intent(mContext,JzqdActivity.class);
            qdcxIntent.putExtra("jzid", jzid);
            startActivity(qdcxIntent);
            break;
        case R.id.rl_hdxq:
            Intent hdxqIntent = new Intent(mContext,JzxxActivity.class);
            hdxqIntent.putExtra("jzid", jzid);
            startActivity(hdxqIntent);
            break;
        case R.id.rl_qrqd:
                Intent intent = new Intent();
                intent.setClass(FbglxxActivity.this, MipcaActivityCapture.class);
                // FLAG_ACTIVITY_CLEAR_TOP means that if the capture activity is already in the
                // task, the activities above it are cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
            break;
        default:
            break;
        }
        
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case SCANNIN_GREQUEST_CODE:
            // Cancelled or failed scans are ignored; on success the "result" extra holds the
            // scanned text.
            if(resultCode == RESULT_OK){
                Bundle bundle = data.getExtras();
                JzqdService service = new JzqdService();
                // The service's return value is shown verbatim, whether it reports success or
                // failure.
                String msg = service.Jzqd(bundle.getString("result"), jzid);
                UIHelper.ToastMessage(mContext, msg);
            }
            break;
        }
    }
}
