/*
 * Abstract base activity that forwards creation, start, resume, pause, stop, destruction, activity
 * results and permission results to the PlatformHelper singleton, passing itself each time. It
 * also owns one progress indicator that subclasses drive through four wrapper methods. Subclasses
 * supply data and view setup, UI switching, handling of platform results and the response to close
 * or back.
 */
package com.norlavex.platform.components;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norlavex.support.components.EglsProgress;

/**
 * 平台界面基类
 * 把生命周期交给PlatformHelper, 并提供加载进度条
 */
public abstract class EglsBaseActivity extends Activity {

    private EglsProgress eglsProgress;

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void changeUI(View view);

    protected abstract void handleResultFromPlatform(int state, int requestAction, int responseAction, String message);

    protected abstract void onPressCross(boolean isBack);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before PlatformHelper.onCreate so the progress methods already work from the
        // setup callbacks; calling them before onCreate would hit a null field.
        eglsProgress = new EglsProgress(this);
        // 依次执行 initData、initViews、changeUI(null)
        PlatformHelper.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformHelper.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformHelper.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformHelper.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Unlike the other forwarded callbacks, the helper is called before super.onDestroy here.
        PlatformHelper.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlatformHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    // 返回键与关闭按钮同样处理, 由各界面决定返回上一页或关闭
    @Override
    public void onBackPressed() {
        // Activity's default back handling is never invoked, so the screen closes only if the
        // subclass finishes it; back always passes true.
        onPressCross(true);
    }

    public void showProgress() {
        eglsProgress.show();
    }

    public void hideProgress() {
        eglsProgress.dismiss();
    }

    public void setSubmitProgress(boolean submit) {
        eglsProgress.setSubmit(submit);
    }

    public void setProgressRootBgColor(int color) {
        eglsProgress.setRootBgColor(color);
    }
}
