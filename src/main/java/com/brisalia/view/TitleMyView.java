/*
 * A title bar built from the common_title_my layout, holding a user name, a login button, a round
 * face image and a query icon. Callers switch each part on or off, set the name text, and attach
 * click listeners or fetch the child views. Both constructors inflate the layout before any other
 * method may run.
 */
package com.brisalia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisalia.lecture.R;

public class TitleMyView extends RelativeLayout {
    private static final String TAG = "TitleBarView";
    private Context mContext;
    private TextView mUserName;
    private Button mLoginButton;
    private RoundImageView mFace;
    private ImageView mQuery;

    public TitleMyView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TitleMyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Inflates with this view as the root, so the layout's children become its own; the lookups
     * below need these ids in common_title_my, or the fields stay null.
     */
    public void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.common_title_my, this);
        mUserName = (TextView) findViewById(R.id.info_name);
        mLoginButton = (Button) findViewById(R.id.info_login);
        mFace = (RoundImageView) findViewById(R.id.info_face);
        mQuery=(ImageView)findViewById(R.id.info_query);
    }

    /**
     * Each argument goes straight to setVisibility, so it should be View.VISIBLE, View.INVISIBLE
     * or View.GONE.
     */
    public void setCommonTitle(int loginVisible, int faceVisible, int nameVisible,int queryVisible) {
        mLoginButton.setVisibility(loginVisible);
        mFace.setVisibility(faceVisible);
        mUserName.setVisibility(nameVisible);
        mQuery.setVisibility(queryVisible);
    }

    public void setUserText(String text) {
        mUserName.setText(text);
    }

    /**
     * Returns the child view itself, so callers can change it or add listeners directly.
     */
    public Button getLoginBtn() {
        return mLoginButton;
    }

    public RoundImageView getFaceImage(){
    	return mFace;
    }
    
    public ImageView getQueryImage(){
    	return mQuery;
    }
    
    public void setFaceOnclickListener(View.OnClickListener clickListener) {
        mFace.setOnClickListener(clickListener);
    }
    
    public void setQueryOnclickListener(View.OnClickListener clickListener) {
        mQuery.setOnClickListener(clickListener);
    }
}
