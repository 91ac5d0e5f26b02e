/*
 * Runs the Facebook sign-in flow in a short-lived Activity and reports the outcome through the
 * callback held by FacebookHelper. onCreate first calls initData, which builds the permission
 * list, reads the isNeedLogout extra, initializes FacebookHelper and registers the login result
 * callback. onCreate then picks one of four paths: a fresh login, a logout followed by login, a
 * request for one missing permission, or an immediate success report from the cached token and
 * profile. Login results come back through onActivityResult, which forwards them to
 * FacebookHelper's callback manager, and the registered callback reports success, cancel or error
 * and finishes the activity.
 */
package com.norlavex.support.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norlavex.support.base.Settings;
import com.norlavex.support.utils.LogUtil;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FacebookSignInActivity extends Activity {
    /**
     * Self reference handed to FacebookHelper.initFacebook.
     */
    private Activity mActivity = null;

    /**
     * Snapshot of the SDK's current profile and token; both must be non-null for the user to count
     * as logged in.
     */
    private Profile mProfile = null;
    private AccessToken mAccessToken = null;

    /**
     * Rebuilt by initData on each onCreate, starting with public_profile; optional permissions are
     * appended before login.
     */
    private List<String> permissionList = null;

    private static final String PERMISSION_PUBLIC_PROFILE = "public_profile";   //公开信息
    private static final String PERMISSION_USER_FRIENDS = "user_friends";       //好友
    private static final String PERMISSION_EMAIL = "email";                     //邮箱

    /**
     * Static, so it outlives one instance, but initData overwrites it from the intent extra every
     * time and each branch below clears it once read.
     */
    private static boolean isNeedLogout = false;    //默认不执行注销操作

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        initData();

        mProfile = Profile.getCurrentProfile();
        mAccessToken = AccessToken.getCurrentAccessToken();

        // With no token or no profile there is no session to undo, so a pending logout request is
        // just cleared.
        if (mAccessToken == null || mProfile == null) {        //未登陆过 进行登录
            if (isNeedLogout) {  //首先通过 有没有发送注销请求
                isNeedLogout = false;
            }

            //应用SDK 设置申请的权限
            if (FacebookHelper.getInstance().isSetUserFriendPermission()) {
                // Example: friends enabled in Settings and email forced on by initData gives the
                // request [public_profile, user_friends, email].
                permissionList.add(PERMISSION_USER_FRIENDS);
            }
            if (FacebookHelper.getInstance().isSetEmailPermission()) {
                permissionList.add(PERMISSION_EMAIL);
            }


            login(permissionList);
        } else {    //已登录过 判断当前 Facebook 登录 是否需要注销
            if (isNeedLogout) {  //首先通过 有没有发送注销请求
                isNeedLogout = false;

                // Clears the SDK session so the next login starts fresh, then waits 500 ms on the
                // calling thread before launching it.
                logout();
                //0.5秒后拉起 Facebook SDK
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //应用SDK 设置申请的权限
                if (FacebookHelper.getInstance().isSetUserFriendPermission()) {
                    permissionList.add(PERMISSION_USER_FRIENDS);
                }
                if (FacebookHelper.getInstance().isSetEmailPermission()) {
                    permissionList.add(PERMISSION_EMAIL);
                }

                login(permissionList);
            } else {
                //检查已授予的权限，缺少需要的权限时重新申请
                LogUtil.error(AccessToken.getCurrentAccessToken().getPermissions().toString());

                // At most one missing permission is requested per pass. user_friends is checked
                // first, and email is checked only when friends was already granted. If the
                // missing permission is not enabled, control falls through to the success report;
                // for example, a token with email but no user_friends while friends is disabled
                // reports success at once.
                if (!AccessToken.getCurrentAccessToken().getPermissions().contains(PERMISSION_USER_FRIENDS)) { //未同意好友权限
                    if (FacebookHelper.getInstance().isSetUserFriendPermission()) {                             //设置需要申请好友权限
                        LogUtil.error("request user_friends permission");
                        // Requests only the missing permission. The result arrives through the
                        // callback registered in initData, and the return skips the success report
                        // for now.
                        login(Arrays.asList(PERMISSION_USER_FRIENDS));
                        return;
                    }
                } else if (!AccessToken.getCurrentAccessToken().getPermissions().contains(PERMISSION_EMAIL)) { //已同意好友权限    未同意邮箱权限
                    if (FacebookHelper.getInstance().isSetEmailPermission()) {                                          //设置需要申请邮箱权限
                        LogUtil.error("request email permission");
                        login(Arrays.asList(PERMISSION_EMAIL));
                        return;
                    }
                }

                //登录成功后，先挂起AccessToken
                FacebookHelper.getInstance().setAccessToken(mAccessToken);

                String accessToken = AccessToken.getCurrentAccessToken().getToken();
                // Here the user id comes from the profile, whereas the login callback takes it
                // from the token.
                String userId = mProfile.getId();
                String userName = mProfile.getName();
                if (FacebookHelper.getInstance().getFacebookSignInCallback() != null) {
                    FacebookHelper.getInstance().getFacebookSignInCallback().onSuccess(accessToken, userId, userName);
                }
                // Finishes whether or not a sign-in callback is registered.
                finish();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login results reach the LoginManager callback only after being forwarded to
        // FacebookHelper's callback manager here.
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the app as inactive to App Events whenever this activity pauses.
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();    //销毁
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first Back press (repeat count 0) so the user cannot leave while login is
        // pending; held-key repeats fall through to default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void login(Collection<String> permissionList) {
        LoginManager.getInstance().logInWithReadPermissions(this, permissionList);
    }

    private void logout() {
        LoginManager.getInstance().logOut();
    }

    private void initData() {
        mActivity = this;
        permissionList = new ArrayList<String>();

        permissionList.add(PERMISSION_PUBLIC_PROFILE);  //基础权限 默认申请公开信息

        // Defaults to false when the launching intent has no such extra.
        isNeedLogout = getIntent().getBooleanExtra("isNeedLogout", false);

        //通过 Settings.facebookUserFriendsEnable 初始化是否请求好友权限
        FacebookHelper.getInstance().setUserFriendPermission(Settings.facebookUserFriendsEnable);
        // Email is always requested; friends depends on Settings.facebookUserFriendsEnable.
        FacebookHelper.getInstance().setEmailPermission(true);    //全局默认请求邮箱权限


        FacebookHelper.getInstance().initFacebook(mActivity);
        // Registers on every onCreate, against the callback manager FacebookHelper returns after
        // initFacebook.
        LoginManager.getInstance().registerCallback(FacebookHelper.getInstance().getCallbackManager(),
                new FacebookCallback<LoginResult>() {

                    // Created only when the profile was not ready at login success.
                    private ProfileTracker profileTracker;//个人信息跟踪器

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogUtil.debug("FacebookCallback<LoginResult> -> onSuccess()");

                        mProfile = Profile.getCurrentProfile();
                        mAccessToken = AccessToken.getCurrentAccessToken();

                        // 获取用户相关信息
                        if (loginResult != null && mProfile != null && mAccessToken != null) {
                            //登录成功后，先挂起AccessToken
                            FacebookHelper.getInstance().setAccessToken(mAccessToken);

                            String userName = mProfile.getName();
                            // Unlike the already-logged-in path, the user id comes from the token
                            // here.
                            String userId = mAccessToken.getUserId();
                            String accessToken = mAccessToken.getToken();

                            if (FacebookHelper.getInstance().getFacebookSignInCallback() != null) {
                                FacebookHelper.getInstance().getFacebookSignInCallback().onSuccess(accessToken, userId, userName);
                            }
                            finish();
                        } else {
                            //个人信息尚未就绪，等待个人信息更新后再回调
                            profileTracker = new ProfileTracker() {
                                @Override
                                protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                                    LogUtil.debug("ProfileTracker -> onCurrentProfileChanged()");

                                    // Stops after the first change, so this listener runs once. If
                                    // the profile or token is still null at that point, this
                                    // tracker reports nothing.
                                    profileTracker.stopTracking();

                                    mProfile = Profile.getCurrentProfile();
                                    mAccessToken = AccessToken.getCurrentAccessToken();

                                    if (mProfile != null && mAccessToken != null) {
                                        String userName = mProfile.getName();
                                        //登录成功后，先挂起AccessToken
                                        FacebookHelper.getInstance().setAccessToken(mAccessToken);
                                        String userId = mAccessToken.getUserId();
                                        String accessToken = mAccessToken.getToken();

                                        if (FacebookHelper.getInstance().getFacebookSignInCallback() != null) {
                                            FacebookHelper.getInstance().getFacebookSignInCallback().onSuccess(accessToken, userId, userName);
                                        }
                                        finish();
                                    }
                                }
                            };
                            profileTracker.startTracking();
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.debug("FacebookCallback<LoginResult> -> onCancel()");
                        // The activity finishes only inside this check, so with no sign-in
                        // callback registered it remains open; onError below behaves the same way.
                        if (FacebookHelper.getInstance().getFacebookSignInCallback() != null) {
                            FacebookHelper.getInstance().getFacebookSignInCallback().onCancel();
                            finish();
                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                        LogUtil.debug("FacebookCallback<LoginResult> -> onError()");
                        if (FacebookHelper.getInstance().getFacebookSignInCallback() != null) {
                            FacebookHelper.getInstance().getFacebookSignInCallback().onError();
                            finish();
                        }
                    }
                });
    }
}
