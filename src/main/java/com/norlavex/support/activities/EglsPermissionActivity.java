/*
 * Shows an explanation screen before runtime permissions are requested, with the app's icon,
 * label, version name and optional text from Settings.permissionContent. The back key's first
 * press is swallowed, so in normal use the OK button is the way out. Pressing it asks EglsBase to
 * request the needed permissions with its stored request code, then closes this screen.
 */
package com.norlavex.support.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavex.support.R;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.LogUtil;

public class EglsPermissionActivity extends Activity implements View.OnClickListener{

	private TextView tvPermissionAppName;
	private TextView tvPermissionAppVersion;
	private TextView tvPermissionContent;
	private ImageView ivPermissionAppIcon;
	/**
	 * The view fields are filled by initViews, and changeUI assumes they exist.
	 */
	private Button btnPermissionOK;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.debug("EglsPermissionActivity -> onCreate()");
		setContentView(R.layout.egls_support_permission_layout);
		// initViews must follow setContentView, because findViewById searches the layout set here.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.debug("EglsPermissionActivity -> onResume()");

	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.debug("EglsPermissionActivity -> onPause()");
		//覆盖掉Activity的显示方式
		this.overridePendingTransition(0, 0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.debug("EglsPermissionActivity -> onDestroy()");
	};

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Consuming the first back press keeps the user from leaving without pressing OK; repeats
    	// go to the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		    return true;
		}
        return super.onKeyDown(keyCode, event);
    }
    
	@Override
	public void onClick(View v) {
		// The permission request is issued before finish, so the result arrives under EglsBase's
		// request code rather than in this activity.
		if(v.equals(btnPermissionOK)){
			//检测权限
			EglsBase.requestNecessaryPermissions(EglsBase.getRequestCode());
			this.finish();
		}
	}

	private void changeUI(){
		// The icon and label are loaded through the package manager from this app's own
		// ApplicationInfo.
		ivPermissionAppIcon.setImageDrawable(AppUtil.getAppInfo(this).loadIcon(getPackageManager()));
		tvPermissionAppName.setText(AppUtil.getAppInfo(this).loadLabel(getPackageManager()));
		tvPermissionAppVersion.setText(AppUtil.getVersionName(this));
		// TextUtils.isEmpty is true for both null and "". In that case the layout's own text
		// stays, and scrolling is enabled only when long custom text is set.
		if(!TextUtils.isEmpty(Settings.permissionContent)){
			tvPermissionContent.setMovementMethod(ScrollingMovementMethod.getInstance());
			tvPermissionContent.setText(Settings.permissionContent);
		}
	}
	
	private void initViews(){
		tvPermissionAppName = (TextView) findViewById(R.id.tv_permission_app_name);
		tvPermissionAppVersion = (TextView) findViewById(R.id.tv_permission_app_version);
		tvPermissionContent = (TextView) findViewById(R.id.tv_permission_content);
		ivPermissionAppIcon = (ImageView) findViewById(R.id.iv_permission_app_icon);
		btnPermissionOK = (Button) findViewById(R.id.btn_permission_ok);
		// The listener is set before changeUI fills the views, so the button works whatever
		// content is shown.
		btnPermissionOK.setOnClickListener(this);
		changeUI();
	}
}
