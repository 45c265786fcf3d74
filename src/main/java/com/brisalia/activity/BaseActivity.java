/*
 * Every screen that extends this joins AppManager's shared stack in onCreate. It leaves that stack
 * in onDestroy before the superclass teardown, so the stack holds only activities not yet
 * destroyed.
 */
package com.brisalia.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brisalia.app.AppManager;

/**
 * Base of the app's screens: registers each activity with AppManager while it lives, so that
 * AppExit can finish them all.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
